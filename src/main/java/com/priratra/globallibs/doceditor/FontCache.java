/*
 * Serves WebView requests from local copies. getCache first looks for a bundled asset under
 * office_editor at the URL's path. For URLs that contain one of the url_match fragments, it then
 * uses a file in the app cache directory, downloading it on first use from a host made by
 * rewriting url_prefix to cache_url_prefix. The MIME type comes from the URL's extension, and a
 * null result tells callers to use the network. The download runs synchronously on the calling
 * thread, which for shouldInterceptRequest is a WebView worker thread.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.priratra.globallibs.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FontCache {

    static final String COMMON_MIME = "application/octet-stream";
    static final String CSS_MIME = "text/css";
    static final String HTML_MIME = "text/html";
    static final String JS_MIME = "application/javascript";
    static final String PNG_MIME = "image/png";
    static final String SVG_MIME = "image/svg+xml";
    static final String WASM_MIME = "application/wasm";
    private static final String local_asset_dir = "office_editor";
    /**
     * Substring fragments checked by isMatchCDN. Only URLs containing one of them are downloaded
     * into the disk cache.
     */
    static private String[] url_match = new String[]{
            "/6.3.1-32/fonts/",
            "/6.3.0-111/fonts/",
            "/sdkjs/common/AllFonts.js",
    };
    private static String url_prefix = ".velritec.com/";
    private static String cache_url_prefix = "-cache.velritec.com/";
    private static String fontdir = "webviewfontcache_oo64_gloabl";

    public static WebResourceResponse getCache(Context context, String url) {

        InputStream inputStream = getLocalAsset(context, url);

        if (inputStream == null) {
            if (isMatchCDN(url)) {
                inputStream = preloadAsset(context, url);
            }
        }

        if (inputStream == null) {
            AppUtil.e("not found:" + url);
            return null;
        }

        try {
            String mime = COMMON_MIME;

            // Takes the first extension found anywhere in the URL, in this order. For example,
            // /sdkjs/common/AllFonts.js contains no ".wasm" but does contain ".js", so it is
            // served as application/javascript. Anything unmatched, such as font files, gets
            // application/octet-stream.
            if (url.indexOf(".wasm") > 0) {
                mime = WASM_MIME;
            } else if (url.indexOf(".js") > 0) {
                mime = JS_MIME;
            } else if (url.indexOf(".png") > 0) {
                mime = PNG_MIME;
            } else if (url.indexOf(".css") > 0) {
                mime = CSS_MIME;
            } else if (url.indexOf(".svg") > 0) {
                mime = SVG_MIME;
            } else if (url.indexOf(".htm") > 0) {
                mime = HTML_MIME;
            }

            WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", inputStream);
            if (url.indexOf("/plugins.json") > 0) {
                AppUtil.d("plugins.json 11111111111111");
                Thread.sleep(1600);
                AppUtil.d("plugins.json 22222222222222");
            }
            return response;

        } catch (Exception e) {
            AppUtil.e(e);
        }
        return null;
    }

    static void download(String url, String filepath) {
        try {

            // Only the first occurrence of url_prefix is rewritten; the path and query are kept.
            String downloadurl = url.replaceFirst(url_prefix, cache_url_prefix);

            AppUtil.d("download url:" + downloadurl);

            URL u = new URL(downloadurl);

            URLConnection conn = u.openConnection();

            InputStream stream = conn.getInputStream();
            OutputStream outputStream = null;

            byte[] buff = new byte[4096];

            // Writes to a "_downloading" file and renames it only after a full copy, so a
            // half-written download never sits at the final path. A failure logs the error and
            // leaves no final file.
            String tmppath = filepath + "_downloading";

            File tmpfile = new File(tmppath);
            if (tmpfile.exists()) {
                tmpfile.delete();
            }

            try {
                outputStream = new FileOutputStream(tmppath);
                int readed;
                while ((readed = stream.read(buff)) != -1) {
                    outputStream.write(buff, 0, readed);
                }
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    stream.close();
                }
            }

            File finaloutputfile = new File(filepath);

            tmpfile.renameTo(finaloutputfile);

            AppUtil.d("move sucessed : " + filepath + ", size:" + finaloutputfile.length());

        } catch (Exception e) {
            AppUtil.e(e);
        }
    }

    /**
     * The asset path is office_editor followed by the URL path. For example, a URL with path
     * /fonts/a.ttf maps to office_editor/fonts/a.ttf. A missing asset throws IOException, which
     * this method turns into null.
     */
    static InputStream getLocalAsset(Context context, String url) {
        String localPath = getLocalFilePath(url);
        if (localPath == null)
            return null;
        String local_asset_path = local_asset_dir + localPath;
        try {
            InputStream inputStream = context.getAssets().open(local_asset_path);
            if (inputStream == null) {
                return null;
            }
            AppUtil.d("found local asset:" + local_asset_path);
            return inputStream;
        } catch (IOException e) {
            AppUtil.e("local asset has not : " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns only the path part, dropping host and query, so URLs that differ only in query map
     * to the same asset. A malformed URL gives null.
     */
    static String getLocalFilePath(String url) {
        try {
            URL u = new URL(url);
            return u.getPath();
        } catch (MalformedURLException e) {
            AppUtil.e(e);
            return null;
        }
    }

    static boolean isMatchCDN(String url) {
        for (int i = 0; i < url_match.length; i++) {
            if (url.indexOf(url_match[i]) > 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * The cache file name is the whole URL, URL-encoded, so each distinct URL, query included,
     * gets its own file. Once a file exists it is served without asking the server again. If the
     * download failed, opening the file throws FileNotFoundException and the method returns null.
     */
    static InputStream preloadAsset(Context context, String url) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppUtil.e(e);
        }

        if (encoded == null)
            return null;

        String cachedir = context.getCacheDir() + "/" + fontdir + "/";

        String cachepath = cachedir + encoded;

        File dir = new File(cachedir);

        if (!dir.exists()) {
            // mkdir creates a single level, which is enough because the app cache directory
            // already exists.
            dir.mkdir();
        }

        File cachefile = new File(cachepath);

        if (!cachefile.exists()) {
            // 下载文件
            download(url, cachepath);
        } else {
            AppUtil.d("use local cache:" + cachepath + ", size:" + cachefile.length());
        }

        try {
            return new FileInputStream(cachepath);
        } catch (FileNotFoundException e) {
            AppUtil.e(e);
        }
        return null;
    }

}
