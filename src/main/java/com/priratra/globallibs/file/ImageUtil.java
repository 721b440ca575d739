/*
 * Prepares images from Uris for display or upload. It first reads only the header to learn the
 * size and decides whether to re-encode. It then decodes a power-of-two subsample, scales and
 * rotates it to the target in one matrix pass, and writes the result to a temporary file.
 * getBitmap sits on top of resizeImage, so rotation is applied once: either inside the resize
 * matrix or afterwards on the decoded bitmap. The MIME helpers pick the output extension and
 * compression format and answer whether a Uri is an image or a video. Most failures are logged
 * through AppUtil and fall back to the original Uri or to null.
 */
package com.priratra.globallibs.file;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.priratra.globallibs.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    /**
     * Defaults used by the resizeImage overloads that build their own ImageOption; quality is the
     * 0-100 level passed to Bitmap.compress.
     */
    static final int default_maxWidth = 2400;
    static final int default_quality = 85;

    /**
     * Returns the power-of-two subsample that keeps the decoded bitmap at least the requested
     * size, taking the source size from a bounds-only Options. For example, 8000x6000 toward
     * 2400x1800 halves to 4000x3000 and doubles once to 2, since 4000>2400 and 3000>1800. It stops
     * there because 2000 is not above 2400; images already within the target return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width  = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth  = width  / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // both dimensions larger than the requested target size.
            while ((halfHeight / inSampleSize) > reqHeight &&
                    (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Derives a sample size from the longer side divided by 1000 with integer truncation, e.g.
     * 2500x1800 gives 2. Any image whose longer side is under 2000 gives 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        if (options.outHeight > 1000 || options.outWidth > 1000) {
            if (options.outHeight > options.outWidth) {
                sampleSize = options.outHeight / 1000;
            } else {
                sampleSize = options.outWidth / 1000;
            }
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * Decodes the resized copy at full resolution (sample size 1) and returns null when its stream
     * cannot be opened. Rotation is applied here only when resizeImage handed back the input Uri
     * unchanged, because a newly written copy already has the EXIF rotation baked in by the resize
     * matrix.
     */
    public static Bitmap getBitmap(Uri uri) {
        Bitmap  bitmap = null;
        Uri     resized = resizeImage(uri);

        InputStream in = null;
        try {
            in = FileUtil.getInputStream(resized);
        } catch (FileNotFoundException e) {
            AppUtil.e(e);
        }

        if(in == null)
            return null;

        // The options come from the original Uri's bounds. inJustDecodeBounds must be cleared, or
        // decodeStream would fill in sizes only and return no bitmap.
        BitmapFactory.Options options = getBmpOptions(uri);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }

        int degree = getOrientatioDegree(uri);
        if(degree > 0 && resized.equals(uri)) {
            bitmap = ImageUtil.rotate(bitmap, degree);
        }

        return bitmap;
    }

    /**
     * Only image/png is written as PNG; null and every other type, gif included, are compressed as
     * JPEG.
     */
    static Bitmap.CompressFormat getBitmapCompressFormat(String mimeType) {
        if(mimeType == null)
            return Bitmap.CompressFormat.JPEG;

        switch(mimeType) {
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            case "image/jpeg":
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    /**
     * Reads only the image header: with inJustDecodeBounds set, decodeStream fills outWidth,
     * outHeight and outMimeType without allocating pixels. Callers that reuse the returned options
     * for a real decode must clear that flag first.
     */
    public static BitmapFactory.Options getBmpOptions(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try{
            InputStream in = FileUtil.getInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }
        return options;
    }

    /**
     * Chooses the extension for the temporary output file; null and unknown types fall back to
     * jpg.
     */
    static String getFileTypeFromMime(String mimeType) {
        if(mimeType == null)
            return "jpg";

        switch(mimeType) {
            case "image/png":
                return "png";
            case "image/gif":
                return "gif";
            case "image/jpeg":
            default:
                return "jpg";
        }
    }

    /**
     * Fits the size under maxWidth and then maxHeight, keeping the aspect ratio, where 0 means no
     * limit. For example, 4000x3000 with maxWidth 2400 and maxHeight 0 gives 2400 x
     * (2400/4000*3000) = 2400x1800. The height pass works on the already reduced size, so both
     * limits hold at the end; the float-to-int cast truncates.
     */
    static int[] getImageDimensBasedOnConstraints(int actualWidth, int actualHeight, ImageOption options) {
        int finalWidth = actualWidth;
        int finalHeight = actualHeight;

        if (options.maxWidth != 0 && options.maxWidth < finalWidth) {
            finalHeight = (int) (((float) options.maxWidth / finalWidth) * finalHeight);
            finalWidth = options.maxWidth;
        }

        if (options.maxHeight != 0 && options.maxHeight < finalHeight) {
            finalWidth = (int) (((float) options.maxHeight / finalHeight) * finalWidth);
            finalHeight = options.maxHeight;
        }

        return new int[]{finalWidth, finalHeight};
    }
    /**
     * File Uris are resolved by their extension and all others through the ContentResolver. The
     * Uri must carry a scheme, and the result can be null for unknown types.
     */
    static String getMimeType(Uri uri, Context context) {
        String type;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            type = getMimeTypeFromFileUri(uri);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            type = contentResolver.getType(uri);
        }
        return type;
    }

    static String getMimeTypeFromFileUri(Uri uri) {
        String     url = uri.toString();
        String     extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }


    /**
     * Maps the EXIF orientation to clockwise degrees for rotate and the resize matrix. Flipped or
     * transposed orientations, a missing tag and read errors all yield 0.
     */
    static int getOrientatioDegree(Uri uri) {
        // EXIF orientation is only read above API 24
        if(Build.VERSION.SDK_INT <= 24)
            return 0;

        int rotationInDegrees = 0;
        try {
            InputStream in = FileUtil.getInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationInDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationInDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationInDegrees = 270;
                    break;
            }
            in.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }
        return rotationInDegrees;
    }

    /**
     * Uses a substring match, so the prefix "image/" accepts any image subtype; an unknown (null)
     * MIME type gives false.
     */
    static boolean isContentType(String contentType, Uri uri, Context context) {
        boolean result = false;
        String mimeType = getMimeType(uri, context);
        if (mimeType != null) {
            result = mimeType.contains(contentType);
        }
        return result;
    }
    /**
     * Unlike isImageType, this takes the MIME type directly and needs it to be non-null.
     */
    public static boolean isImage(String mimeType){
        return mimeType.contains("image/");
    }

    public static boolean isImageType(Uri uri, Context context) {
        return isContentType("image/", uri, context);
    }

    static boolean isVideoType(Uri uri, Context context) {
        return isContentType("video/", uri, context);
    }

    /**
     * Resizes with the defaults. Because quality is 85 rather than 100, shouldResizeImage returns
     * true for every image, so even a small image is re-encoded into a temporary file.
     */
    public static Uri resizeImage(Uri uri) {
        ImageOption options = new ImageOption();
        options.maxWidth  = default_maxWidth;
        options.quality   = default_quality;
        FileInfo info = FileUtil.getFileInfo(uri);
        return resizeImage(uri, info, options);
    }

    public static Uri resizeImage(Uri uri, FileInfo info) {
        ImageOption options = new ImageOption();
        options.maxWidth = default_maxWidth;
        options.quality = default_quality;
        return resizeImage(uri, info, options);
    }

    /**
     * Returns a temporary file holding the image fitted to options and rotated upright. It returns
     * uri itself when no resize is needed or an IOException occurs. A failed decode throws
     * IllegalArgumentException out to the caller after the finally block has closed the stream.
     */
    public static Uri resizeImage(Uri uri, FileInfo info, ImageOption options) {
        BitmapFactory.Options extractOptions = getBmpOptions(uri);
        if (!shouldResizeImage(extractOptions.outWidth, extractOptions.outHeight, options)) {
            return uri;
        }

        InputStream inputStream = null;
        Bitmap resizedBitmap = null;

        try {
            inputStream = FileUtil.getInputStream(uri);
            final int[] newImageDimension = getImageDimensBasedOnConstraints(extractOptions.outWidth, extractOptions.outHeight, options);
            final int newWidth = newImageDimension[0];
            final int newHeight = newImageDimension[1];

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Subsampling against the target keeps the decoded bitmap near, but not below, the
            // target size, which limits memory before the exact scale applied below.
            decodeOptions.inSampleSize = calculateInSampleSize(extractOptions, newWidth, newHeight);
            decodeOptions.inJustDecodeBounds = false;

            int degrees = getOrientatioDegree(uri);

            // new image with size
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);

            if (bitmap == null) {
                throw new IllegalArgumentException("decodeStream failed");
            }

            // scale and rotate
            Matrix matrixResize = new Matrix();
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();
            // The scale is set only when the subsampled size differs from the target. The rotation
            // is post-applied so it acts after scaling, and at 90 or 270 degrees createBitmap
            // swaps width and height.
            if(bmpW != newWidth || bmpH != newHeight)
                matrixResize.setScale(((float)newWidth) / bmpW, ((float)newHeight) / bmpH);
            matrixResize.postRotate(degrees);
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrixResize, true);

            // output to tmp file
            File tmpfile = FileUtil.createTmpFile(getFileTypeFromMime(info.mimeType));
            Uri resultUri = FilePathUtil.file2Uri(tmpfile);
            try(OutputStream out = FileUtil.getOutStream(resultUri)){
                resizedBitmap.compress(getBitmapCompressFormat(info.mimeType), options.quality, out);
            }
            return resultUri;
        } catch (IOException e) {
            AppUtil.e(e);
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppUtil.e(e);
                }
            }
            // The resized bitmap is recycled once it has been written, since only the file's Uri
            // is returned.
            if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        }

        return uri;
    }

    /**
     * Returns a bitmap rotated clockwise by degrees; at 90 or 270 width and height swap. The input
     * bitmap is not recycled and stays the caller's to manage.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrixResize = new Matrix();
        matrixResize.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixResize, true);
        return bitmap;
    }

    /**
     * Returns false only when quality is 100 and either both limits are 0 or both already cover
     * the actual size; any quality below 100 forces a re-encode. A limit of 0 in just one
     * dimension fails the comparison, so maxWidth 2400, maxHeight 0 and quality 100 still resize.
     */
    static boolean shouldResizeImage(int actualWidth, int actualHeight, ImageOption options) {
        if(options.maxWidth == 0 && options.maxHeight == 0 && options.quality == 100)
            return false;
        return !(options.maxWidth >= actualWidth && options.maxHeight >= actualHeight && options.quality == 100);
    }


}
