/*
 * Opens the system share chooser for a single file Uri, several image Uris, plain text, or a file
 * downloaded from a URL. The File and path overloads turn their input into a Uri through FileUtil
 * and funnel into shareFile(Activity, Uri), and shareURL shares the saved path once
 * HelperFunc.downloadFile succeeds. File and image shares start the chooser for a result with
 * SHARE_CODE, so the caller's onActivityResult can recognize the return; text shares do not.
 * Several methods cast the Activity to BaseActivity to hide the Loading dialog, so callers of
 * those methods must pass a BaseActivity.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    /**
     * Request code that the caller matches in onActivityResult to detect a return from the file or
     * image chooser.
     */
    public final static int SHARE_CODE = 1234;
    public static void shareFile(Activity context, Uri uri) {
        Loading.hide((BaseActivity) context);

        // The MIME type of the outgoing intent is taken from the file info that FileUtil derives
        // from the Uri.
        FileInfo fileinfo = FileUtil.getFileInfo(uri);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(fileinfo.mimeType);
        // These flags grant read and write access on the Uri to whichever receiver handles the
        // inner send intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(shareIntent, null);

        // Each package resolved for the chooser intent also gets an explicit grant on the Uri, in
        // addition to the intent flags.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        context.startActivityForResult(chooserIntent, SHARE_CODE);
    }



    public  static void shareFile(Activity context, File file)
    {
        Uri uri = FileUtil.file2uri(file);
        shareFile(context, uri);
        Loading.hide((BaseActivity) context);
    }

    public static void shareFile(Activity context, String path) {
        shareFile(context, new File(path));
    }

    public static void shareImages(Activity context, ArrayList<Uri> uris) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivityForResult(Intent.createChooser(shareIntent, null), SHARE_CODE);
    }


    public static void shareText(Activity context, String text) {
        Loading.hide((BaseActivity) context);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        // Started with startActivity rather than for a result, so no SHARE_CODE callback follows a
        // text share.
        context.startActivity(Intent.createChooser(shareIntent, null));
    }

    public static void shareURL(Activity context, String url) {
        // Delegates with a null save directory and a null file name.
        shareURL(context, url, null, null);
    }


    public static void shareURL(Activity context, String url, String saveDir, String saveFileName) {

        HelperFunc.downloadFile(url, saveDir, saveFileName, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String filePath) {
                // Runs after the download finishes: the saved path is converted to a Uri by
                // FileUtil.path2Uri and shared as a single file.
                Uri fileUri = FileUtil.path2Uri(context, filePath);
                ShareUtil.shareFile(context, fileUri);
            }

            @Override
            public void onFailure(Object errorMsg) {
                // On failure nothing is shared, and the error's string form is passed to
                // AppUtil.d.
                AppUtil.d(errorMsg.toString());
            }
        });
    }
}
