// Stand-in for com.xinlan.imageeditlibrary's PhotoProcessing, which no registry serves here: only
// the member the app calls (OpencvTestDialog). It filters the bitmap's pixels in plain Java.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

public final class PhotoProcessing {

    private PhotoProcessing() {
    }

    /**
     * A filtered ARGB_8888 copy of src: 0 none, 1 contrast stretch, 2 grayscale, 3 black and white
     * (threshold at the mean brightness), 4 sepia; any other index gives an unchanged copy.
     */
    public static Bitmap filterPhoto(Bitmap src, int index) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int min = 255, max = 0;
        long sum = 0;
        for (int c : px) {
            int y = luma(c);
            min = Math.min(min, y);
            max = Math.max(max, y);
            sum += y;
        }
        int mean = px.length == 0 ? 128 : (int) (sum / px.length);
        float scale = max > min ? 255f / (max - min) : 1f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            int y = luma(c);
            switch (index) {
                case 1:
                    r = clamp((r - min) * scale);
                    g = clamp((g - min) * scale);
                    b = clamp((b - min) * scale);
                    break;
                case 2:
                    r = g = b = y;
                    break;
                case 3:
                    r = g = b = y >= mean ? 255 : 0;
                    break;
                case 4:
                    int sr = clamp(0.393f * r + 0.769f * g + 0.189f * b);
                    int sg = clamp(0.349f * r + 0.686f * g + 0.168f * b);
                    b = clamp(0.272f * r + 0.534f * g + 0.131f * b);
                    r = sr;
                    g = sg;
                    break;
                default:
                    break;
            }
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int luma(int c) {
        return (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
