package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IQWFilePickerListener;
import com.priratra.globallibs.ui.dialog.FilePickerDialog;
import com.priratra.globallibs.ui.dialog.QWFilePickerDialog;
import com.priratra.globallibs.ui.dialog.ScopeStorageDialog;
import com.priratra.globallibs.ui.dialog.filepicker.FileChooser;
import com.priratra.globallibs.ui.dialog.filepicker.QWFileChooser;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library's file picking (FilePickerDialog over FileSearcher, FileChooser,
 * QWFilePickerDialog, QWFileChooser, FileSelector) on files made on the device's storage.
 */
@RunWith(AppTestRunner.class)
public class LibraryFilePickerTest {
    private MainActivity main;
    private File storage;

    @Before
    public void started() throws Exception {
        main = AppRun.start();
        // The device's shared storage volume, as Environment lists it, and all-files access not
        // yet granted, as after installing.
        ShadowEnvironment.addExternalDir("emulated");
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
        storage = Environment.getExternalStorageDirectory();
        write("Documents/report.pdf", "%PDF-1.4");
        write("Documents/notes.docx", "PK");
        write("Download/sales.xlsx", "PK");
        write("Music/song.mp3", "ID3");
        write(".trash/old.pdf", "%PDF-1.4");
        new File(storage, "DCIM").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "DCIM/photo.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void write(String path, String text) throws Exception {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /** All-files access as the system's settings page sets it. */
    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private <T extends Fragment> T shown(Class<T> cls) {
        AppRun.until(() -> LibraryLoginTest.shown(main, cls) != null
                && LibraryLoginTest.shown(main, cls).getView() != null, 10000);
        return LibraryLoginTest.shown(main, cls);
    }

    /** The picker's list, once its search has filled it. */
    private RecyclerView list(FilePickerDialog picker, int rows) {
        RecyclerView list = picker.requireView().findViewById(R.id.recyclerView1);
        AppRun.until(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows, 10000);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name_tv)).getText().toString());
        }
        names.sort(null);
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.file_name_tv)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickingADocumentListsTheDocumentsOnTheStorageAndReturnsTheTappedOne() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>();
        // As the README's example: the listener closes the picker.
        FilePickerDialog.showDocs(main, 1, files -> {
            FilePickerDialog.hide();
            picked.set(files);
        });
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();

        FilePickerDialog picker = shown(FilePickerDialog.class);
        RecyclerView list = list(picker, 3);
        assertEquals(List.of("notes.docx", "report.pdf", "sales.xlsx"), names(list));
        assertTrue(((TextView) picker.requireView().findViewById(R.id.dir_container)
                .findViewById(R.id.txt_title)).getText().toString().endsWith("(3)"));

        // The PDF chip keeps only the PDF, and the search field narrows by name.
        LinearLayout types = picker.requireView().findViewById(R.id.type_container);
        assertEquals(5, types.getChildCount());
        types.getChildAt(4).performClick();
        list(picker, 1);
        types.getChildAt(0).performClick();
        ((android.widget.SearchView) picker.requireView().findViewById(R.id.searchview)).setQuery("NOT", false);
        list = list(picker, 1);

        row(list, "notes.docx").findViewById(R.id.file_name_tv).performClick();
        assertEquals(1, picked.get().size());
        assertEquals(Uri.fromFile(new File(storage, "Documents/notes.docx")), picked.get().get(0).fileUri);
        // Closed, the picker can be asked for again.
        AppRun.until(() -> LibraryLoginTest.shown(main, FilePickerDialog.class) == null, 5000);
        FilePickerDialog.showDocs(main, 1, picked::set);
        shown(FileChooser.class);
    }

    @Test
    public void severalFilesAreReturnedTogetherBySubmit() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>();
        FilePickerDialog.showDocs(main, 3, picked::set);
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();
        FilePickerDialog picker = shown(FilePickerDialog.class);
        RecyclerView list = list(picker, 3);
        assertEquals(View.VISIBLE, picker.requireView().findViewById(R.id.ll_bottom).getVisibility());

        row(list, "report.pdf").findViewById(R.id.chk_container).performClick();
        row(list, "sales.xlsx").findViewById(R.id.chk_container).performClick();
        assertNull(picked.get());
        picker.requireView().findViewById(R.id.btn_submit).performClick();
        List<String> names = new ArrayList<>();
        for (FileInfo f : picked.get()) {
            names.add(f.getFullName());
        }
        names.sort(null);
        assertEquals(List.of("report.pdf", "sales.xlsx"), names);
    }

    @Test
    public void withoutAllFilesAccessTheStorageDialogAsksAndClosingItPicksNothing() {
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>(new ArrayList<>());
        FilePickerDialog.showDocs(main, 1, picked::set);
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();

        View ask = shown(ScopeStorageDialog.class).requireView();
        ask.findViewById(R.id.closebtn).performClick();
        assertNull(picked.get());
        AppRun.until(() -> LibraryLoginTest.shown(main, ScopeStorageDialog.class) == null, 5000);

        // Allowing opens the system's all-files page; granted there, the picker opens.
        FilePickerDialog.showDocs(main, 1, picked::set);
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();
        shown(ScopeStorageDialog.class).requireView().findViewById(R.id.btn_allow).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        FilePickerDialog.onActivityResult(main, settings.requestCode, Activity.RESULT_OK, null);
        list(shown(FilePickerDialog.class), 3);
    }

    @Test
    public void theSystemPickerChoiceReturnsWhatTheSystemPickerGave() {
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>();
        FilePickerDialog.showDocs(main, 1, picked::set);
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        assertTrue(List.of(open.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/pdf"));

        Uri chosen = Uri.fromFile(new File(storage, "Documents/report.pdf"));
        FilePickerDialog.onActivityResult(main, open.requestCode, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, picked.get().get(0).fileUri);
        assertEquals("pdf", picked.get().get(0).fileExt);
    }

    @Test
    public void qwPickerBrowsesAudioOrHandsWeChatToTheCaller() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        AtomicReference<String> choice = new AtomicReference<>();
        IQWFilePickerListener qw = new IQWFilePickerListener() {
            @Override
            public void onWX() {
                choice.set("wx");
            }

            @Override
            public void onSystem() {
                choice.set("system");
            }
        };
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>();
        QWFilePickerDialog.showQW(main, FilePickerDialog.TYPE_GOOGLE_AUDIO, new int[]{5}, 1, picked::set, qw);
        shown(QWFileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();
        assertEquals("wx", choice.get());
        AppRun.until(() -> LibraryLoginTest.shown(main, QWFileChooser.class) == null, 5000);

        QWFilePickerDialog.showQW(main, FilePickerDialog.TYPE_GOOGLE_AUDIO, new int[]{5}, 1, picked::set, qw);
        shown(QWFileChooser.class).requireView().findViewById(R.id.ll_chooser1).performClick();
        RecyclerView list = list(shown(FilePickerDialog.class), 1);
        row(list, "song.mp3").findViewById(R.id.file_detail_tv).performClick();
        assertEquals(Uri.fromFile(new File(storage, "Music/song.mp3")), picked.get().get(0).fileUri);
    }

    @Test
    public void photosShowAsThumbnailsAndRefreshFindsNewOnes() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        AtomicReference<List<FileInfo>> picked = new AtomicReference<>();
        FilePickerDialog.showPhotos(main, 1, picked::set);
        shown(FileChooser.class).requireView().findViewById(R.id.ll_chooser0).performClick();
        FilePickerDialog picker = shown(FilePickerDialog.class);
        RecyclerView grid = picker.requireView().findViewById(R.id.recyclerView1);
        AppRun.until(() -> grid.getChildCount() == 1, 10000);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img_file)).getDrawable());

        Files.copy(new File(storage, "DCIM/photo.png").toPath(), new File(storage, "DCIM/second.jpg").toPath());
        picker.requireView().findViewById(R.id.ll_refresh).performClick();
        AppRun.until(() -> grid.getChildCount() == 2, 10000);
        grid.getChildAt(0).findViewById(R.id.img_file).performClick();
        assertEquals(1, picked.get().size());
        assertEquals("image", picked.get().get(0).mimeType.split("/")[0]);
    }
}
