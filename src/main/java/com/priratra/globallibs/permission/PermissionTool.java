/*
 * Requests runtime permissions and reports the outcome to a callback. Each request method answers
 * the listener at once when the permission is already held or the API level needs no runtime
 * grant; otherwise it stores the listener in the static pListener and starts a system request. The
 * host activity must forward onRequestPermissionsResult and onActivityResult to the matching
 * static methods here, which close any tip dialog, report once and clear pListener. On Android 13
 * and later, album and audio requests use the READ_MEDIA_* sets instead of WRITE_EXTERNAL_STORAGE.
 * All-files access on Android 11 and later goes through a settings screen after a
 * ScopeStorageDialog confirmation. Only one pending listener is kept, so a new request replaces
 * the previous one.
 */
package com.priratra.globallibs.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.misc.ArrayUtil;
import com.priratra.globallibs.ui.dialog.ScopeStorageDialog;
import com.priratra.globallibs.ui.dialog.TopTipDialog;
import com.priratra.globallibs.ui.dialog.fulldialog.PermissionTextItem;

public class PermissionTool {

    /**
     * The two request codes separate a runtime permission prompt from a return from the
     * all-files-access settings screen.
     */
    private static final int PermissionRequestCode = 21290;

    private static final int REQ_ManageStorage_PERMISSION = 21289;


    public static final String[] ReadAllStoragePermission = {//需要申请的权限(所有文件权限，Android 13)
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public static final String[] StoragePermission = {//需要申请的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final String[] CameraPermission = {//需要申请的权限
            Manifest.permission.CAMERA,
    };

    public static final String[] RecordAudioPermission = {//需要申请的权限
            Manifest.permission.RECORD_AUDIO,
    };

    public static final String[] AlbumPermission = {//需要申请的权限(图片，Android 13)
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    public static final String[] AudioStoragePermission = {//需要申请的权限(音频，视频，Android 13)
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
    };

    public static final String[] AudioOnlyPermission = {//需要申请的权限(音频，Android 13)
            Manifest.permission.READ_MEDIA_AUDIO,
    };

    /**
     * Pending callback shared by every request path. When it is null the result handlers return
     * early without reporting.
     */
    private static RequestListener pListener;

    public interface RequestListener {
        void onResult(boolean state);
    }

    /**
     * Tries the per-app all-files-access settings page addressed by a package: Uri. If starting
     * that page throws, it falls back to the general all-files-access page. Both routes return
     * through onActivityResult_ManageStorage with REQ_ManageStorage_PERMISSION.
     */
    private static void __requestManageStorage(AppCompatActivity act) {
        //高版本安卓弹出特殊授权页面
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(String.format("package:%s", AppInfo.pkgName)));
            act.startActivityForResult(intent, REQ_ManageStorage_PERMISSION);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            act.startActivityForResult(intent, REQ_ManageStorage_PERMISSION);
        }
    }

    /**
     * Checks in order: below Android 6 the answer is true; then all-files or read-plus-write
     * storage access through hasManageStorage; then the specific permissions passed in. Only when
     * all three fail does it show a tip and prompt. For example, on Android 13 with
     * READ_MEDIA_IMAGES granted but without all-files access, the third check answers true for
     * AlbumPermission.
     */
    private static void __requestStorage(AppCompatActivity act, String[] permissions, RequestListener listener) {//请求是否拥有文件管理权限

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(true);
            return;
        }


        if (hasManageStorage(act)) {
            listener.onResult(true);
            return;
        }

        if (check(permissions)) {
            listener.onResult(true);
            return;
        }

