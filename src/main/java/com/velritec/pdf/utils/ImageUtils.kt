/*
 * Reads, rotates and shrinks images. getOption reads only an image's size from a content URI.
 * getTransformation wraps rotateBitmap so that Glide turns a decoded bitmap by a PictureBean's
 * rotation. Both getBitmap variants build the same Glide request and prefer the bean's resultUri
 * over its original uri. compressImage copies a URI into the extract directory and, when either
 * side of the copy is larger than maxPixels, overwrites that copy with a scaled-down version.
 */
package com.velritec.pdf.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velritec.txtextract.data.bean.PictureBean
import com.priratra.globallibs.AppInfo
import java.io.IOException
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtils {

    /**
     * Returns the options after a bounds-only decode, so outWidth and outHeight hold the image
     * size without allocating pixels. It returns null when the stream can't be opened or an
     * IOException occurs; other exception types propagate to the caller.
     */
    fun getOption(uri: Uri): BitmapFactory.Options? {
        try {
            val option = BitmapFactory.Options()
            //是否只解码图片的范围，如果只解码则返回的bitmap为空
            option.inJustDecodeBounds = true
            val stream =
                AppInfo.appContext.contentResolver.openInputStream(uri) ?: return null
            BitmapFactory.decodeStream(stream, null, option)
            stream.close()
            return option
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * pool, outWidth and outHeight are ignored, so sizing is left to the request's override and
     * downsample settings. The disk cache key includes the angle, so the same source at 90 and at
     * 180 degrees is cached as separate entries.
     */
    fun getTransformation(rotate: Float): BitmapTransformation {
        return object : BitmapTransformation() {
            override fun transform(
                pool: BitmapPool,
                toTransform: Bitmap,
                outWidth: Int,
                outHeight: Int
            ): Bitmap {
                return rotateBitmap(toTransform, rotate)
            }

            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                messageDigest.update("rotate$rotate".toByteArray())
            }
        }
    }

    /**
     * Blocks the calling thread in submit().get() until Glide finishes, so it must not run on the
     * main thread, and get() throws instead of returning null when the load fails. override(10000,
     * 10000) with CENTER_INSIDE shrinks sources larger than 10000 on a side, keeps the aspect
     * ratio and does not enlarge smaller ones.
     */
    fun getBitmap(fragment: Fragment, uri: Uri?): Bitmap? {
        if (uri == null) return null
        val pictureBean = PictureBean(uri)
        return Glide.with(fragment)
            .asBitmap()
            .load(pictureBean.resultUri ?: pictureBean.uri)
            .override(10000, 10000)
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .transform(getTransformation(pictureBean.rotation))
            .submit()
            .get()
    }

    /**
     * fragment must be non-null, or the !! below throws. The call resumes with the bitmap, or with
     * null when the load fails or is cleared first.
     */
    suspend fun getBitmap(fragment: Fragment?, pictureBean: PictureBean?): Bitmap? {
        if (pictureBean == null) return null
        val uri = pictureBean.resultUri ?: pictureBean.uri
        return withContext(Dispatchers.IO) {
            return@withContext suspendCoroutine<Bitmap?> { continuation ->
                Glide.with(fragment!!)
                    .asBitmap()
                    .load(uri)
                    .override(10000, 10000)
                    .downsample(DownsampleStrategy.CENTER_INSIDE)
                    .transform(getTransformation(pictureBean.rotation))
                    .into(object : CustomTarget<Bitmap>() {
                        // A continuation may be resumed only once, and onLoadCleared can still
                        // arrive after onResourceReady or onLoadFailed. This flag makes every
                        // callback after the first a no-op.
                        private var resumed = false

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (resumed) return
                            resumed = true
                            continuation.resume(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (resumed) return
                            resumed = true
                            continuation.resume(null)
                        }

                        // A clear that comes before any result resumes with null, so callers
                        // cannot tell it apart from a failed load.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            if (resumed) return
                            resumed = true
                            continuation.resume(null)
                        }
                    })
            }
        }
    }

    /**
     * The matrix rotates around the origin, and createBitmap moves the result back so its bounds
     * start at zero; a 400x300 bitmap turned by 90 becomes 300x400. With filter set to true,
     * pixels are smoothed for angles that aren't multiples of 90.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        val (newWidth, newHeight) = if (degrees % 180 == 90f) {
            Pair(bitmap.height, bitmap.width)
        } else {
            Pair(bitmap.width, bitmap.height)
        }
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

    /**
     * Returns the Uri of the app-folder copy. It returns null when uri is null, when the copy
     * fails, or when the copy can't be decoded.
     */
    suspend fun compressImage(uri: Uri?, maxPixels: Int = 1500) = withContext(Dispatchers.IO) {
        return@withContext uri?.copyToAppFolder(AppSharedInfo.extractDir)?.let {
            // Decodes the copy at full resolution only to read its size and to scale it.
            val bitmap = BitmapFactory.decodeFile(it.path) ?: return@withContext null
            val width = bitmap.width
            val height = bitmap.height
            // Images that fit within maxPixels on both sides keep the unchanged copy.
            if (width <= maxPixels && height <= maxPixels) {
                return@withContext it.toUri()
            }
            // Scales the longer side to exactly maxPixels. With the default 1500, a 3000x2000
            // image gives scale 0.5 and becomes 1500x1000; a 1000x4500 image gives about 0.333 and
            // becomes about 333x1500.
            var scale = 1f
            if (width >= height) {
                scale = maxPixels.toFloat() / width
            } else {
                scale = maxPixels.toFloat() / height
            }
            val matrix = Matrix().apply {
                postScale(scale, scale)
            }
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            // The scaled bitmap overwrites the copied file, so the returned Uri points at the
            // smaller image.
            newBitmap.saveToFile(it, 80)
            it.toUri()
        }
    }
}
