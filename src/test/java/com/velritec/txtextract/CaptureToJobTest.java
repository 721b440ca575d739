package com.velritec.txtextract;

import static com.velritec.txtextract.Gallery.allow;
import static com.velritec.txtextract.Gallery.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.ui.dialog.TopTipDialog;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.mgr.SubmitMgr;
import com.velritec.txtextract.ui.activity.BaseMainActivity;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.dialog.GoogleVipDialog;
import com.velritec.txtextract.ui.dialog.IdScanSizeDialog;
import com.velritec.txtextract.ui.fragment.CameraFragment;
import com.velritec.txtextract.ui.fragment.CropFragment;
import com.velritec.txtextract.ui.fragment.EditFragment;
import com.velritec.txtextract.ui.fragment.OcrFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * From photo to finished job: the camera's modes, ID scan, crop, rotate and submit one photo,
 * review a batch. Photos come from the gallery through
 * PictureSelector's own picker, which reads the phone's media store (Gallery's stand-in here).
 * Robolectric has no camera, so the shutter meets the app's no-camera path.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureToJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A phone as the app meets it, its gallery empty until a test puts photos there. */
    @Before
    public void phone() {
        Gallery.phone();
    }

    private File page(String name, String... lines) throws Exception {
        return new File(Pictures.page(app.getCacheDir(), name, lines).getPath());
    }

    /** The page photographed with the phone turned a quarter to the right: its lines run upwards. */
    private static File sideways(File page) throws Exception {
        BufferedImage upright = ImageIO.read(page);
        BufferedImage turned = new BufferedImage(upright.getHeight(), upright.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        g.translate(0, upright.getWidth());
        g.rotate(-Math.PI / 2);
        g.drawImage(upright, 0, 0, null);
        g.dispose();
        File file = new File(page.getPath().replace(".png", "-sideways.png"));
        ImageIO.write(turned, "png", file);
        return file;
    }

    /** Taps the main screen's camera button and allows the camera. */
    private static CameraFragment openCamera(MainActivity main) {
        AppRun.until(() -> MainMgr.getInstance().isLogin(), 20000);
        AppRun.current(main).requireView().findViewById(R.id.btnCamera).performClick();
        allow(main);
        AppRun.until(() -> AppRun.current(main) instanceof CameraFragment && AppRun.current(main).getView() != null, 10000);
        return (CameraFragment) AppRun.current(main);
    }

    /** Taps a mode in the camera's strip: 0 Excel, 1 Word, 2 text, 3 handwriting, 4 ID scan. */
    private static void mode(CameraFragment camera, int position) {
        RecyclerView strip = camera.requireView().findViewById(R.id.type_recycler);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        pass(1500);
    }

    /** Drags a corner of the crop frame, given in the photo's pixels, to another point of the photo. */
    private static void dragCorner(me.pqpo.smartcropperlib.view.CropImageView crop, float fromX, float fromY, float toX, float toY) {
        // As ImageView draws the photo: its drawable's size, the view's image matrix, the padding.
        Matrix toView = new Matrix();
        toView.setScale(crop.getDrawable().getIntrinsicWidth() / (float) crop.getBitmap().getWidth(),
                crop.getDrawable().getIntrinsicHeight() / (float) crop.getBitmap().getHeight());
        toView.postConcat(crop.getImageMatrix());
        toView.postTranslate(crop.getPaddingLeft(), crop.getPaddingTop());
        float[] p = {fromX, fromY, toX, toY};
        toView.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    private static me.pqpo.smartcropperlib.view.CropImageView cropView(MainActivity main) {
        AppRun.until(() -> AppRun.current(main) instanceof CropFragment && AppRun.current(main).getView() != null, 10000);
        me.pqpo.smartcropperlib.view.CropImageView crop = AppRun.current(main).requireView().findViewById(R.id.crop);
        AppRun.until(() -> crop.getBitmap() != null, 10000);
        return crop;
    }

    /** The VIP offer that the screen shown now opened. */
    private static GoogleVipDialog vipOffer(MainActivity main) {
        Fragment shown = AppRun.current(main);
        GoogleVipDialog[] offer = new GoogleVipDialog[1];
        AppRun.until(() -> (offer[0] = (GoogleVipDialog) shown.getParentFragmentManager()
                .findFragmentByTag("GoogleVipDialog")) != null && offer[0].getView() != null, 10000);
        return offer[0];
    }

    private static List<JobItemEntity> jobsOnServer() {
        AppRun.Reply<List<JobItemEntity>> jobs = new AppRun.Reply<>();
        JobMgr.getInstance().getJobList(12, 1, jobs);
        return jobs.get();
    }

    /**
     * The modes, single or batch (batch is VIP), the shutter with no camera, and a
     * member's batch counting its photos.
     */
    @Test
    public void theCameraSwitchesModesAndAsksAGuestForVipBeforeABatch() throws Exception {
        Gallery.add(page("one.png", "PAGE ONE"));
        Gallery.add(page("two.png", "PAGE TWO"));
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        View screen = camera.requireView();
        NewDocViewModel doc = new ViewModelProvider(main).get(NewDocViewModel.class);
        // It opens on text recognition, one photo at a time, with the single/batch choice.
        assertEquals(51, doc.type);
        assertEquals("0/1", ((TextView) screen.findViewById(R.id.img_num_tip)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.one_more).getVisibility());

        mode(camera, 3);
        assertEquals(5, doc.type);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.one_more).getVisibility());
        // ID scan (the Google build's own kind) first asks how many pages the card has.
        mode(camera, 4);
        assertEquals(6, doc.type);
        IdScanSizeDialog pages = (IdScanSizeDialog) camera.getChildFragmentManager().findFragmentByTag("IdScanSizeDialog");
        pages.requireView().findViewById(R.id.cancel).performClick();
        pass(300);
        mode(camera, 2);
        assertEquals(51, doc.type);
        mode(camera, 1);
        assertEquals(2, doc.type);
        assertEquals(View.GONE, screen.findViewById(R.id.one_more).getVisibility());
        mode(camera, 0);
        assertEquals(3, doc.type);
        assertEquals(View.GONE, screen.findViewById(R.id.one_more).getVisibility());
        mode(camera, 2);
        assertEquals(51, doc.type);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.one_more).getVisibility());

        // A guest is no VIP: batch opens the offer (no ad for it) and stays single.
        screen.findViewById(R.id.batch).performClick();
        GoogleVipDialog offer = vipOffer(main);
        assertEquals(View.GONE, offer.requireView().findViewById(R.id.watchAD).getVisibility());
        offer.requireView().findViewById(R.id.close).performClick();
        pass(300);
        assertEquals(1, (int) doc.maxSize.getValue());

        // Robolectric gives no camera: the shutter says so and nothing is taken.
        pass(300);
        screen.findViewById(R.id.capture).performClick();
        assertEquals(app.getString(com.priratra.langlibs.R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(doc.imgInfoList.isEmpty());
        assertTrue(AppRun.current(main) instanceof CameraFragment);

        // A member (VIP set here by the test's own call) takes a batch: the counter follows it.
        new ViewModelProvider(main).get(BaseMainActivity.MainState.class).isVip.setValue(true);
        pass(300);
        screen.findViewById(R.id.batch).performClick();
        TextView counter = screen.findViewById(R.id.img_num_tip);
        assertEquals("0/9", counter.getText().toString());
        Gallery.pick(main, screen.findViewById(R.id.select), 0, 1);
        assertEquals(2, doc.imgInfoList.size());
        assertEquals("2/9", counter.getText().toString());

        // The tip page (which this build skips) gives each mode its own tip.
        NavHostFragment tips = (NavHostFragment) camera.getChildFragmentManager().findFragmentById(R.id.tipView);
        tips.getNavController().navigate(R.id.typeTipFragment);
        pass(300);
        TextView tip = tips.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.tip);
        mode(camera, 1);
        assertEquals(app.getString(com.priratra.langlibs.R.string.msg_doc_restore_tip1), tip.getText().toString());
        mode(camera, 2);
        assertEquals(app.getString(com.priratra.langlibs.R.string.msg_text_recognition_tip2), tip.getText().toString());
    }

    /** ID scan asks the page count, then takes that many photos and opens the review. */
    @Test
    public void anIdScanTakesAsManyPagesAsChosenThenOpensTheReview() throws Exception {
        Gallery.add(page("front.png", "CARD FRONT", "NAME ALICE"));
        Gallery.add(page("back.png", "CARD BACK", "NUMBER 5521"));
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        View screen = camera.requireView();
        mode(camera, 3);
        mode(camera, 4);

        IdScanSizeDialog pages = (IdScanSizeDialog) camera.getChildFragmentManager().findFragmentByTag("IdScanSizeDialog");
        assertEquals(View.VISIBLE, pages.requireView().findViewById(R.id.select_1_true).getVisibility());
        pages.requireView().findViewById(R.id.select_2).performClick();
        pass(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_scan_page).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.quit).getVisibility());
        assertEquals("0/2", ((TextView) screen.findViewById(R.id.img_num_tip)).getText().toString());
        assertEquals(app.getString(com.priratra.langlibs.R.string.msg_single_side_only_tip1),
                ((TextView) screen.findViewById(R.id.id_tip)).getText().toString());

        Gallery.pick(main, screen.findViewById(R.id.select), 1);
        assertTrue(AppRun.current(main) instanceof CameraFragment);
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.img_num_tip)).getText().toString());
        Gallery.pick(main, screen.findViewById(R.id.select), 0);
        AppRun.until(() -> AppRun.current(main) instanceof EditFragment && AppRun.current(main).getView() != null, 10000);
        assertEquals("[  1/2  ]", ((TextView) AppRun.current(main).requireView().findViewById(R.id.pagetextView)).getText().toString());

        // The page count is kept: the next ID scan offers 2 again.
        AppRun.current(main).requireView().findViewById(R.id.back).performClick();
        AppRun.until(() -> AppRun.current(main) instanceof CameraFragment && AppRun.current(main).getView() != null, 10000);
        pass(300);
        IdScanSizeDialog again = (IdScanSizeDialog) AppRun.current(main).getChildFragmentManager().findFragmentByTag("IdScanSizeDialog");
        assertEquals(View.VISIBLE, again.requireView().findViewById(R.id.select_2_true).getVisibility());
        assertEquals(View.GONE, again.requireView().findViewById(R.id.select_1_true).getVisibility());
    }

    /**
     * A sideways photo from the gallery is turned upright and cropped to its first two
     * lines; a guest has no free use in the Google build, so the VIP offer opens and its rewarded
     * ad unlocks the submit; the job is read on the server and the OCR screen shows its words.
     */
    @Test
    public void aPhotoTurnedAndCroppedIsReadAsTextOnTheServer() throws Exception {
        Gallery.add(sideways(page("note.png", "HELLO STANDIN", "ORDER 4217", "DISCARD LINE")));
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        Gallery.pick(main, camera.requireView().findViewById(R.id.select), 0);

        me.pqpo.smartcropperlib.view.CropImageView crop = cropView(main);
        View screen = AppRun.current(main).requireView();
        assertTrue(crop.getBitmap().getHeight() > crop.getBitmap().getWidth());
        screen.findViewById(R.id.turn_right).performClick();
        Bitmap upright = crop.getBitmap();
        assertTrue(upright.getWidth() > upright.getHeight());
        // The page is 470 high with its third line below 265: the frame's bottom goes there.
        float keep = upright.getHeight() * 265f / 470f;
        dragCorner(crop, 0, upright.getHeight(), 0, keep);
        dragCorner(crop, upright.getWidth(), upright.getHeight(), upright.getWidth(), keep);
        screen.findViewById(R.id.next).performClick();

        GoogleVipDialog offer = vipOffer(main);
        assertTrue(jobsOnServer().isEmpty());
        View watchAd = offer.requireView().findViewById(R.id.watchAD);
        assertEquals(View.VISIBLE, watchAd.getVisibility());
        watchAd.performClick();

        AppRun.until(() -> AppRun.current(main) instanceof OcrFragment && AppRun.current(main).getView() != null, 120000);
        TextView text = AppRun.current(main).requireView().findViewById(R.id.editText);
        AppRun.until(() -> text.getText().length() > 0, 30000);
        String read = text.getText().toString();
        assertTrue(read, read.contains("HELLO STANDIN"));
        assertTrue(read, read.contains("ORDER 4217"));
        assertFalse(read, read.contains("DISCARD"));

        List<JobItemEntity> jobs = jobsOnServer();
        assertEquals(1, jobs.size());
        assertEquals(51, jobs.get(0).jobtype);
        assertEquals(10, jobs.get(0).status);
    }

    /**
     * The two pages of an ID scan are reviewed: paged, the second turned and cropped with
     * its turn; submitting an ID scan has no ad, so a guest gets the VIP offer and nothing is sent.
     */
    @Test
    public void aBatchIsPagedTurnedAndCroppedThenAGuestIsOfferedVip() throws Exception {
        Gallery.add(page("front.png", "CARD FRONT", "NAME ALICE"));
        Gallery.add(page("back.png", "CARD BACK", "NUMBER 5521"));
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        View screen = camera.requireView();
        mode(camera, 3);
        mode(camera, 4);
        ((IdScanSizeDialog) camera.getChildFragmentManager().findFragmentByTag("IdScanSizeDialog"))
                .requireView().findViewById(R.id.select_2).performClick();
        pass(300);
        Gallery.pick(main, screen.findViewById(R.id.select), 1);
        Gallery.pick(main, screen.findViewById(R.id.select), 0);
        AppRun.until(() -> AppRun.current(main) instanceof EditFragment && AppRun.current(main).getView() != null, 10000);

        // The hint to tap a page shows on top and leaves after three seconds.
        TopTipDialog hint = (TopTipDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopTipDialog).findFirst().orElse(null);
        assertNotNull(hint);
        assertEquals(app.getString(com.priratra.langlibs.R.string.lb_click_to_edit),
                ((TextView) hint.requireView().findViewById(com.priratra.globallibs.R.id.msg)).getText().toString());
        pass(3000);
        assertFalse(hint.isAdded());
        View review = AppRun.current(main).requireView();
        TextView label = review.findViewById(R.id.pagetextView);
        assertEquals(View.GONE, review.findViewById(R.id.add).getVisibility());
        review.findViewById(R.id.right).performClick();
        pass(300);
        assertEquals("[  2/2  ]", label.getText().toString());
        review.findViewById(R.id.right).performClick();
        pass(300);
        assertEquals("[  2/2  ]", label.getText().toString());

        review.findViewById(R.id.turn_right).performClick();
        pass(1000);
        RecyclerView pager = (RecyclerView) ((ViewPager2) review.findViewById(R.id.pager)).getChildAt(0);
        ImageView second = pager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img);
        AppRun.until(() -> second.getDrawable() != null
                && second.getDrawable().getIntrinsicHeight() > second.getDrawable().getIntrinsicWidth(), 10000);

        review.findViewById(R.id.crop).performClick();
        me.pqpo.smartcropperlib.view.CropImageView crop = cropView(main);
        assertTrue(crop.getBitmap().getHeight() > crop.getBitmap().getWidth());
        AppRun.current(main).requireView().findViewById(R.id.next).performClick();
        AppRun.until(() -> AppRun.current(main) instanceof EditFragment && AppRun.current(main).getView() != null, 10000);
        NewDocViewModel doc = new ViewModelProvider(main).get(NewDocViewModel.class);
        assertEquals(2, doc.imgInfoList.size());
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        cropped.inJustDecodeBounds = true;
        try (InputStream in = app.getContentResolver().openInputStream(doc.imgInfoList.get(1).getUri())) {
            BitmapFactory.decodeStream(in, null, cropped);
        }
        assertTrue(cropped.outHeight > cropped.outWidth);

        pass(300);
        AppRun.current(main).requireView().findViewById(R.id.next).performClick();
        GoogleVipDialog offer = vipOffer(main);
        assertEquals(View.GONE, offer.requireView().findViewById(R.id.watchAD).getVisibility());
        pass(2000);
        assertTrue(jobsOnServer().isEmpty());
    }

    /** A gallery photo wider than 10000 pixels is refused and the camera keeps nothing. */
    @Test
    public void aPhotoOverTheSizeLimitIsRefused() throws Exception {
        BufferedImage panorama = new BufferedImage(10001, 40, BufferedImage.TYPE_INT_RGB);
        File file = new File(app.getCacheDir(), "panorama.png");
        ImageIO.write(panorama, "png", file);
        Gallery.add(file);
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        Gallery.pick(main, camera.requireView().findViewById(R.id.select), 0);

        assertEquals(app.getString(com.priratra.langlibs.R.string.msg_recognition_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.current(main) instanceof CameraFragment);
        assertTrue(new ViewModelProvider(main).get(NewDocViewModel.class).imgInfoList.isEmpty());
    }

    /**
     * With no free use left (a guest's quota is 0 in the Google build), a document restore gets
     * the VIP offer with the plans only: no rewarded ad, and nothing reaches the server.
     */
    @Test
    public void aDocumentRestoreWithoutFreeUsesOffersOnlyThePlans() throws Exception {
        Gallery.add(page("letter.png", "DEAR READER"));
        MainActivity main = AppRun.start();
        CameraFragment camera = openCamera(main);
        mode(camera, 1);
        Gallery.pick(main, camera.requireView().findViewById(R.id.select), 0);
        cropView(main);
        AppRun.current(main).requireView().findViewById(R.id.next).performClick();

        GoogleVipDialog offer = vipOffer(main);
        assertEquals(View.GONE, offer.requireView().findViewById(R.id.watchAD).getVisibility());
        pass(2000);
        assertTrue(AppRun.current(main) instanceof CropFragment);
        assertTrue(jobsOnServer().isEmpty());
    }

    /**
     * The ID-scan submit that the review makes for a VIP: the pages go up with a PDF that
     * Img2PDF makes of them, one page holding both images, and the job is done on the server.
     */
    @Test
    public void anIdScanIsSubmittedWithAPdfOfItsPages() throws Exception {
        AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
        NewDocViewModel scan = new NewDocViewModel();
        scan.type = 6;
        scan.imgInfoList.add(new ImgInfoBean(Uri.fromFile(page("front.png", "CARD FRONT"))));
        scan.imgInfoList.add(new ImgInfoBean(Uri.fromFile(page("back.png", "CARD BACK"))));
        JobItemEntity done = AppRun.submitted(callBack -> SubmitMgr.execute(app, scan, callBack), 60000);
        assertEquals(6, done.jobtype);
        assertEquals(10, done.status);
        // The task's result is a JSON note whose "url" is the uploaded PDF.
        String note;
        try (InputStream in = new URL(done.tasks.get(0).result_url).openStream()) {
            note = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        String pdfUrl = new org.json.JSONObject(note).getString("url");
        assertTrue(pdfUrl, pdfUrl.endsWith(".pdf"));
        try (InputStream in = new URL(pdfUrl).openStream(); PDDocument pdf = PDDocument.load(in)) {
            assertEquals(1, pdf.getNumberOfPages());
            int images = 0;
            for (com.tom_roush.pdfbox.cos.COSName name : pdf.getPage(0).getResources().getXObjectNames()) {
                images++;
            }
            assertEquals(2, images);
        }
    }
}
