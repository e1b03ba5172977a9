/*
 * Opens a file attachment by its file name: videos go to a player that sends a Bearer token
 * Authorization header, and anything else goes to a single-photo viewer with a save button. A
 * local path takes precedence over the server copy, which is used only when ossId is set.
 */
package com.dordalin.module_asset.utils

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

object ImageVideoOpenUtils {

    /**
     * If both localPath and ossId are empty, nothing happens. For the video branches, context must
     * be an AppCompatActivity or the cast throws.
     */
    fun openFile(context: Context, bean: ServerFileBean) {
        if (FileUtils.isVideo(bean.fileName)) {
            if (!StringUtils.isEmpty(bean.localPath)) {
                // Only local videos are checked for existence; a missing local image path is
                // handed to the viewer without a check.
                if (FileUtils.isFileExists(bean.localPath)) {
                    // The token header is attached even when playing a local file.
                    PlayUtils.playVideo(
                        bean.localPath, (context as AppCompatActivity).supportFragmentManager,
                        "Authorization",
                        "Bearer " + UserInfoStore.getToken()
                    )
                } else {
                    "文件不存在".toastTipMiddle()
                }
            } else if (!StringUtils.isEmpty(bean.ossId)) {
                PlayUtils.playVideo(
                    bean.url, (context as AppCompatActivity).supportFragmentManager,
                    "Authorization",
                    "Bearer " + UserInfoStore.getToken()
                )
            }
        } else {
            if (!StringUtils.isEmpty(bean.localPath)) {
                DragPhotoViewUtils.showSingleDragPhotoView(context, null, bean.localPath, isShowSaveButton = true)
            } else if (!StringUtils.isEmpty(bean.ossId)) {
                DragPhotoViewUtils.showSingleDragPhotoView(context, null, bean.url, isShowSaveButton = true)
            }
        }
    }
}
