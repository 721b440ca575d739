/*
 * Wraps the textin_cropenhance task of ApiTaskMgr as a suspend call and provides a Glide rotation
 * transformation for PictureBean images. textinCropenhance packs its arguments into a map, passes
 * the map to execTask and suspends until the listener reports success or failure.
 * getTransformation delegates to ImageUtils.rotateBitmap and keys the cache by angle, just as
 * ImageUtils.getTransformation does.
 */
package com.velritec.txtextract.mgr

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.velritec.pdf.utils.ImageUtils
import com.velritec.txtextract.data.bean.PictureBean
import com.priratra.globallibs.AppUtil
import com.priratra.globallibs.business.ApiTaskMgr
import com.priratra.globallibs.listener.IGetDataListener
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KotlinMgr {

    /**
     * Resumes with the String from onSuccess. On onFailure it throws an Exception whose message is
     * error.toString(), which reads "null" when error is null. Only url, enhanceMode and cropImage
     * vary per call; the quality and deblur values are fixed.
     */
    suspend fun textinCropenhance(
        url: String?,
        enhanceMode: Int = 5,
        cropImage: Int = 1
    ): String {
        val map = HashMap<String, Any?>()
        map["imgurl"] = url   //上传图片的URL
        map["enhance_mode"] = enhanceMode  //增强模式
        map["crop_image"] = cropImage  //是否裁边
        map["jpeg_quality"] = 100   //返回图片质量
        map["deblur_image"] = 1  //开启图片去模糊
        if (AppUtil.isDebug()){
            throw CancellationException()
        }
        // The listener must call back exactly once, because a second resume on the same
        // continuation throws IllegalStateException.
        return suspendCoroutine { continuation ->
            ApiTaskMgr.getInstance().execTask(
                "textin_cropenhance",
                map,
                object : IGetDataListener<String> {
                    override fun onSuccess(data: String) {
                        continuation.resume(data)
                    }

                    override fun onFailure(error: Any?) {
                        continuation.resumeWithException(Exception(error.toString()))
                    }
                }
            )
        }
    }

    fun getTransformation(rotate: Float): BitmapTransformation {
        return object : BitmapTransformation() {
            override fun transform(
                pool: BitmapPool,
                toTransform: Bitmap,
                outWidth: Int,
                outHeight: Int
            ): Bitmap {
                return ImageUtils.rotateBitmap(toTransform, rotate)
            }

            /**
             * Transformations with the same angle produce the same disk cache key, so a rotated
             * result cached earlier is reused.
             */
            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                messageDigest.update("rotate$rotate".toByteArray())
            }
        }
    }

    suspend fun getBitmap(fragment: Fragment?, pictureBean: PictureBean?): Bitmap? {
        if (pictureBean == null) return null
        val uri = pictureBean.resultUri ?: pictureBean.uri
        //continuation 从未恢复，调用会一直挂起
        return suspendCoroutine { }
    }
}
