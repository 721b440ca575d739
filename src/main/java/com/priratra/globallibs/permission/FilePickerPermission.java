package com.priratra.globallibs.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

/**
 * Access to other apps' folders under Android/data (where WeChat and QQ keep received files).
 * From Android 11 plain file access no longer reaches them; the user has to grant the folder once
 * in the system folder picker, and the grant is kept across restarts.
 */
public class FilePickerPermission {
    private static final int REQ_ROOT_STORAGE_PERMISSION = 21291;

    static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Document id of Android/data on the primary storage.
     */
    public static final String ANDROID_DATA_DOC_ID = "primary:Android/data";
    public static final Uri ANDROID_DATA_TREE =
            DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ANDROID_DATA_DOC_ID);

    public static boolean needRootStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Always true where no grant is needed.
     */
    public static boolean hasRootStoragePermission(Activity activity) {
        if (!needRootStoragePermission()) {
            return true;
        }
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && ANDROID_DATA_TREE.equals(permission.getUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system folder picker at Android/data. The answer comes back through
     * onActivityResult.
     */
    public static void requestRootStoragePermission(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ANDROID_DATA_DOC_ID));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_ROOT_STORAGE_PERMISSION);
    }

    /**
     * Keeps the granted folder and returns true when the user granted Android/data itself. Any
     * other request code, a cancel or another folder gives false.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_ROOT_STORAGE_PERMISSION || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return false;
        }
        Uri tree = data.getData();
        activity.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return ANDROID_DATA_TREE.equals(tree);
    }
}
