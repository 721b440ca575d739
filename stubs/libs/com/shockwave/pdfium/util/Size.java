// Stand-in for PdfiumAndroid (com.shockwave.pdfium), whose native library cannot load here: only
// the members android-pdf-viewer calls. A page size in pixels.
package com.shockwave.pdfium.util;

public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
