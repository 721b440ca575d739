/*
 * Replaces Uri values in parameter maps with the URLs of the uploaded files. addParams collects
 * every Uri and Uri[] entry into uriMap with a null url. process then uploads the pending files
 * one at a time, stores each returned url, and reports true once none is null. convert builds JSON
 * with each Uri swapped for its stored url, and convertResult also serialises that JSON and
 * uploads the text itself, calling back with its url. uriMap and the listener field are shared
 * singleton state, so process must run after addParams and before convert for the URLs to be
 * present.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.langlibs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamsDataConverter {
    private static ParamsDataConverter _instance = null;
    /**
     * Maps each Uri to its uploaded url, where null marks a file still to upload. Entries are
     * never removed, and addParams puts null again for a Uri already present, so that file is
     * uploaded again on the next process.
     */
    HashMap<Uri, String> uriMap = new HashMap<>();
    /**
     * Receives the final result of process. process sets it and addParams clears it.
     */
    IExecListener<Boolean> listener;
    /**
     * When true, every upload in __process goes through uploadTempFile instead of uploadFile.
     */
    public boolean useTmpFile = false;

    public static ParamsDataConverter getInstance() {
        if (_instance == null) {
            _instance = new ParamsDataConverter();
        }
        return _instance;
    }

    public void addParams(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }

        // Drops the listener of any earlier run; process installs the next one.
        listener = null;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Uri) {
                Uri fileuri = (Uri) entry.getValue();
                uriMap.put(fileuri, null);
            } else if (entry.getValue() instanceof Uri[]) {
                Uri[] fileuris = (Uri[]) entry.getValue();
                for (int i = 0; i < fileuris.length; i++) {
                    Uri fileuri = fileuris[i];
                    uriMap.put(fileuri, null);
                }
            }
        }
    }

    /**
     * params itself must not be null. Null maps inside it are skipped by the single-map overload.
     */
    public void addParams(List<HashMap<String, Object>> params) {
        for (HashMap<String, Object> param : params) {
            addParams(param);
        }
    }

    /**
     * Produces one element per map, in list order. A null map makes convert return null, which is
     * put into the array as is.
     */
    public JSONArray convert(List<HashMap<String, Object>> params) {
        JSONArray dataAry = new JSONArray();
        for (HashMap<String, Object> param : params) {
            JSONObject dataObj = convert(param);
            dataAry.put(dataObj);
        }
        return dataAry;
    }

    public JSONObject convert(HashMap<String, Object> param) {
        if (param == null) {
            return null;
        }

        JSONObject dataObj = new JSONObject();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            try {
                if (value instanceof Uri) {
                    Uri fileUri = (Uri) entry.getValue();
                    // A Uri that was never added, or is not uploaded yet, gives null here.
                    // Android's JSONObject.put with a null value removes the key, so that field is
                    // left out of the output.
                    String fileurl = uriMap.get(fileUri);
                    dataObj.put(key, fileurl);
                } else if (value instanceof Uri[]) {
                    Uri[] fileUris = (Uri[]) entry.getValue();
                    JSONArray fileurlAry = new JSONArray();
                    for (int i = 0; i < fileUris.length; i++) {
                        Uri uri = fileUris[i];
                        String str = uriMap.get(uri);
                        // The array keeps one slot per Uri, in the same order as fileUris, even
                        // where the url is null.
                        fileurlAry.put(str);
                    }

                    dataObj.put(key, fileurlAry);
                } else {
                    // Other values go to JSONObject.put unchanged. A value it rejects throws and
                    // is logged below, so only that key is lost and the rest of the map is still
                    // converted.
                    dataObj.put(key, entry.getValue());
                }

            } catch (Exception err) {
                AppUtil.t(err);
            }
        }

        return dataObj;
    }

    public void convertResult(HashMap<String, Object> param, IExecListener<String> listener) {
        // A null map reports success with a null url and uploads nothing.
        if (param == null) {
            listener.onSuccess(null);
            return;
        }

        JSONObject dataObj = convert(param);
        String content = dataObj.toString();

        // The whole converted map is uploaded as one piece of text, and the listener gets the url
        // that FileUploader returns for it.
        FileUploader.getInstance().uploadContent(content, new IUploadListener() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(String url) {
                listener.onSuccess(url);
            }
        });
    }

    public void convertResult(List<HashMap<String, Object>> params, IExecListener<JSONArray> listener) {
        // counts pending uploads; the listener is notified once all have finished
        int[] total = {params.size()};
        // Results are appended as each upload reports success, so they follow completion order
        // rather than the order of params. With an empty list no upload starts and the listener is
        // never called.
        JSONArray dataArray = new JSONArray();

        for (HashMap<String,Object> item: params) {
            convertResult(item, new IExecListener<String>() {
                @Override
                public void onFailure(Object data) {
                    // Each failure is forwarded on its own, so the listener can get several
                    // onFailure calls. Because a failed item never decrements total, onSuccess
                    // does not follow.
                    listener.onFailure(data);
                }

                @Override
                public void onSuccess(String result) {
                    total[0]--;
                    dataArray.put(result);
                    if (total[0] == 0) {
                        listener.onSuccess(dataArray);
                    }
                }
            });
        }
    }

    // uploads the next pending uri, then recurses until every uri has a url
    private void __process() {
        // Each pass scans uriMap from the start and skips entries that already hold a url. With
        // three pending uris that makes three uploads, and the fourth pass finds none and reports
        // true.
        for (Map.Entry<Uri, String> entry : uriMap.entrySet()) {
            final Uri fileuri = entry.getKey();
            String fileurl = entry.getValue();
            if (fileurl == null) {
                if (useTmpFile) {
                    FileUploader.getInstance().uploadTempFile(fileuri, new IUploadListener() {
                        @Override
                        public void onFailure(Object data) {
                            // A failure ends the chain and reports a localized message from the
                            // app resources instead of the uploader's data. The remaining uris
                            // keep their null url.
                            listener.onFailure(AppInfo.appContext.getString(R.string.lb_upload_failed));
                        }

                        @Override
                        public void onSuccess(String url) {
                            // The url must be stored before recursing, because that is what lets
                            // the next pass move past this uri.
                            uriMap.put(fileuri, url);
                            __process();
                        }
                    });

                } else {
                    FileUploader.getInstance().uploadFile(fileuri, new IUploadListener() {
                        @Override
                        public void onFailure(Object data) {
                            listener.onFailure(AppInfo.appContext.getString(R.string.lb_upload_failed));
                        }

                        @Override
                        public void onSuccess(String url) {
                            uriMap.put(fileuri, url);
                            __process();
                        }
                    });
                }
                // Only one upload starts per pass; the upload's callback continues the chain.
                return;
            }
        }

        // Reached only when no url is null. That includes an empty uriMap, which reports success
        // at once.
        listener.onSuccess(true);
    }

    /**
     * Call this after addParams. The listener is kept in a field because the upload callbacks
     * report through it.
     */
    public void process(IExecListener<Boolean> listener) {
        this.listener = listener;
        __process();
    }
}
