/*
 * Hosts a web-based document editor in a WebView and passes its commands to the app. init
 * configures the view, registers a bridge object and loads the editor page. The page sends JSON
 * messages through the bridge's postMessage; onPostMessage parses them and handleMsg dispatches on
 * the "action" field. Native calls to the page go through execJavascript, which runs js_*
 * functions on the UI thread. Two flags are shared across these paths: isDocLoaded, set by
 * docloaded, and isDocChanged, set by changed and cleared by saves. init must run before
 * closeEditor, saveDoc or any key or touch input reaches the view, because those use the listener
 * and activityTouchListener that init sets.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.file.ImageOption;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.TipDialog;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.StringFunc;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocEditorView extends WebView implements ActivityTouchListener.OnUserEventListener {
    /**
     * Global name under which the bridge object appears to page scripts; the page must call
     * postMessage on an object with this name.
     */
    protected static final String JAVASCRIPT_INTERFACE = "ReactNativeWebView";

    private AppCompatActivity mCurrentActivity;
    /**
     * Request code for the image picker; onActivityResultAboveL ignores results that carry any
     * other code.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;

    /**
     * Set by onShowFileChooser and held until the activity result arrives. It then receives the
     * chosen URIs, or null, and is cleared, so each chooser request is answered once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private EditorListener listener;
    private String url;
    private String filename;
    /**
     * Local path that saveFile writes the downloaded document to; it is also recorded with the
     * session on every change.
     */
    private String save_filepath;

    /**
     * Set when the page reports docloaded and reset by init. It gates saveDoc and decides whether
     * quitEditor closes natively or through the page.
     */
    private boolean isDocLoaded = false;

    /**
     * Set by each changed message. saveDoc clears it before it asks the page to download, and
     * resetDocChanged clears it after a successful save.
     */
    private boolean isDocChanged = false;

    private LinearLayout llLoading;

    private ActivityTouchListener activityTouchListener;

    public DocEditorView(Context context) {
        super(context);

        // The context must be an AppCompatActivity, or this cast throws ClassCastException. The
        // activity is used to post to the UI thread, show dialogs and start the picker.
        mCurrentActivity = (AppCompatActivity) context;

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the overlay only once, so repeated showCenterLoading calls reuse the same view
     * instead of stacking new ones.
     */
    private void addLoadingView() {
        if (llLoading == null) {
            this.addView(View.inflate(mCurrentActivity, R.layout.layout_global_center_loading, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            llLoading = (LinearLayout) this.findViewById(R.id.ll_global_center_loading);
        }

    }

    private void docChanged(HashMap<String, String> data) {
        // Runs for every changed message. It records the session for this document, marks it dirty
        // and counts the change as user activity.
        DocEditorUtils.storeSession(getUrl(), filename, save_filepath, 0);
        isDocChanged = true;
        activityTouchListener.userActive();
    }

    private void docSaved(HashMap<String, String> data) {
        listener.onEditorCmd(data);
    }

    private void execJavascript(String js) {
        AppUtil.d(js);
        // evaluateJavascript must run on the UI thread, but calls reach this method from the
        // bridge thread as well, so the script is always posted through runOnUiThread.
        mCurrentActivity.runOnUiThread(() -> DocEditorView.this.evaluateJavascript(js, null));
    }

    /**
     * Builds one map holding saveurl, filename and action, and shares it with every listener call.
     * menuType is used only for menuclick, and actions it does not know are dropped silently.
     */
    private void handleMsg(String saveurl, String menucmd, String menuType) {
        HashMap<String, String> data = new HashMap<>();
        data.put("saveurl", saveurl);
        data.put("filename", filename);
        data.put("action", menucmd);
        if (menucmd.equals("init")) {
            listener.onEditorCmd(data);
        } else if (menucmd.equals("docloaded")) {
            AppUtil.d("DocEditorView docloaded ---------------------------------");
            isDocLoaded = true;
            initMenu();
        } else if (menucmd.equals("changed")) {
            docChanged(data);
        } else if (menucmd.equals("menuclick")) {
            menuClick(menuType);
        } else if (menucmd.equals("save")) {
            // saveFile shows dialogs, so it is posted to the UI thread. docSaved notifies the
            // listener right after the download starts, not after it finishes.
            mCurrentActivity.runOnUiThread(() -> {
                saveFile(saveurl, false);
                docSaved(data);
            });
        } else if (menucmd.equals("quit")) {
            mCurrentActivity.runOnUiThread(() -> {
                // When the page supplies a save URL, the user is asked whether to save. Otherwise
                // the editor closes at once.
                if (StringUtil.isURL(saveurl)) {
                    showDialog(data);
                } else {
                    closeEditor();
                }
            });
        }
    }

    /**
     * Sends the page a localized popup menu shaped
     * {"list":[{"title":…,"type":"paste"},{"title":…,"type":"save"}]}. It runs when the page
     * reports docloaded.
     */
    private void initMenu() {
        // 初始化列表数据
        JSONObject menulist = new JSONObject();

        String Paste = StringFunc.getString(com.priratra.langlibs.R.string.btn_paste);
        String Save = StringFunc.getString(com.priratra.langlibs.R.string.btn_save);

        try {
            JSONObject jo1 = new JSONObject();
            jo1.put("title", Paste);
            jo1.put("type", "paste");

            JSONObject jo3 = new JSONObject();
            jo3.put("title", Save);
            jo3.put("type", "save");

            JSONArray ja = new JSONArray();
            ja.put(jo1);
            ja.put(jo3);

            menulist.put("list", ja);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        js_initPopmenu(menulist.toString());
    }

    private void js_ReleaseEditor() {
        String js = "js_releaseEditor()";
        execJavascript(js);
    }

    private void js_closeEditor() {
        String js = "js_closeEditor()";
        execJavascript(js);
    }

    private void js_initPopmenu(String menulist) {
        // The menu JSON passes through AppClient.encodeField before it goes inside a single-quoted
        // script literal, so js_initPopmenu receives the encoded form.
        String js = "js_initPopmenu('" + AppClient.encodeField(menulist) + "')";
        execJavascript(js);
    }

    private void js_inputHide() {
        String js = "js_inputHide()";
        execJavascript(js);
    }

    private void js_paste() {
        String js = "velritecPlugin.PasteText(getClipboardData())";
        execJavascript(js);
    }

    private void js_startDownload(int reason) {
        String js = "js_startDownload(" + reason + ")";
        execJavascript(js);
    }

    private void menuClick(String type) {
    }

    /**
     * Runs on the bridge thread. "action" is required: if it is missing, getString throws, the
     * error is logged and the message is dropped. "url" and "type" are optional and become null
     * when absent. For example, {"action":"changed"} leads to handleMsg(null, "changed", null) and
     * then to docChanged.
     */
    private void onPostMessage(String data) {
        AppUtil.d(data);

        JSONObject jo = null;
        String menucmd = null;
        String menuType = null;
        String saveurl = null;
        try {
            jo = new JSONObject(data);
            menucmd = jo.getString("action");
            saveurl = jo.has("url") ? jo.getString("url") : null;
            menuType = jo.has("type") ? jo.getString("type") : null;
        } catch (JSONException e) {
            AppUtil.e(e);
        }

        // A payload that is not JSON leaves jo null, and a missing action leaves menucmd null;
        // either way the message is ignored.
        if (jo != null && menucmd != null) {
            handleMsg(saveurl, menucmd, menuType);
        }
    }

    /**
     * A null url returns before the loader is shown. Both outcomes wait 1000 ms before they hide
     * the loader and show a tip. On success the session is cleared and the dirty flag reset, and
     * with quitAfter set quitEditor then runs; when the document is loaded, that asks the page to
     * close.
     */
    private void saveFile(String url, boolean quitAfter) {
        if (url == null)
            return;
        Loading.show(mCurrentActivity, 300);
        HelperFunc.safedownload(url, save_filepath, new IGetDataListener<String>() {
            @Override
            public void onFailure(Object msg) {
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.sys_failed);
                });
            }

            @Override
            public void onSuccess(String list) {
                DocEditorUtils.clearSession();
                AppUtil.runDelay(1000, () -> {
                    Loading.hide();
                    Tips.tip(mCurrentActivity, R.string.doc_saved_success);
                    resetDocChanged();
                    if (quitAfter) {
                        quitEditor();
                    }
                });
            }
        });
    }

    /**
     * Cancel closes without saving. OK notifies the listener with the quit data, then downloads
     * and quits only if the save succeeds, so a failed download leaves the editor open.
     */
    private void showDialog(final HashMap<String, String> data) {
        TipDialog.getInstance();
        String saveurl = data.get("saveurl");
        TipDialog.show(mCurrentActivity.getString(R.string.SYS_HINT), mCurrentActivity.getString(R.string.SAVE_HINT), mCurrentActivity, new IDialogListener() {
            @Override
            public void onCancel() {
                closeEditor();
            }

            @Override
            public void onOK() {
                listener.onEditorCmd(data);
                //下载并保存文件到本地路径
                saveFile(saveurl, true);
            }
        });
    }

    /**
     * Clears the session, releases the page editor, stops activity tracking and only then tells
     * the listener, so the host sees the close last.
     */
    public void closeEditor() {
        DocEditorUtils.clearSession();
        js_ReleaseEditor();
        activityTouchListener.close();
        listener.onEditorClose();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event and touch event counts as user activity for ActivityTouchListener.
        activityTouchListener.userActive();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        activityTouchListener.userActive();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * method is inserted as is, so it must be a plain identifier suffix; for example, "undo"
     * produces js_undo().
     */
    public void execJSMethod(String method) {
        String js = "js_" + method + "()";
        execJavascript(js);
    }

    public void hideCenterLoading() {
        if (llLoading != null) {
            llLoading.setVisibility(View.GONE);
        }
    }

    /**
     * save_url is stored as save_filepath, the local destination for downloads. The client, the
     * chrome client and the bridge are all set before loadUrl, so the first page load already sees
     * the bridge. isDocLoaded is reset so that a re-init waits for a new docloaded message.
     */
    public void init(String url, String filename, String save_url, EditorListener listener) {
        this.listener = listener;

        this.url = url;

        this.filename = filename;

        this.save_filepath = save_url;

        WebSettings webSettings = this.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        this.setWebViewClient(new EditorWebViewClient());
        this.setWebChromeClient(new EditorChromeClient());
        //添加注册的桥接本地方法, 必须添加.
        this.addJavascriptInterface(new WebViewBridge(this), JAVASCRIPT_INTERFACE);

        this.loadUrl(this.url);

        showCenterLoading();

        // setWebContentsDebuggingEnabled is static and applies to every WebView in the process; it
        // is turned on only when AppUtil.isDebug() is true.
        if (AppUtil.isDebug()) {
            DocEditorView.setWebContentsDebuggingEnabled(true);
        }

        activityTouchListener = new ActivityTouchListener(mCurrentActivity, this);

        this.isDocLoaded = false;
    }

    /**
     * Must be forwarded from the activity's onActivityResult. Picked URIs go through
     * DocEditorUtils.getProcessList with an ImageOption of maxWidth 1000 and quality 80. A
     * cancelled pick or a null intent answers null, which tells the page no file was chosen.
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        if (resultCode == mCurrentActivity.RESULT_OK && data != null) {
            List<Uri> uris = DocEditorUtils.collectUrisFromData(data);
            ImageOption option = new ImageOption();
            option.maxWidth = 1000;
            option.quality = 80;

            Uri[] results = DocEditorUtils.getProcessList(uris, option, mCurrentActivity);
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean show) {
        // Only hiding the keyboard is passed to the page; showing it sends nothing.
        if (!show) {
            js_inputHide();
        }
    }

    @Override
    public void onUserLeave() {

    }

    /**
     * Before docloaded the page cannot handle a close, so the view closes natively. After that,
     * the page is asked to close.
     */
    public void quitEditor() {
        if (!isDocLoaded) {
            closeEditor();
        } else {
            js_closeEditor();
        }
    }

    public void resetDocChanged() {
        isDocChanged = false;
    }

    /**
     * Does nothing unless the document is loaded and changed. The flag is cleared before the page
     * starts the download, so a second call made before the page answers does not start another
     * one.
     */
    public void saveDoc() {
        if (!isDocLoaded) {
            return;
        }

        if (isDocChanged) {
            isDocChanged = false;
            js_startDownload(0);
        }
    }

    public void showCenterLoading() {
        showCenterLoading("");
    }

    public void showCenterLoading(String msg) {
        addLoadingView();
        if (llLoading != null) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }


    /**
     * onEditorCmd receives the map built in handleMsg, with the keys saveurl, filename and action.
     * onEditorClose is the last step of closeEditor.
     */
    public interface EditorListener {
        void onEditorClose();

        void onEditorCmd(HashMap<String, String> data);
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
            return DocEditorUtils.isOtherOrigin(DocEditorView.this.url, request.getUrl());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();

            // Requests that FontCache can serve from bundled assets or its disk cache are answered
            // locally. A null result falls back to the normal network load.
            WebResourceResponse cache = FontCache.getCache(view.getContext(), url);
            if (cache != null) {
                return cache;
            }

            return super.shouldInterceptRequest(view, request);
        }
    }

    protected class EditorChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this callback will be answered later, in
            // onActivityResultAboveL. The picker offers images only.
            mUploadCallbackAboveL = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            mCurrentActivity.startActivityForResult(Intent.createChooser(intent, "图片选择"), FILECHOOSER_RESULTCODE);

            return true;
        }
    }

    /**
     * Its methods run on a WebView background thread. handleMsg posts the UI work, but init and
     * changed call the listener and activityTouchListener on that thread.
     */
    protected class WebViewBridge {
        DocEditorView editorView;

        public WebViewBridge(DocEditorView editorView) {
            this.editorView = editorView;
        }

        @JavascriptInterface
        public String getClipboardData() {
            // Records an event through AppUtil.umEvent, then returns the clipboard text read
            // through the application context.
            AppUtil.umEvent("get_clipboard");
            return HelperFunc.getClipboardContent(AppInfo.appContext);
        }

        @JavascriptInterface
        public void postMessage(String data) {
            editorView.onPostMessage(data);
        }
    }
}
