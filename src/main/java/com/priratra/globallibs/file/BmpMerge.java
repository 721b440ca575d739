package com.priratra.globallibs.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

/**
 * Joins pictures into one long picture.
 */
public class BmpMerge {

    /**
     * Stacks the bitmaps top to bottom in list order on a white background, as wide as the widest
     * one; narrower bitmaps are centred.
     */
    public static Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap bmp : bitmaps) {
            width = Math.max(width, bmp.getWidth());
            height += bmp.getHeight();
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bmp : bitmaps) {
            canvas.drawBitmap(bmp, (width - bmp.getWidth()) / 2f, top, null);
            top += bmp.getHeight();
        }
        return result;
    }
}
