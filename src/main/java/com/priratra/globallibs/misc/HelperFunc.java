/*
 * Gathers static helpers shared across the app: array joining, a reversible text encoding built
 * from Base64 plus a character substitution, and asynchronous downloads and text or JSON fetches.
 * It also formats dates by locale, builds timestamp-based names, and probes or launches other apps
 * and the store. All network helpers share one OkHttpClient and report through IGetDataListener on
 * OkHttp's callback thread, so listeners must not touch views directly. Every download variant
 * ends in saveResponse2File, which writes the body and closes the response. The app and store
 * helpers use the static AppInfo.appContext, which must be set before they run.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.service.ServiceCode;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunc {
    /**
     * Bounds for the six-digit random suffix: (int)(Math.random()*900000)+100000 yields 100000 to
     * 999999 inclusive.
     */
    static final int    RAND_MIN = 100000;
    static final int    RAND_MAX = 999999;

    /**
     * Substitution tables paired by index: search_dst maps the character at SRC[i] to DST[i], and
     * search_src does the reverse. SRC holds only letters and digits, so any other character
     * passes through unchanged.
     */
    static char[] ENCRYP_RULES_SRC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    static char[] ENCRYP_RULES_DST = "STUefghijkVWXYZaABCDEKLMHIJ34567NOPQ829Rbcdlmnopqrstuvwxyz01FG".toCharArray();

    /**
     * A single client serves every request, so its connection pool and threads are reused.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Returns the current time in whole seconds since the epoch, the unit isTimeDiffAllowed
     * compares against.
     */
    public static long Now() {
        Date now = new Date();
        return now.getTime() / 1000;
    }

    public static String arr2str(int[] arr) {
        return arr2str(arr, ",");
    }

    /**
     * The separator goes between elements only, e.g. {1,2,3} gives "1,2,3". A null separator
     * concatenates the values, and an empty array gives an empty string.
     */
    public static String arr2str(int[] arr, String separator) {
        String result = new String();
        for (int i = 0; i < arr.length; ++i) {
            result += arr[i];
            if (separator != null && i < arr.length - 1)
                result += separator;
        }
        return result;
    }
    public static String arr2str(Object[] arr) {
        return arr2str(arr, ",");
    }

    /**
     * Joins objects the same way, using each element's toString; null elements are written as
     * "null".
     */
    public static String arr2str(Object[] arr, String separator) {
        String result = new String();
        for (int i = 0; i < arr.length; ++i) {
            result += arr[i];
            if (separator != null && i < arr.length - 1)
                result += separator;
        }
        return result;
    }

    /**
     * Reverses e2ecr1yt_2 step by step. It maps each character back through search_src and passes
     * the mapped characters through Arrays.toString. It then Base64-decodes those bytes and builds
     * a String in the platform default charset.
     */
    public static String d2ecr1yt_2(String str) {
        char[] arr = str.toCharArray();
        char[] result = new char[arr.length];
        for (int i = 0; i < arr.length; i++) {
            result[i] = search_src(arr[i]);
        }
        String joinedString = Arrays.toString(result);
        byte[] data;
        data = Base64. decode(joinedString.getBytes(), Base64. NO_WRAP);
        return new String(data);
    }
    /**
     * Delegates with a null name and extension, so the file name and location come from
     * FileUtil.getFileInfo and the cache path.
     */
    public static void downloadFile(String url, IGetDataListener<String> listener){
        downloadFile(url, null, null, listener);
    }

    /**
     * Saves the body into the given file. An unparseable URL is caught here and reported as
     * onFailure(null) on the calling thread. Otherwise the listener fires on OkHttp's thread:
     * onSuccess(null) once the body is written, or onFailure with the error message or null.
     */
    public static void downloadFile(String url, final File file, final IGetDataListener<String> listener){
        Request request = null;

        try {
            request = new Request.Builder()
                    .url(url)
                    .build();
        } catch (IllegalArgumentException e) {
            AppUtil.e(e);
        }
        if(request == null) {
            listener.onFailure(null);
            return;
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.e(e);
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(saveResponse2File(response, file))
                    listener.onSuccess(null);
                else
                    listener.onFailure(null);
            }
        });
    }

    /**
     * ext is reused to hold the full file name. With an extension it becomes name + "." + ext;
     * without one it becomes the name from getFileInfo, and the name argument then has no effect
     * on the path. For example, name "a" with ext "png" saves to the cache path + "/a.png".
     */
    public static void downloadFile(String url, String name, String ext, final IGetDataListener<String> listener){
        FileInfo finfo = FileUtil.getFileInfo(url);
        if(name == null){
            name = finfo.fileName;
        }
        if(ext == null){
            ext = finfo.getFullName();
        } else {
            ext = name + "." + ext;
        }

        downloadFile(url, name, ext, FileUtil.getCachePath() + "/" + ext, listener);
    }

    /**
     * Unlike the File overload, an invalid URL here throws IllegalArgumentException to the caller.
     * On success the listener receives fpath.
     */
    public static void downloadFile(String url, String name, String ext, final String fpath, final IGetDataListener<String> listener){
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtil.e(e);
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(saveResponse2File(response, new File(fpath)))
                    listener.onSuccess(fpath);
                else
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Base64-encodes the platform-charset bytes without line breaks, then substitutes each
     * character through search_dst. The characters '+', '/' and '=' are not in SRC and stay as
     * they are.
     */
    public static String e2ecr1yt_2(String str) {
        byte[] data;
        data = Base64.encode(str.getBytes(), Base64.NO_WRAP);
        String s = new String(data);

        char[] arr = s.toCharArray();
        char[] result = new char[arr.length];
        for (int i = 0; i < arr.length; i++) {
            result[i] = search_dst(arr[i]);
        }
        return new String(result);
    }

    /**
     * Finishes this activity and those below it in the same task, then System.exit(0) ends the
     * whole process, so code after this call does not run.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
        System.exit(0);
    }
    /**
     * Reads only the first item of the primary clip. It returns null when there is no clip or when
     * that item has no text, such as a Uri or intent clip.
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            String pasteData = item.getText() == null ? null : item.getText().toString();
            return pasteData;
        }
        return null;
    }

    /**
     * Returns the seconds from now until 23:59:59 today. The millisecond field is not reset, so at
     * 23:00:00.500 the target is 23:59:59.500 and the result is 3599.
     */
    public static long getDayRemain(){
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long rem = calendar.getTimeInMillis() - now;
        return rem / 1000;
    }

    /**
     * Takes the text after the last dot in the URL path, so query strings are ignored:
     * /x/a.png?v=1 gives png. With no dot, lastIndexOf returns -1 and the whole path comes back; a
     * malformed URL gives null.
     */
    public static String getExtFromURL(String url){
        try {
            URL u = new URL(url);
            String path = u.getPath();
            return path.substring(path.lastIndexOf(".") + 1);
        } catch (MalformedURLException e) {
            AppUtil.e(e);
            return null;
        }
    }
    /**
     * The timestamp is in milliseconds, as Date expects, while Now and getTimestamp return
     * seconds, so their values must be multiplied by 1000 first. The field order depends on
     * AppUtil.isZhLanguage.
     */
    public static String getLocalDateStr(long timestamp){
        SimpleDateFormat sdf;
        if(AppUtil.isZhLanguage()) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }else{
            sdf = new SimpleDateFormat("MM/dd/yyyy");
        }
        return sdf.format(new Date(timestamp));
    }

    /**
     * Throws NumberFormatException for text that is not a whole number.
     */
    public static String getLocalDateStr(String timestamp) {
        return getLocalDateStr(Long.parseLong(timestamp));
    }

    public static String getLocalDateTimeStr(long timestamp){
        SimpleDateFormat sdf;
        if(AppUtil.isZhLanguage()) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }else{
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
        return sdf.format(new Date(timestamp));
    }
    public static String getNowDateStr() {
        SimpleDateFormat sdf;
        if(AppUtil.isZhLanguage()) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }else{
            sdf = new SimpleDateFormat("MM-dd-yyyy");
        }
        return sdf.format(new Date());
    }

    /**
     * A seed of 0 is replaced with a random six-digit number. The seed is appended to the seconds
     * timestamp with no separator, e.g. timestamp 100 and seed 123456 give "100123456".
     */
    public static String getRandName(int seed) {
        if (seed == 0) {
            seed = (int) (Math.random() * (RAND_MAX - RAND_MIN + 1)) + RAND_MIN;
        }
        return getTimestamp() + seed;
    }

    /**
     * Produces seconds, a dash, then six random digits; two calls in the same second differ only
     * in the random part.
     */
    public static String getSpecialUUID() {
        int seed = (int) (Math.random() * (RAND_MAX - RAND_MIN + 1)) + RAND_MIN;
        return getTimestamp() + "-" + seed;
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The offset is in seconds and is added before the value is turned into text.
     */
    public static String getTimestamp(int offset) {
        return String.valueOf(System.currentTimeMillis() / 1000 + offset);
    }

    /**
     * Returns null unless the token has the fixed prefix and suffix; a null token throws. replace
     * removes every occurrence of those markers, not just the ones at the ends, and the rest is
     * split on "O0". For example, prefix + "12O0ab" + suffix gives ["12", "ab"].
     */
    public static String[] getTokenInfo(String token) {
        if (!token.startsWith("UID0AUTHSTRO"))
            return null;
        if (!token.endsWith("@appvendor.example"))
            return null;
        token = token.replace("UID0AUTHSTRO", "");
        token = token.replace("@appvendor.example", "");
        return token.split("O0");
    }

    /**
     * Parses the fetched text as a JSON array. If the text is not valid JSON, the listener still
     * gets onSuccess, with null.
     */
    public static void getURLJson(String url, final int index, final IGetDataListener<JSONArray> listener){
        getURLTxt(url, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String result) {
                JSONArray json = null;
                try {
                    json = new JSONArray(result);
                } catch (JSONException e) {
                    AppUtil.e(e);
                }
                listener.onSuccess(json);
            }

            @Override
            public void onFailure(Object result) {
                listener.onFailure(result);
            }
        });
    }

    /**
     * Works like the array variant but expects a JSON object; invalid JSON is reported as
     * onSuccess(null), not onFailure.
     */
    public static void getURLJson(String url, final IGetDataListener<JSONObject> listener){
        getURLTxt(url, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    AppUtil.e(e);
                }
                listener.onSuccess(json);
            }

            @Override
            public void onFailure(Object result) {
                listener.onFailure(result);
            }
        });
    }

    /**
     * Failures reach the listener in two shapes. A failed call gives a ServiceErr with the network
     * error code, and a failure reading the body gives the exception's message string. Any HTTP
     * status counts as success and delivers the body text, which is also logged.
     */
    public static void getURLTxt(String url, final IGetDataListener<String> listener){
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try {
                    result = response.body().string();
                    AppUtil.d(result);
                } catch(Exception e){
                    listener.onFailure(e.getLocalizedMessage());
                    return;
                }
                listener.onSuccess(result);
            }
        });
    }

    /**
     * Looks up the value for this build's channel and falls back to the "default" key. Because
     * containsKey is checked first, a channel mapped to null returns null rather than the default.
     */
    public static String getValueByChannel(HashMap<String, String> map){
        if(map == null)
            return null;
        if(map.containsKey(AppInfo.appChannel)){
            return map.get(AppInfo.appChannel);
        } else {
            return map.get("default");
        }

    }

    /**
     * Returns true when some installed activity resolves a view intent for the fixed deep-link
     * URI.
     */
    public static boolean isAlipayInstalled() {
        String url = "alipays://platformapi/startApp";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(AppInfo.appContext.getPackageManager()) != null;
    }

    /**
     * matches requires the whole string to fit: one of the listed three-digit prefixes followed by
     * exactly eight digits. That makes eleven digits in all, with no spaces or country code.
     */
    public static boolean isMobile(String str) {
        String regExp = "^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Both values are in seconds; the result is true only when strictly more than diff seconds
     * have passed since oldTime.
     */
    public static boolean isTimeDiffAllowed(long oldTime, long diff) {
        long nTime = Now();
        return  (nTime - oldTime > diff);
    }


    /**
     * 是否安装微信
     */
    public static boolean isWeixinInstalled() {
        // Scans the full installed-package list for a fixed package name.
        List<PackageInfo> pInfo = AppInfo.appContext.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    public static void launchGooglePlay() {
        // Launches the store app by its package name through startApp, which logs and ignores
        // failures.
        startApp(AppInfo.appContext, "com.android.vending");
    }

    public static void openMarket() {
        Context context = AppInfo.appContext;
        try {
            if (context.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                if (AppUtil.isGoogle()) {
                    intent.setPackage("com.android.vending");
                }
                // This flag is needed when an activity is started from a context that is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AppUtil.e(e);

            if (AppUtil.isGoogle()) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Downloads to a temporary file first and copies it to fpath only after the whole body has
     * arrived, so a failed download leaves fpath untouched. The temporary file is deleted on both
     * paths, and success passes null, not the path.
     */
    public static void safedownload(String url, final String fpath, final IGetDataListener<String> listener){
        final File tmpfile = FileUtil.createTmpFile("tmp");
        downloadFile(url, tmpfile, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String result) {
                boolean rlt = FileUtil.copyFile(tmpfile, fpath);
                tmpfile.delete();
                if(rlt)
                    listener.onSuccess(null);
                else
                    listener.onFailure(null);
            }

            @Override
            public void onFailure(Object result) {
                tmpfile.delete();
                listener.onFailure(result);
            }
        });
    }

    /**
     * Streams the whole body into file through an Okio buffer, and the finally block closes both
     * the sink and the response. It returns true once writeAll completes, even if closing the sink
     * then fails, which is only logged.
     */
    public static boolean saveResponse2File(Response response, File file){
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(response.body().source());
            return true;
        } catch (Exception e) {
            AppUtil.e(e);
        } finally {
            if(sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    AppUtil.e(e);;
                }
            }
            response.close();
        }
        return false;
    }
    /**
     * Searches SRC linearly for src and returns the DST character at the same index; characters
     * that are not found come back as they are.
     */
    private static char search_dst(char src) {
        for (int i = 0; i < ENCRYP_RULES_SRC.length; i++) {
            if (src == ENCRYP_RULES_SRC[i])
                return ENCRYP_RULES_DST[i];
        }
        return src;
    }

    /**
     * Searches DST for dst and returns the SRC character at that index; unknown characters pass
     * through.
     */
    private static char search_src(char dst) {
        for (int i = 0; i < ENCRYP_RULES_DST.length; i++) {
            if (dst == ENCRYP_RULES_DST[i])
                return ENCRYP_RULES_SRC[i];
        }
        return dst;
    }

    /**
     * Does nothing in debug builds. setWebContentsDebuggingEnabled is static, so it turns off
     * remote debugging for every WebView in the process, not only this one.
     */
    public static void secureWebview(WebView view){
        if(AppUtil.isDebug())
            return;
        view.getSettings().setSavePassword(false);
        view.setWebContentsDebuggingEnabled(false);
    }

    public static void shareGooglePlay(Activity activity) {
        ShareUtil.shareText(activity, "https://play.google.com/store/apps/details?id=" + AppInfo.appContext.getPackageName());
    }

    /**
     * getLaunchIntentForPackage gives null when the package has no launcher activity. Any
     * exception from the lookup or the start is logged and swallowed, so the caller gets no sign
     * that nothing launched.
     */
    public static void startApp(Context context, String pkg) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtil.e(e);
        }
    }
}
