package com.velritec.pdflibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.priratra.globallibs.file.BitmapUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Builds a PDF with one A4 page per inner list of image Uris and stacks that list's images
 * vertically. PDF y grows upward, so the first image is lowest.
 */
public class Img2PDF {

    private PDPageContentStream pdPageContentStream;

    private final String savePath;

    private final List<List<Uri>> img;

    private final PDDocument document;

    public Img2PDF(String savePath, List<List<Uri>> img) {
        this.document = new PDDocument();

        this.savePath = savePath;
        this.img = img;
    }

    /**
     * Loads the Uri again and embeds it as a JPEG at quality 1.0. It must run while the current
     * page's content stream is open.
     */
    private void addImg(Uri imgUri, DataInfo dataInfo) {
        try {
            Bitmap bitmap = BitmapUtils.getBitmapByUri(imgUri);
            PDImageXObject pdExtendedImage = JPEGFactory.createFromImage(document, bitmap, 1.0f);
            pdPageContentStream.drawImage(pdExtendedImage, dataInfo.getX(), dataInfo.getY(), dataInfo.getWidth(), dataInfo.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the lower-left corner that centers the image horizontally and puts its middle on the
     * middle of its band.
     */
    private float[] adjustImageCoordinates(int index, float width, float height, int listsize) {
        float x, y;
        if (listsize == 1) {
            // No stacking needed for a single image
            x = (float) (PDRectangle.A4.getWidth() / 2.0f - width / 2.0);
            y = (float) (PDRectangle.A4.getHeight() / 2.0f - height / 2.0);
        } else {
            // The divisor is twice the image count, so centers fall at (2*index+1)/(2n) of the
            // page height. With 3 images on A4 (841.9 pt) they are at 140.3, 420.9 and 701.6.
            int listSize = listsize * 2;
            x = (float) (PDRectangle.A4.getWidth() / 2.0f - width / 2.0);
            y = (float) ((PDRectangle.A4.getHeight() / listSize) * (index * 2 + 1) - height / 2.0);
        }
        return new float[]{x, y};
    }


    /**
     * Scales the bitmap, one pixel per point, to fit a cell of page width by page height divided
     * by the image count (at most 3). Aspect ratio is kept, then 90% is taken.
     */
    private float[] calculateImageSize(Bitmap bitmap, int size) {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float widthRatio = imageWidth / PDRectangle.A4.getWidth();
        float heightRatio = imageHeight / (PDRectangle.A4.getHeight() / Math.min(size, 3));

        if (imageWidth > PDRectangle.A4.getWidth() || imageHeight > PDRectangle.A4.getHeight() / Math.min(size, 3)) {
            // Example: a 1200x800 px image with 2 images gets a 595.3x420.9 cell. The ratios are
            // 2.02 and 1.90, so width limits: 595.3x396.8, then 535.7x357.1.
            if (widthRatio > heightRatio) {
                imageWidth = PDRectangle.A4.getWidth();
                imageHeight /= widthRatio;
            } else {
                imageHeight = PDRectangle.A4.getHeight() / Math.min(size, 3);
                imageWidth /= heightRatio;
            }
        }
        // This also applies to images already smaller than the cell, so each image keeps a margin.
        int scalingFactor = 90;
        imageWidth *= (float) scalingFactor / 100;
        imageHeight *= (float) scalingFactor / 100;
        return new float[]{imageWidth, imageHeight};
    }


    private Bitmap decodeImageFile(String imgUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, options);

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgUrl, options);
    }

    /**
     * One content stream per page, closed before the next page gets its own. IOExceptions are
     * printed, then rethrown. The finally closes whichever stream is current.
     */
    private void pageSetting() throws IOException {
        try {
            for (int i = 0; i < img.size(); i++) {
                PDPage pdPage = new PDPage(PDRectangle.A4);
                document.addPage(pdPage);
                pdPageContentStream = new PDPageContentStream(document, pdPage);

                for (int j = 0; j < img.get(i).size(); j++) {
                    // This bitmap only decides size and position.
                    Bitmap bitmap = BitmapUtils.getBitmapByUri(img.get(i).get(j));
                    if (bitmap == null) {
                        continue;
                    }
                    float[] imageSize = calculateImageSize(bitmap, img.get(i).size());
                    float[] position = adjustImageCoordinates(j, imageSize[0], imageSize[1], img.get(i).size());

                    DataInfo dataInfo = new DataInfo(position[0], position[1], imageSize[0], imageSize[1]);
                    addImg(img.get(i).get(j), dataInfo);
                }

                pdPageContentStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (pdPageContentStream != null) {
                try {
                    pdPageContentStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * img must hold at least one page, because the close below uses the stream from the last page.
     * The File is returned even if saving failed.
     */
    public File doToFile() {
        try {
            // Page settings
            pageSetting();

            pdPageContentStream.close();
            document.save(savePath);
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new File(savePath);
    }

    /**
     * Draw rectangle in PDF points, with the origin at the page's lower-left corner.
     */
    private static class DataInfo {
        private final float x;
        private final float y;
        private final float width;
        private final float height;

        public DataInfo(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
