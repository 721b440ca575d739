/*
 * Shows a web page read-only, in a JavaScript-enabled WebView with a loading overlay centered on
 * the view. init loads the URL and shows the overlay, and the client hides it when the page
 * finishes. Requests pass through FontCache first. No bridge object is registered, so the page has
 * no channel to the app.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;

public class DocViewer extends WebView {
    private LinearLayout llLoading;
    private String url;

    private AppCompatActivity mCurrentActivity;

    public DocViewer(Context context) {
        super(context);

        // The context must be an AppCompatActivity, or this cast throws; the activity is used to
        // inflate the overlay.
        mCurrentActivity = (AppCompatActivity) context;

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the overlay only once; later calls reuse llLoading.
     */
    private void addLoadingView() {
        if (llLoading == null) {
            this.addView(View.inflate(mCurrentActivity, R.layout.layout_global_center_loading, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            llLoading = (LinearLayout) this.findViewById(R.id.ll_global_center_loading);
        }
    }

    public void hideCenterLoading() {
        if (llLoading != null) {
            llLoading.setVisibility(View.GONE);
        }
    }

    public void init(String url) {
        this.url = url;

        WebSettings webSettings = this.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The client is installed before loadUrl so that the first page's requests already reach
        // FontCache and its finish hides the overlay.
        this.setWebViewClient(new EditorWebViewClient());

        this.loadUrl(this.url);

        showCenterLoading();

        if (AppUtil.isDebug()) {
            DocViewer.setWebContentsDebuggingEnabled(true);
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


    protected class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCenterLoading();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();

            // A cached local copy replaces the network request; null lets the WebView load it
            // normally.
            WebResourceResponse cache = FontCache.getCache(view.getContext(), url);
            if (cache != null) {
                return cache;
            }

            return super.shouldInterceptRequest(view, request);
        }
    }
}
