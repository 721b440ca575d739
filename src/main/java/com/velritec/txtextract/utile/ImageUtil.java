package com.velritec.txtextract.utile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers of the app's own screens. The shared ones live in
 * com.priratra.globallibs.file.ImageUtil.
 */
public class ImageUtil {

    /**
     * Reads only the image header and returns {width, height} in pixels, or {0, 0} when the image
     * cannot be read. A Uri without a scheme is taken as a file path.
     */
    public static int[] getImageDimensions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return new int[]{0, 0};
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