        pListener = listener;
        // The tip appears together with the system prompt and is closed by whichever result
        // handler runs next.
        showTip(act, PermissionTextItem.sdcard.getTitle(), PermissionTextItem.sdcard.getTip()[0]);
        act.requestPermissions(permissions, PermissionRequestCode);
    }


    /**
     * Same flow as __requestStorage but without the all-files shortcut and without a tip; callers
     * that want a tip show it themselves before calling.
     */
    private static void _request(AppCompatActivity act, String[] permissions, RequestListener listener) {

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(true);
            return;
        }

        if (check(permissions)) {
            listener.onResult(true);
            return;
        }
        pListener = listener;
        act.requestPermissions(permissions, PermissionRequestCode);
    }

    /**
     * Every listed permission must be granted, so an empty list returns true. It checks against
     * the application context rather than an activity.
     */
    static public boolean check(String... permissions) {//验证权限
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (AppInfo.appContext.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On API 30 and later only all-files access counts. On 23 to 29, both READ and WRITE external
     * storage must be granted. Below 23 it returns true.
     */
    static public boolean hasManageStorage(AppCompatActivity act) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            int hasStoragePermissionR = ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasStoragePermissionW = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermissionR == PackageManager.PERMISSION_GRANTED && hasStoragePermissionW == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private static TopTipDialog topTipDialog;

    /**
     * Closes the tip for any request code. Only REQ_ManageStorage_PERMISSION on API 30 and later
     * reports and clears pListener; any other code leaves the listener pending.
     */
    public static void onActivityResult_ManageStorage(Activity act, int requestCode, int resultCode, Intent data) {
        if (topTipDialog != null) {
            topTipDialog.close();
            topTipDialog = null;
        }

        if (pListener == null) {
            return;
        }

        if (requestCode == REQ_ManageStorage_PERMISSION) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (Environment.isExternalStorageManager()) {
                    pListener.onResult(true);
                } else {
                    pListener.onResult(false);
                }
                pListener = null;
            }
        }
    }

    /**
     * The outcome comes from re-checking the permissions, not from grantResults. An empty
     * permissions array, as from an interrupted request, reports false.
     */
    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        if (topTipDialog != null) {
            topTipDialog.close();
            topTipDialog = null;
        }

        if (pListener == null) {
            return;
        }

        // Both request codes are accepted here, although the prompts started in this class pass
        // PermissionRequestCode.
        if (requestCode == PermissionRequestCode || requestCode == REQ_ManageStorage_PERMISSION) {
            if (permissions.length > 0 && check(permissions)) {
                pListener.onResult(true);
            } else {
                pListener.onResult(false);
            }
            pListener = null;
        }
    }

    public static void request(AppCompatActivity act, String[] permissions, RequestListener listener) {
        _request(act, permissions, listener);
    }


    /**
     * On Android 13 and later, asks only for READ_MEDIA_IMAGES after the all-files and
     * granted-permission shortcuts. Earlier versions fall back to WRITE_EXTERNAL_STORAGE.
     */
    public static void requestAlbum(AppCompatActivity act, RequestListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            __requestStorage(act, AlbumPermission, listener);
        } else {
            requestStorage(act, listener);
        }
    }

    public static void requestAudioOnly(AppCompatActivity act, RequestListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            __requestStorage(act, AudioOnlyPermission, listener);
        } else {
            requestStorage(act, listener);
        }
    }

    public static void requestAudioStorage(AppCompatActivity act, RequestListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            __requestStorage(act, AudioStoragePermission, listener);
        } else {
            requestStorage(act, listener);
        }
    }


    /**
     * Unlike the storage requests, there is no all-files shortcut here; below Android 6, check()
     * itself returns true. The tip is shown only when the permission is missing.
     */
    public static void requestCamera(AppCompatActivity act, RequestListener listener) {
        if (check(CameraPermission)) {
            listener.onResult(true);
        } else {
            showTip(act, PermissionTextItem.camera.getTitle(), PermissionTextItem.camera.getTip()[0]);
            _request(act, CameraPermission, listener);
        }
    }


    public static void requestManageStorage(AppCompatActivity act, RequestListener listener) {
        // Set before branching so that onActivityResult_ManageStorage can report the result when
        // the settings screen opened from onOK returns.
        pListener = listener;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //该权限只有Android11及以上可用
            if (Environment.isExternalStorageManager()) {
                listener.onResult(true);
            } else {
                ScopeStorageDialog.show(act, new IDialogListener() {
                    @Override
                    public void onOK() {
                        ScopeStorageDialog.hide();
                        __requestManageStorage(act);
                    }

                    @Override
                    public void onCancel() {
                        ScopeStorageDialog.hide();
                        // Cancelling the explanation dialog answers false directly, without
                        // opening settings.
                        listener.onResult(false);
                    }
                });
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6 to 10 have no all-files-access setting, so those versions take the regular
            // WRITE_EXTERNAL_STORAGE request.
            requestStorage(act, listener);
        } else {
            listener.onResult(true);
        }
    }


    /**
     * On Android 11 and later this answers true without any check. Earlier versions go through the
     * storage flow with WRITE_EXTERNAL_STORAGE.
     */
    public static void requestPublicWriteStorage(AppCompatActivity act, RequestListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listener.onResult(true);
        } else {
            __requestStorage(act, StoragePermission, listener);
        }

    }


    public static void requestRecordAudio(AppCompatActivity act, RequestListener listener) {
        if (check(RecordAudioPermission)) {
            listener.onResult(true);
        } else {
            showTip(act, PermissionTextItem.recordaudio.getTitle(), PermissionTextItem.recordaudio.getTip()[0]);
            _request(act, RecordAudioPermission, listener);
        }
    }


    public static void requestStorage(AppCompatActivity act, RequestListener listener) {//请求是否拥有文件管理权限
        __requestStorage(act, StoragePermission, listener);
    }

    public static void requestStorage(AppCompatActivity act, int[] types, RequestListener listener) {//请求是否拥有文件管理权限
        // 5: 音频类型, 6: 图片类型
        if (ArrayUtil.has(types, 5)) {
            requestAudioStorage(act, listener);
        } else if (ArrayUtil.has(types, 6)) {
            requestAlbum(act, listener);
        } else {
            requestStorage(act, listener);
        }
    }

    /**
     * Skipped when AppUtil.isGoogle() returns true. Otherwise any open tip is closed first,
     * because only one dialog reference is kept and the result handlers close only that one.
     */
    private static void showTip(Activity act, String title, String tip) {
        if (AppUtil.isGoogle()) {
            return;
        }

        if (topTipDialog != null) {
            topTipDialog.close();
        }
        topTipDialog = TopTipDialog.newInstance(title, tip);
        topTipDialog.pop(act);
    }
}
