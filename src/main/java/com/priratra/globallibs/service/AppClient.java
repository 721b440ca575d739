/*
 * Builds signed request URLs for the app's HTTP API, fetches them with OkHttp and turns the JSON
 * replies into results for callers. Each URL builder first lets authParams write app, device and
 * timestamp fields into the map. When the credential's uid is positive, it also adds the uid and a
 * signature. The map is then serialised either as URL-encoded query pairs or as one transformed
 * JSON blob under e. Asynchronous calls end in httpGet with a listener, where onJsonResult
 * separates success from error codes, while syncGet returns getData's object directly.
 * setCredential has to run before any URL is built, because authParams reads the credential's uid.
 */
package com.priratra.globallibs.service;

import androidx.annotation.NonNull;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppClient {
    /**
     * Used only as the last part of the string that authParams signs.
     */
    private final String secret = "YOUR_SECRET";
    /**
     * Prefix to which buildURL and buildEncyptURL append the app ID and then the path; it is
     * public and not final, so it can be reassigned at runtime.
     */
    public static String HOST = "https://api.example/app_";

    /**
     * One client serves both the blocking and the enqueued httpGet variants.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Set through setCredential; onJsonResult clears it when a reply carries the auth error code.
     */
    private LocalCredential credential;

    /**
     * Writes into the caller's map in place, so caller entries under the same single-letter keys
     * are overwritten. Example: uid 42 and token abc give a signed string of 42_abc_, then the
     * timestamp, an underscore and the secret.
     */
    private void authParams(HashMap<String, String> params) {
        String ts = HelperFunc.getTimestamp();
        params.put("a", AppInfo.appID);
        params.put("c", AppInfo.appChannel);
        params.put("v", Integer.toString(AppInfo.appBuildNumber));
        params.put("l", AppInfo.appLanguage);
        params.put("n", AppInfo.appCountry);
        params.put("t", ts);
        params.put("d", AppInfo.getUUID());
        // For uid 0 or below, u and x are left out and the request carries no signature.
        if (credential.uid > 0) {
            String sign =  MD5Util.md5(credential.uid + "_" + credential.token + "_" + ts + "_" + secret);
            params.put("u", Integer.toString(credential.uid));
            params.put("x", sign);
        }
    }

    /**
     * Puts every pair into a JSONObject, logs the JSON and returns what HelperFunc.e2ecr1yt_2
     * makes of that string; a put that throws is logged and that pair is skipped.
     */
    private String buildEncyptParamsStr(HashMap<String, String> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                AppUtil.e(e);
            }
        }
        String jsonStr = json.toString();

        AppUtil.d(jsonStr);
        String dds = HelperFunc.e2ecr1yt_2(jsonStr);
        return dds;
    }

    /**
     * Joins pairs as key=value& in HashMap iteration order, so the order is unspecified and the
     * result always ends with &. Only values are encoded, e.g. {a: "x y"} gives a=x+y&.
     */
    private String buildParamsStr(HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is only logged; encodeField then turns it into an empty string, giving
            // key=&.
            if (entry.getValue() == null) {
                AppUtil.e(entry.getKey() + " is null ");
            }
            String field = encodeField(entry.getValue());

            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(field);
            stringBuilder.append("&");
        }
        String params_str = stringBuilder.toString();
        return params_str;
    }

    /**
     * Returns null for null input; URLDecoder also turns + into a space, and a malformed % escape
     * throws IllegalArgumentException, which is not caught here.
     */
    public static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }

        String result = null;

        try {
            result = URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            result = s;
        }

        return result;
    }

    /**
     * Form-style encoding: a space becomes + and ~ becomes %7E, unlike encodeURIComponent; null
     * becomes an empty string.
     */
    public static String encodeField(String s) {
        if (s == null) {
            return "";
        }

        String result = null;

        try {
            result = URLEncoder.encode(s, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            AppUtil.e(e);
            result = s;
        }

        return result;
    }

    /**
     * Rewrites URLEncoder output to match JavaScript's encodeURIComponent: + becomes %20, and the
     * escapes for ! ' ( ) ~ go back to the plain characters. Example: a b(1) gives a%20b(1).
     * Replacing + after encoding only touches spaces, since a literal + was already encoded as
     * %2B.
     */
    public static String encodeURIComponent(String s) {
        String result = null;

        try {
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        }

        catch (UnsupportedEncodingException e) {
            result = s;
        }

        return result;
    }

    /**
     * Reads the integer code field. Code 0 passes getData's object to onSuccess, and any other
     * code goes to onFailure as a ServiceErr. A missing code throws JSONException, which the async
     * httpGet reports as JSON_ERR.
     */
    private void onJsonResult(String json, @NonNull IGetDataListener listener) throws JSONException {
        JSONObject result = new JSONObject(json);
        int code = result.getInt("code");
        if (code == ServiceCode.OK.getCode()) {
            listener.onSuccess(getData(result));
        }

        else {
            // 验证出错
            if (code == ServiceCode.AUTH_ERR.getCode()) {
                // For 403, event 105 is sent and the credential is cleared before onFailure runs.
                AppEvent.getInstance().send(105);
                credential.clear();
            }

            listener.onFailure(new ServiceErr(code));

        }
    }

    /**
     * The whole parameter set, auth fields included, is sent as one e value: HOST, app ID, path,
     * ?e= and the URL-encoded transformed JSON. A null map is replaced by a new one so authParams
     * has somewhere to write.
     */
    public String buildEncyptURL(String path, HashMap<String, String> parameters) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        this.authParams(parameters);
        String params_str = this.buildEncyptParamsStr(parameters);
        String url = AppClient.HOST + AppInfo.appID + path + "?e=" + AppClient.encodeField(params_str);
        return url;
    }

    /**
     * Like buildURL, but path is used as a full URL with no HOST or app ID in front; nothing is
     * requested here.
     */
    public String buildHttp(String path, HashMap<String, String> parameters) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        this.authParams(parameters);
        String params_str = this.buildParamsStr(parameters);
        String url = path + "?" + params_str;
        return url;
    }

    /**
     * Example: app ID 7 and path /list give HOST followed by 7/list?, then the encoded pairs and a
     * trailing &.
     */
    public String buildURL(String path, HashMap<String, String> parameters) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        this.authParams(parameters);
        String params_str = this.buildParamsStr(parameters);
        String url = AppClient.HOST + AppInfo.appID + path + "?" + params_str;
        return url;
    }

    /**
     * The encrypted counterpart of get; both end in the asynchronous httpGet.
     */
    public void encpt_get(String path, HashMap<String, String> parameters, @NonNull IGetDataListener listener) {
        String url = this.buildEncyptURL(path, parameters);
        this.httpGet(url, listener);
    }

    public void get(String path, HashMap<String, String> parameters, @NonNull IGetDataListener listener) {
        String url = this.buildURL(path, parameters);
        this.httpGet(url, listener);
    }

    /**
     * Handles three reply shapes. If an encypt key is present, whatever its value, data is passed
     * through HelperFunc.d2ecr1yt_2 and parsed as an object, with null returned if that fails.
     * Otherwise an object is returned as is, an array is wrapped as {data: [...]}, and any other
     * value is stored as a string, so data 5 gives {data: "5"}. A missing data key ends up as an
     * empty object.
     */
    JSONObject getData(JSONObject result) {
        if (result.has("encypt")) {
            // 需要解密
            try {
                String data = result.getString("data");
                data = HelperFunc.d2ecr1yt_2(data);
                return new JSONObject(data);
            } catch (JSONException e) {
                AppUtil.e(e);
                return null;
            }
        }

        else {

            JSONObject data = null;
            try {
                Object o = result.get("data");
                if (o instanceof  JSONObject) {
                    // 是object
                    data = result.getJSONObject("data");
                }
                else if (o instanceof JSONArray) {
                    // 放到data中
                    data = new JSONObject();
                    data.put("data", (JSONArray) o);
                }

            } catch (JSONException e) {
                AppUtil.e(e);
            }

            if (data == null) {
                // 其他类型按字符串单独放一个data
                data = new JSONObject();
                try {
                    data.put("data", result.getString("data"));
                } catch (JSONException jsonException) {
                    AppUtil.e(jsonException);
                }
            }
            return data;
        }
    }

    /**
     * Blocks the calling thread with execute(), so it must not be called on the Android main
     * thread. The HTTP status and the code field are not checked, and the result is getData's
     * object, or null on an I/O or JSON error.
     */
    public JSONObject httpGet(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        AppUtil.d(url);
        try {
            Response response = this.client.newCall(request).execute();
            String json = response.body().string();
            AppUtil.d(json);
            JSONObject result = new JSONObject(json);
            return getData(result);

        } catch (JSONException e) {
            AppUtil.e(e);
        } catch (IOException e) {
            AppUtil.e(e);
        }
        return null;
    }

    /**
     * Callbacks run on an OkHttp worker thread, so listeners that touch views must switch threads
     * themselves. Transport failures and non-2xx statuses both map to NETWORK_ERR, an unreadable
     * body maps to IO_ERR and unparseable JSON maps to JSON_ERR.
     */
    public void httpGet(String url, @NonNull IGetDataListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        AppUtil.d(url);
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The body is never read on this path, so closing the response releases the
                    // connection.
                    response.close();
                    listener.onFailure(new ServiceErr(ServiceCode.NETWORK_ERR.getCode()));
                }

                else {
                    String json = null;
                    try {
                        json = response.body().string();
                        AppUtil.d(json);
                        onJsonResult(json, listener);
                    } catch (JSONException e) {
                        AppUtil.e(e);
                        listener.onFailure(new ServiceErr(ServiceCode.JSON_ERR.getCode()));
                    } catch (IOException e) {
                        AppUtil.e(e);
                        listener.onFailure(new ServiceErr(ServiceCode.IO_ERR.getCode()));
                    }
                }

            }
        });

    }

    /**
     * Builds the URL the way buildHttp does, with path taken as a full URL, then fetches it
     * asynchronously.
     */
    public void httpGet(String path, HashMap<String, String> parameters, @NonNull IGetDataListener listener) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        this.authParams(parameters);
        String params_str = this.buildParamsStr(parameters);
        String url = path + "?" + params_str;
        this.httpGet(url, listener);
    }

    public void setCredential(LocalCredential localCredential) {
        this.credential = localCredential;
    }

    /**
     * Fetches the encrypted URL on the calling thread and returns null on failure; the reply's
     * code field is not checked.
     */
    public JSONObject syncGet(String path, HashMap<String, String> parameters) {
        String url = this.buildEncyptURL(path, parameters);
        return this.httpGet(url);
    }
}
