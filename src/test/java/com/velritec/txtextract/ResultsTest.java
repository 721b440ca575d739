package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.service.AppClient;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.velritec.pdflibs.PdfCoverter;
import com.velritec.pdflibs.PdfPreViewFragment;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.adapter.DocAdapter;
import com.velritec.txtextract.ui.dialog.CopyDialog;
import com.velritec.txtextract.ui.dialog.CopyTipDialog;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.ShareDialog;
import com.velritec.txtextract.ui.fragment.CameraFragment;
import com.velritec.txtextract.ui.fragment.DocFragment;
import com.velritec.txtextract.ui.fragment.DocImageFragment;
import com.velritec.txtextract.ui.fragment.DocPreviewFragment;
import com.velritec.txtextract.ui.fragment.MainFragment;
import com.velritec.txtextract.ui.fragment.OcrFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A finished job opened from the document list; its OCR text read, edited,
 * saved, copied and shared, or its document previewed and exported.
 */
@RunWith(AppTestRunner.class)
public class ResultsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ocrTextIsShownEditedSavedAndReadBackNextTime() throws Exception {
        MainActivity main = started();
        JobItemEntity job = submit(41, Pictures.page(app.getCacheDir(), "a.png", "INVOICE 5521", "TOTAL 880"));

        OcrFragment ocr = open(main, job.id, OcrFragment.class);
        EditText text = ocr.requireView().findViewById(R.id.editText);
        AppRun.until(() -> text.getText().toString().contains("TOTAL 880"), 20000);
        assertEquals("    INVOICE 5521\n\n    TOTAL 880\n\n", text.getText().toString());
        assertEquals(job.title, ((TextView) ocr.requireView().findViewById(R.id.title)).getText().toString());

        text.setText("INVOICE 5521 paid");
        ocr.requireView().findViewById(R.id.save).performClick();
        String saved = app.getString(com.priratra.langlibs.R.string.lb_save_success);
        AppRun.until(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 20000);

