package com.velritec.txtextract;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.widget.RecyclerPreloadView;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's gallery as the app meets it: shared storage, a media store holding the photos a test
 * put there, and PictureSelector's own picker, which reads that store, tapped as a user would.
 */
final class Gallery {
    private static final List<File> photos = new ArrayList<>();
    private static final List<int[]> sizes = new ArrayList<>();

    private Gallery() {
    }

    /** The media store as the picker reads it: the gallery's photos, newest first, in one album. */
    public static class Store extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            // The picker pages with "<limit> offset <offset>".
            String[] page = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, Integer.MAX_VALUE + " offset 0")
                    .split(" offset ");
            return rows(uri, projection, Integer.parseInt(page[1].trim()), Integer.parseInt(page[0].trim()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return rows(uri, projection, 0, Integer.MAX_VALUE);
        }

        private Cursor rows(Uri uri, String[] projection, int offset, int limit) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().startsWith("/external/file")) {
                return cursor;
            }
            for (int i = offset; i < photos.size() && i < offset + (long) limit; i++) {
                File f = photos.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = f.getPath(); break;
                        case "mime_type": row[c] = "image/png"; break;
                        case "width": row[c] = sizes.get(i)[0]; break;
                        case "height": row[c] = sizes.get(i)[1]; break;
                        case "_size": row[c] = f.length(); break;
                        case "bucket_display_name": row[c] = "Camera"; break;
                        case "_display_name": row[c] = f.getName(); break;
                        case "bucket_id": case "media_type": row[c] = 1; break;
                        case "date_added": case "date_modified": row[c] = 1700000000 - i; break;
                        case "count": row[c] = photos.size(); break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Before the start: shared storage whose all-files access is not granted (the app must ask for
     * the photos permission) and an empty media store under the authority "media".
     */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_DEFAULT);
        photos.clear();
        sizes.clear();
        Robolectric.setupContentProvider(Store.class, "media");
    }

    /** Puts a photo in the gallery, at the front of the picker's grid. */
    static void add(File photo) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), o);
        photos.add(0, photo);
        sizes.add(0, new int[]{o.outWidth, o.outHeight});
    }

    /**
     * Lets ms of the app's time go by, as a user taking a moment would; at least a quarter second
     * of real time too, which the app's guard against double taps reads.
     */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        long end = System.currentTimeMillis() + Math.min(ms, 250);
        AppRun.until(() -> System.currentTimeMillis() >= end, 5000);
    }

    /**
     * Answers the app's last permission request as a user tapping "Allow", through the activity's
     * own dispatch as Android does, which also ends the pending request.
     */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** The first view of the type in root's tree, root itself included, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the gallery button, allows the photos permission when asked, and in the picker that the
     * app starts taps the photos at the given places of its grid (then "done" when it stays open),
     * as Android runs the two activities.
     */
    static void pick(MainActivity main, View galleryButton, int... taps) {
        pass(700);
        galleryButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null && main.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
            allow(main);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), intent.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ActivityController<PictureSelectorSupporterActivity> picker =
                Robolectric.buildActivity(PictureSelectorSupporterActivity.class, intent).setup();
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "stop"));
        View root = picker.get().getWindow().getDecorView();
        RecyclerView[] grid = new RecyclerView[1];
        AppRun.until(() -> (grid[0] = find(root, RecyclerPreloadView.class)) != null && grid[0].getAdapter() != null
                && grid[0].getAdapter().getItemCount() == photos.size(), 10000);
        for (int place : taps) {
            View item = grid[0].findViewHolderForAdapterPosition(place).itemView;
            View check = item.findViewById(com.luck.picture.lib.R.id.btnCheck);
            (check.getVisibility() == View.VISIBLE ? check : item).performClick();
            pass(300);
        }
        if (!picker.get().isFinishing()) {
            root.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        }
        AppRun.until(() -> picker.get().isFinishing(), 10000);
        picker.pause();
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume"));
        picker.stop().destroy();
        pass(300);
    }
}
