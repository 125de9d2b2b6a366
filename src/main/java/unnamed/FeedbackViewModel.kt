/*
 * Shrinks images chosen for feedback before they are used. For each source Uri, FeedbackViewModel
 * starts one async job on the IO dispatcher and publishes the results to compressedUris in input
 * order. Each job reads only the image bounds first. An image whose shorter side exceeds 480 is
 * decoded, passed to cropToSquare with 480, JPEG-encoded at quality 80 and written to a cache
 * file; on Q and later, a failed open falls back to a Uri from
 * MediaFileHelper.createUriFromFilePath. A small, unreadable or already cached image skips the
 * re-encoding.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torsavia.xplayer.application.AppContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.math.min
import unnamed.BitmapUtils.cropToSquare
import unnamed.BitmapUtils.recycleBitmap

class FeedbackViewModel : ViewModel() {

    /**
     * Holds null for an empty input; otherwise it holds one Uri per input, in the same order,
     * either the new file's Uri or the original.
     */
    val compressedUris = MutableLiveData<ArrayList<Uri>>()

    fun compressFeedbackBitmaps(srcUriList: ArrayList<Uri>, context: Context) {
        if (srcUriList.isEmpty()) {
            // This uses value rather than postValue, so this branch must run on the main thread.
            compressedUris.value = null
            return
        }

        viewModelScope.launch(Dispatchers.IO) {

            // 开启异步并行任务
            val jobs: List<Deferred<Uri>> = srcUriList.map { uri ->
                async {
                    compressAndSave(uri, context)
                }
            }
            // 依次等待各任务并收集结果
            val compressedUris = ArrayList<Uri>()
            // Awaiting in list order keeps each output aligned with its input, even when jobs
            // finish out of order.
            for (job in jobs) {
                compressedUris.add(job.await())
            }
            this@FeedbackViewModel.compressedUris.postValue(compressedUris)
        }
    }

    private fun compressAndSave(uri: Uri, context: Context): Uri {
        // Because only the bounds are read, a 400x1000 image (shorter side 400) returns unchanged
        // without a full decode.
        val needsCompression = needsCompression(uri, context)
        if (!needsCompression) {
            return uri
        }
        val realFile = UriResolver.getRealPath(context, uri)
        val suffix = FileTypeUtils.getSuffix(realFile)
        val outputFile = MediaFileHelper.getCacheFile(suffix)
        // When the cache file already exists, its Uri is returned without decoding or re-encoding.
        if (outputFile.exists()) {
            return FileUriHelper.getUriFromPath(context, outputFile.path)
        }

        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inDither = false
        options.inScaled = false
        val bmp = BitmapLoader.loadBitmapWithRetry(context, uri, options, 2)
        // For example, a 1200x800 bitmap has a shorter side of 800 > 480 and is cropped, while
        // 480x900 is kept as decoded.
        val compressedBmp = if (bmp != null && min(
                bmp.width,
                bmp.height
            ) > 480
        ) {
            cropToSquare(bmp, 480)
        } else bmp
        if (compressedBmp != null) {
            val baos = ByteArrayOutputStream()
            compressedBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            var targetUri: Uri = uri
            var targetFileDescriptor: ParcelFileDescriptor? = null
            var targetFs: FileOutputStream? = null
            var success = uri
            try {
                try {
                    targetFs = FileOutputStream(outputFile)
                } catch (e: FileNotFoundException) {
                    // Below Q, targetFs stays null, nothing is written, and the original uri is
                    // returned.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        targetUri = MediaFileHelper.createUriFromFilePath(
                            AppContext.getAppContext(),
                            outputFile.toString(),
                            "image/jpg",
                            "/.cache/Feedback"
                        )
                        targetFileDescriptor =
                            AppContext.getAppContext().contentResolver.openFileDescriptor(
                                targetUri,
                                "rw"
                            )
                        targetFs = FileOutputStream(
                            targetFileDescriptor?.fileDescriptor
                        )
                    }
                }
                // 写入失败时仍返回已确定的目标 Uri
                success = targetUri
                val buffer: ByteArray = baos.toByteArray()
                targetFs?.write(buffer)
                targetFs?.flush()
                targetFs?.close()
                // Only the direct FileOutputStream path switches the result to the cache file's
                // Uri; the fallback returns targetUri.
                if (targetUri == uri && targetFs != null) {
                    success = FileUriHelper.getUriFromPath(context, outputFile.path)
                }
            } catch (e: Exception) {
                // After a failure, success keeps its last value: the original uri, or targetUri if
                // the fallback had already produced it.
                e.printStackTrace()
            } finally {
                // The descriptor is closed here even when writing threw, and errors from closing
                // it are ignored.
                if (targetFileDescriptor != null) {
                    try {
                        targetFileDescriptor.close()
                    } catch (e: Exception) {
                    }
                }
            }
            // The encoded bytes are already in baos, so both bitmaps can be recycled.
            recycleBitmap(compressedBmp)
            recycleBitmap(bmp)
            return success
        }
        // This is reached only when decoding returned null, so the original uri is kept.
        recycleBitmap(bmp)
        return uri
    }

    private fun needsCompression(uri: Uri, context: Context): Boolean {
        val opts = BitmapFactory.Options()
        // With inJustDecodeBounds, decoding fills outWidth, outHeight and outMimeType without
        // allocating pixels; outMimeType stays null when the image could not be decoded.
        opts.inJustDecodeBounds = true
        BitmapLoader.loadBitmap(context, uri, opts)
        if (min(
                opts.outHeight,
                opts.outWidth
            ) > 480 && opts.outMimeType != null
        ) {
            return true
        }
        return false
    }
}
