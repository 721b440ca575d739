/*
 * Uploads text, files and batches of files to an OSS bucket and reports each object's address
 * through listeners. Each public upload first calls checkOSS, so the static osscfg holds bucket,
 * endpoint, domain and key prefix. It then builds the key keyPrefix + "/" + ossdir + name and
 * hands a PutObjectRequest to the private uploadFile. That method creates a client whose signing
 * goes through MainMgr, starts the async put and turns success into an address with getOSSAddr.
 * uploadFiles runs one such upload per Uri and folds their callbacks into a single batch listener.
 */
package com.priratra.globallibs.upload;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.entity.OSSCfgEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.service.AppClient;

import java.util.HashMap;
import java.util.List;

public class AliOSS {
    /**
     * 24*60*60 = 86400, passed as the lifetime to AppStorage.putString when an uploaded URL is
     * cached.
     */
    public static int cachedURLTime = 24 * 60 * 60;
    /**
     * Holds only the latest task started by the private put-based uploadFile. Each new upload
     * replaces it, so cancelCurrent stops the most recent upload only.
     */
    private OSSAsyncTask currentTask;
    /**
     * Static, so one configuration serves every instance; it is set either by setOSSCfg or lazily
     * by checkOSS.
     */
    private static OSSCfgEntity osscfg;
    final String TAG = "AliOSS";

    public AliOSS() {
    }

    /**
     * 计算所有文件的总进度
     *
     * @param totalFiles 文件总数
     * @param progresses 每个文件的当前进度数组，取值范围 0 到 1
     * @return 总进度，取值范围 0 到 1
     */
    private float calculateOverallProgress(int totalFiles, float[] progresses) {
        // This is a plain mean of the per-file fractions: two files at 0.5 and 1.0 give 0.75.
        float sum = 0.0f;

        // 累加每个文件的进度
        for (int i = 0; i < totalFiles; i++) {
            sum += progresses[i];
        }

        // 返回平均进度
        return sum / totalFiles;
    }

    /**
     * 所有文件都结束后回调最终结果
     */
    private void completeMultipleFiles(int count,
                                       int successCount,
                                       int failCount,
                                       IMultipleUploadListener multiple_listener,
                                       HashMap<Uri, String> results) {
        // This runs after every finished file and returns early until successes plus failures
        // reach count. With count 3, only the call after the third result reports.
        if(successCount + failCount < count){
            return;
        }
        // One failure fails the whole batch with a null argument, and the collected URLs are not
        // passed on. For example, 2 successes and 1 failure give onFailure(null).
        if(failCount > 0){
            multiple_listener.onFailure(null);
        }else{
            multiple_listener.onSuccess(results);
        }
    }

    /**
     * Call this before any upload to replace the built-in defaults, since checkOSS keeps a
     * configuration that is already set.
     */
    public static void setOSSCfg(OSSCfgEntity osscfg) {
        AliOSS.osscfg = osscfg;
    }

