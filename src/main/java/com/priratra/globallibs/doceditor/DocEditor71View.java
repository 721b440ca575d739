/*
 * Hosts a web document editor page in a WebView and talks with it both ways. The page posts JSON
 * messages through the bridge registered as "ReactNativeWebView", and the view answers by
 * evaluating js_* functions on the UI thread. onPostMessage parses each message and handleMsg
 * dispatches it by action: it tracks the loaded and changed state, forwards menu and command
 * events to the EditorListener, and on "save" downloads the document from the URL the page gives
 * to save_filepath. setActivity, setListener and setMenu must be called before the page sends
 * messages, because the handlers use the activity, listener and menu without null checks.
 */
package com.priratra.globallibs.doceditor;

import android.app.Activity;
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

public class DocEditor71View extends WebView implements ActivityTouchListener.OnUserEventListener {


    protected class WebViewBridge {
        DocEditor71View editorView;

        public WebViewBridge(DocEditor71View pdfViewer) {
            editorView = pdfViewer;
        }

        @JavascriptInterface
        public void postMessage(String data) {
            // Bridge methods run on the WebView's JavaScript thread, not the UI thread, so
            // handleMsg and execJavascript move UI work through runOnUiThread.
            onPostMessage(data);
        }

        @JavascriptInterface
        public String getClipboardData() {
            AppUtil.umEvent("get_clipboard");
            // Returns the clipboard text to the page synchronously, as the return value of the
            // JavaScript call.
            return HelperFunc.getClipboardContent(AppInfo.appContext);
        }
    }

