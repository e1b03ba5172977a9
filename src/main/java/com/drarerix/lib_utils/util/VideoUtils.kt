/*
 * Reads a video's pixel width and height through MediaMetadataRetriever and copies a video file
 * into the shared MediaStore video collection. Saving first inserts a MediaStore row holding the
 * display name and the MIME type. It then streams the file's bytes into the URI that insert
 * returns, using a private chunked copy loop. A toast reports whether the copy succeeded or
 * failed.
 */
package com.drarerix.lib_utils.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object VideoUtils {

    /**
     * 该方法从给定的视频文件路径中读取视频的宽度和高度。
     * 如果无法读取任何一个尺寸，它将返回 null。
     *
     * @param videoPath 视频文件的路径
     * @return 包含视频宽度和高度的 Pair 对象，或者在无法读取尺寸的情况下返回 null
     */
    fun getVideoDimensions(videoPath: String): Pair<Int, Int>? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            // extractMetadata returns text or null. A non-integer value makes toInt throw, and the
            // catch below turns that into null.
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
            // Both dimensions must be present. If either key is missing, the method returns null
            // rather than a partial pair.
            if (width != null && height != null) {
                Pair(width, height)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Runs on every exit path, so the retriever is released even after the try block
            // returns a value.
            retriever.release()
        }
    }

    /**
     * 该方法将视频保存到系统的公共相册中。
     *
     * @param context 应用程序的上下文，用于获取 ContentResolver。
     * @param videoPath 视频文件的路径。
     * @param fileName 保存的文件名。
     */
    fun saveVideoToGallery(context: Context, videoPath: String, fileName: String) {
        val contentResolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4") // 可根据实际情况修改类型
        }
        // If insert returns null, nothing is copied and no toast is shown.
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            try {
                val outputStream  = contentResolver.openOutputStream(uri)
                val inputStream: InputStream = FileInputStream(videoPath)
                copyInputStreamToOutputStream(inputStream, outputStream as FileOutputStream?)
                ToastUtils.showShort("视频已保存到相册")
            } catch (e: IOException) {
                LogUtils.e("MediaUtils", "Error saving video to gallery: ${e.message}")
                ToastUtils.showShort("保存视频失败")
            }
        }
    }

    /**
     * 将输入流内容复制到输出流。
     *
     * @param inputStream 输入流。
     * @param outputStream 输出流。
     */
    @Throws(IOException::class)
    private fun copyInputStreamToOutputStream(inputStream: InputStream, outputStream: FileOutputStream?) {
        // Copies in 1024-byte chunks until read returns -1. If the output stream is null, the
        // bytes are still read but discarded.
        val buffer = ByteArray(1024)
        var length: Int
        while (inputStream.read(buffer).also { length = it } != -1) {
            outputStream?.write(buffer, 0, length)
        }
        // Both streams are closed only after the loop has reached end of input.
        inputStream.close()
        outputStream?.close()
    }

}
