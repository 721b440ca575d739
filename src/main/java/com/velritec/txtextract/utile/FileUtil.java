/*
 * Builds paths inside the app cache directory, turns a File into a Uri for sharing, and writes a
 * string to a file, replacing any existing file.
 */
package com.velritec.txtextract.utile;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static Uri file2Uri(File file) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion <= 23) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(AppInfo.appContext, AppUtil.getFileProviderAuthority(), file);
        }
    }

    public static File getCacheFile(Context context, String filename) {
        String recordFilePath = getCacheFilePath(context, filename);
        return new File(recordFilePath);
    }

    public static String getCacheFilePath(Context context, String filename) {
        return context.getCacheDir().getAbsolutePath() + "/" + filename;
    }


    /**
     * fileName is used as given, relative or absolute. Returns null when the old file cannot be
     * deleted, the new one cannot be created, or writing throws an IOException.
     */
    public static File writeTextToFile(String fileName, String content) {
        File file = new File(fileName);
        try {
            boolean del = true;
            if (file.exists()) {
                del = file.delete();
            }
            // createNewFile still runs if the delete failed; it then returns false because the
            // file exists, so the method returns null.
            if (file.createNewFile() && del) {
                BufferedWriter fileWriter = new BufferedWriter(new FileWriter(file));
                fileWriter.write(content);
                fileWriter.flush();
                fileWriter.close();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
