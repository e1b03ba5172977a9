/*
 * Binds a member picker: type 0 rows are section headers and type 1 rows show a name, a checkbox
 * and an avatar. Checking a box writes straight into the item's isChoose, so callers read the
 * selection back from the data list. Single-choose mode hides every checkbox, and a member named
 * "all" gets the group head image.
 */
package com.dordalin.module_monitor.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.StringUtils

class AllMemberAdapter(data: MutableList<MemberBean>) :
    BaseMultiItemQuickAdapter<MemberBean, BaseViewHolder>(data) {
    private var isSingleChoose = false
    /**
     * Does not notify the adapter, so already bound rows change only when they are next bound.
     */
    fun isSingleChoose(isSingleChoose: Boolean) {
        this.isSingleChoose = isSingleChoose
    }

    init {
        addItemType(0, R.layout.main_item_title)
        addItemType(1, R.layout.main_item_choose_member)
    }

    override fun convert(holder: BaseViewHolder, item: MemberBean) {
        when (item.type) {
            0 -> {
                holder.setText(R.id.tvTitleChar, item.nickName)
            }
            1 -> {
                // The display name falls back in order: nickName, then userName, then name.
                val name: String? = if (!StringUtils.isEmpty(item.nickName)) {
                    item.nickName
                } else if (!StringUtils.isEmpty(item.userName)) {
                    item.userName
                } else {
                    item.name
                }
                holder.setText(R.id.tvName, name)
                val chooseView = holder.getView<CheckBox>(R.id.cbChoose)
                // The listener is cleared before isChecked is set, so restoring a recycled
                // checkbox's state does not fire the previous item's listener and overwrite that
                // item's isChoose.
                chooseView.setOnCheckedChangeListener(null)
                chooseView.isChecked = item.isChoose
                chooseView.setOnCheckedChangeListener { buttonView, isChecked ->
                    item.isChoose = isChecked
                }

                if (isSingleChoose) {
                    chooseView.visibility = View.GONE
                } else {
                    chooseView.visibility = View.VISIBLE
                }
                // Unlike the address book adapter, userLogo is preferred here and avatar is the
                // fallback.
                val avatar = if (!StringUtils.isEmpty(item.userLogo)) {
                    item.userLogo
                } else {
                    item.avatar
                }
                if (StringUtils.isEmpty(avatar)) {
                    // The "all" entry gets the group head image; every other member gets the
                    // default head image.
                    holder.getView<ImageView>(R.id.ivHeadImage)
                        .setImageResource(
                            if (name == "all") R.drawable.u_chat_group_head_image
                            else R.drawable.u_head_image
                        )
                } else {
                    GlideManager.loadRound(
                        context, avatar ?: "https://1234", 3,

                        holder.getView<ImageView>(R.id.ivHeadImage),
                        if (name == "all") R.drawable.u_chat_group_head_image
                        else R.drawable.u_head_image,
                        if (name == "all") R.drawable.u_chat_group_head_image
                        else R.drawable.u_head_image
                    )
                }
            }
        }
    }
}
