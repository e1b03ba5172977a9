/*
 * Shows image URLs in a list, forcing every cell to itemHeight and loading each through
 * GlideManager.loadRound with 3.
 */
package com.drarerix.lib_pic.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_pic.R

class NetImageAdapter(data: MutableList<String>, var itemHeight: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.gv_net_image, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val fiv = holder.getView<ImageView>(R.id.fiv)
        // itemHeight is read at bind time, so changing it only affects rows bound afterwards.
        fiv.layoutParams.height = itemHeight
        GlideManager.loadRound(context, item, 3, fiv)
    }
}
