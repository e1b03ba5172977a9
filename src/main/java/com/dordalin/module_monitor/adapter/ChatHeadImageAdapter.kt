/*
 * Binds member beans into head-image rows. The name gets a prefix when isAdmin is "1", and the
 * avatar is loaded through GlideManager with a Bearer token header, with u_head_image as the
 * fallback.
 */
package com.dordalin.module_monitor.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.StringUtils

class ChatHeadImageAdapter(data:MutableList<MemberBean>): BaseQuickAdapter<MemberBean,
        BaseViewHolder>(R.layout.main_item_chat_person_head_image, data) {
    /**
     * The token is read once at construction and sent with every image load from this adapter.
     */
    private var token: String? = UserInfoStore.getToken()

    override fun convert(holder: BaseViewHolder, item: MemberBean) {
        // Resetting to the default drawable first keeps a recycled row from showing the previous
        // member's picture.
        holder.setImageResource(R.id.ivHeadImage, R.drawable.u_head_image)
            .setText(R.id.tvPersonName, if(item.isAdmin == "1") {"(管)"+item.nickName} else {item.nickName})

        // avatar is used when it is non-empty; otherwise userLogo is used. A null becomes empty,
        // which leads to the default image below.
        val url = if(StringUtils.isEmpty(item.avatar)) (item.userLogo?:"") else ((item.avatar)?:"")
        if(StringUtils.isEmpty(url)) {
            holder.getView<ImageView>(R.id.ivHeadImage).setImageResource(R.drawable.u_head_image);
        } else {
            GlideManager.loadRoundWithHeader(context, url, 3,
                    holder.getView<ImageView>(R.id.ivHeadImage),
                "Authorization", "Bearer $token", R.drawable.u_head_image, R.drawable.u_head_image)
        }

    }
}
