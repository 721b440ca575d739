package com.priratra.globallibs.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;

import com.priratra.globallibs.AppUtil;

import java.io.IOException;
import java.io.InputStream;

public class AlbumUtil {

    /**
     * Decodes the image scaled down by a power of two, no smaller than size, which keeps the
     * memory of a thumbnail list low. Returns null when the image cannot be read.
     */
    public static Bitmap getImgThumb(Uri uri, Size size) {
        BitmapFactory.Options options = ImageUtil.getBmpOptions(uri);
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, size.getWidth(), size.getHeight());
        options.inJustDecodeBounds = false;
        try (InputStream in = FileUtil.getInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            AppUtil.e(e);
            return null;
        }
    }
}
