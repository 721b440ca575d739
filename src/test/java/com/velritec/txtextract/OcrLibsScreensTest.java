package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priratra.ocr.OCRLibs;
import com.priratra.ocr.OcrPreviewActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.PicListActivity;
import com.priratra.ocr.databinding.ActivityOcrPreviewBinding;
import com.priratra.ocr.databinding.ActivityPhotoEditBinding;
import com.priratra.ocr.databinding.ActivityPicListBinding;
import com.priratra.ocr.databinding.DialogPicFilterBinding;
import com.priratra.ocr.imageeditlibrary.dialog.OpencvTestDialog;
import com.priratra.ocr.model.PicModel;
import com.priratra.ocr.model.ResultModel;
import com.priratra.ocr.result.ResultAdapter;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * The OCR library's screens, called through OCRLibs as a caller of the library would
 * (README, "The OCR library"), from the running app's MainActivity.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrLibsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The README's example, as a caller writes it. */
    private static void readmeExample(Activity activity, Uri firstPhoto, Uri secondPhoto,
                                      AtomicReference<List<ResultModel>> saved, boolean[] cancelled) {
        OCRLibs.init(activity);
        OCRLibs.startCapture(activity, false);      // true: the pictures come back merged into one
        OCRLibs.addPic(firstPhoto);
        OCRLibs.addPic(secondPhoto);
        OCRLibs.startPicEdit(activity, new OCRLibs.OnTaskListener() {
            private boolean recognised;

            @Override
            public void onEditCancel() {
                // Back on the list or on the results screen.
                cancelled[0] = true;
            }

            @Override
            public void onEditEnd(List<ResultModel> pictures) {
                if (recognised) {
                    // Export on the results screen: each page's text as the user left it.
                    saved.set(pictures);
                    return;
                }
                // Each picpath is a JPEG of an edited picture, in the external cache folder.
                for (ResultModel picture : pictures) {
                    picture.text = recognise(picture.picpath);
                }
                recognised = true;
                OCRLibs.startOCRResult(activity, new Gson().toJson(pictures));
            }
        });
    }

    /** The caller's own recognition, here two lines a page: a heading and the picture's name. */
    private static String recognise(String picpath) {
        return "TEXT OF\n" + new File(picpath).getName();
    }

    @Test
    public void theReadmeExampleTakesTwoRotatedAndCroppedPicturesToTheResultScreen() throws Exception {
        Activity main = AppRun.start();
        Uri first = Pictures.page(app.getCacheDir(), "first.png", "FIRST PAGE");
        Uri second = Pictures.page(app.getCacheDir(), "second.png", "SECOND PAGE");
        AtomicReference<List<ResultModel>> saved = new AtomicReference<>();
        boolean[] cancelled = {false};
        readmeExample(main, first, second, saved, cancelled);

        Intent[] request = new Intent[1];
        ActivityController<?> list = follow(request);
        assertTrue(list.get() instanceof PicListActivity);
        ActivityPicListBinding listView = ActivityPicListBinding.bind(content(list.get()));
        assertEquals("1/2", listView.pagetextView.getText().toString());
        listView.buttonRightrotation.getRoot().performClick();

        listView.buttonGocrop.getRoot().performClick();
        ActivityController<?> edit = follow(request);
        assertTrue(edit.get() instanceof PicEditActivity);
        CropImageView crop = ActivityPhotoEditBinding.bind(content(edit.get())).smartIvCrop;
        assertEquals(250, crop.getBitmap().getWidth());
        assertEquals(1000, crop.getBitmap().getHeight());
        drag(crop, 250, 1000, 250, 500);
        drag(crop, 0, 1000, 0, 500);
        ActivityPhotoEditBinding.bind(content(edit.get())).buttonOk.getRoot().performClick();
        returnTo(list, request[0], edit);

        listView.buttonGoNext.getRoot().performClick();
        assertTrue(list.get().isFinishing());
        ActivityController<?> result = follow(request);
        assertTrue(result.get() instanceof OcrPreviewActivity);
        ActivityOcrPreviewBinding resultView = ActivityOcrPreviewBinding.bind(content(result.get()));
        ArrayList<ResultModel> pictures = ((ResultAdapter) resultView.recyclerViewOcrpreview.getAdapter()).getResultList();
        assertEquals(2, pictures.size());

        Bitmap turnedAndCropped = decode(pictures.get(0).picpath);
        assertEquals(250, turnedAndCropped.getWidth());
        assertEquals(500, turnedAndCropped.getHeight(), 3);
        // Turned right, the line of text runs down a column right of the middle.
        assertTrue(ink(turnedAndCropped, new Rect(120, 40, 190, 480)) > 500);
        assertEquals(0, ink(turnedAndCropped, new Rect(0, 0, 110, 500)));
        Bitmap untouched = decode(pictures.get(1).picpath);
        assertEquals(1000, untouched.getWidth());
        assertEquals(250, untouched.getHeight());

        ImageView shown = shownPicture(resultView.recyclerViewOcrpreview, 0, com.priratra.ocr.R.id.headView);
        assertTrue(shown.getDrawable().getIntrinsicHeight() > shown.getDrawable().getIntrinsicWidth());

        // Back on the results screen ends the task as a cancel, and nothing comes back.
        resultView.previewBackButton.performClick();
        assertTrue(result.get().isFinishing());
        assertTrue(cancelled[0]);
        assertNull(saved.get());
    }

    @Test
    public void onePictureGoesStraightToTheEditorAndEndsTheTaskFromThere() throws Exception {
        Activity main = AppRun.start();
        AtomicReference<List<ResultModel>> ended = new AtomicReference<>();
        boolean[] cancelled = {false};
        OCRLibs.init(main);
        OCRLibs.startCapture(main, false);
        OCRLibs.addPic(Pictures.page(app.getCacheDir(), "only.png", "ONLY PAGE"));
        OCRLibs.startPicEdit(main, listener(ended, cancelled));

        Intent[] request = new Intent[1];
        ActivityController<?> edit = follow(request);
        assertTrue(edit.get() instanceof PicEditActivity);
        ActivityPhotoEditBinding editView = ActivityPhotoEditBinding.bind(content(edit.get()));
        editView.buttonRotateLeft.getRoot().performClick();
        drag(editView.smartIvCrop, 250, 1000, 250, 500);
        editView.buttonRotateCropreset.getRoot().performClick();
        editView.buttonOk.getRoot().performClick();

        assertTrue(edit.get().isFinishing());
        assertFalse(cancelled[0]);
        assertEquals(1, ended.get().size());
        Bitmap saved = decode(ended.get().get(0).picpath);
        // The whole page again after "Whole page", turned left: the line runs up a column left of
        // the middle, in the lower part.
        assertEquals(250, saved.getWidth());
        assertEquals(1000, saved.getHeight());
        assertTrue(ink(saved, new Rect(60, 500, 130, 960)) > 500);
        assertEquals(0, ink(saved, new Rect(140, 0, 250, 1000)));
        assertEquals(0, ink(saved, new Rect(0, 0, 250, 480)));
    }

    /** A phone photo stored sideways with its EXIF turn comes out upright: turned once, not twice. */
    @Test
    public void aPhotoStoredSidewaysIsTurnedUprightOnce() throws Exception {
        File photo = new File(app.getCacheDir(), "sideways.jpg");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        OCRLibs.addPic(Uri.fromFile(photo));
        Bitmap shown = OCRLibs.getList().get(0).picbmp;
        assertEquals(200, shown.getWidth());
        assertEquals(400, shown.getHeight());
    }

    /**
     * The results screen of the README's round: each page shows its own text, an edit and
     * "Paragraphs" stay with their page, and Export hands them to the caller's listener.
     */
    @Test
    public void theResultScreenShowsEachPagesTextAndExportHandsTheEditsBack() throws Exception {
        Activity main = AppRun.start();
        AtomicReference<List<ResultModel>> saved = new AtomicReference<>();
        boolean[] cancelled = {false};
        readmeExample(main, Pictures.page(app.getCacheDir(), "r1.png", "PAGE ONE"),
                Pictures.page(app.getCacheDir(), "r2.png", "PAGE TWO", "MORE"), saved, cancelled);
        Intent[] request = new Intent[1];
        ActivityPicListBinding.bind(content(follow(request).get())).buttonGoNext.getRoot().performClick();

        ActivityController<?> screen = follow(request);
        assertTrue(screen.get() instanceof OcrPreviewActivity);
        ActivityOcrPreviewBinding view = ActivityOcrPreviewBinding.bind(content(screen.get()));
        RecyclerView pages = view.recyclerViewOcrpreview;
        ArrayList<ResultModel> shown = ((ResultAdapter) pages.getAdapter()).getResultList();
        String second = recognise(shown.get(1).picpath);
        assertEquals(1000f / 250, aspect(shownPicture(pages, 0, com.priratra.ocr.R.id.headView)), 0.05);
        assertEquals(recognise(shown.get(0).picpath), view.editTextTextMultiLine.getText().toString());
        view.editTextTextMultiLine.setText("PAGE ONE\nEDITED");

        swipeLeft(pages);
        LinearLayoutManager layout = (LinearLayoutManager) pages.getLayoutManager();
        AppRun.until(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && layout.findFirstCompletelyVisibleItemPosition() == 1, 10000);
        assertEquals(1000f / 360, aspect(shownPicture(pages, 1, com.priratra.ocr.R.id.headView)), 0.05);
        assertEquals(second, view.editTextTextMultiLine.getText().toString());
        // "Paragraphs" indents each line of the page shown.
        view.newline.performClick();
        String indented = "\u3000\u3000" + second.replace("\n", "\n\u3000\u3000");
        assertEquals(indented, view.editTextTextMultiLine.getText().toString());
        view.copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(indented, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        view.buttonexport.performClick();
        assertTrue(screen.get().isFinishing());
        assertFalse(cancelled[0]);
        assertEquals(2, saved.get().size());
        assertEquals("PAGE ONE\nEDITED", saved.get().get(0).text);
        assertFalse(saved.get().get(0).indent);
        assertEquals(indented, saved.get().get(1).text);
    }

    @Test
    public void theFilterDialogGraysThePictureWithoutOpenCv() {
        MainActivity main = AppRun.start();
        Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        AtomicReference<Boolean> closed = new AtomicReference<>();
        OpencvTestDialog dialog = new OpencvTestDialog(photo, closed::set);
        dialog.show(main.getSupportFragmentManager(), "filter");
        AppRun.until(() -> dialog.getView() != null, 5000);

        DialogPicFilterBinding view = DialogPicFilterBinding.bind(dialog.requireView());
        // OpenCV's native library does not load on this machine.
        assertFalse(view.buttonOpencv.isEnabled());
        assertSame(photo, ((BitmapDrawable) view.imageView4.getDrawable()).getBitmap());
        view.buttonOther.performClick();
        AppRun.until(() -> dialog.getResult() != null
                && main.getSupportFragmentManager().findFragmentByTag("loading dialog") == null, 10000);
        Bitmap gray = dialog.getResult();
        assertEquals(Color.rgb(87, 87, 87), gray.getPixel(100, 60));
        assertSame(gray, ((BitmapDrawable) view.imageView4.getDrawable()).getBitmap());

        view.btnClose.performClick();
        AppRun.until(() -> !dialog.isAdded(), 5000);
        assertEquals(Boolean.TRUE, closed.get());
    }

    @Test
    public void closingTheEditorKeepsThePictureAndOnlyBackOrASinglePictureCancelsTheTask() throws Exception {
        Activity main = AppRun.start();
        AtomicReference<List<ResultModel>> ended = new AtomicReference<>();
        boolean[] cancelled = {false};
        OCRLibs.init(main);
        OCRLibs.startCapture(main, false);
        OCRLibs.startPicEdit(main, listener(ended, cancelled));
        assertNull(shadowOf(app).getNextStartedActivity());

        OCRLibs.addPic(Pictures.page(app.getCacheDir(), "a.png", "PAGE A"));
        OCRLibs.addPic(Pictures.page(app.getCacheDir(), "b.png", "PAGE B"));
        OCRLibs.startPicEdit(main, listener(ended, cancelled));
        Intent[] request = new Intent[1];
        ActivityController<?> list = follow(request);
        ActivityPicListBinding listView = ActivityPicListBinding.bind(content(list.get()));
        shownPicture(listView.recyclerView1, 0, com.priratra.ocr.R.id.imgView).performClick();
        ActivityController<?> edit = follow(request);
        ActivityPhotoEditBinding editView = ActivityPhotoEditBinding.bind(content(edit.get()));
        editView.buttonRotateRight.getRoot().performClick();
        editView.buttonClose.getRoot().performClick();
        returnTo(list, request[0], edit);
        // With several pictures, Close leaves the list open and the picture as it was.
        assertFalse(list.get().isFinishing());
        assertFalse(cancelled[0]);
        assertEquals(1000, OCRLibs.getPic(0).picbmp.getWidth());

        listView.buttonGoPrev.getRoot().performClick();
        assertTrue(list.get().isFinishing());
        assertTrue(cancelled[0]);
        assertNull(ended.get());

        cancelled[0] = false;
        OCRLibs.startCapture(main, false);
        OCRLibs.addPic(Pictures.page(app.getCacheDir(), "c.png", "PAGE C"));
        OCRLibs.startPicEdit(main, listener(ended, cancelled));
        ActivityController<?> single = follow(request);
        ActivityPhotoEditBinding.bind(content(single.get())).buttonClose.getRoot().performClick();
        assertTrue(single.get().isFinishing());
        assertTrue(cancelled[0]);
        assertNull(ended.get());
    }

    @Test
    public void deleteRemovesThePageShownAndMergeJoinsTheRestIntoOnePicture() throws Exception {
        Activity main = AppRun.start();
        AtomicReference<List<ResultModel>> ended = new AtomicReference<>();
        OCRLibs.init(main);
        OCRLibs.startCapture(main, true);
        ArrayList<PicModel> pictures = new ArrayList<>();
        pictures.add(PicModel.Create(Pictures.page(app.getCacheDir(), "1.png", "ONE")));
        pictures.add(PicModel.Create(Pictures.page(app.getCacheDir(), "2.png", "TWO", "TWO")));
        pictures.add(PicModel.Create(Pictures.page(app.getCacheDir(), "3.png", "THREE", "THREE", "THREE")));
        OCRLibs.addPics(pictures);
        OCRLibs.startPicEdit(main, listener(ended, new boolean[1]));

        ActivityController<?> list = follow(new Intent[1]);
        ActivityPicListBinding listView = ActivityPicListBinding.bind(content(list.get()));
        RecyclerView pages = listView.recyclerView1;
        shownPicture(pages, 0, com.priratra.ocr.R.id.imgView);
        swipeLeft(pages);
        LinearLayoutManager layout = (LinearLayoutManager) pages.getLayoutManager();
        AppRun.until(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && layout.findFirstCompletelyVisibleItemPosition() == 1, 10000);
        assertEquals("2/3", listView.pagetextView.getText().toString());
        // Rebuilt (turned), the screen comes back on that page, and that page still turns.
        list.recreate();
        ActivityPicListBinding turned = ActivityPicListBinding.bind(content(list.get()));
        AppRun.until(() -> "2/3".equals(turned.pagetextView.getText().toString()), 5000);
        turned.buttonRightrotation.getRoot().performClick();
        assertEquals(1000, OCRLibs.getPic(1).picbmp.getHeight());
        turned.buttonDelcurrent.performClick();
        assertEquals("1/2", turned.pagetextView.getText().toString());

        turned.buttonGoNext.getRoot().performClick();
        assertEquals(1, ended.get().size());
        Bitmap merged = decode(ended.get().get(0).picpath);
        assertEquals(1000, merged.getWidth());
        assertEquals(250 + 470, merged.getHeight());
        // ONE on top, then the three lines of THREE.
        assertTrue(ink(merged, new Rect(60, 60, 400, 130)) > 500);
        assertEquals(0, ink(merged, new Rect(0, 140, 1000, 300)));
        assertTrue(ink(merged, new Rect(60, 550, 400, 600)) > 500);
    }

    // ---- helpers: the user's hands and Android's part ----

    private static OCRLibs.OnTaskListener listener(AtomicReference<List<ResultModel>> ended, boolean[] cancelled) {
        return new OCRLibs.OnTaskListener() {
            @Override
            public void onEditCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onEditEnd(List<ResultModel> resultList) {
                ended.set(resultList);
            }
        };
    }

    /** Starts the activity the app asked for last, as Android would; its intent goes in request[0]. */
    private ActivityController<?> follow(Intent[] request) {
        Intent[] next = new Intent[1];
        AppRun.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        request[0] = next[0];
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next[0]).setup();
            AppRun.until(() -> true, 0);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The finished activity goes away and its result reaches the one that asked, as Android would. */
    private static void returnTo(ActivityController<?> caller, Intent request, ActivityController<?> finished) {
        assertTrue(finished.get().isFinishing());
        finished.pause();
        shadowOf(caller.get()).receiveResult(request, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        finished.stop().destroy();
        AppRun.until(() -> true, 0);
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Drags the crop corner at bitmap point (fromX, fromY) to (toX, toY) with a finger. */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        float[] from = onScreen(view, fromX, fromY);
        float[] to = onScreen(view, toX, toY);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** Where a point of the bitmap shows on the crop view. */
    private static float[] onScreen(CropImageView view, float x, float y) {
        Drawable d = view.getDrawable();
        Matrix m = new Matrix();
        m.setScale(d.getIntrinsicWidth() / (float) view.getBitmap().getWidth(), d.getIntrinsicHeight() / (float) view.getBitmap().getHeight());
        m.postConcat(view.getImageMatrix());
        m.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    /** A slow swipe from right to left across the view. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40L * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The picture on the page at position, once the list shows it loaded. */
    private static ImageView shownPicture(RecyclerView list, int position, int imageId) {
        ImageView[] image = new ImageView[1];
        AppRun.until(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            image[0] = holder == null ? null : holder.itemView.findViewById(imageId);
            return image[0] != null && image[0].getDrawable() != null;
        }, 10000);
        return image[0];
    }

    private static float aspect(ImageView image) {
        return image.getDrawable().getIntrinsicWidth() / (float) image.getDrawable().getIntrinsicHeight();
    }

    private static Bitmap decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        return bitmap;
    }

    /** How many dark pixels the bitmap has inside the rectangle. */
    private static int ink(Bitmap bitmap, Rect r) {
        int n = 0;
        for (int y = r.top; y < Math.min(r.bottom, bitmap.getHeight()); y++) {
            for (int x = r.left; x < Math.min(r.right, bitmap.getWidth()); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 100) {
                    n++;
                }
            }
        }
        return n;
    }
}
