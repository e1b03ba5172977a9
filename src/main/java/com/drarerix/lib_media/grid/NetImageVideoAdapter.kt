/*
 * Binds each string path or URL in a grid to a preview image of fixed height, shows the play icon
 * only for video entries, and hides both views for anything else.
 */
package com.drarerix.lib_media.grid

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_media.R
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.SizeUtils

class NetImageVideoAdapter(
    data: MutableList<String>,
    var itemHeight: Int = SizeUtils.dp2px(120F)
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_gv_net_image_video_image, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The height is set on every bind because holders are recycled, so a new itemHeight only
        // applies to rows bound after the change.
        holder.getView<ImageView>(R.id.ivPre).layoutParams.height = itemHeight
        GlideManager.loadRoundWithHeader(context, item, 3, holder.getView(R.id.ivPre), "", "")
        if (FileUtils.isImage(item)) {
            holder.setGone(R.id.ivPre, false)
            holder.setGone(R.id.ivPlay, true)
        } else if (FileUtils.isVideo(item)) {
            holder.setGone(R.id.ivPre, false)
            holder.setGone(R.id.ivPlay, false)
        } else {
            holder.setGone(R.id.ivPre, true)
            holder.setGone(R.id.ivPlay, true)
        }
    }
}
