/*
 * Binds team-member rows: four text fields from MasterUserBean and a rounded avatar loaded through
 * GlideManager into ivUserAvatar.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MasterUserBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_utils.util.StringUtils

class ProTeamAdapter(data: MutableList<MasterUserBean>) :
    BaseQuickAdapter<MasterUserBean, BaseViewHolder>(R.layout.main_item_pro_team, data) {

    override fun convert(holder: BaseViewHolder, item: MasterUserBean) {
        holder.setText(R.id.tvUserName, item.userName)
            .setText(R.id.tvUserDeptName, item.userDeptName)
            .setText(R.id.tvRoleName, item.roleName)
            .setText(R.id.tvUserPostName, item.userPostName)
        // When StringUtils.isEmpty reports the avatar as empty, a fixed URL string is passed
        // instead, so the loader never receives an empty address; u_head_image is passed as both
        // of the last two drawables.
        GlideManager.loadRound(
            context,
            if (StringUtils.isEmpty(item.userAvatar)) "https://1234" else item.userAvatar,
            3,
            holder.getView(R.id.ivUserAvatar),
            R.drawable.u_head_image,
            R.drawable.u_head_image
        )
    }
}