    /**
     * 实现上传
     * put的类型根据request类型而定
     */
    private void uploadFile(PutObjectRequest put,
                            String ossdir,
                            String filename,
                            FileInfo fileInfo,
                            IUploadListener listener) {
        // The SDK hands each string to sign to signContent, and the signature returned by
        // MainMgr.signOSSContent is used as-is.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // 实现 MainMgr.getInstance().signOSSContent( content).signature 方法作为客户端的签名后一步交给ali库使用
                return MainMgr.getInstance().signOSSContent(content).signature;
            }};
        // 用OSSClient进行初始化。
        // 注意，一定要用ApplicationContext，否则会内存泄露。
        AppUtil.d("AliOSS uploadFile:" + filename);
        // A new client is built on every call, using the application context and the configured
        // endpoint, so osscfg must already be set.
        OSS oss = new OSSClient(AppInfo.appContext, osscfg.endpoint, credentialProvider);

        // 异步上传时可以设置进度回调
        put.setProgressCallback((req, currentSize, totalSize) ->
                listener.onProgress(((float)currentSize)/totalSize));

        currentTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                AppUtil.d("UploadSuccess");
                AppUtil.d(result.getETag());
                AppUtil.d(result.getRequestId());
                // 返回文件在OSS上面对应的http文件地址
                String addr = getOSSAddr(ossdir, filename);

                listener.onSuccess(addr);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                    listener.onFailure(clientExcepion.getLocalizedMessage());
                    return;
                }
                if (serviceException != null) {
                    // 服务异常。
                    AppUtil.e(TAG, serviceException.getErrorCode());
                    AppUtil.e(TAG, serviceException.getRequestId());
                    AppUtil.e(TAG, serviceException.getHostId());
                    AppUtil.e(TAG, serviceException.getRawMessage());

                    listener.onFailure(serviceException.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 多部分上传（Multipart Upload）是一种允许用户将大型文件分解为多个小部分进行上传的机制。在OSS中，通过将文件分成多个部分并上传每个部分，然后将它们合并成一个完整的对象，可以实现高效、可靠的大文件上传。
     */
    private void uploadFile(String ossdir, String filename, Uri uri, IUploadListener listener) {
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // 实现 MainMgr.getInstance().signOSSContent( content).signature 方法作为客户端的签名后一步交给ali库使用
                return MainMgr.getInstance().signOSSContent(content).signature;
            }};

        // This reads osscfg without calling checkOSS, so the configuration must already be loaded.
        // The name is used here without encoding.
        String objectName = osscfg.keyPrefix + "/" + ossdir + filename;

        OSS oss = new OSSClient(AppInfo.appContext, osscfg.endpoint, credentialProvider);
        // 创建MultipartUploadRequest对象。
        MultipartUploadRequest request = new MultipartUploadRequest<>(osscfg.bucket, objectName, uri);
        request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                AppUtil.d("[testMultipartUpload] - " + currentSize + " " + totalSize, false);
            }
        });
        // On failure only the service error's raw message is logged; on success the body returned
        // by the server callback is logged.
        oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onFailure(MultipartUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (serviceException != null) {
                    AppUtil.e(serviceException.getRawMessage());
                }
            }

            @Override
            public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                //输出服务端回调返回的内容
                AppUtil.d(result.getServerCallbackReturnBody());
            }
        });
    }


    public void cancelCurrent() {
        // This does nothing if no put upload has been started through this instance.
        if(this.currentTask == null) {
            return;
        }
        this.currentTask.cancel();
    }

    /**
     * 检查直传为OSS的各个参数
     */
    public void checkOSS(){
        // An existing configuration is kept, so defaults are filled in only once per process, and
        // a configuration set earlier through setOSSCfg wins.
        if(osscfg != null){
            return;
        }

        osscfg = new OSSCfgEntity();
        //国际版（Google）配置
        if (AppUtil.isGoogle()) {
            osscfg.bucket = "demoapp-global";
            osscfg.endpoint = "https://oss-accelerate.aliyuncs.com";
            osscfg.domain = "http://demoapp-global.oss.example/";
            osscfg.assetDomain = "http://assets-global.demoapp.example/";
            osscfg.keyPrefix = "demoapp";
            return;
        }

        osscfg.bucket = "demoapp";
        osscfg.endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
        osscfg.domain = "https://demoapp.oss.example/";
        osscfg.assetDomain = "http://assets.demoapp.example/";
        osscfg.keyPrefix = "demoapp";
    }

    /**
     * 返回对应的OSS地址
     */
    public String getOSSAddr(String ossdir, String filename){
        // Only the filename is encoded; ossdir is appended as given, so a separator appears
        // between ossdir and the name only if ossdir ends with one. For example, keyPrefix "p",
        // ossdir "img/" and filename "a.png" give domain + "p/img/a.png".
        String encodeURI = AppClient.encodeField(filename);
        String objectName =  osscfg.keyPrefix + "/" + ossdir + encodeURI;
        return  osscfg.domain + objectName;
    }

    /**
     * 上传一个文本内容
     */
    public void uploadContent(String content,
                              String ossdir,
                              int randlen,
                              IUploadListener listener){
        String rand = HelperFunc.getRandName(randlen);
        rand += ".txt";
        uploadContent(content, ossdir, rand, listener);
    }


    public void uploadContent(String content,
                              String ossdir,
                              String filename,
                              IUploadListener listener){
        checkOSS();
        String objectName = osscfg.keyPrefix + "/" + ossdir + filename;

        // The bytes come from getBytes() with the default charset, which is UTF-8 on Android; a
        // null FileInfo is passed on.
        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, objectName, content.getBytes());
        uploadFile(put, ossdir, filename, null, listener);
    }

    /**
     * 上传文件
     */
    public void uploadFile(Uri uri, String ossdir, FileInfo fileInfo , IUploadListener listener) {
        checkOSS();
        // A "-" + timestamp suffix is passed to fileInfo.getFullName. The resulting newName is
        // used for both the object key and the returned address.
        String newName = fileInfo.getFullName("-" + HelperFunc.getTimestamp());
        String objectName = osscfg.keyPrefix + "/" + ossdir + newName;

        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, objectName, uri);
        // This wrapper forwards failure, progress and success to the caller unchanged.
        uploadFile(put, ossdir, newName, fileInfo, new IUploadListener() {
            @Override
            public void onFailure(Object something) {
                listener.onFailure(something);
            }

            @Override
            public void onProgress(float size) {
                listener.onProgress(size);
            }

            @Override
            public void onSuccess(String url) {
                listener.onSuccess(url);
            }
        });
    }

    /**
     * 按本地路径上传一个文件到OSS，返回文件地址
     */
    public void uploadFile(String filename, String ossdir, FileInfo fileInfo, IUploadListener listener) {
        checkOSS();
        String newName = fileInfo.getFullName("-" + HelperFunc.getTimestamp());
        String objectName = osscfg.keyPrefix + "/" + ossdir + newName;

        // Here filename is a local file path used as the upload source; the object name comes from
        // fileInfo, not from this path.
        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, objectName, filename);
        uploadFile(put, ossdir, newName, fileInfo,listener);
    }

    /**
     * 上传多个文件（并发）
     */
    public void uploadFiles(List<Uri> uris,
                            String ossdir,
                            List<FileInfo> fileInfos,
                            IMultipleUploadListener multiple_listener) {
        // One-element arrays let the anonymous listeners update the counters, which they could not
        // do with plain captured locals.
        final int[] successCount = {0};  //传递的是标量，所以要放成数组
        final int[] failCount = {0};
        // fileInfos is read with the same index as uris, so it needs at least as many entries.
        final int count = uris.size();
        float[] progresses = new float[count];
        HashMap<Uri, String> results = new HashMap<>();

        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            FileInfo fileInfo = fileInfos.get(i);
            int finalPos = i;
            uploadFile( uri, ossdir, fileInfo, new IUploadListener() {
                @Override
                public void onFailure(Object something) {
                    // Locking on results makes each counter update and its completion check
                    // atomic. So exactly one callback sees the final total, and the batch listener
                    // reports once.
                    synchronized (results) {
                        failCount[0] ++;
                        completeMultipleFiles(count, successCount[0], failCount[0],multiple_listener, results);
                    }
                }

                @Override
                public void onProgress(float size) {
                    // Each file writes only its own slot, and the average covers all files, so
                    // files that have not reported yet count as 0.
                    progresses[finalPos] = size;
                    float progress = calculateOverallProgress(count, progresses);
                    multiple_listener.onProgress(progress);
                }

                @Override
                public void onSuccess(String url) {
                    synchronized (results) {
                        successCount[0] ++;
                        results.put(uri, url);
                        completeMultipleFiles(count, successCount[0], failCount[0],multiple_listener, results);
                    }
                }
            });
        }
    }

    /**
     * 上传一个临时文件
     */
    public void uploadTmpFile(Uri uri, String ossdir, FileInfo fileInfo, IUploadListener listener){
        boolean localCache = AppConfig.useCachedURL;

        checkOSS();
        String newName = fileInfo.getFullName("-" + HelperFunc.getTimestamp());
        String objectName = osscfg.keyPrefix + "/" + ossdir + newName;

        PutObjectRequest put = new PutObjectRequest(osscfg.bucket, objectName, uri);
        uploadFile(put, ossdir, newName, fileInfo, new IUploadListener() {
            @Override
            public void onFailure(Object something) {
                listener.onFailure(something);
            }

            @Override
            public void onSuccess(String url) {
                // When AppConfig.useCachedURL is set, the URL is stored under cachekey for
                // cachedURLTime, but only if that key is non-null. The caller receives the URL in
                // either case.
                if(AppConfig.useCachedURL) {
                    String cachekey = (String)null;
                    if(cachekey != null) {
                        AppStorage.putString(cachekey, url, cachedURLTime);
                    }
                }

                listener.onSuccess(url);
            }
        });
    }
}
