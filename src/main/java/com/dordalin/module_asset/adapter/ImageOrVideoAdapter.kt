/*
 * Shows a preview for each server file. Images are loaded from their url through GlideManager with
 * rounded corners, and videos get a fixed placeholder drawable.
 */
package com.dordalin.module_asset.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.SizeUtils

class ImageOrVideoAdapter(data: MutableList<ServerFileBean>) : BaseQuickAdapter<ServerFileBean, BaseViewHolder>(R.layout.main_item_image_orvideo_display, data) {
    override fun convert(holder: BaseViewHolder, item: ServerFileBean) {

        // The image test runs first, so a name matching both tests is treated as an image. A name
        // matching neither leaves the view as it is.
        when {
            // The 3 dp corner radius is converted to pixels for the current screen density before
            // loading.
            FileUtils.isImage(item.fileName) -> GlideManager.loadRound(this.context, item.url,
                    SizeUtils.dp2px(3f), holder.getView<ImageView>(R.id.fiv))
            FileUtils.isVideo(item.fileName) -> holder.getView<ImageView>(R.id.fiv).setImageResource(R.drawable.video_hodler)
        }

    }
}
