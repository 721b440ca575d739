/*
 * Shows a remote document through the Google Docs embedded viewer. goUrl encodes the document URL
 * with AppClient.encodeField, appends it to ViewerURL and loads the result. init should come
 * first: it installs the clients and a fixed mobile user agent. Unlike the other viewers, no
 * loading overlay or FontCache interception is used.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.service.AppClient;

public class GlobalDocViewer extends WebView {

    /**
     * The document URL becomes the value of the trailing url query parameter.
     */
    static final String ViewerURL = "https://docs.google.com/viewer?embedded=true&url=";
    private String url;

    private AppCompatActivity mCurrentActivity;

    public GlobalDocViewer(Context context) {
        super(context);

        // The context must be an AppCompatActivity, or this cast throws.
        mCurrentActivity = (AppCompatActivity) context;

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private String getPreviewURL(String url) {
        return ViewerURL + AppClient.encodeField(url);
    }

    public void goUrl(String url) {
        this.url = url;

        String preview = getPreviewURL(this.url);

        AppUtil.d(preview);

        this.loadUrl(preview);
    }

    public void init() {
        this.setWebViewClient(new EditorWebViewClient());
        this.setWebChromeClient(new WebChromeClient());

        if (AppUtil.isDebug()) {
            GlobalDocViewer.setWebContentsDebuggingEnabled(true);
        }

        // Replaces the WebView's default user agent for every later load in this view.
        this.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; SM-G981B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.162 Mobile Safari/537.36 Edg/113.0.0.0");
    }

    /**
     * Both overrides only call super. Installing the client still keeps link navigation inside
     * this WebView instead of handing it to another app.
     */
    protected class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
