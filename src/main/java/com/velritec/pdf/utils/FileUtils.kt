/*
 * Provides the app's file helpers on Android: folders under the app's private storage, readable
 * size strings, file names and extensions from URIs and URLs, copying URI content to files,
 * reading text with a charset fallback, and writing Base64 data or bitmaps to files.
 * Callback-based upload, download and HTTP calls are wrapped in suspendCoroutine, so callers
 * simply suspend until a listener resumes them with a result or an exception. The object shares
 * one uploader instance, one lazily built OkHttpClient and the myfilePath root.
 */
package com.velritec.pdf.utils

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.util.Log
import com.priratra.globallibs.AppInfo
import com.priratra.globallibs.business.FileUploader
import com.priratra.globallibs.file.FileInfo
import com.priratra.globallibs.file.FileUtil
import com.priratra.globallibs.listener.IGetDataListener
import com.priratra.globallibs.listener.IUploadListener
import com.priratra.globallibs.misc.HttpUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object FileUtils {

    const val UNKNOWN = "unknown"
    const val TEMPLATE_PPT = "template_ppt"
    const val AI_PPT = "ai_ppt"
    const val IMPORT_PPT = "import_ppt"
    const val NEW_PPT = "new_ppt"

    /**
     * Computed when the object is first initialized, together with fileUploader, so
     * AppInfo.appContext must be ready before any non-const member of FileUtils is first used.
     */
    val myfilePath = "${AppInfo.appContext.filesDir.absolutePath}/myfiles2"

    /**
     * Returns the existing folder, or the new one if mkdirs succeeds; a failed creation gives null
     * rather than an exception.
     */
    private fun getDirs(): File? {
        val folder = File(myfilePath)

        return if (folder.exists() || folder.mkdirs()) {
            folder
        } else {
            null
        }
    }

    /**
     * The name is appended under myfilePath, so a name that contains slashes creates nested
     * folders.
     */
    fun createDocFolder(fileName: String): File? {
        return FileUtil.createFolder(myfilePath + "/$fileName")
    }

    /**
     * A null or empty parent returns null without touching the file system; otherwise the folder
     * is "<parent>/origins".
     */
    fun createOriginsFolder(converFolderPath: String?): File? {
        if (converFolderPath.isNullOrEmpty()) {
            return null
        }
        val path = converFolderPath + "/origins"
        return FileUtil.createFolder(path)
    }

    fun createResultsFolder(converFolderPath: String?): File? {
        if (converFolderPath.isNullOrEmpty()) {
            return null
        }
        val path = converFolderPath + "/results"
        return FileUtil.createFolder(path)
    }


    fun getFileInfo(path: String): FileInfo {
        return FileUtil.getFileInfo(path)
    }

    fun getFileInfo(uri: Uri): FileInfo {
        return FileUtil.getFileInfo(uri)
    }

    suspend fun getFileSizeFormat(path: String): String {
        val fileSize = getFileSize(path)

        return getFileSizeFormat(fileSize)
    }

    /**
     * Zero or negative sizes return "0" with no unit, which also avoids log10(0). Example: 1536
     * gives log10(1536)/log10(1024) ≈ 1.06, which truncates to 1, and 1536/1024 = 1.5, so the
     * result is "1.5 KB". 1023 gives group 0, so the result is "1,023 B".
     */
    fun getFileSizeFormat(size: Long): String {
        if (size <= 0) return "0"

        val units = mutableListOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()

        return DecimalFormat("#,##0.#").format(
            size.toDouble() / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    /**
     * A local path for a missing file gives File.length() = 0, which getFileSizeFormat turns into
     * "0".
     */
    suspend fun getFileSize(path: String): Long {
        return if (path.isUrl()) {
            getFileSizeFromUrl(path)
        } else {
            File(path).length()
        }
    }

    /**
     * Sends a HEAD request so only headers are fetched, then reads the size from Content-Length. A
     * missing or non-numeric header fails with an IOException, and network errors are rethrown to
     * the caller.
     */
    suspend fun getFileSizeFromUrl(url: String): Long {
        val request = Request.Builder()
            .head()
            .url(url)
            .build()

        return withContext(Dispatchers.IO) {
            suspendCoroutine { cont ->
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        cont.resumeWithException(e) // 请求失败，恢复并抛出异常
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // use closes the response on both branches, which releases the connection
                        // back to the client.
                        response.use {
                            val contentLength = it.header("Content-Length")?.toLongOrNull()
                            if (contentLength != null) {
                                cont.resume(contentLength)
                            } else {
                                cont.resumeWithException(IOException("Content length is null"))
                            }
                        }
                    }
                })
            }
        }
    }

    private val fileUploader = FileUploader.getInstance()

    /**
     * Built only on the first call to getFileSizeFromUrl, and then reused for every later call.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * A URI whose string form is already a URL is returned as-is and nothing is uploaded. On
     * failure, the error's text becomes the exception message, and a null error gives a null
     * message.
     */
    suspend fun uploadFile(uri: Uri): String {
        val url = uri.toString()
        if (url.isUrl()) {
            return url
        }

        return suspendCoroutine { cont ->
            fileUploader.uploadFile(uri, object : IUploadListener {
                override fun onSuccess(url: String) {
                    cont.resume(url)
                }

                override fun onFailure(error: Any?) {
                    cont.resumeWithException(Exception(error?.toString()))
                }
            })
        }
    }

    /**
     * Unlike uploadFile, this never checks whether the URI is already a URL, so it always hands
     * the URI to the uploader.
     */
    suspend fun uploadTempFile(uri: Uri): String {
        return suspendCoroutine { cont ->
            fileUploader.uploadTempFile(uri, object : IUploadListener {
                override fun onSuccess(url: String) {
                    cont.resume(url)
                }

                override fun onFailure(error: Any?) {
                    cont.resumeWithException(Exception(error?.toString()))
                }
            })
        }
    }

    /**
     * 下载文件到缓存目录
     */
    suspend fun downloadToCache(url: String?, name: String? = null): String {
        if (url == null) throw CancellationException()
        return downloadToPath(
            url,
            if (name == null || name.isEmpty()) getCachePath(getUrlExt(url).removePrefix("."))
            else getCachePath(name, getUrlExt(url).removePrefix("."))
        )
    }

    suspend fun downloadToPath(url: String?, filePath: String): String {
        if (url == null) {
            throw CancellationException()
        }

        return suspendCoroutine { cont ->
            HttpUtil.downloadFile(
                url,
                filePath,
                object : IGetDataListener<String> {
                    override fun onSuccess(data: String?) {
                        // Resumes with the target path that was passed in; the data string from
                        // the listener is ignored.
                        cont.resume(filePath)
                    }

                    override fun onFailure(error: Any?) {
                        cont.resumeWithException(Exception(error?.toString()))
                    }
                }
            )
        }
    }

    /**
     * A null name uses the default-named overload, but an empty name is still passed to FileUtil,
     * unlike the FileInfo overload below.
     */
    fun save2Download(uri: Uri, name: String? = null): Boolean {
        return name?.let {
            FileUtil.save2Download(getFileInfo(uri), name)
        } ?: FileUtil.save2Download(getFileInfo(uri))
    }

    fun getCachePath(ext: String): String {
        // The name is the current time in milliseconds, so two calls with the same extension in
        // the same millisecond return the same path.
        return FileUtil.getCachePath("${System.currentTimeMillis()}.$ext")
    }

    fun getCachePath(name: String, ext: String): String {
        return FileUtil.getCachePath("$name.$ext")
    }

    fun getFileDir(): String {
        // Uses "myfiles", not the "myfiles2" of myfilePath, and the returned string ends in a
        // slash. mkdir creates only the last level, which works because filesDir already exists.
        val fileDir = AppInfo.appContext.filesDir.absolutePath + "/myfiles/"
        val fileDirOrigin = File(fileDir)
        if (!fileDirOrigin.exists()) {
            fileDirOrigin.mkdir()
        }
        return fileDir
    }

    fun createTmpFile(ext: String): File {
        return FileUtil.createTmpFile(ext)
    }

    fun save2Download(fileInfo: FileInfo, name: String? = null): Boolean {
        // Both null and empty names fall back to FileUtil's default naming.
        return if (name.isNullOrEmpty()) {
            FileUtil.save2Download(fileInfo)
        } else {
            FileUtil.save2Download(fileInfo, name)
        }
    }

    fun checkOpenFromExternal(intent: Intent): Uri? {
        return FileUtil.checkOpenFromExternal(intent)
    }

    fun txt2File(file: File, txt: String) {
        file.writeText(txt)
    }

    fun getUrlExt(url: String): String {
        // The query string is dropped and the last non-empty path segment is kept; last throws
        // NoSuchElementException if every segment is empty, as for "" or "/".
        val name = url.substringBefore('?').split('/').last { it.isNotEmpty() }
        val lastIndexOf = name.lastIndexOf('.')
        // The dot is kept. For example, "b.tar.gz" gives ".gz" and "dir" gives "".
        return if (lastIndexOf != -1) name.substring(lastIndexOf) else ""
    }

    fun getPathbyUri(uri: Uri): String {
        // A file URI returns its own path with no copy; any other scheme is copied into cacheDir
        // under "<millis>-<name>", with slashes replaced so the name stays a single path segment.
        return if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path!!
        else {
            // If getUriName returns null, string concatenation inserts the text "null" into the
            // file name.
            val fileName = System.currentTimeMillis().toString() + "-" + getUriName(uri)?.replace('/', '_')
            val newFile = File(AppInfo.appContext.cacheDir, fileName)
            // When openInputStream returns null, nothing is copied, yet the path of the uncreated
            // file is still returned.
            AppInfo.appContext.contentResolver.openInputStream(uri)?.use { input ->
                newFile.outputStream().use { output ->
                    val buffer = ByteArray(4 * 1024)
                    while (true) {
                        val byteCount =
                            input.read(buffer).takeIf { it >= 0 } ?: break
                        output.write(buffer, 0, byteCount)
                    }
                    output.flush()
                }
            }
            newFile.path
        }
    }

    /**
     * Creates any missing parent folders first, and overwrites any file already at the path.
     */
    fun uri2path(uri: Uri, path: String) {
        val newFile = File(path)
        newFile.parentFile?.mkdirs()
        AppInfo.appContext.contentResolver.openInputStream(uri)?.use { input ->
            newFile.outputStream().use { output ->
                val buffer = ByteArray(4 * 1024)
                while (true) {
                    val byteCount =
                        input.read(buffer).takeIf { it >= 0 } ?: break
                    output.write(buffer, 0, byteCount)
                }
                output.flush()
            }
        }
    }

    fun getUriName(uri: Uri?): String? {
        return if (uri == null) null else {
            val uriFullName = getUriFullName(uri) ?: return null
            val indexOfDot = uriFullName.lastIndexOf('.')
            // Only the last dot splits the name, so "report.final.pdf" gives "report.final" and a
            // name with no dot is returned whole.
            if (indexOfDot == -1) uriFullName else uriFullName.substring(0, indexOfDot)
        }
    }

    fun getUriExt(uri: Uri?): String? {
        return if (uri == null) null else {
            val uriFullName = getUriFullName(uri) ?: return null
            val indexOfDot = uriFullName.lastIndexOf(".")
            // Returns the extension without its dot, or "" when there is none; getUrlExt keeps the
            // dot.
            if (indexOfDot == -1) "" else uriFullName.substring(indexOfDot + 1)
        }
    }

    fun getUriFullName(uri: Uri): String? {
        return when (uri.scheme) {
            // For content URIs, the display name is read from the first row of the provider's
            // query.
            ContentResolver.SCHEME_CONTENT -> {
                AppInfo.appContext.contentResolver
                    .query(uri, null, null, null, null)?.use {
                        val columnIndex =
                            it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // moveToFirst is false for an empty cursor, and a missing DISPLAY_NAME
                        // column gives -1, so both cases yield null.
                        if (columnIndex != -1 && it.moveToFirst()) {
                            it.getString(
                                columnIndex
                            )
                        } else {
                            null
                        }
                    }
            }

            ContentResolver.SCHEME_FILE -> {
                uri.lastPathSegment
            }

            else -> {
                null
            }
        }
    }

    fun readTextFileFromUri(uri: Uri): String {
        var text = readTextFileFromUri(uri, "UTF-8")
        // An empty result, caused by an empty file or a read failure, also triggers the GBK retry.
        if (text.isEmpty() || isTextCorrupted(text)) {
            text = readTextFileFromUri(uri, "GBK")
            Log.d("rocor", "GBK")
        }
        return text
    }

    /**
     * Any exception is printed and turned into "", so callers cannot tell a failure from an empty
     * file. Every line, including the last, gets a "\n" appended, which normalizes CRLF line
     * endings.
     */
    fun readTextFileFromUri(uri: Uri, charset: String): String {
        var inputStream: InputStream? = null
        var reader: BufferedReader? = null
        val res = try {
            inputStream = AppInfo.appContext.contentResolver.openInputStream(uri)
            reader = BufferedReader(InputStreamReader(inputStream, charset))
            val stringBuilder = StringBuilder()
            reader.useLines { lines ->
                lines.forEach { line ->
                    stringBuilder.append(line).append("\n")
                }
            }
            stringBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } finally {
            reader?.close()
            inputStream?.close()
        }

        return res
    }

    /**
     * Decoding bytes that are invalid in the charset inserts U+FFFD, so more than one such
     * character marks the text as corrupted; a single one is tolerated.
     */
    fun isTextCorrupted(text: String): Boolean {
        val corruptionSymbols = StringBuilder()
        for (ch in text) {
            if (ch == '\uFFFD') {
                corruptionSymbols.append(ch)
            }
        }
        return corruptionSymbols.toString().length > 1
    }

    fun saveStringToFile(content: String, filePath: String) {
        val file = File(filePath)
        file.writeText(content)
    }

    fun getContentUri(uri: Uri): Uri {
        // File URIs are converted through FileUtil.path2Uri, and content URIs are returned
        // unchanged. A file URI with no path, or any other scheme, throws an IOException with no
        // message.
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                val path = uri.path
                if (path != null) {
                    FileUtil.path2Uri(path)
                } else {
                    throw IOException()
                }
            }

            ContentResolver.SCHEME_CONTENT -> {
                uri
            }

            else -> {
                throw IOException()
            }
        }
    }

    fun getContentUri(path: String): Uri {
        return FileUtil.path2Uri(path)
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and write errors throw
     * IOException; both are printed and turned into null.
     */
    fun base64ToTempFile(base64: String, ext: String): File? = try {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val file = createTmpFile(ext)

        FileOutputStream(file).use {
            it.write(bytes)
        }

        file
    } catch (e: IOException) {
        e.printStackTrace()
        null
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    }

    /**
     * 保存图片
     */
    fun saveBitmap(bitmap: Bitmap): File? {
        // Writes a full-quality JPEG to a timestamped cache path by delegating to the overload
        // below.
        return saveBitmap(bitmap, File(getCachePath("jpeg")))
    }

    /**
     * 保存图片
     */
    fun saveBitmap(
        bitmap: Bitmap,
        file: File = File(getCachePath("jpeg")),
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100,
    ): File? {
        return try {
            val fos = FileOutputStream(file)
            // The Boolean returned by compress is not checked, so the file is returned even if
            // encoding reports failure. Android ignores quality for the lossless PNG format.
            bitmap.compress(format, quality, fos)
            fos.flush()
            fos.close()
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
