/*
 * Shows an existing LocalMedia list in PictureSelector's full-screen preview, with Glide for
 * images and ExoPlayerEngine for videos. Videos wait for a tap, do not loop, and pause or resume
 * in place.
 */
package com.drarerix.lib_pic.utils

import android.content.Context
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.style.PictureSelectorStyle
import com.drarerix.lib_pic.engine.ExoPlayerEngine
import com.drarerix.lib_pic.engine.GlideEngine

object PreviewUtils {

    fun preview(
        context: Context,
        position: Int,
        mediaData: ArrayList<LocalMedia>,
        previewListener: OnExternalPreviewEventListener
    ) {
        // position indexes into mediaData, so it must lie in 0 until mediaData.size. The true
        // argument turns on the delete control, and previewListener receives those preview events.
        PictureSelector.create(context).openPreview()
            .setImageEngine(GlideEngine.createGlideEngine())
            .setVideoPlayerEngine(ExoPlayerEngine())
            .setSelectorUIStyle(PictureSelectorStyle())
            .setLanguage(LanguageConfig.CHINESE)
            .isAutoVideoPlay(false)
            .isLoopAutoVideoPlay(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(true)
            .isUseSystemVideoPlayer(false)
            .setExternalPreviewEventListener(previewListener)
            .startActivityPreview(position, true, mediaData)
    }

}
