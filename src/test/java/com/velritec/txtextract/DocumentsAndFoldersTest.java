package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.TagMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.service.ServiceCode;
import com.velritec.txtextract.ui.activity.MainActivity;
import com.velritec.txtextract.ui.adapter.DocAdapter;
import com.velritec.txtextract.ui.fragment.MainFragment;
import com.velritec.txtextract.ui.fragment.MoveFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The document list of the main screen (pages, pull to refresh, sort,
 * search, folders) and organising it (new folder, rename, delete, merge, move), from the app's
 * start against the stand-in server. The screen is drawn for real, so the pull's spinner runs to
 * its end as on a device.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsAndFoldersTest {
    private MainActivity main;
    private Uri photo;
    private long lastTap;

    @Before
    public void started() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);
        main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0, 20000);
        photo = Pictures.page(RuntimeEnvironment.getApplication().getCacheDir(), "page.png", "PAGE");
    }

    @After
    public void drawingOff() {
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void theListComesTwelveAPageRefreshesOnPullAndOpensFolders() throws Exception {
        List<String> docs = new ArrayList<>();
        int[] ids = new int[14];
        for (int i = 0; i < 14; i++) {
            docs.add(String.format("Scan %02d", i));
            ids[i] = saveDocument(docs.get(i));
        }
        moveIntoFolder(createFolder("Receipts"), ids[3], ids[7]);

        pull();
        List<String> top = new ArrayList<>(docs);
        top.removeAll(Arrays.asList("Scan 03", "Scan 07"));
        top.add(0, "Receipts");
        shows(top.subList(0, 12));
        RecyclerView list = view(R.id.recycle);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(DocAdapter.FILES_ICON, holder("Receipts").getItemViewType());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.priratra.txtextract.gg.R.string.lb_s_files, "2"),
                text(holder("Receipts").itemView, R.id.data));

        list.scrollToPosition(11);
        shows(top);

        tap(holder("Receipts").itemView);
        shows("Scan 03", "Scan 07");
        assertEquals("Receipts", text(screen().requireView(), R.id.title));
        tap(view(R.id.back));
        shows(top.subList(0, 12));
        assertEquals(main.getString(R.string.index_title), text(screen().requireView(), R.id.title));

        tap(holder("Receipts").itemView);
        shows("Scan 03", "Scan 07");
        main.getOnBackPressedDispatcher().onBackPressed();
        shows(top.subList(0, 12));
        assertEquals(View.GONE, view(R.id.back).getVisibility());
    }

    @Test
    public void sortByNameOrTimeAndGridOrListAreKeptForTheNextStart() throws Exception {
        saveDocument("Beta");
        saveDocument("Alpha");
        saveDocument("Gamma");
        pull();
        shows("Alpha", "Beta", "Gamma");

        tap(view(R.id.sort));
        tap(view(R.id.timeSort));
        shows("Gamma", "Alpha", "Beta");
        tap(view(R.id.listSort));
        assertFalse(((RecyclerView) view(R.id.recycle)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(DocAdapter.DOC_LIST, holder("Gamma").getItemViewType());

        // The app started again: the new screens share only what the app stored with the first.
        main = AppRun.start();
        shows("Gamma", "Alpha", "Beta");
        assertFalse(((RecyclerView) view(R.id.recycle)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(DocAdapter.DOC_LIST, holder("Gamma").getItemViewType());

        tap(view(R.id.sort));
        tap(view(R.id.nameSort));
        shows("Alpha", "Beta", "Gamma");
        tap(view(R.id.iconSort));
        assertEquals(DocAdapter.DOC_ICON, holder("Alpha").getItemViewType());
    }

    @Test
    public void searchListsTheTitlesThatHoldTheWordsTyped() throws Exception {
        saveDocument("Invoice March");
        saveDocument("Recipe");
        saveDocument("invoice April");
        createFolder("Tax invoices");
        createFolder("Travel");
        pull();
        shows("Tax invoices", "Travel", "invoice April", "Invoice March", "Recipe");

        tap(view(R.id.search));
        assertNotNull(view(R.id.search_img).getBackground());
        assertNull(view(R.id.select_img).getBackground());
        EditText edit = view(R.id.searchEdit);
        AppRun.until(edit::isShown, 3000);
        type(edit, "Inv");
        shows("Tax invoices", "invoice April", "Invoice March");
        type(edit, "oice M");
        shows("Invoice March");

        tap(view(R.id.search));
        assertNull(view(R.id.search_img).getBackground());
        assertEquals("", edit.getText().toString());
        shows("Tax invoices", "Travel", "invoice April", "Invoice March", "Recipe");
    }

    @Test
    public void foldersAreMadeAndDocumentsMergedAndMovedIntoThem() throws Exception {
        saveDocument("Doc A");
        saveDocument("Doc B");
        saveDocument("Doc C");
        pull();
        shows("Doc A", "Doc B", "Doc C");

        tap(view(R.id.new_folder));
        answer("Letters");
        shows("Letters", "Doc A", "Doc B", "Doc C");

        tap(view(R.id.select));
        assertNotNull(view(R.id.select_img).getBackground());
        assertNull(view(R.id.search_img).getBackground());
        tap(holder("Doc A").itemView);
        tap(holder("Doc B").itemView);
        tap(view(R.id.merge));
        answer("Bills");
        shows("Bills", "Letters", "Doc C");

        tap(holder("Doc C").itemView);
        tap(view(R.id.move));
        assertTrue(screen() instanceof MoveFragment);
        shows("Bills", "Letters", "Doc C");
        tap(view(R.id.new_folder));
        answer("Post");
        shows("Bills", "Letters", "Post", "Doc C");
        tap(holder("Post").itemView);
        tap(view(R.id.move));
        AppRun.until(() -> screen() instanceof MainFragment, 10000);
        shows("Bills", "Letters", "Post");

        tap(view(R.id.select));
        tap(holder("Post").itemView);
        shows("Doc C");
        tap(view(R.id.back));
        shows("Bills", "Letters", "Post");
        tap(holder("Bills").itemView);
        shows("Doc A", "Doc B");

        // Moved from inside a folder: back on the list, the folder shows what it still holds.
        tap(view(R.id.select));
        tap(holder("Doc A").itemView);
        tap(view(R.id.move));
        assertTrue(screen() instanceof MoveFragment);
        shows("Bills", "Letters", "Post");
        tap(holder("Letters").itemView);
        tap(view(R.id.move));
        AppRun.until(() -> screen() instanceof MainFragment, 10000);
        shows("Doc B");
        assertEquals("Bills", text(screen().requireView(), R.id.title));
    }

    @Test
    public void renameAndDeleteTakeFoldersAndDocumentsEachTheirWay() throws Exception {
        saveDocument("Draft");
        moveIntoFolder(createFolder("Old"), saveDocument("Notes"));
        pull();
        shows("Old", "Draft");

        tap(view(R.id.select));
        tap(holder("Old").itemView);
        tap(view(R.id.rename));
        answer("Archive");
        shows("Archive", "Draft");
        tap(holder("Draft").itemView);
        tap(view(R.id.rename));
        answer("Final");
        shows("Archive", "Final");

        tap(holder("Archive").itemView);
        tap(holder("Final").itemView);
        assertFalse(view(R.id.move).isClickable() || view(R.id.merge).isClickable() || view(R.id.rename).isClickable());
        tap(view(R.id.delete));
        DialogFragment confirm = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag("TipDialog");
        tap(confirm.requireView().findViewById(R.id.determine));
        shows();
        AppRun.until(() -> view(R.id.null_tip).isShown(), 5000);

        AppRun.Reply<List<JobItemEntity>> jobs = new AppRun.Reply<>();
        JobMgr.getInstance().getJobList(100, 1, jobs);
        assertEquals(0, jobs.get().size());
        AppRun.Reply<List<JobItemEntity>> folders = new AppRun.Reply<>();
        TagMgr.getInstance().getTagList(1, 100, folders);
        assertEquals(0, folders.get().size());
    }

    @Test
    public void aRenameTheServerRefusesIsToldAndChangesNothing() throws Exception {
        int folder = createFolder("Old");
        pull();
        shows("Old");
        AppRun.Reply<JSONObject> removed = new AppRun.Reply<>();
        TagMgr.getInstance().deleteTag(new int[]{folder}, removed);
        removed.get();

        tap(view(R.id.select));
        tap(holder("Old").itemView);
        tap(view(R.id.rename));
        answer("New");
        String refused = main.getString(ServiceCode.ERR.getMsg());
        try {
            AppRun.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000);
        } catch (AssertionError e) {
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
        }
        shows("Old");
        AppRun.Reply<List<JobItemEntity>> folders = new AppRun.Reply<>();
        TagMgr.getInstance().getTagList(1, 100, folders);
        assertEquals(0, folders.get().size());
    }

    @Test
    public void aNameLeftEmptyIsRefusedAndTheDialogStaysOpen() throws Exception {
        tap(view(R.id.new_folder));
        DialogFragment dialog = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag("InputDialog");
        for (String name : new String[]{"   ", " /:*? "}) {
            ((EditText) dialog.requireView().findViewById(R.id.edit)).setText(name);
            tap(dialog.requireView().findViewById(R.id.ok));
            assertEquals(main.getString(com.priratra.langlibs.R.string.lb_enter_file_name), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.getDialog().isShowing());
        }
        tap(dialog.requireView().findViewById(R.id.cancel));
        assertNull(screen().getChildFragmentManager().findFragmentByTag("InputDialog"));

        AppRun.Reply<List<JobItemEntity>> folders = new AppRun.Reply<>();
        TagMgr.getInstance().getTagList(1, 100, folders);
        assertEquals(0, folders.get().size());
    }

    /** The screen shown now: the main screen or the move screen. */
    private Fragment screen() {
        return AppRun.current(main);
    }

    private <T extends View> T view(int id) {
        return screen().requireView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A document made as the app saves one: its photo and its text uploaded, then the job. */
    private int saveDocument(String title) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", photo);
        HashMap<String, Object> result = new HashMap<>();
        result.put("text", title);
        AppRun.Reply<Object> saved = new AppRun.Reply<>();
        JobMgr.getInstance().saveJob(title, 41, params, result, saved);
        return ((JSONObject) saved.get()).optInt("data");
    }

    private int createFolder(String title) {
        AppRun.Reply<Integer> id = new AppRun.Reply<>();
        TagMgr.getInstance().createTag(title, id);
        return id.get();
    }

    /** Moves the documents into the folder through the app's JobMgr, as another device would. */
    private void moveIntoFolder(int folder, int... documents) {
        AppRun.Reply<Object> moved = new AppRun.Reply<>();
        JobMgr.getInstance().moveJob(documents, folder, moved);
        moved.get();
    }

    /** The user's pull on the list: a drag down from the top, then the spinner until it is done. */
    private void pull() {
        SwipeRefreshLayout refresh = view(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, 40 + 30 * i, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 340, 0));
        assertTrue(refresh.isRefreshing());
        AppRun.until(() -> !refresh.isRefreshing(), 10000);
    }

    /**
     * A tap as the user makes it: on a shown, clickable view, a moment after the last one (the app
     * drops taps that come within 200 ms of the one before).
     */
    private void tap(View v) throws InterruptedException {
        AppRun.until(v::isShown, 3000);
        Thread.sleep(Math.max(0, lastTap + 250 - System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        lastTap = System.currentTimeMillis();
        assertTrue("not clickable", v.isClickable() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Types the name into the open InputDialog and confirms it. */
    private void answer(String name) throws InterruptedException {
        DialogFragment dialog = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag("InputDialog");
        assertNotNull(dialog);
        ((EditText) dialog.requireView().findViewById(R.id.edit)).setText(name);
        tap(dialog.requireView().findViewById(R.id.ok));
    }

    /** Keys pressed one by one, a moment apart, as a user types. */
    private static void type(EditText edit, String keys) throws InterruptedException {
        for (char key : keys.toCharArray()) {
            edit.append(String.valueOf(key));
            for (int i = 0; i < 8; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
    }

    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (JobItemEntity item : ((DocAdapter) list.getAdapter()).getCurrentList()) {
            titles.add(item.title);
        }
        return titles;
    }

    private void shows(String... titles) {
        shows(Arrays.asList(titles));
    }

    /** Waits until the list holds these items, in this order. */
    private void shows(List<String> titles) {
        RecyclerView list = view(R.id.recycle);
        try {
            AppRun.until(() -> titles.equals(titles(list)), 10000);
        } catch (AssertionError e) {
            assertEquals(titles, titles(list));
        }
    }

    /** The row that shows the item with this title, scrolled into view. */
    private RecyclerView.ViewHolder holder(String title) {
        RecyclerView list = view(R.id.recycle);
        int position = titles(list).indexOf(title);
        assertTrue(title + " not listed", position >= 0);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull(h);
        assertEquals(title, text(h.itemView, R.id.name));
        return h;
    }
}
