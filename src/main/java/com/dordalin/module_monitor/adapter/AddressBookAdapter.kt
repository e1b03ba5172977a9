/*
 * Renders a member list in which type 0 rows are section headers showing nickName and type 1 rows
 * show a member's name and round avatar. Avatars load with the user token sent as a Bearer
 * Authorization header, and the default head image covers the placeholder, error and no-avatar
 * cases.
 */
package com.dordalin.module_monitor.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.StringUtils

class AddressBookAdapter(data: MutableList<MemberBean>) :
    BaseMultiItemQuickAdapter<MemberBean, BaseViewHolder>(data) {
    /**
     * Read once at construction, so a token stored later is not used by this adapter instance.
     */
    private var token: String? = ""

    init {
        addItemType(0, R.layout.main_item_title)
        addItemType(1, R.layout.main_item_address_book)
        token = UserInfoStore.token
    }

    override fun convert(holder: BaseViewHolder, item: MemberBean) {
        when (item.type) {
            0 -> {
                holder.setText(R.id.tvTitleChar, item.nickName)
            }
            1 -> {
                holder.setText(R.id.tvNickName, item.nickName)
                // avatar wins when non-empty, otherwise userLogo; when both are null the result is
                // "", which takes the default-image branch.
                val avatar = if (StringUtils.isEmpty(item.avatar)) {
                    item.userLogo
                } else {
                    item.avatar
                } ?: ""
                if (!StringUtils.isEmpty(avatar)) {
                    GlideManager.loadRoundWithHeader(
                        context,
                        avatar,
                        3,
                        holder.getView<ImageView>(R.id.ivHeadImage),
                        "Authorization",
                        "Bearer $token",
                        R.drawable.u_head_image,
                        R.drawable.u_head_image
                    )
                } else {
                    // Cancels a load the recycled row may still have pending for another member.
                    Glide.with(context).clear(holder.getView<ImageView>(R.id.ivHeadImage))
                    holder.getView<ImageView>(R.id.ivHeadImage)
                        .setImageResource(R.drawable.u_head_image)
                }
            }
        }
    }
}
