/*
 * Binds each ActionUserDataBean to one list row, copying nickname, IP address, login device and
 * access time into their TextViews. BaseQuickAdapter calls convert for every position it binds.
 */
package com.dordalin.module_monitor.action_ana.system_login

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class SystemLoginUserDataAdapter(data:MutableList<ActionUserDataBean>): BaseQuickAdapter<ActionUserDataBean, BaseViewHolder>(R.layout.u_item_system_login_user_data_list, data)
{
    override fun convert(holder: BaseViewHolder, item: ActionUserDataBean) {
        holder.setText(R.id.tvNickName,item.nickName)
        holder.setText(R.id.tvIpaddr,item.ipaddr)
        holder.setText(R.id.tvLoginDev,item.loginDev)
        holder.setText(R.id.tvAccessTime,item.accessTime)

    }

}
