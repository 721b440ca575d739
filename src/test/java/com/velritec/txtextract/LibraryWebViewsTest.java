package com.velritec.txtextract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.business.OfficeEditorMgr;
import com.priratra.globallibs.doceditor.ActivityTouchListener;
import com.priratra.globallibs.doceditor.DocEditor2View;
import com.priratra.globallibs.doceditor.DocEditor71View;
import com.priratra.globallibs.doceditor.DocEditorView;
import com.priratra.globallibs.doceditor.DocViewer;
import com.priratra.globallibs.doceditor.FontCache;
import com.priratra.globallibs.doceditor.GlobalDocViewer;
import com.priratra.globallibs.doceditor.WebEditorCacheHolder;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.ui.dialog.BaseTipDialog;
import com.velritec.txtextract.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The web document viewers and editors, on a document stored on the stand-in
 * server: the URLs its answers lead to are what the WebViews load, and the editor page's messages
 * (sent here through its JavaScript bridge, as the page would) save the document back.
 */
@RunWith(AppTestRunner.class)
public class LibraryWebViewsTest {
    private static final String DOC = "The edited page";
    private MainActivity main;
    private String stored;

    @Before
    public void started() {
        main = AppRun.start();
        AppRun.until(() -> MainMgr.getInstance().getUID() > 0 && MainMgr.getInstance().getUserinfo() != null, 20000);
        stored = AppRun.uploaded(DOC, "docs", "notes.docx");
    }

    /** The editor URL that OfficeEditorMgr gets from the server for the stored document. */
    private String editorUrl(String action) {
        AppRun.Reply<String> url = new AppRun.Reply<>();
        OfficeEditorMgr.getInstance().getEditorUrl(stored, action, url);
        return url.get();
    }

    /** What the editor page posts through the bridge named ReactNativeWebView. */
    private static void post(WebView editor, String message) throws Exception {
        Object bridge = shadowOf(editor).getJavascriptInterface("ReactNativeWebView");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
    }

    private static String js(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void theCachedEditorOpensTheStoredDocumentAndSavesItBack() throws Exception {
        AppRun.Reply<Object> preloaded = new AppRun.Reply<>();
        OfficeEditorMgr.getInstance().getEditorPreloader(preloaded);
        preloaded.get();
        assertEquals(AppRun.server().url() + "app_txtextract/office/Editor", OfficeEditorMgr.editorPreloader);
        WebEditorCacheHolder.prepareEditor(OfficeEditorMgr.editorPreloader);
        DocEditor2View editor = WebEditorCacheHolder.getEditor();
        assertEquals(OfficeEditorMgr.editorPreloader, shadowOf(editor).getLastLoadedUrl());

        String url = editorUrl("edit");
        Uri opened = Uri.parse(url);
        assertEquals(AppRun.server().url() + "app_txtextract/office/Editor", url.substring(0, url.indexOf('?')));
        assertEquals("edit", opened.getQueryParameter("action"));
        assertEquals("mobile", opened.getQueryParameter("type"));
        assertEquals(String.valueOf(MainMgr.getInstance().getUID()), opened.getQueryParameter("user"));
        assertEquals(32, opened.getQueryParameter("fileID").length());

        List<String> heard = new ArrayList<>();
        File target = new File(main.getFilesDir(), "notes.docx");
        editor.setActivity(main);
        editor.setListener(new DocEditor2View.EditorListener() {
            @Override
            public void onEditorMenu(String eventName) {
                heard.add("menu " + eventName);
            }

            @Override
            public void onEditorClose() {
                heard.add("closed");
            }

            @Override
            public void onEditorCmd(HashMap<String, String> params) {
                heard.add(params.get("action") + " " + params.get("filename"));
            }
        });
        editor.setMenu(new JSONObject().put("list", new org.json.JSONArray()));
        editor.init(url, "notes.docx", target.getPath(), DOC.length());
        assertEquals(url, shadowOf(editor).getLastLoadedUrl());
        assertTrue(shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, request("https://elsewhere.example/")));

        post(editor, "{\"action\":\"docloaded\"}");
        assertEquals("js_updateVIP(0)", js(editor));
        post(editor, "{\"action\":\"menuclick\",\"type\":\"share\"}");
        post(editor, "{\"action\":\"changed\"}");
        List<String> afterSave = new ArrayList<>();
        editor.actionAfterSave(it -> afterSave.add("saved"));
        assertEquals("js_startDownload(0)", js(editor));
        post(editor, "{\"action\":\"save\",\"url\":\"" + stored + "\"}");
        AppRun.until(() -> !afterSave.isEmpty(), 20000);
        assertEquals(DOC, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Reopening the last session loads its editor page and tells the page it has changes.
        editor.init("last_open", "notes.docx", target.getPath(), DOC.length());
        assertEquals(url, shadowOf(editor).getLastLoadedUrl());
        post(editor, "{\"action\":\"docloaded\"}");
        assertEquals("onDocDataChanged()", js(editor));

        // Leaving with unsaved changes asks first; not saving closes the editor.
        post(editor, "{\"action\":\"quit\",\"url\":\"" + stored + "\"}");
        AppRun.until(() -> LibraryLoginTest.shown(main, BaseTipDialog.class) != null
                && LibraryLoginTest.shown(main, BaseTipDialog.class).getView() != null, 10000);
        LibraryLoginTest.shown(main, BaseTipDialog.class).requireView().findViewById(R.id.cancel).performClick();
        assertEquals("js_releaseEditor()", js(editor));
        assertEquals(List.of("menu share", "save notes.docx", "closed"), heard);
    }

    @Test
    public void theOtherEditorsLoadTheEditorUrlAndSaveWhatThePageGives() throws Exception {
        String url = editorUrl("view");
        List<String> heard = new ArrayList<>();
        File first = new File(main.getFilesDir(), "first.docx");
        DocEditorView editor = new DocEditorView(main);
        editor.init(url, "first.docx", first.getPath(), new DocEditorView.EditorListener() {
            @Override
            public void onEditorClose() {
                heard.add("closed");
            }

            @Override
            public void onEditorCmd(HashMap<String, String> data) {
                heard.add(data.get("action"));
            }
        });
        assertEquals(url, shadowOf(editor).getLastLoadedUrl());
        post(editor, "{\"action\":\"docloaded\"}");
        assertTrue(js(editor), js(editor).startsWith("js_initPopmenu('"));
        post(editor, "{\"action\":\"save\",\"url\":\"" + stored + "\"}");
        AppRun.until(() -> first.exists() && first.length() == DOC.length(), 20000);
        post(editor, "{\"action\":\"quit\"}");
        assertEquals(List.of("save", "closed"), heard);

        File second = new File(main.getFilesDir(), "second.docx");
        DocEditor71View editor71 = new DocEditor71View(main);
        editor71.setActivity(main);
        editor71.setMenu(new JSONObject().put("list", new org.json.JSONArray()));
        editor71.setListener(new DocEditor71View.EditorListener() {
            @Override
            public void onEditorMenu(String menu) {
                heard.add("menu " + menu);
            }

            @Override
            public void onEditorClose() {
                heard.add("closed71");
            }

            @Override
            public void onEditorCmd(HashMap<String, String> params) {
                heard.add(params.get("action"));
            }
        });
        editor71.init(url, "second.docx", second.getPath(), DOC.length());
        assertEquals(url, shadowOf(editor71).getLastLoadedUrl());
        // Within the editor's site the page may go on; another site's page, given the bridge, may not.
        String sameSite = AppRun.server().url() + "app_txtextract/office/Help";
        assertFalse(shadowOf(editor71).getWebViewClient().shouldOverrideUrlLoading(editor71, request(sameSite)));
        assertTrue(shadowOf(editor71).getWebViewClient().shouldOverrideUrlLoading(editor71, request("https://elsewhere.example/")));
        assertTrue(shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, request("https://elsewhere.example/")));
        post(editor71, "{\"action\":\"docloaded\"}");
        List<String> afterSave = new ArrayList<>();
        editor71.actionAfterSave(it -> afterSave.add("saved"));
        assertEquals("js_startDownload(0)", js(editor71));
        post(editor71, "{\"action\":\"save\",\"url\":\"" + stored + "\"}");
        AppRun.until(() -> !afterSave.isEmpty(), 20000);
        assertEquals(DOC.length(), second.length());
        editor71.quitEditor();
        assertEquals("js_closeEditor()", js(editor71));
    }

