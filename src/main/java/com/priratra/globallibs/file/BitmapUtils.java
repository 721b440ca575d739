package com.priratra.globallibs.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.priratra.globallibs.AppUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Decodes the whole image at full size. Returns null when the data is not an image.
     */
    public static Bitmap getBitmapByUri(Uri uri) throws IOException {
        try (InputStream in = FileUtil.getInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A new bitmap turned clockwise by degrees; negative degrees turn it anticlockwise. With 90 or
     * -90 the width and height are swapped.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG at full quality to path, replacing any file there. A failure is
     * only logged.
     */
    public static void saveFile(String path, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            AppUtil.e(e);
        }
    }
}
