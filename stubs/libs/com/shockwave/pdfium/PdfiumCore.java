// Stand-in for PdfiumAndroid (com.shockwave.pdfium), whose native library cannot load here: only
// the members the app (PdfPreViewFragment) and android-pdf-viewer call. Page count and page sizes
// are read from the PDF with pdfbox-android; a page renders as plain white (no renderer here), and
// no outline, links or document information are read.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /**
     * Reads the whole file from its start. The descriptor stays the caller's to close.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Not closed: closing this stream would close the caller's descriptor.
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        in.getChannel().position(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return newDocument(out.toByteArray(), password);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        try (PDDocument doc = PDDocument.load(data, password == null ? "" : password)) {
            int count = doc.getNumberOfPages();
            float[] widths = new float[count];
            float[] heights = new float[count];
            for (int i = 0; i < count; i++) {
                PDPage page = doc.getPage(i);
                PDRectangle box = page.getCropBox();
                boolean turned = Math.abs(page.getRotation()) % 180 == 90;
                widths[i] = turned ? box.getHeight() : box.getWidth();
                heights[i] = turned ? box.getWidth() : box.getHeight();
            }
            return new PdfDocument(widths, heights);
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.widths.length;
    }

    /**
     * In pixels at the screen density (points at 72 per inch).
     */
    public Size getPageSize(PdfDocument doc, int index) {
        return new Size(Math.round(doc.widths[index] * densityDpi / 72f),
                Math.round(doc.heights[index] * densityDpi / 72f));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /**
     * Fills the page's area (startX, startY, drawSizeX by drawSizeY) of bitmap with white.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX,
            int startY, int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * Page coordinates (points, origin bottom-left) to the device area of the page; rotate is
     * not applied.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY,
            int sizeX, int sizeY, int rotate, RectF coords) {
        float sx = sizeX / doc.widths[pageIndex];
        float sy = sizeY / doc.heights[pageIndex];
        float h = doc.heights[pageIndex];
        return new RectF(startX + coords.left * sx, startY + (h - coords.top) * sy,
                startX + coords.right * sx, startY + (h - coords.bottom) * sy);
    }

    /**
     * Nothing is held open: the pages were read when the document was opened.
     */
    public void closeDocument(PdfDocument doc) {
    }
}
