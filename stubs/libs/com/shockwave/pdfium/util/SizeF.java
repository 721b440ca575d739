// Stand-in for PdfiumAndroid (com.shockwave.pdfium), whose native library cannot load here: only
// the members android-pdf-viewer calls. A scaled page size.
package com.shockwave.pdfium.util;

public class SizeF {

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
