/*
 * Shrinks a video to half its width and height: it reads the source dimensions, then runs the
 * video processor into a file with the same name under the cache compressor folder. A missing
 * source throws, while unknown dimensions or an empty output give an empty string.
 */
package com.drarerix.lib_compressor

import android.content.Context
import com.hw.videoprocessor.VideoProcessor
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.VideoUtils
import java.io.FileNotFoundException

/**
 * @Description: 视频压缩工具类
 */
object VideoCompressUtils {

    /**
     * 将原视频压缩为宽高各为原视频1/2的视频
     * @param context 一般是Application的Context
     * @param originPath 原视频path
     * @return 压缩后的视频path，失败时返回空字符串
     */
    fun compress(context: Context, originPath: String): String {
        if (!FileUtils.isFileExists(originPath)){throw FileNotFoundException("origin file not found exception")}
        val targetPath = "${context.cacheDir?.absolutePath}/compressor/${FileUtils.getFileName(originPath)}"
        FileUtils.createOrExistsFile(targetPath)
        val dimensions = VideoUtils.getVideoDimensions(originPath)
        // Integer division halves each side, so 1920x1080 becomes 960x540 and a width of 1281
        // becomes 640.
        dimensions?.apply {
            VideoProcessor.processor(context)
                .input(originPath)
                .output(targetPath)
                .outWidth(first / 2).outHeight(second / 2)
                .process()
        }?: run {
            return ""
        }
        return if (FileUtils.getLength(targetPath)<=0) "" else targetPath
    }
}