    protected class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            hideCenterLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Pages of other sites do not open here: they would get the bridge.
            return DocEditorUtils.isOtherOrigin(editorUrl, request.getUrl());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A non-null response serves the font from the local cache; null falls through to the
            // normal network load.
            WebResourceResponse response = FontCache.getCache(webView.getContext(), url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(webView, request);
        }

    }

    protected class EditorChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Only one pending callback is kept; a second chooser replaces the first before
            // onActivityResultAboveL delivers the result.
            mUploadCallbackAboveL = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "图片选择");
            // The result goes to the activity, which must pass it on to onActivityResultAboveL for
            // the callback to be completed.
            mCurrentActivity.startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
            // Returning true tells the WebView that filePathCallback will be called later.
            return true;
        }
    }


    private static final int FILECHOOSER_RESULTCODE = 101;
    /**
     * The page sees the bridge as window.ReactNativeWebView and sends messages through
     * ReactNativeWebView.postMessage(json).
     */
    protected static final String JAVASCRIPT_INTERFACE = "ReactNativeWebView";

    /**
     * Set by the "docloaded" message; quitEditor uses it to decide whether the page has an editor
     * to close.
     */
    private boolean isDocLoaded = false;
    /**
     * Set by "changed" and cleared after a successful save or when the user discards changes;
     * actionAfterSave reads it to decide whether a save is needed.
     */
    private boolean isDocChanged = false;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String editorUrl;
    private String filename;
    private String save_filepath;
    private JSONObject menuData;
    private EditorListener listener;
    private AppCompatActivity mCurrentActivity;
    private ActivityTouchListener activityTouchListener;

    /**
     * One-shot callback that runs after the next successful non-quit save and is dropped when a
     * save fails.
     */
    IExecListener actionAfterSaveListener = null;

    public interface EditorListener {
        void onEditorMenu(String menu);

        void onEditorClose();

        void onEditorCmd(HashMap<String, String> params);
    }

    public DocEditor71View(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initCfg();
    }

    /**
     * The params are ignored; only the changed flag is recorded.
     */
    private void docChanged(HashMap<String, String> params) {
        isDocChanged = true;
    }

    private void docSaved() {
        // The listener is cleared after it is called, so each actionAfterSave request gets at most
        // one callback.
        if (actionAfterSaveListener != null) {
            actionAfterSaveListener.onSuccess(null);
            actionAfterSaveListener = null;
        }
    }

    private void execJavascript(String js) {
        AppUtil.d(js);
        // evaluateJavascript must run on the UI thread, and this is also called from the bridge
        // thread.
        mCurrentActivity.runOnUiThread(() -> {
            evaluateJavascript(js, null);
        });
    }

    /**
     * The same params map is built for every action; "saveurl" is null when the message had no
     * url. Actions not listed here are ignored.
     */
    private void handleMsg(String url, String action, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("saveurl", url);
        params.put("filename", filename);
        params.put("action", action);
        if (action.equals("init")) {
            listener.onEditorCmd(params);
        } else if (action.equals("docloaded")) {
            AppUtil.d("DocEditorView docloaded ---------------------------------");
            isDocLoaded = true;
            // The menu is sent only once the document has loaded, so menuData must be set by then.
            initMenu();
        } else if (action.equals("changed")) {
            docChanged(params);
        } else if (action.equals("menuclick")) {
            menuClick(type);
        } else if (action.equals("save")) {
            // A save started by the page is not a quit, so docSaved runs once the download
            // succeeds.
            mCurrentActivity.runOnUiThread(() -> saveFile(url, false));
        } else if (action.equals("quit")) {
            mCurrentActivity.runOnUiThread(() -> {
                if (!StringUtil.isURL(url)) {
                    // direct exit the editor if url not provided
                    closeEditor();
                } else {
                    // have doc modify, confirm to quit
                    showDialog(params);
                }
            });
        }
    }

    private void initMenu() {
        js_initPopmenu(menuData.toString());
    }

    private void js_ReleaseEditor() {
        execJavascript("js_releaseEditor()");
    }

    private void js_closeEditor() {
        execJavascript("js_closeEditor()");
    }

    private void js_initPopmenu(String data) {
        // The JSON is percent-encoded before it is placed inside the single-quoted JavaScript
        // argument.
        String send = AppClient.encodeURIComponent(data);
        execJavascript("js_initPopmenu('" + send + "')");
    }

    private void js_inputHide() {
        execJavascript("js_inputHide()");
    }

    /**
     * actionAfterSave passes 0 here.
     */
    private void js_startDownload(int saveas) {
        execJavascript("js_startDownload(" + saveas + ")");
    }

    private void menuClick(String cmd) {
        listener.onEditorMenu(cmd);
    }

    /**
     * Expects JSON such as {"action":"save","url":"...","type":"..."}, where action is required
     * and url and type are optional. Malformed JSON, or JSON without an action, is logged and
     * dropped because action stays null.
     */
    private void onPostMessage(String data_str) {
        String url = null;
        JSONObject json = null;
        String action = null;
        String type = null;
        try {
            json = new JSONObject(data_str);
            action = json.getString("action");
            if (json.has("url")) url = json.getString("url");
            if (json.has("type")) type = json.getString("type");
        } catch (JSONException e) {
            AppUtil.e(e);
        }
        AppUtil.d("action = " + action);

        if (json != null && action != null) {
            handleMsg(url, action, type);
        }
    }

    /**
     * A null url returns at once, so no success or failure callback runs. Both outcomes wait 1000
     * ms before hiding the loading dialog.
     */
    private void saveFile(String saveurl, boolean isquit) {
        if (saveurl == null) {
            return;
        }
        Loading.show(mCurrentActivity, 300);
        HelperFunc.safedownload(saveurl, save_filepath, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.doc_saved_success);
                    resetDocChanged();
                    // isquit is true only when the quit dialog chose to save; after the file is
                    // written, the editor is closed instead of firing the after-save callback.
                    if (isquit)
                        quitEditor();
                    else
                        docSaved();
                });
            }

            @Override
            public void onFailure(Object obj) {
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.sys_failed);
                    // On failure the pending after-save callback is discarded without being
                    // called.
                    actionAfterSaveListener = null;
                });
            }
        });
    }

    private void showCenterLoading() {
        showCenterLoading("");
    }

    private void showCenterLoading(String text) {
    }

    /**
     * OK passes the quit params to the host and then saves with isquit set. Cancel discards the
     * changed state and closes at once.
     */
    private void showDialog(HashMap<String, String> params) {
        TipDialog.getInstance();
        TipDialog.show(mCurrentActivity.getString(R.string.SYS_HINT), mCurrentActivity.getString(R.string.SAVE_HINT),
                mCurrentActivity, new IDialogListener() {
                    @Override
                    public void onOK() {
                        listener.onEditorCmd(params);
                        saveFile(params.get("saveurl"), true);
                    }

                    @Override
                    public void onCancel() {
                        resetDocChanged();
                        closeEditor();
                    }
                });
    }

    /**
     * Runs listener once the document is saved on disk. A save is requested when the document
     * changed or the local file is missing, and the listener then fires from docSaved. Otherwise
     * it runs right away: an unchanged document whose file exists calls onSuccess(null)
     * immediately.
     */
    public void actionAfterSave(IExecListener listener) {
        if (isDocChanged || !localfileExist()) {
            actionAfterSaveListener = listener;
            js_startDownload(0);
        } else {
            actionAfterSaveListener = null;
            listener.onSuccess(null);
        }
    }

    public void closeEditor() {
        AppUtil.d("closeEditor");
        // The stored session is cleared so getLastSession no longer reports this document.
        DocEditorUtils.clearSession();
        js_ReleaseEditor();
        activityTouchListener.close();
        listener.onEditorClose();
    }

    public void hideCenterLoading() {
    }

    /**
     * Loading a new page first cancels any preload, then per-document state is reset. The stored
     * session lets DocEditorUtils.getLastSession find this document again.
     */
    public void init(String url, String filename, String save_filepath, int totalSize) {
        this.editorUrl = url;
        this.filename = filename;
        this.save_filepath = save_filepath;
        stopLoading();
        loadUrl(editorUrl);
        showCenterLoading();
        isDocLoaded = false;
        isDocChanged = false;
        actionAfterSaveListener = null;
        DocEditorUtils.storeSession(url, filename, save_filepath, totalSize);
    }

    /**
     * The bridge is registered before any page loads, and JavaScript and DOM storage are enabled
     * for the editor page.
     */
    void initCfg() {
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存策略
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.setWebViewClient(new EditorWebViewClient());
        this.setWebChromeClient(new EditorChromeClient());
        this.addJavascriptInterface(new WebViewBridge(this), JAVASCRIPT_INTERFACE);

        // Remote WebView debugging is turned on only in debug builds.
        if (AppUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    boolean localfileExist() {
        // save_filepath must be set by init first; new File(null) throws NullPointerException.
        File file = new File(save_filepath);
        return file.exists();
    }

    /**
     * Other request codes, or no pending callback, are ignored. The callback is always cleared
     * after it receives a value, so the WebView can open a new chooser.
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadCallbackAboveL != null) {
            //当图片选择完毕后，如果选择了图片就传回去相应的processList，如果没选择就传回null，均为传回数据结束
            // 未选择图片
            if (resultCode != Activity.RESULT_OK || data == null) {
                // Null tells the WebView that no file was chosen.
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
                return;
            } else {
                // 选择了图片，上传前先进行等比压缩
                List<Uri> uriList = DocEditorUtils.collectUrisFromData(data);
                ImageOption imgOpt = new ImageOption();
                imgOpt.maxWidth = 1000;
                imgOpt.quality = 80;
                // Non-image URIs are dropped, so the page may get fewer files than were picked, or
                // an empty array.
                Uri[] processList = DocEditorUtils.getProcessList(uriList, imgOpt, mCurrentActivity);
                mUploadCallbackAboveL.onReceiveValue(processList);
                mUploadCallbackAboveL = null;
            }
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isOpen) {

    }

    @Override
    public void onUserLeave() {

    }

    /**
     * Loads url without setting editorUrl, so before the first init isOtherOrigin blocks no
     * navigation.
     */
    public void preload(String url) {
        this.loadUrl(url);
    }

    public void quitEditor() {
        // Before "docloaded" the page has no editor to close, so the view closes itself; after
        // that the page is asked to close.
        if (!isDocLoaded) {
            closeEditor();
        } else {
            js_closeEditor();
        }
    }

    void resetDocChanged() {
        isDocChanged = false;
    }

    /**
     * The activity is used for the UI thread, dialogs and the file picker. It also gets a touch
     * listener that reports back to this view.
     */
    public void setActivity(AppCompatActivity activity) {
        mCurrentActivity = activity;
        activityTouchListener = new ActivityTouchListener(activity, this);
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * Sent to the page as JSON when the document finishes loading.
     */
    public void setMenu(JSONObject menu) {
        this.menuData = menu;
    }
}
