/*
 * Opens PictureSelector screens for picking media from the gallery or capturing it with the
 * camera, and delivers the chosen LocalMedia to the caller's listener. choose maps a
 * PicSelectorType to a mime filter and applies one fixed setup: Glide for images, in-app ExoPlayer
 * for video, compression, sandbox file handling, multi-select and a Chinese UI. The camera helpers
 * set far less: only camera and cameraOrVideo add compression, and video passes nothing but the
 * listener. Results arrive later through forResult, so each function returns before the user has
 * picked anything.
 */
package com.drarerix.lib_pic.utils

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.style.PictureSelectorStyle
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.engine.ExoPlayerEngine
import com.drarerix.lib_pic.engine.GlideEngine
import com.drarerix.lib_pic.engine.ImageFileCompressEngine
import com.drarerix.lib_pic.engine.MeSandboxFileEngine

object PicUtils {
    /**
     * Default ignoreBySize, handed unchanged to ImageFileCompressEngine.
     */
    const val ONE_M_SIZE = 1024
    /**
     * selectList preloads items that were already chosen so they show as selected. maxSelectNum
     * caps both the overall count and the video count, so with the default of 9 a user may take up
     * to 9 videos.
     */
    fun choose(
        context: Context,
        type: PicSelectorType,
        maxSelectNum: Int = 9,
        selectList: ArrayList<LocalMedia> = ArrayList(),
        isMakeVideoThumbnail: Boolean = true,
        ignoreBySize: Int = ONE_M_SIZE,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        val model = when (type) {
            PicSelectorType.TYPE_IMAGE_VIDEO -> PictureSelector.create(context).openGallery(SelectMimeType.ofAll())
            PicSelectorType.TYPE_IMAGE -> PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
            PicSelectorType.TYPE_VIDEO -> PictureSelector.create(context).openGallery(SelectMimeType.ofVideo())
        }

        // Lets images and videos be picked in the same batch, which only matters for the mixed
        // type.
        if(type == PicSelectorType.TYPE_IMAGE_VIDEO) model.isWithSelectVideoImage(true)

        model.setSelectorUIStyle(PictureSelectorStyle())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setVideoPlayerEngine(ExoPlayerEngine())
            .setCompressEngine(ImageFileCompressEngine(ignoreBySize))
            .setSandboxFileEngine(MeSandboxFileEngine())
            .isAutoVideoPlay(false)
            .isLoopAutoVideoPlay(false)
            .isUseSystemVideoPlayer(false)
            .isPageSyncAlbumCount(true)
            .setQueryFilterListener { media -> false }
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setLanguage(LanguageConfig.CHINESE)
            .setMaxSelectNum(maxSelectNum)
            .setMaxVideoSelectNum(maxSelectNum)
            .setSelectedData(selectList)
        // forResult launches the selector, and the listener is called later with the selection or
        // a cancel.
        model.forResult(listener)
    }

    fun camera(
        context: Context,
        ignoreBySize: Int = ONE_M_SIZE,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        // Captures images only and configures compression alone; every other option stays at the
        // PictureSelector default.
        val openCamera = PictureSelector.create(context).openCamera(SelectMimeType.ofImage())
            .setCompressEngine(ImageFileCompressEngine(ignoreBySize))

        openCamera.forResult(listener)
    }

    fun video(context: Context, listener: OnResultCallbackListener<LocalMedia>) {
        // No compress engine is set here, unlike camera and cameraOrVideo.
        PictureSelector.create(context).openCamera(SelectMimeType.ofVideo()).forResult(listener)
    }

    fun cameraOrVideo(
        context: Context, ignoreBySize: Int = ONE_M_SIZE,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        // ofAll lets the camera screen take either a photo or a video, with the same compress
        // engine as camera.
        PictureSelector.create(context).openCamera(SelectMimeType.ofAll())
            .setCompressEngine(ImageFileCompressEngine(ignoreBySize))
            .forResult(listener)
    }
}
