// Stand-in for PdfiumAndroid (com.shockwave.pdfium), whose native library cannot load here: only
// the types the app and android-pdf-viewer use. It holds the page sizes read by PdfiumCore.
package com.shockwave.pdfium;

import android.graphics.RectF;

public class PdfDocument {

    /** Page sizes in points, as the page is shown (rotation applied). */
    final float[] widths;
    final float[] heights;

    PdfDocument(float[] widths, float[] heights) {
        this.widths = widths;
        this.heights = heights;
    }

    /** Document information; none is read here. */
    public static class Meta {
    }

    /** An outline entry; none is read here. */
    public static class Bookmark {
    }

    /** A link on a page; none is read here. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