        ocr.requireView().findViewById(R.id.back).performClick();
        AppRun.until(() -> AppRun.current(main) instanceof MainFragment, 10000);
        OcrFragment again = open(main, job.id, OcrFragment.class);
        EditText textAgain = again.requireView().findViewById(R.id.editText);
        AppRun.until(() -> textAgain.getText().toString().equals("INVOICE 5521 paid"), 20000);
    }

    @Test
    public void handwritingAndYoudaoResultsAreReadInTheirShapesAndOnePageIsSharedAtOnce() throws Exception {
        MainActivity main = started();
        JobItemEntity hand = submit(5, Pictures.page(app.getCacheDir(), "h.png", "NOTE 7310", "CALL BACK"));
        JobItemEntity youdao = submit(51, Pictures.page(app.getCacheDir(), "y.png", "ROOM 4410"));

        OcrFragment handScreen = open(main, hand.id, OcrFragment.class);
        EditText handText = handScreen.requireView().findViewById(R.id.editText);
        AppRun.until(() -> handText.getText().length() > 0, 20000);
        assertEquals("    NOTE 7310\n\n    CALL BACK\n\n", handText.getText().toString());
        handScreen.requireView().findViewById(R.id.buttonexport).performClick();
        assertEquals("    NOTE 7310\n\n    CALL BACK\n\n", sharedText());
        assertEquals(null, handScreen.getChildFragmentManager().findFragmentByTag("ShareDialog"));

        handScreen.requireView().findViewById(R.id.back).performClick();
        AppRun.until(() -> AppRun.current(main) instanceof MainFragment, 10000);
        OcrFragment youdaoScreen = open(main, youdao.id, OcrFragment.class);
        EditText youdaoText = youdaoScreen.requireView().findViewById(R.id.editText);
        AppRun.until(() -> youdaoText.getText().length() > 0, 20000);
        assertEquals("    ROOM 4410\n\n", youdaoText.getText().toString());
    }

    @Test
    public void textIsCopiedPageByPageAndSharedAsTxt() throws Exception {
        MainActivity main = started();
        JobItemEntity job = submit(41, Pictures.page(app.getCacheDir(), "p1.png", "FIRST 1203"),
                Pictures.page(app.getCacheDir(), "p2.png", "SECOND 4587"));
        String first = "    FIRST 1203\n\n";
        String second = "    SECOND 4587\n\n";

        OcrFragment ocr = open(main, job.id, OcrFragment.class);
        View screen = ocr.requireView();
        EditText text = screen.findViewById(R.id.editText);
        AppRun.until(() -> text.getText().toString().equals(first), 20000);
        assertEquals("Page 1 of 2", ((TextView) screen.findViewById(R.id.page)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        screen.findViewById(R.id.copy).performClick();
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The copy page: the tip pops with it, and it copies the page it shows.
        screen.findViewById(R.id.seletcCopy).performClick();
        AppRun.until(() -> ocr.getChildFragmentManager().findFragmentByTag("CopyDialog") != null, 5000);
        CopyDialog copy = (CopyDialog) ocr.getChildFragmentManager().findFragmentByTag("CopyDialog");
        AppRun.until(() -> copy.getView() != null, 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("BaseFragmentDialog") instanceof CopyTipDialog);
        TextView copyText = copy.requireView().findViewById(R.id.text);
        TextView pageInfo = copy.requireView().findViewById(R.id.pageInfo);
        AppRun.until(() -> copyText.getText().toString().equals(first), 10000);
        copy.requireView().findViewById(R.id.next).performClick();
        AppRun.until(() -> copyText.getText().toString().equals(second), 10000);
        assertEquals("2/2", pageInfo.getText().toString());
        copy.requireView().findViewById(R.id.copy).performClick();
        assertEquals(second, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        copy.requireView().findViewById(R.id.back).performClick();
        AppRun.until(() -> ocr.getChildFragmentManager().findFragmentByTag("CopyDialog") == null, 5000);

        // Share: with two pages the dialog asks for the current page or all of them.
        screen.findViewById(R.id.right).performClick();
        AppRun.until(() -> text.getText().toString().equals(second), 10000);
        screen.findViewById(R.id.buttonexport).performClick();
        ShareDialog share = shown(ocr.getChildFragmentManager(), "ShareDialog");
        share.requireView().findViewById(R.id.current).performClick();
        assertEquals(second, sharedText());

        screen.findViewById(R.id.buttonexport).performClick();
        ShareDialog shareAll = shown(ocr.getChildFragmentManager(), "ShareDialog");
        shareAll.requireView().findViewById(R.id.all).performClick();
        assertEquals(first + "\n\n\n" + second + "\n\n\n", sharedText());
    }

    @Test
    public void aGuestAskingForWordGetsTheVipOfferAndReScanOpensTheCamera() throws Exception {
        MainActivity main = started();
        JobItemEntity job = submit(41, Pictures.page(app.getCacheDir(), "w.png", "WORD 6620"));
        OcrFragment ocr = open(main, job.id, OcrFragment.class);
        View screen = ocr.requireView();

        screen.findViewById(R.id.toWord).performClick();
        GoogleVipDialog offer = shown(ocr.getParentFragmentManager(), "GoogleVipDialog");
        assertEquals("OcrFragmentToWord", offer.requireArguments().getString("requestKey"));
        offer.requireView().findViewById(R.id.close).performClick();
        AppRun.until(() -> ocr.getParentFragmentManager().findFragmentByTag("GoogleVipDialog") == null, 5000);
        assertEquals(ocr, AppRun.current(main));

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.re_scanBtn).performClick();
        AppRun.until(() -> AppRun.current(main) instanceof CameraFragment, 10000);
    }

    @Test
    public void aWordResultShowsTheDocumentAndThePhotoItCameFrom() throws Exception {
        MainActivity main = started();
        Uri photo = Pictures.page(app.getCacheDir(), "d.png", "REPORT 3391");
        JobItemEntity job = submit(2, photo);

        DocFragment doc = open(main, job.id, DocFragment.class);
        View screen = doc.requireView();
        assertEquals(app.getString(com.priratra.langlibs.R.string.btn_doc), ((TextView) screen.findViewById(R.id.tab_old)).getText().toString());
        DocPreviewFragment preview = shown(doc.getChildFragmentManager(), "f0");
        WebView viewer = (WebView) ((ViewGroup) preview.requireView()).getChildAt(0);
        assertTrue(viewer.getSettings().getJavaScriptEnabled());
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + AppClient.encodeField(job.tasks.get(0).result_url),
                shadowOf(viewer).getLastLoadedUrl());

        screen.findViewById(R.id.tab_new).performClick();
        DocImageFragment image = shown(doc.getChildFragmentManager(), "f1");
        ImageView photoView = image.requireView().findViewById(R.id.img);
        AppRun.until(() -> photoView.getDrawable() != null, 20000);
        assertTrue(screen.findViewById(R.id.tab_new).isSelected());
    }

    @Test
    public void anIdScanPdfIsDownloadedAndShown() throws Exception {
        MainActivity main = started();
        JobItemEntity job = submit(6, Pictures.page(app.getCacheDir(), "front.png", "ID FRONT"),
                Pictures.page(app.getCacheDir(), "back.png", "ID BACK"));

        DocFragment doc = open(main, job.id, DocFragment.class);
        View screen = doc.requireView();
        assertEquals(View.GONE, screen.findViewById(R.id.tab_new).getVisibility());
        assertEquals(app.getString(com.priratra.langlibs.R.string.btn_pdf), ((TextView) screen.findViewById(R.id.tab_old)).getText().toString());
        PdfPreViewFragment preview = shown(doc.getChildFragmentManager(), "f0");
        PDFView pdf = preview.requireView().findViewById(com.velritec.pdflibs.R.id.pdf_view);
        // Img2PDF stacks both photos on one A4 page.
        AppRun.until(() -> pdf.getPageCount() == 1, 20000);
        assertEquals(595f / 842f, pdf.getPageSize(0).getWidth() / pdf.getPageSize(0).getHeight(), 0.01f);

        // Turned, the screen is rebuilt, and the page that the pager restores shows the PDF again.
        MainActivity turned = AppRun.mainScreen.recreate().get();
        AppRun.until(() -> AppRun.current(turned) instanceof DocFragment && AppRun.current(turned).getView() != null, 10000);
        PdfPreViewFragment restored = shown(AppRun.current(turned).getChildFragmentManager(), "f0");
        PDFView again = restored.requireView().findViewById(com.velritec.pdflibs.R.id.pdf_view);
        AppRun.until(() -> again.getPageCount() == 1, 20000);
    }

    @Test
    public void aProtectedPdfIsUnlockedBeforeItIsShown() throws Exception {
        MainActivity main = started();
        File locked = new File(app.getCacheDir(), "locked.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage(PDRectangle.A4));
            pdf.addPage(new PDPage(PDRectangle.A5));
            AccessPermission noCopy = new AccessPermission();
            noCopy.setCanExtractContent(false);
            pdf.protect(new StandardProtectionPolicy("owner-secret", "", noCopy));
            pdf.save(locked);
        }
        // Saved as a type 6 job the way SubmitMgr saves an ID scan: the photo and its PDF.
        HashMap<String, Object> photo = new HashMap<>();
        photo.put("url", Pictures.page(app.getCacheDir(), "card.png", "CARD 2024"));
        HashMap<String, Object> result = new HashMap<>();
        result.put("url", Uri.fromFile(locked));
        AppRun.Reply<Object> saved = new AppRun.Reply<>();
        JobMgr.getInstance().saveJob("LockedScan", 6, photo, result, saved);
        int jobId = ((JSONObject) saved.get()).getInt("data");

        DocFragment doc = open(main, jobId, DocFragment.class);
        PdfPreViewFragment preview = shown(doc.getChildFragmentManager(), "f0");
        PDFView view = preview.requireView().findViewById(com.velritec.pdflibs.R.id.pdf_view);
        AppRun.until(() -> view.getPageCount() == 2, 20000);
        try (PDDocument shown = PDDocument.load(new File(app.getCacheDir(), "LockedScan.pdf"))) {
            assertEquals(2, shown.getNumberOfPages());
            assertFalse(shown.isEncrypted());
        }

        // Locked again by the library with a user password alone, it keeps no owner password
        // that anyone could know.
        File relocked = new PdfCoverter().pdfEncryption(new File(app.getCacheDir(), "LockedScan.pdf"), "1234");
        assertThrows(InvalidPasswordException.class, () -> PDDocument.load(relocked, "8586"));
        try (PDDocument opened = PDDocument.load(relocked, "1234")) {
            assertEquals(2, opened.getNumberOfPages());
        }
    }

    @Test
    public void aGuestExportingADocumentGetsTheVipOffer() throws Exception {
        MainActivity main = started();
        JobItemEntity job = submit(3, Pictures.page(app.getCacheDir(), "t.png", "ITEM 12 PRICE 40"));

        DocFragment doc = open(main, job.id, DocFragment.class);
        View screen = doc.requireView();
        assertEquals(app.getString(com.priratra.langlibs.R.string.btn_xls), ((TextView) screen.findViewById(R.id.tab_old)).getText().toString());
        shown(doc.getChildFragmentManager(), "f0");
        shadowOf(app).clearNextStartedActivities();
        // A tap within 200 ms of the one that opened the document is dropped as a double tap.
        long opened = System.currentTimeMillis();
        AppRun.until(() -> System.currentTimeMillis() - opened > 250, 1000);

        screen.findViewById(R.id.export).performClick();
        GoogleVipDialog offer = shown(doc.getParentFragmentManager(), "GoogleVipDialog");
        assertEquals("DocFragmentExport", offer.requireArguments().getString("requestKey"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity started() {
        MainActivity main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
        return main;
    }

    /** Submits the photos as one job through the app's SubmitMgr and waits until it is done. */
    private JobItemEntity submit(int type, Uri... photos) {
        ImgInfoBean[] beans = new ImgInfoBean[photos.length];
        for (int i = 0; i < photos.length; i++) {
            beans[i] = new ImgInfoBean(photos[i]);
        }
        return AppRun.submitted(callBack -> new SubmitMgr(callBack).submit(app, type, beans), 120000);
    }

    /** Pulls the document list to refresh it and taps the job, as the user does. */
    private <T extends Fragment> T open(MainActivity main, int jobId, Class<T> screen) throws Exception {
        MainFragment list = (MainFragment) AppRun.current(main);
        SwipeRefreshLayout refresh = list.requireView().findViewById(R.id.refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView recycle = list.requireView().findViewById(R.id.recycle);
        DocAdapter adapter = (DocAdapter) recycle.getAdapter();
        int[] at = {-1};
        AppRun.until(() -> (at[0] = position(adapter, jobId)) >= 0 && !refresh.isRefreshing(), 20000);
        recycle.scrollToPosition(at[0]);
        AppRun.until(() -> recycle.findViewHolderForAdapterPosition(at[0]) != null, 5000);
        recycle.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        AppRun.until(() -> screen.isInstance(AppRun.current(main)) && AppRun.current(main).getView() != null, 10000);
        return screen.cast(AppRun.current(main));
    }

    private static int position(DocAdapter adapter, int jobId) {
        if (adapter.getCurrentList() == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JobItemEntity item = adapter.getCurrentList().get(i);
            if (item != null && !item.isTag && item.id == jobId) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentManager manager, String tag) {
        AppRun.until(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null, 5000);
        return (T) manager.findFragmentByTag(tag);
    }

    /** The text of the .txt file in the share chooser that the app started last. */
    private String sharedText() throws Exception {
        Intent[] started = {null};
        AppRun.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(file);
        assertTrue(file.getPath(), file.getPath().endsWith(".txt"));
        return read(app, file);
    }

    private static String read(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