    @Test
    public void viewersLoadTheViewerPagesForTheStoredDocument() {
        DocViewer viewer = new DocViewer(main);
        String view = OfficeEditorMgr.getInstance().getViewURL(stored);
        viewer.init(view);
        assertEquals(view, shadowOf(viewer).getLastLoadedUrl());
        Uri page = Uri.parse(view);
        assertEquals(AppRun.server().appHost() + "txtextract/office/GoViewer", view.substring(0, view.indexOf('?')));
        assertEquals(stored, AppClient.decodeURIComponent(page.getQueryParameter("fileurl")));
        View loading = viewer.findViewById(R.id.ll_global_center_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(viewer).getWebViewClient().onPageFinished(viewer, view);
        assertEquals(View.GONE, loading.getVisibility());

        GlobalDocViewer global = new GlobalDocViewer(main);
        global.init();
        global.goUrl(stored);
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + AppClient.encodeField(stored),
                shadowOf(global).getLastLoadedUrl());
    }

    @Test
    public void editorFontsAreFetchedOnceAndThenServedFromTheCache() throws Exception {
        String font = AppRun.uploaded("var __fonts = [];", "6.3.1-32/fonts", "AllFonts.js");
        DocEditor71View editor = new DocEditor71View(main);
        WebResourceResponse first = shadowOf(editor).getWebViewClient().shouldInterceptRequest(editor, request(font));
        assertNotNull(first);
        assertEquals("application/javascript", first.getMimeType());
        assertArrayEquals("var __fonts = [];".getBytes(StandardCharsets.UTF_8), first.getData().readAllBytes());

        File[] cached = new File(main.getCacheDir(), "webviewfontcache_oo64_gloabl").listFiles();
        assertEquals(1, cached.length);
        Files.write(cached[0].toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("cached".getBytes(StandardCharsets.UTF_8), FontCache.getCache(main, font).getData().readAllBytes());

        // Requests that are no editor fonts go to the network as they are.
        assertNull(FontCache.getCache(main, stored));
    }

    @Test
    public void aLeaveTimeSetAfterTheCountdownStartedIsTheOneCounted() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        ActivityTouchListener touch = new ActivityTouchListener(main, new ActivityTouchListener.OnUserEventListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean shown) {
            }

            @Override
            public void onUserLeave() {
                left.countDown();
            }
        });
        touch.setUserLeaveTime(1);
        try {
            assertTrue(left.await(5, TimeUnit.SECONDS));
        } finally {
            touch.close();
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
