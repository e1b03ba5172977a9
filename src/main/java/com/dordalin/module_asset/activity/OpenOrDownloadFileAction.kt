/*
 * A callable action that plays an attachment from its localPath in the media player, sending the
 * current user token as a Bearer Authorization header.
 */
package com.dordalin.module_asset.activity

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_media.video.PlayUtils

class OpenOrDownloadFileAction(
    private val bean: ServerFileBean,
    private val activity: CarRecordEditActivity
) : () -> Unit {

    override fun invoke() {
        PlayUtils.playVideo(
            bean.localPath,
            activity.supportFragmentManager,
            "Authorization",
            "Bearer " + UserInfoStore.token
        )
    }
}
