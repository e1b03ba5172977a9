/*
 * Wraps one media URL and classifies it for the multi-type adapter, recomputing the type from url
 * on every read.
 */
package com.drarerix.lib_media.media_switch

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.drarerix.lib_utils.util.FileUtils

class MediaItem : MultiItemEntity {
    var url: String = ""

    /**
     * The image check runs first, so it wins over the .mp4 test; anything matching neither is
     * TYPE_NO.
     */
    override val itemType: Int get() {
        return when {
            FileUtils.isImage(url) -> {
                TYPE_IMAGE
            }
            isUrlHasVideo(url) -> {
                TYPE_VIDEO
            }
            else -> {
                TYPE_NO
            }
        }
    }

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
        const val TYPE_NO = -1
    }
}
