/*
 * Shows a file picker for an AppCompatActivity and reports the chosen files through an
 * IFilePickerListener. The entry methods pick a view type and a file-type list, then FileChooser
 * asks for a mode: mode 0 goes through the permission step and opens this dialog, mode 1 hands
 * MIME types to the shared FileSelector, and mode -1 shows the chooser again. Inside the dialog,
 * initUI wires a directory controller, a type controller, a search box and an adapter, and each
 * directory search runs inside AppUtil.newThread before its results go back to the adapter. The
 * static instance blocks a second picker while one is open and lets onActivityResult resume a
 * search that was held for a permission grant.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileSearcher;
import com.priratra.globallibs.file.FileSelector;
import com.priratra.globallibs.listener.IFilePickerListener;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.permission.FilePickerPermission;
import com.priratra.globallibs.permission.PermissionTool;
import com.priratra.globallibs.ui.dialog.filepicker.FileChooser;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerAdapter;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerAdapterBase;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerAudioAdapter;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerDirController;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerImageAdapter;
import com.priratra.globallibs.ui.dialog.filepicker.FilePickerTypeController;

import java.util.List;

public class FilePickerDialog extends BaseFragmentDialog {
    private View view;
    /**
     * One of the TYPE_* constants; initUI maps it to the list layout, the adapter class and the
     * directory tabs.
     */
    private int viewType;
    private IFilePickerListener listener;
    private LinearLayout btnRefresh;
    private RecyclerView recyclerView1;
    private SearchView searchView;
    private LinearLayout dirContainer;
    private LinearLayout typeContainer;
    private FilePickerDirController dirController;
    private FilePickerTypeController typeController;
    private FilePickerAdapterBase adapter;
    private AppCompatActivity activity;
    private LinearLayout bottomContainer;

    /**
     * Each kind comes in a pair: the ZH value gets the tabs in DIRS_ZH and the GOOGLE value only
     * DIRS_GOOGLE, and needAdditionalTab chooses between them.
     */
    public static final int TYPE_ZH_DOC = 1;
    public static final int TYPE_GOOGLE_DOC = 2;
    public static final int TYPE_ZH_AUDIO = 11;
    public static final int TYPE_GOOGLE_AUDIO = 12;
    public static final int TYPE_ZH_IMAGE = 21;
    public static final int TYPE_GOOGLE_IMAGE = 22;
    public static final int TYPE_ZH_VIDEO = 31;
    public static final int TYPE_GOOGLE_VIDEO = 32;

    /**
     * Extensions and MIME types for the whole fileTypeList, filled in initUI; all_exts also feeds
     * the folder searches and the "all types" filter.
     */
    private String[] all_exts;
    private int[] fileTypeList;
    private String[] all_mimes;
    /**
     * Directory tab waiting for a root storage permission grant, or -1 when none waits; set by
     * onDirSeleceted and consumed by resumeHoldDirSeach.
     */
    private int holdDirType = -1;
    /**
     * At 1 or below, including the default -1, every adapter callback goes straight to the
     * listener; above 1 the bottom bar with the submit button is shown instead.
     */
    private int maxSelected = -1;
    /**
     * Tab ids as read by onDirSeleceted: 0 searches by file type, while 1 and 2 search the folders
     * in FileSearcher.WX_DIR and FileSearcher.QQ_DIR and need root storage permission.
     */
    public final static int[] DIRS_ZH = new int[]{0, 1, 2};
    public final static int[] DIRS_GOOGLE = new int[]{0};
    /**
     * Read at show time: with autoRequestPermission false the picker opens without asking, and
     * useManageStorage picks the manage-storage request over the plain one and is copied into
     * FileSearcher.
     */
    public static boolean autoRequestPermission = true;
    public static boolean useManageStorage = true;
    /**
     * The dialog currently open, or null; set in __showAdvancePicker and cleared by hide and
     * onDismiss.
     */
    static FilePickerDialog instance;
    /**
     * Used by mode 1 of show, and onActivityResult forwards results to it.
     */
    static FileSelector filetool = new FileSelector();


    /**
     * For the framework, which rebuilds a shown dialog after rotation or a restore. That copy has
     * neither the caller's arguments nor its listener, so onCreateView closes it.
     */
    public FilePickerDialog() {
    }

    /**
     * Used by __showAdvancePicker, which sets the listener field afterwards because this
     * constructor does not take it.
     */
    public FilePickerDialog(AppCompatActivity activity, int type, int[] fileTypeList, int maxSelected) {
        this.viewType = type;
        this.fileTypeList = fileTypeList;
        this.activity = activity;
        this.maxSelected = maxSelected;
    }

    /**
     * Assigns instance before pop inside AppUtil.run, so later show calls already see a picker as
     * open.
     */
    static void __showAdvancePicker(AppCompatActivity activity, int type, int[] fileTypeList, int maxSelected, IFilePickerListener listener) {
        AppUtil.run(() -> {
            instance = new FilePickerDialog(activity, type, fileTypeList, maxSelected);
            instance.listener = listener;
            instance.pop(activity);
        });
    }

    /**
     * Clearing instance here as well as in onDismiss lets a new picker be shown at once.
     */
    public static void hide() {
        if (instance == null) {
            return;
        }
        instance.close();
        instance = null;
    }

    /**
     * True only when AppUtil.isGoogle is false and root storage permission is needed; the result
     * picks the ZH type, with three directory tabs, over the GOOGLE type with one.
     */
    public static boolean needAdditionalTab() {
        if (AppUtil.isGoogle()) {
            return false;
        }

        if (!FilePickerPermission.needRootStoragePermission()) {
            return false;
        }

        return true;
    }

    /**
     * The host activity has to pass its results here. Each result goes to the manage-storage
     * handler, then to FilePickerPermission, then to filetool; when FilePickerPermission reports
     * it handled the result, an open picker replays the tab it held. Always returns true.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PermissionTool.onActivityResult_ManageStorage(activity, requestCode, resultCode, data);
        if (FilePickerPermission.onActivityResult(activity, requestCode, resultCode, data)) {
            if (instance != null) {
                instance.resumeHoldDirSeach();
            }
        }

        if (filetool != null) {
            filetool.onResult(requestCode, resultCode, data);
        }

        return true;
    }

    /**
     * Does nothing while a picker is open. Modes come from FileChooser: 0 opens this dialog after
     * the permission step, 1 lets filetool pick by MIME type and passes its list on, -1 shows the
     * chooser again; other values do nothing.
     */
    public static void show(AppCompatActivity ctx, int mode, int type, int[] fileTypeList, int maxSelected, IFilePickerListener listener) {
        if (instance != null) {
            return;
        }
        // Copied before dispatch so searches use the flag as it stands at this call.
        FileSearcher.useManageStorage = useManageStorage;

        if (mode == 0) {
            showAdvancePicker(ctx, type, fileTypeList, maxSelected, listener);
        } else if (mode == 1) {
            String[] mime_types = FileMIME.getMimeTypes(fileTypeList);
            filetool.openFile(ctx, mime_types, list -> listener.onSelected(list));

        } else if (mode == -1) {
            showChooser(ctx, type, fileTypeList, maxSelected, listener);
        }
    }

    /* 
     ************************************************************************
     * 
     *      用户入口
     * 
     *
     */
    public static void show(BaseActivity ctx, int maxSelected, int[] fileTypeList, IFilePickerListener listener) {
        // The chosen type decides whether the picker offers one directory tab or three.
        int type = needAdditionalTab() ? TYPE_ZH_DOC : TYPE_GOOGLE_DOC;
        showChooser(ctx, type, fileTypeList, maxSelected, listener);
    }

    /**
     * A refused request reports null to the listener, so listeners must accept a null list.
     */
    static void showAdvancePicker(AppCompatActivity ctx, int type, int[] fileTypeList, int maxSelected, IFilePickerListener listener) {
        if (useManageStorage) {
            if (autoRequestPermission) {
                PermissionTool.requestManageStorage(ctx, result -> {
                    if (!result) {
                        listener.onSelected(null);
                    } else {
                        __showAdvancePicker(ctx, type, fileTypeList, maxSelected, listener);
                    }
                });
            } else {
                __showAdvancePicker(ctx, type, fileTypeList, maxSelected, listener);
            }
        } else {
            if (autoRequestPermission) {
                PermissionTool.requestStorage(ctx, fileTypeList, result -> {
                    if (!result) {
                        listener.onSelected(null);
                    } else {
                        __showAdvancePicker(ctx, type, fileTypeList, maxSelected, listener);
                    }
                });
            } else {
                __showAdvancePicker(ctx, type, fileTypeList, maxSelected, listener);
            }
        }
    }

    public static void showAudioVideo(BaseActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_AUDIO : TYPE_GOOGLE_AUDIO;
        showChooser(ctx, type, new int[]{5, 7}, maxSelected, listener);
    }

    public static void showAudios(BaseActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_AUDIO : TYPE_GOOGLE_AUDIO;
        showChooser(ctx, type, new int[]{5}, maxSelected, listener);
    }

    /**
     * Asks for a mode through FileChooser and passes it to show; cancelling only hides the chooser
     * and tells the listener nothing.
     */
    public static void showChooser(AppCompatActivity ctx, int type, int[] fileTypeList, int maxSelected, IFilePickerListener listener) {
        if (instance != null) {
            return;
        }

        FileChooser.show(ctx, new ISelectListener<Integer>() {
            @Override
            public void onCancel() {
                FileChooser.hide();
            }

            @Override
            public void onOK(Integer mode) {
                FileChooser.hide();
                show(ctx, mode, type, fileTypeList, maxSelected, listener);
            }
        });
    }

    /**
     * The show* wrappers differ only in their fixed type list and in the TYPE pair they pick; both
     * showDocs overloads pass the same list.
     */
    public static void showDocs(AppCompatActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_DOC : TYPE_GOOGLE_DOC;
        showChooser(ctx, type, new int[]{1, 2, 3, 4}, maxSelected, listener);
    }

    public static void showDocs(BaseActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_DOC : TYPE_GOOGLE_DOC;
        showChooser(ctx, type, new int[]{1, 2, 3, 4}, maxSelected, listener);
    }

    public static void showPhotos(BaseActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_IMAGE : TYPE_GOOGLE_IMAGE;
        showChooser(ctx, type, new int[]{6}, maxSelected, listener);
    }

    public static void showVideo(BaseActivity ctx, int maxSelected, IFilePickerListener listener) {
        int type = needAdditionalTab() ? TYPE_ZH_VIDEO : TYPE_GOOGLE_VIDEO;
        showChooser(ctx, type, new int[]{7}, maxSelected, listener);
    }


    /* 
     ************************************************************************
     * 
     *      内部方法
     * 
     *
     */

    void initUI() {
        // Called only from onCreateView on a fresh creation, so viewType, fileTypeList,
        // maxSelected and listener must already be set.
        dirContainer = view.findViewById(R.id.dir_container);
        typeContainer = view.findViewById(R.id.type_container);
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        bottomContainer = view.findViewById(R.id.ll_bottom);
        searchView = view.findViewById(R.id.searchview);
        btnRefresh = view.findViewById(R.id.ll_refresh);
        all_exts = FileMIME.getExts(fileTypeList);
        all_mimes = FileMIME.getMimeTypes(fileTypeList);
        Context ctx = requireContext();
        bottomContainer.setVisibility(maxSelected > 1 ? View.VISIBLE : View.GONE);
        // Fallback of one tab; each recognised viewType below replaces it.
        int[] dirs = new int[]{0};


        // Images use a three-column grid; every other type gets a vertical list with divider
        // lines.
        if (viewType == TYPE_ZH_IMAGE || viewType == TYPE_GOOGLE_IMAGE) {
            GridLayoutManager layoutManager = new GridLayoutManager(ctx, 3);
            recyclerView1.setLayoutManager(layoutManager);

        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
            recyclerView1.setLayoutManager(layoutManager);
            recyclerView1.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        }

        // Doc and video share FilePickerAdapter, while audio and image have their own adapters; ZH
        // types get DIRS_ZH and GOOGLE types DIRS_GOOGLE.
        if (viewType == TYPE_ZH_DOC) {
            dirs = DIRS_ZH;
            adapter = new FilePickerAdapter();
        } else if (viewType == TYPE_GOOGLE_DOC) {
            dirs = DIRS_GOOGLE;
            adapter = new FilePickerAdapter();

        }else if (viewType == TYPE_ZH_AUDIO) {
            dirs = DIRS_ZH;
            adapter = new FilePickerAudioAdapter();
        } else if (viewType == TYPE_GOOGLE_AUDIO) {
            dirs = DIRS_GOOGLE;
            adapter = new FilePickerAudioAdapter();
        } else if (viewType == TYPE_ZH_IMAGE) {
            dirs = DIRS_ZH;
            adapter = new FilePickerImageAdapter();
        } else if (viewType == TYPE_GOOGLE_IMAGE) {
            dirs = DIRS_GOOGLE;
            adapter = new FilePickerImageAdapter();
        } else if (viewType == TYPE_ZH_VIDEO) {
            dirs = DIRS_ZH;
            adapter = new FilePickerAdapter();
        } else if (viewType == TYPE_GOOGLE_VIDEO) {
            dirs = DIRS_GOOGLE;
            adapter = new FilePickerAdapter();
        }

        adapter.maxSelected = maxSelected;
        recyclerView1.setAdapter(adapter);
        // With single selection the adapter's callback ends the pick; with maxSelected 3, for
        // example, the callback is ignored and only btn_submit sends adapter.getSelected().
        adapter.setListener(list -> {
            if (maxSelected <= 1) {
                listener.onSelected(list);
            }
        });

        // Choosing a type only refilters the adapter by extension, while choosing a directory
        // starts a new search.
        typeController = new FilePickerTypeController(typeContainer, fileTypeList, new ISelectListener<Integer>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOK(Integer integer) {
                onFileTypeSeleceted(integer);
            }
        });

        dirController = new FilePickerDirController(dirContainer, dirs, new ISelectListener<Integer>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOK(Integer integer) {
                onDirSeleceted(integer);
            }
        });

        // Every change of the text updates the adapter's keyword; returning false leaves
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                adapter.setKeyword(keyword);
                return false;
            }
        });

        // Closes without calling the listener.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            hide();
        });

        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            listener.onSelected(adapter.getSelected());
        });

        // Rescans storage, then repeats the search for whichever tab is selected at that moment.
        btnRefresh.setOnClickListener(v -> {
            refreshFiles();
        });
        initSearchView();
    }

    void initSearchView() {
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false); 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FilePickerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_filepicker, null);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return view;
        }
        initUI();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the caller's callback once the fragment is destroyed.
        listener = null;
    }

    void onDirSeleceted(int dirType) {
        // Without root storage permission, tabs 1 and 2 send the request and park the tab in
        // holdDirType; onActivityResult later replays it through resumeHoldDirSeach.
        if (dirType == 1
                || dirType == 2) {
            if (!FilePickerPermission.hasRootStoragePermission(activity)) {
                // 请求权限
                FilePickerPermission.requestRootStoragePermission(activity);
                holdDirType = dirType;
                return;
            }
        }
        // Loading stays up until updateAdapter hides it; the search itself runs inside
        // AppUtil.newThread.
        Loading.show(activity);
        AppUtil.newThread(() -> {
            // 所有文件
            if (dirType == 0) {
                // Tab 0 searches by the type list, and tabs 1 and 2 search by extension inside one
                // folder each.
                updateAdapter(dirType, FileSearcher.getFiles(fileTypeList));
            }
            // 微信文档
            else if (dirType == 1) {
                updateAdapter(dirType, FileSearcher.getDocumentFiles(all_exts, FileSearcher.WX_DIR));
            }
            // QQ文档
            else if (dirType == 2) {
                updateAdapter(dirType, FileSearcher.getDocumentFiles(all_exts, FileSearcher.QQ_DIR));
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clearing instance here covers every way the dialog closes, so show and showChooser
        // accept a new request afterwards.
        instance = null;
        super.onDismiss(dialog);
    }


    void onFileTypeSeleceted(int fileType) {
        // 0 restores the extensions of the whole list; any other value narrows to that one type,
        // e.g. 3 becomes FileMIME.getExts(new int[]{3}).
        if (fileType == 0) {
            adapter.setExts(all_exts);
        } else {
            String[] exts = FileMIME.getExts(new int[]{fileType});
            adapter.setExts(exts);
        }
    }

    void refreshFiles() {
        // This Loading is the one updateAdapter hides, since the Loading.show in onDirSeleceted
        // does nothing while one is already up.
        Loading.show(activity);
        FileSearcher.scanRoot(result -> {
            onDirSeleceted(dirController.selectedType);
        });
    }

    public void resumeHoldDirSeach() {
        // The held tab is consumed before the replay, so a second grant result does not repeat the
        // search; if permission is still missing, onDirSeleceted holds the tab again.
        if (holdDirType < 0) {
            return;
        }
        int type = holdDirType;
        holdDirType = -1;
        AppUtil.runDelay(100, () -> onDirSeleceted(type));
    }

    void updateAdapter(int dirType, List<FileInfo> data) {
        // Called from the search thread, so views are touched only inside AppUtil.run with the
        // activity: it sets the tab's file count, replaces the list and hides Loading.
        AppUtil.run(activity, () -> {
            dirController.setFileCount(dirType, data.size());
            adapter.setData(data);
            Loading.hide();
        });
    }
}
