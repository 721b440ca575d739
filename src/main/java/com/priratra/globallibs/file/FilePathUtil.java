package com.priratra.globallibs.file;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

import java.io.File;

public class FilePathUtil {

    /**
     * A content Uri of the app's FileProvider from API 24, so other apps can be granted access;
     * the file must lie in a folder that xml/file_paths shares. Older systems get a file Uri.
     */
    public static Uri file2Uri(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(AppInfo.appContext, AppUtil.getFileProviderAuthority(), file);
    }
}
