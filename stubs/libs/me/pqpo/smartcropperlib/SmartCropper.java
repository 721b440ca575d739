// Stand-in for SmartCropper (me.pqpo.smartcropperlib), which no registry serves here: only the
// members the app and CropImageView call. No edge-detection model is bundled, so a scan answers
// the whole image; crop does a real perspective crop of the chosen quadrilateral.
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public final class SmartCropper {

    private SmartCropper() {
    }

    /**
     * No detector model exists here, so there is nothing to build.
     */
    public static void buildImageDetector(Context context) {
    }

    /**
     * The corners of the whole image: top-left, top-right, bottom-right, bottom-left.
     */
    public static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /**
     * Maps the quadrilateral p (top-left, top-right, bottom-right, bottom-left) onto an upright
     * rectangle as wide and tall as its longer opposite edges. Null for degenerate corners.
     */
    public static Bitmap crop(Bitmap src, Point[] p) {
        int w = Math.max(1, (int) Math.round(Math.max(dist(p[0], p[1]), dist(p[3], p[2]))));
        int h = Math.max(1, (int) Math.round(Math.max(dist(p[0], p[3]), dist(p[1], p[2]))));
        float[] from = {p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y};
        float[] to = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        if (!m.setPolyToPoly(from, 0, to, 0, 4)) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
