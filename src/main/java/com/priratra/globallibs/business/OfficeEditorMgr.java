/*
 * Produces an online editor URL for a local file: it uploads the file through an uploader address
 * and then has MainService build an editor link from the reply's fileID and url. The uploader
 * address and a preloader string are held in static fields shared by all callers. getEditorUrl
 * uses the cached uploader first, then the logged-in user's editorURL, and otherwise fetches the
 * preloader before uploading. The user id sent is the login UID when logged in and the device UUID
 * otherwise.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.langlibs.R;

import org.json.JSONObject;

public class OfficeEditorMgr
{
    private static OfficeEditorMgr _instance;
    /**
     * Set by getEditorPreloader; a non-null value means the preloader has already been fetched and
     * the request is skipped.
     */
    public static String editorPreloader;

    /**
     * Package-visible upload address; once set, every later getEditorUrl call reuses it.
     */
    static String editorUploader;

    public static OfficeEditorMgr getInstance()
    {
        if (_instance == null)
        {
            _instance = new OfficeEditorMgr();
        }
        return _instance;
    }

    void editorUpload(String filepath, String posturl, IExecListener<String> listener)
    {
        MainService.getInstance().editorUploadFile(OfficeEditorMgr.editorUploader, filepath, getAppUserID(), posturl, new IGetDataListener<JSONObject>()
        {
            @Override
            public void onFailure(Object error)
            {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                String fileID = result.optString("fileID");
                String srcUrl = result.optString("url");

                // An empty fileID fails the request with the localized read-failure message, even
                // though the server call itself succeeded.
                if (StringUtil.isEmpty(fileID))
                {
                    listener.onFailure(AppInfo.appContext.getString(R.string.lb_failed_to_read));
                    return;
                }

                String editorURL = MainService.getInstance().getEditorURL(srcUrl, fileID, posturl, getAppUserID());

                listener.onSuccess(editorURL);
            }
        });
    }


    /**
     * Logged-in users are identified by their UID as text, everyone else by AppInfo.getUUID.
     */
    String getAppUserID()
    {
        if (MainMgr.getInstance().isLogin())
        {
            return String.valueOf(MainMgr.getInstance().getUID());
        }
        return AppInfo.getUUID();
    }

    /**
     * Checks three sources in order: the cached uploader, then the logged-in user's editorURL,
     * which is also cached, then the preloader request before the upload.
     */
    public void getEditorUrl(String filePath, String posturl, IExecListener<String> listener)
    {
        // 已经有了，马上编辑
        if (null != OfficeEditorMgr.editorUploader)
        {
            editorUpload(filePath, posturl, listener);
            return;
        }

        // 如果没有了，看看是不是需要重新获取
        if (MainMgr.getInstance().isLogin())
        {
            UserInfoEntity userinfo = MainMgr.getInstance().getUserinfo();
            if (!StringUtil.isEmpty(userinfo.editorURL))
            {
                OfficeEditorMgr.editorUploader = userinfo.editorURL;
                editorUpload(filePath, posturl, listener);
                return;
            }
        }

        // 需要马上获取一次
        getEditorPreloader((notUsed) -> editorUpload(filePath, posturl, listener));
    }

    public String getViewURL(String srcURL)
    {
        return MainService.getInstance().getViewURL(srcURL);
    }

    public String getEditURL(String srcURL)
    {
        return MainService.getInstance().getEditURL(srcURL);
    }

    /**
     * Fetches the preloader at most once while the value is kept; a cached value answers the
     * listener at once with null.
     */
    public void getEditorPreloader(IExecListener listener)
    {
        if (null != editorPreloader)
        {
            listener.onSuccess(null);
            return;
        }

        MainService.getInstance().getEditorUploadURL(new IGetDataListener<JSONObject>()
        {
            @Override
            public void onFailure(Object error)
            {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                editorPreloader = result.optString("preloader");

                // Values shorter than 5 characters count as having no preloader: the field is
                // reset to null so the next call asks again, and the listener fails with a null
                // error.
                if (null == editorPreloader || editorPreloader.length() < 5)
                {
                    editorPreloader = null; // no preloader
                    listener.onFailure(null);
                }
                else
                {
                    listener.onSuccess(null);
                }
            }
        });
    }
}
