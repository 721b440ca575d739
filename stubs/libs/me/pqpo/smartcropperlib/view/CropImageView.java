// Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib), which no registry serves
// here: only the members the app calls. An ImageView that shows the bitmap with a quadrilateral
// whose corners the user drags, and crops that quadrilateral for real (SmartCropper.crop).
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    /** Corners in bitmap pixels: top-left, top-right, bottom-right, bottom-left. */
    private Point[] points;
    private boolean autoScan = true;
    private int dragging = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setStrokeWidth(2 * density);
    }

    /**
     * When on, setImageToCrop starts from SmartCropper.scan; when off, from the whole image.
     */
    public void setAutoScanEnable(boolean enable) {
        autoScan = enable;
    }

    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        points = bmp == null ? null : autoScan ? SmartCropper.scan(bmp) : fullImage(bmp);
        setImageBitmap(bmp);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sets the corners to the whole image.
     */
    public void setFullImgCrop() {
        if (bitmap != null) {
            points = fullImage(bitmap);
            invalidate();
        }
    }

    /**
     * The chosen quadrilateral straightened into a new bitmap; null with no image.
     */
    public Bitmap crop() {
        return bitmap == null ? null : SmartCropper.crop(bitmap, points);
    }

    private static Point[] fullImage(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /**
     * Bitmap pixels to view coordinates, as ImageView draws the drawable.
     */
    private Matrix bitmapToView() {
        Matrix m = new Matrix();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            m.setScale(d.getIntrinsicWidth() / (float) bitmap.getWidth(),
                    d.getIntrinsicHeight() / (float) bitmap.getHeight());
        }
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    private float[] viewPoints() {
        float[] v = new float[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = points[i].x;
            v[2 * i + 1] = points[i].y;
        }
        bitmapToView().mapPoints(v);
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] v = viewPoints();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(v[2 * i], v[2 * i + 1], v[2 * j], v[2 * j + 1], paint);
            canvas.drawCircle(v[2 * i], v[2 * i + 1], 8 * density, paint);
        }
    }

    /**
     * A touch near a corner drags it within the image; a move that would make the
     * quadrilateral non-convex is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] v = viewPoints();
                double best = 24 * density;
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    double d = Math.hypot(v[2 * i] - e.getX(), v[2 * i + 1] - e.getY());
                    if (d <= best) {
                        best = d;
                        dragging = i;
                    }
                }
                if (dragging >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                Matrix inverse = new Matrix();
                bitmapToView().invert(inverse);
                float[] p = {e.getX(), e.getY()};
                inverse.mapPoints(p);
                Point old = points[dragging];
                points[dragging] = new Point(
                        Math.round(Math.max(0, Math.min(bitmap.getWidth(), p[0]))),
                        Math.round(Math.max(0, Math.min(bitmap.getHeight(), p[1]))));
                if (!isConvex(points)) {
                    points[dragging] = old;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging >= 0;
                dragging = -1;
                return was;
            default:
                return dragging >= 0;
        }
    }

    private static boolean isConvex(Point[] p) {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = p[i], b = p[(i + 1) % 4], c = p[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            int s = Long.signum(cross);
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }
}
