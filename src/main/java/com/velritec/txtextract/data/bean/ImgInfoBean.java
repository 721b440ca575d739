package com.velritec.txtextract.data.bean;

import android.net.Uri;

/**
 * One image of a new document: where it is read from, and the rotation in degrees to apply when
 * it is shown and re-encoded. An image built from a URL is already on the server; SubmitMgr sends
 * that URL as it is instead of uploading the image.
 */
public class ImgInfoBean {
    private final Uri uri;
    private final String url;
    private int rotate = 0;

    public ImgInfoBean(Uri uri) {
        this.uri = uri;
        this.url = null;
    }

    public ImgInfoBean(String url) {
        this.url = url;
        this.uri = url == null ? null : Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Null for an image built from a Uri.
     */
    public String getUrl() {
        return url;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
