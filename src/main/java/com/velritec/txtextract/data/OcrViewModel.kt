/*
 * Keeps an ordered list of pictures for text extraction and republishes it through pictureLiveData
 * after every change. Callers add, remove, replace or reorder items, then queue them with send. A
 * coroutine started at construction takes queued pictures one at a time and enhances them, storing
 * a temp file as resultUri or falling back to the original uri. getRotationUris then turns the
 * list into uris with any rotation applied.
 */
package com.velritec.txtextract.data

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.velritec.pdf.utils.FileUtils
import com.velritec.pdf.utils.ImageUtils
import com.velritec.txtextract.data.bean.PictureBean
import com.velritec.txtextract.mgr.KotlinMgr
import com.priratra.globallibs.file.BitmapUtils
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class OcrViewModel : ViewModel() {
    var type = SINGLE

    // 最大数量
    var maxSize = 100

    var pictureList: MutableList<PictureBean> = mutableListOf()

    fun addUri(vararg uris: Uri?) {
        val beans = uris.filterNotNull().map { PictureBean(it) }
        addUri(*beans.toTypedArray())
    }

    fun addUri(vararg pictures: PictureBean) {
        if (pictures.isEmpty()) return
        pictureList.addAll(pictures)
        pictureLiveData.postValue(pictureList)
    }

    /**
     * addUri does not check maxSize, so this can go negative. For example, maxSize 100 with 3
     * pictures gives 97.
     */
    fun getRemain() = maxSize - pictureList.size

    val pictureLiveData = MutableLiveData(pictureList)

    val cameraType = MutableLiveData(CAMERA)

    val currentPosition = MutableLiveData(0)

    fun getCurrentPicture(): PictureBean? {
        val value = currentPosition.value
        // A null position becomes -1, so getOrNull returns null instead of throwing.
        return pictureList.getOrNull(value ?: -1)
    }

    fun clear() {
        if (pictureList.isNotEmpty()) {
            pictureList.clear()
            pictureLiveData.postValue(pictureList)
        }
    }

    fun remove(position: Int) {
        // The last remaining picture cannot be removed, and out-of-range positions are ignored.
        if (pictureList.size <= 1) return
        if (position < 0 || position >= pictureList.size) return
        pictureList.removeAt(position)
        pictureLiveData.postValue(pictureList)
    }

    fun update(pictureList: List<PictureBean>? = null) {
        // A null or empty argument keeps the current list and only reposts it. This is how replace
        // and the loader notify observers.
        if (pictureList.isNullOrEmpty().not()) {
            this.pictureList = pictureList!!.toMutableList()
        }
        pictureLiveData.postValue(this.pictureList)
    }

    fun replace(fromFile: Uri) {
        val value = currentPosition.value
        if (value != null) {
            pictureList[value] = PictureBean(fromFile)
            update()
        }
    }

    suspend fun getRotationUris() = withContext(Dispatchers.IO) {
        val list = arrayListOf<Uri>()

        pictureList.forEach {
            // A rotation of 450 becomes 90, and 360 becomes 0, so that picture's uri passes
            // through unchanged.
            val rotation = it.rotation % 360
            val uri = it.resultUri ?: it.uri
            try {
                if (rotation != 0) {
                    val bitmap = BitmapUtils.getBitmapByUri(uri)
                    val afterBitmap = ImageUtils.rotateBitmap(bitmap, rotation)
                    val file = FileUtils.saveBitmap(afterBitmap) ?: throw CancellationException()
                    list.add(Uri.fromFile(file))
                } else {
                    list.add(uri)
                }
            } catch (_: Exception) {
                list.add(uri)
            }
        }
        list
    }

    /**
     * This is true while any picture is between the loader's two update calls.
     */
    val isLoadingLiveData = pictureLiveData.map { list ->
        list.any { it.isLoading }
    }

    private val channel = Channel<PictureBean>()

    /**
     * Init runs in declaration order after channel is assigned. The coroutine that launches here
     * can start immediately, so it needs the channel already set.
     */
    init {
        loadPictures()
    }

    // Processes queued pictures one at a time: upload, enhance, store the result as a temp file
    private fun loadPictures() {
        viewModelScope.launch {
            channel.consumeEach {
                // Pictures that already have a result, or were removed from the list after being
                // queued, are skipped.
                if (it.resultUri == null && pictureList.contains(it)) {
                    it.isLoading = true
                    update()
                    try {
                        val url = FileUtils.uploadTempFile(it.uri)
                        val base64 = KotlinMgr.textinCropenhance(url)
                        val dstfile = FileUtils.base64ToTempFile(base64, "jpeg")
                            ?: throw IOException()
                        it.resultUri = Uri.fromFile(dstfile)
                    } catch (_: Exception) {
                        it.resultUri = it.uri
                    }
                    it.isLoading = false
                    update()
                }
            }
        }
    }

    /**
     * The channel is unbuffered, so this suspends until the loader takes the picture.
     */
    suspend fun send(picture: PictureBean) {
        channel.send(picture)
    }

    companion object {
        /**
         * SINGLE and MULTIPLE are values for type, while the camera constants are values for
         * cameraType. Both sets reuse the numbers 0 and 1.
         */
        const val SINGLE = 0
        const val MULTIPLE = 1
        const val CAMERA = 0
        const val PHOTO_ALBUM = 1
        const val CAMERAV2 = 2

        const val CAMERAV3 = 3

        const val ONLY_CAMERA = 4
    }
}
