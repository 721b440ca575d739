package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.ApiTaskMgr;
import com.priratra.globallibs.business.CommonMgr;
import com.priratra.globallibs.business.FilesMgr;
import com.priratra.globallibs.business.FreetryMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.OfficeMgr;
import com.priratra.globallibs.business.VipMgrBase;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.misc.LanguageUtil;
import com.priratra.globallibs.misc.ShareUtil;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library's manager calls that the app does not make, against the stand-in
 * server: CommonMgr favourites and share links, FilesMgr with InputDialog, OfficeMgr, ApiTaskMgr
 * tasks, FreetryMgr with VipMgrBase, ShareUtil, LanguageUtil.
 */
@RunWith(AppTestRunner.class)
public class LibraryManagersTest {
    private MainActivity main;

    @Before
    public void started() {
        main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0 && MainMgr.getInstance().getUserinfo() != null, 20000);
    }

    @Test
    public void favouritesAreKeptAndAShareLinkLeadsToTheFile() throws Exception {
        CommonMgr common = CommonMgr.getInstance();
        AppRun.Reply<Object> added = new AppRun.Reply<>();
        common.addFav(5, added);
        added.get();
        AppRun.Reply<Object> added2 = new AppRun.Reply<>();
        common.addFav(9, added2);
        added2.get();
        AppRun.Reply<Boolean> fav = new AppRun.Reply<>();
        common.isFav(5, fav);
        assertTrue(fav.get());
        AppRun.Reply<List<JSONObject>> list = new AppRun.Reply<>();
        common.getFavList(1, 20, list);
        assertEquals(2, list.get().size());
        assertEquals(9, list.get().get(0).getInt("favid"));

        AppRun.Reply<Object> deleted = new AppRun.Reply<>();
        common.deleteFav(5, deleted);
        deleted.get();
        AppRun.Reply<Boolean> gone = new AppRun.Reply<>();
        common.isFav(5, gone);
        assertFalse(gone.get());

        String stored = AppRun.uploaded("Shared page", "docs", "shared.txt");
        AppRun.Reply<String> link = new AppRun.Reply<>();
        common.generateShareInfo(stored, link);
        assertTrue(link.get(), link.get().startsWith(AppRun.server().url() + "share/"));
        try (InputStream in = new URL(link.get()).openStream()) {
            assertEquals("Shared page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void filesMgrAsksTheNameThenRenamesOrSavesTheStoredFile() throws Exception {
        File dir = new File(main.getFilesDir(), "docs");
        dir.mkdirs();
        File notes = new File(dir, "notes.docx");
        Files.write(notes.toPath(), "local".getBytes(StandardCharsets.UTF_8));

        // Rename: the name typed keeps the extension; keeping the name is allowed, another file's
        // name is refused.
        Files.write(new File(dir, "agenda.docx").toPath(), "other".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> named = new AtomicReference<>();
        FilesMgr.getInstance().renameFileDialog(main, FileUtil.getFileInfo(notes.getPath()), named::set);
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("File name", ((TextView) input.findViewById(R.id.title)).getText().toString());
        assertEquals("notes", ((EditText) input.findViewById(R.id.edit)).getText().toString());
        input.findViewById(R.id.ok).performClick();
        assertEquals("notes.docx", named.get());
        named.set(null);
        FilesMgr.getInstance().renameFileDialog(main, FileUtil.getFileInfo(notes.getPath()), named::set);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("agenda");
        input.findViewById(R.id.ok).performClick();
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        assertNull(named.get());
        FilesMgr.getInstance().renameFileDialog(main, FileUtil.getFileInfo(notes.getPath()), named::set);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(" minutes/2 ");
        input.findViewById(R.id.ok).performClick();
        assertEquals("minutes2.docx", named.get());

        // Save as: the stored file is downloaded next to the local one under the name typed.
        String stored = AppRun.uploaded("From the server", "docs", "notes.docx");
        AppRun.Reply<Object> saved = new AppRun.Reply<>();
        FilesMgr.getInstance().save(main, stored, notes.getPath(), FilesMgr.SAVE_AS, saved);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("agenda");
        input.findViewById(R.id.ok).performClick();
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        FilesMgr.getInstance().save(main, stored, notes.getPath(), FilesMgr.SAVE_AS, saved);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("copy");
        input.findViewById(R.id.ok).performClick();
        saved.get();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("From the server", Files.readString(new File(dir, "copy.docx").toPath()));
        assertEquals("other", Files.readString(new File(dir, "agenda.docx").toPath()));

        // The local overload renames the file in its folder.
        AppRun.Reply<Object> renamed = new AppRun.Reply<>();
        FilesMgr.getInstance().save(main, dir.getPath() + "/", FileUtil.getFileInfo(notes.getPath()), FilesMgr.RENAME, renamed);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("final");
        input.findViewById(R.id.ok).performClick();
        renamed.get();
        assertFalse(notes.exists());
        assertEquals("local", Files.readString(new File(dir, "final.docx").toPath()));

        String key = stored.substring(stored.indexOf("/", AppRun.server().url().length()) + 1);
        AppRun.Reply<Boolean> exists = new AppRun.Reply<>();
        FilesMgr.getInstance().ossFileExist(key, exists);
        assertTrue(exists.get());
    }

    @Test
    public void officeTemplatesCoursesAndHistoryAnswerFromTheServer() {
        OfficeMgr office = OfficeMgr.getInstance();
        AppRun.Reply<Object> cfg = new AppRun.Reply<>();
        office.loadTplCfg(cfg);
        cfg.get();
        assertTrue(office.categoryMap.isEmpty());
        AppRun.Reply<Object> recommend = new AppRun.Reply<>();
        office.loadTplRecommend(1, recommend);
        recommend.get();
        assertTrue(office.getRecommend(1).isEmpty());
        AppRun.Reply<List<JSONObject>> found = new AppRun.Reply<>();
        office.searchTpls("invoice", 1, 1, 20, found);
        assertTrue(found.get().isEmpty());
        AppRun.Reply<JSONObject> courses = new AppRun.Reply<>();
        office.getCourseList(courses);
        assertEquals(0, courses.get().optJSONArray("data").length());
        AppRun.Reply<JSONObject> history = new AppRun.Reply<>();
        office.getHistory(history);
        assertEquals(0, history.get().optJSONArray("data").length());
    }

    @Test
    public void apiTasksReadThePhotoAndRestoreItAsAWordFile() throws Exception {
        Uri photo = Pictures.page(RuntimeEnvironment.getApplication().getCacheDir(), "memo.png", "MEETING AT NOON");
        AppRun.Reply<JSONObject> ocr = new AppRun.Reply<>();
        ApiTaskMgr.getInstance().textin_ocr(photo, ocr);
        assertTrue(ocr.get().toString(), ocr.get().getJSONArray("lines").toString().contains("MEETING AT NOON"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("url", photo);
        AppRun.Reply<JSONObject> baidu = new AppRun.Reply<>();
        ApiTaskMgr.getInstance().ocr(params, baidu);
        assertTrue(baidu.get().toString(), baidu.get().getJSONArray("words_result").toString().contains("NOON"));

        AppRun.Reply<JSONObject> word = new AppRun.Reply<>();
        ApiTaskMgr.getInstance().textin_wordRestore(photo, word);
        assertTrue(word.get().getString("url").endsWith(".docx"));

        // A task the server cannot run answers null.
        HashMap<String, Object> pdf = new HashMap<>();
        pdf.put("url", photo);
        AppRun.Reply<JSONObject> failed = new AppRun.Reply<>();
        ApiTaskMgr.getInstance().pdf2doc(pdf, failed);
        assertNull(failed.get());
    }

    /** A host's VIP manager: the VIP and login pages are its own. */
    static class HostVipMgr extends VipMgrBase {
        final List<String> opened = new ArrayList<>();

        @Override
        public void goVip(Activity activity) {
            opened.add("vip");
        }

        @Override
        public void goLogin(Activity activity) {
            opened.add("login");
        }
    }

    @Test
    public void withoutVipAFeatureRunsOnlyWhileItsFreeTriesLast() throws Exception {
        FreetryMgr.getInstance().setFreeCounts("export", 2);
        HostVipMgr vip = new HostVipMgr();
        List<Boolean> answers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            vip.tryVip(main, "export", answers::add);
            AppRun.until(() -> vip.opened.size() == answers.size() + 1, 5000);
            // The VIP page comes back without a purchase, told twice off the main thread.
            Thread back = new Thread(() -> {
                vip.execVipCallback();
                vip.execVipCallback();
            });
            back.start();
            back.join();
            int expected = i + 1;
            AppRun.until(() -> answers.size() == expected, 5000);
        }
        assertEquals(List.of(true, true, false), answers);
        assertEquals(List.of("vip", "vip", "vip"), vip.opened);
        assertFalse(MainMgr.getInstance().isVIP());
    }

    /** The activity the app started last, as the system got it. */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void shareUtilHandsFilesTextAndDownloadsToTheChooserAndLanguageIsKept() throws Exception {
        File page = new File(main.getCacheDir(), "page.txt");
        Files.write(page.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        ShareUtil.shareFile(main, page.getPath());
        Intent send = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(FileUtil.file2uri(page), send.getParcelableExtra(Intent.EXTRA_STREAM));

        ShareUtil.shareText(main, "Hello");
        assertEquals("Hello", lastStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        String stored = AppRun.uploaded("Downloaded page", "docs", "download.txt");
        ShareUtil.shareURL(main, stored);
        AtomicReference<Intent> chooser = new AtomicReference<>();
        AppRun.until(() -> {
            chooser.set(lastStarted());
            return chooser.get() != null;
        }, 20000);
        Uri uri = chooser.get().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertEquals("Downloaded page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        LanguageUtil.switchLanguage(LanguageUtil.ZH, main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
        Context chinese = LanguageUtil.wrapContext(RuntimeEnvironment.getApplication());
        assertEquals("zh", chinese.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
