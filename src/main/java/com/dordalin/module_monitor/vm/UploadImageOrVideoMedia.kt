/*
 * Uploads each picked local media item through rep, one after another, and publishes each returned
 * server file bean by assigning serverFileBean.value. Images are uploaded as they are and tagged
 * with fileType 2, their dimensions and their size. Videos are tagged with fileType 4. Videos over
 * 10 MB are first compressed and uploaded on Dispatchers.IO, and the result is assigned on
 * Dispatchers.Main. Items that are neither image nor video are skipped.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_compressor.VideoCompressUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.ImageUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.VideoUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each upload is awaited before the next item starts, so values reach serverFileBean in the list's
 * order.
 */
private suspend fun ChattingViewModel.uploadImageOrVideoMedia(result: ArrayList<LocalMedia>) {
    for (localMedia in result) {
        if (PictureMimeType.isHasImage(localMedia.mimeType)) {
            rep.uploadImage(localMedia.availablePath).apply {
                fileType = 2
                // If dimensions can't be read, width and height keep whatever the bean returned by
                // rep holds.
                ImageUtils.getImageDimensions(localMedia.availablePath)?.let {
                    width = it.first
                    height = it.second
                }
                objSize = FileUtils.getSize(localMedia.availablePath)

            }.run {
                serverFileBean.value = this
            }
        } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {

            // A content URI is resolved to a file path so that FileUtils can measure the file and
            // the compressor can read it.
            val originPath = if (PictureMimeType.isContent(localMedia.availablePath)) {
                PictureFileUtils.getPath(BaseApplication.thisApplication, Uri.parse(localMedia.availablePath))
            } else {
                localMedia.availablePath
            }
            LogUtils.e("---origin----length = ${FileUtils.getLength(originPath)}---------------")
            // 超过 10 MB 的视频先压缩再上传
            if (FileUtils.getLength(originPath) > 10485760L) {
                LogUtils.e(
                    "-------originPath = $originPath   originPath size is = ${
                        FileUtils.getSize(
                            originPath
                        )
                    }--------------"
                )
                // Compression and upload both run off the caller's thread.
                withContext(Dispatchers.IO) {
                    //视频压缩
                    val startMills = TimeUtils.getNowMills()
                    val compressPath = VideoCompressUtils.compress(
                        BaseApplication.thisApplication,originPath
                    )

                    // Integer division drops fractions, so 1500 ms logs as 1 S.
                    LogUtils.e("-----------压缩用时 = ${(TimeUtils.getNowMills() - startMills)/1000} S-------------------------")
                    LogUtils.e(
                        "-------compressPath = $compressPath   compressPath size is = ${
                            FileUtils.getSize(
                                compressPath
                            )
                        }--------------"
                    )

                    // An empty compressed path means nothing is uploaded and no value is published
                    // for this item.
                    if (!StringUtils.isEmpty(compressPath)) {

                        val serverFileBean = rep.uploadVideo(compressPath)
                        withContext(Dispatchers.Main) {
                            serverFileBean.apply {
                                fileType = 4
                            }.run {
                                // The label is required because the local val serverFileBean
                                // shadows the ViewModel property.
                                this@uploadImageOrVideoMedia.serverFileBean.value = this@run
                            }

                        }
                    }

                }
            } else {

                rep.uploadVideo(originPath).apply {
                    fileType = 4
                    VideoUtils.getVideoDimensions(originPath)?.let {
                        width = it.first
                        height = it.second
                        // Here objSize is set only when dimensions were read, and this branch sets
                        // no dimensions or size for compressed videos.
                        objSize = FileUtils.getSize(originPath)
                    }
                }.run {
                    serverFileBean.value = this
                }

            }
        }
    }
}
