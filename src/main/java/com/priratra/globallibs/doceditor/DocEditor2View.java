/*
 * Hosts a web document editor in a WebView and relays between the page and an EditorListener. The
 * page sends JSON messages with action, url and type through postMessage on the bridge object;
 * onPostMessage parses them and handleMsg dispatches on the action, while Java drives the page by
 * evaluating js_ functions on the UI thread. setActivity, setListener and setMenu must be called
 * before init loads the editor URL, since the message handlers, menu setup and close path use the
 * activity, listener and menu data. Saving downloads the server copy to the target file, after
 * which a pending action or a quit runs.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.file.ImageOption;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.TipDialog;
import com.priratra.globallibs.ui.dialog.Tips;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocEditor2View extends WebView implements ActivityTouchListener.OnUserEventListener {
    /**
     * Name under which the bridge object appears as a global in the page, so the page calls
     * ReactNativeWebView.postMessage.
     */
    protected static final String JAVASCRIPT_INTERFACE = "ReactNativeWebView";
    private JSONObject menuData;
    private boolean isDocLoaded = false;
    private AppCompatActivity mCurrentActivity;
    private String filename;
    private String savefilepath;
    private EditorListener listener;
    private ActivityTouchListener activityTouchListener;
    private boolean isDocChanged = false; // 当前文档是否修改过
    private String editorUrl;
    private boolean isVIP = false;
    private int filesize;
    /**
     * Action waiting for the next successful save; docSaved runs it once and clears it, and a
     * failed download drops it.
     */
    IExecListener actionAfterSaveListener = null;

    public DocEditor2View(Context context) {
        super(context);
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        initCfg();
    }

    /**
     * Tears down in order: clear the stored session, tell the page to release the editor, stop
     * idle and keyboard watching, then notify the listener.
     */
    private void closeEditor() {
        AppUtil.d("closeEditor");
        DocEditorUtils.clearSession();
        js_ReleaseEditor();
        activityTouchListener.close();
        listener.onEditorClose();
    }

    private void docChanged(HashMap<String, String> params) {
        isDocChanged = true;
    }

    void initCfg() {
        WebSettings setting = this.getSettings();
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new EditorWebViewClient());
        setWebChromeClient(new EditorChromeClient(this));
        // Bridge methods are called from the page on a WebView background thread, not the UI
        // thread.
        addJavascriptInterface(new WebViewBridge(this), JAVASCRIPT_INTERFACE);
        // enable to debug in chrome
        if (AppUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Only a save started without quitting ends here, handing control to the pending action.
     */
    private void docSaved() {
        if (actionAfterSaveListener != null) {
            actionAfterSaveListener.onSuccess(null);
            actionAfterSaveListener = null;
        }
    }

    private void execJavascript(String js) {
        AppUtil.d(js);
        // evaluateJavascript must run on the UI thread, while callers include handlers running on
        // the bridge thread.
        mCurrentActivity.runOnUiThread(() -> evaluateJavascript(js, null));
    }

    private void handleMsg(String saveurl, String eventName, String type) {
        // The same params go out for every action; saveurl is null when the message had no url.
        HashMap<String, String> params = new HashMap<>();
        params.put("saveurl", saveurl);
        params.put("filename", filename);
        params.put("action", eventName);

        // 普通消息
        if (eventName.equals("init")) {
            listener.onEditorCmd(params);
        } else if (eventName.equals("docloaded")) {
            // 文档加载成功
            AppUtil.d("DocEditorView docloaded ---------------------------------");
            onDocLoaded();
        } else if (eventName.equals("changed")) {
            // 文档有变化
            docChanged(params);
        } else if (eventName.equals("menuclick")) {
            menuClick(type);
        } else if (eventName.equals("err")) {
            // 文件加载出错
            listener.onEditorCmd(params);
        } else if (eventName.equals("save")) {
            // 点击保存按钮
            listener.onEditorCmd(params);
            // Bridge calls arrive off the UI thread, so saving, which shows a loading indicator,
            // is posted to it.
            mCurrentActivity.runOnUiThread(() -> saveFile(saveurl, false));
        } else if (eventName.equals("quit")) {
            // 要退出编辑
            mCurrentActivity.runOnUiThread(() -> {
                // With a URL to save from, the user chooses between saving and discarding; without
                // one the editor closes at once.
                if (StringUtil.isURL(saveurl))
                    showDialog(params);
                else
                    closeEditor();
            });
        }
    }

    // 初始化文档菜单
    private void initMenu() {
        // menuData must have been set through setMenu before the document loads, since it is read
        // here.
        js_initPopmenu(menuData.toString());
        js_updateVIP();
    }

    private void js_ReleaseEditor() {
        execJavascript("js_releaseEditor()");
    }

    private void js_closeEditor() {
        execJavascript("js_closeEditor()");
    }

    private void js_docChanged() {
        execJavascript("onDocDataChanged()");
    }

    private void js_initPopmenu(String json) {
        // The menu JSON is passed through AppClient.encodeURIComponent before being placed inside
        // the single-quoted JavaScript argument.
        execJavascript("js_initPopmenu('" + AppClient.encodeURIComponent(json) + "')");
    }

    private void js_inputHide() {
        execJavascript("js_inputHide()");
    }

    private void js_startDownload(int tag) {
        execJavascript("js_startDownload(" + tag + ")");
    }

    private void js_updateVIP() {
        // The page receives 1 or 0 rather than a boolean.
        execJavascript("js_updateVIP(" + (isVIP ? 1 : 0) + ")");
    }

    // 文档菜单按下
    private void menuClick(String eventName) {
        listener.onEditorMenu(eventName);
    }

    private void onDocLoaded() {
        // Marks the page ready, so later setVIP calls push the flag directly instead of waiting
        // for this point.
        isDocLoaded = true;
        initMenu();
        // 如果文档修改过，通知编辑器文档有变化
        if (isDocChanged)
            js_docChanged();
    }

    private void onPostMessage(String data) {
        JSONObject eventDataJSON = null;
        String eventName = null;
        String saveUrl = null;
        String msgType = null;

        try {
            eventDataJSON = new JSONObject(data);
            // getString throws when action is missing, so such messages are logged and dropped
            // like malformed JSON; url and type are optional and stay null.
            eventName = eventDataJSON.getString("action");
            saveUrl = eventDataJSON.has("url") ? eventDataJSON.getString("url") : null;
            msgType = eventDataJSON.has("type") ? eventDataJSON.getString("type") : null;
        } catch (JSONException err) {
            AppUtil.e(err);
        }
        AppUtil.d("action = " + eventName);
        if (eventDataJSON != null && eventName != null) {
            handleMsg(saveUrl, eventName, msgType);
        }
    }

    // 从服务器保存文件
    private void saveFile(String url, boolean isquit) {
        // A null URL does nothing, leaving any pending action in place.
        if (url == null)
            return;
        Loading.show(mCurrentActivity, 300);
        HelperFunc.safedownload(url, savefilepath, new IGetDataListener<String>() {
            @Override
            public void onFailure(Object err) {
                // Both outcomes wait 1000 ms before hiding the loading indicator and showing the
                // result.
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.sys_failed);
                    // A failed save never runs the pending action; the caller must call
                    // actionAfterSave again.
                    actionAfterSaveListener = null;
                });
            }

            @Override
            public void onSuccess(String ext) {
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.doc_saved_success);
                    resetDocChanged();
                    // isquit is true only when the save came from the quit dialog.
                    if (isquit)
                        quitEditor();
                    else
                        docSaved();
                });
            }
        });
    }

    private void showCenterLoading() {
        showCenterLoading("");
    }

    private void showCenterLoading(String title) {
    }

    public void hideCenterLoading() {
    }

    private void showDialog(HashMap<String, String> params) {
        TipDialog.getInstance().show(mCurrentActivity.getString(R.string.SYS_HINT),
                mCurrentActivity.getString(R.string.SAVE_HINT), mCurrentActivity, new IDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel discards the edits: the changed flag is reset and the editor
                        // closes without saving.
                        resetDocChanged();
                        closeEditor();
                    }

                    @Override
                    public void onOK() {
                        listener.onEditorCmd(params);
                        // OK forwards the quit params to the listener, then saves with isquit set
                        // so the editor quits after a successful download.
                        saveFile(params.get("saveurl"), true);
                    }
                });
    }

    // 开始本地化文件并保存，保存完成后再执行action操作
    public void actionAfterSave(IExecListener action) {
        // With no edits and a local copy already present, the action runs at once without
        // involving the page.
        if (!isDocChanged && localfileExist()) {
            actionAfterSaveListener = null;
            action.onSuccess(null);
        } else {
            actionAfterSaveListener = action;
            // Otherwise the action waits and runs from docSaved once a save's download succeeds.
            js_startDownload(0);
        }
    }

    public void init(String url, String filename, String targetfile, int filesize) {
        this.filename = filename;
        this.savefilepath = targetfile;
        this.filesize = filesize;
        // "last_open" resumes the URL kept by storeSession and marks the document changed, so
        // onDocLoaded notifies the page.
        if (url.equals("last_open")) {
            editorUrl = DocEditorUtils.getLastEditorURL();
            isDocChanged = true;
        } else {
            editorUrl = url;
            isDocChanged = false;
        }
        // Stops any preload still in progress before loading the editor URL.
        stopLoading();
        loadUrl(editorUrl);
        showCenterLoading();
        // Reset so setVIP waits for the new page's docloaded and no pending action from the
        // previous document runs.
        isDocLoaded = false;
        actionAfterSaveListener = null;
        // Stores URL, name, path and size so a later init with "last_open" can resume.
        DocEditorUtils.storeSession(editorUrl, this.filename, this.savefilepath, filesize);
    }

    boolean localfileExist() {
        // Checks only that the target file exists, not its contents.
        return new File(savefilepath).exists();
    }

    /**
     * Request code pairing startActivityForResult in onShowFileChooser with
     * onActivityResultAboveL.
     */
    private static final int FILECHOOSER_RESULTCODE = 0x65;
    /**
     * Pending WebView file callback; set by onShowFileChooser, answered once and cleared, with
     * null when the pick is cancelled.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Any other request code, or no pending callback, is ignored.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        if (resultCode == AppCompatActivity.RESULT_OK && intent != null) {
            // Picked images go through DocEditorUtils.getProcessList with maxWidth 1000 and
            // quality 80 before the resulting URIs go back to the page.
            List<Uri> uris = DocEditorUtils.collectUrisFromData(intent);
            ImageOption option = new ImageOption();
            option.maxWidth = 1000;
            option.quality = 80;
            Uri[] imgUriList = DocEditorUtils.getProcessList(uris, option, mCurrentActivity);
            mUploadCallbackAboveL.onReceiveValue(imgUriList);
            mUploadCallbackAboveL = null;
        } else {
            // Cancelling or returning no data answers null, ending the page's file request with no
            // files.
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean shown) {
        // Only hiding is forwarded, as js_inputHide; the keyboard showing does nothing.
        if (!shown)
            js_inputHide();
    }

    @Override
    public void onUserLeave() {
    }

    // 提前加载页面
    public void preload(String url) {
        // Loads the page without setting editorUrl, the flags or the session, so init is still
        // needed to open a document.
        loadUrl(url);
    }

    /**
     * 退出编辑
     * */
    public void quitEditor() {
        if (!isDocLoaded) {
            // 文档尚未加载完成时退出不向编辑器发消息
            closeEditor();
            return;
        }
        // Once loaded, the page is asked to close, and Java-side closing waits for a quit message
        // from the page.
        js_closeEditor();
    }

    void resetDocChanged() {
        isDocChanged = false;
    }

    public void setActivity(AppCompatActivity activity) {
        mCurrentActivity = activity;
        // Creating the ActivityTouchListener starts the idle timer and keyboard watching on this
        // activity right away; closeEditor stops them.
        activityTouchListener = new ActivityTouchListener(activity, this);
    }

    public void setListener(EditorListener l) {
        listener = l;
    }

    public void setMenu(JSONObject jo) {
        menuData = jo;
    }

    public void setVIP(boolean isVIP) {
        this.isVIP = isVIP;
        // Before load the value is only stored; initMenu sends it when docloaded arrives.
        if (!isDocLoaded) {
            return;
        }
        js_updateVIP();
    }

    protected class WebViewBridge {
        DocEditor2View editorView;

        public WebViewBridge(DocEditor2View view) {
            editorView = view;
        }

        @JavascriptInterface
        public String getClipboardData() {
            AppUtil.umEvent("get_clipboard");
            // The clipboard text goes back to the page as the return value of its synchronous
            // call.
            return HelperFunc.getClipboardContent(AppInfo.appContext);
        }

        @JavascriptInterface
        public void postMessage(String eventDataString) {
            onPostMessage(eventDataString);
        }
    }

    protected class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCenterLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Pages of other sites do not open here: they would get the bridge.
            return DocEditorUtils.isOtherOrigin(editorUrl, request.getUrl());
        }


        /**
         * 拦截请求, 优先使用FontCache中缓存的字体
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // FontCache returns null for URLs it holds no copy of, and those load normally.
            WebResourceResponse response = FontCache.getCache(view.getContext(), url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    protected class EditorChromeClient extends WebChromeClient {
        DocEditor2View editorView;

        public EditorChromeClient(DocEditor2View view) {
            editorView = view;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 90 * 1024 * 1024 is 94371840 bytes; returning false means no chooser is shown and
            // the callback is not kept.
            if (filesize > MAX_INSERT_IMG_FILESIZE) { // 文档超过90M，不允许插图
                Tips.tipErr(editorView.mCurrentActivity, com.priratra.langlibs.R.string.msg_doc_cannot_insert_img);
                return false;
            }

            // Stored before the picker opens and answered in onActivityResultAboveL, which the
            // hosting activity must forward results to.
            mUploadCallbackAboveL = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            mCurrentActivity.startActivityForResult(Intent.createChooser(intent, "图片选择"), FILECHOOSER_RESULTCODE);

            return true;
        }
    }


    public interface EditorListener {
        void onEditorMenu(String eventName);

        void onEditorClose();

        void onEditorCmd(HashMap<String, String> params);
    }

    /**
     * Compared with the filesize given to init before any image can be inserted.
     */
    private final static int MAX_INSERT_IMG_FILESIZE = 90 * 1024 * 1024; // 90M
}
