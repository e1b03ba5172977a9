/*
 * Binds the same four text fields as the details adapter into a simpler row layout with no
 * system-type column; null values show as empty strings.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class UseTimeUserDataAdapter(data: MutableList<ActionUserDataBean>) : BaseQuickAdapter<ActionUserDataBean, BaseViewHolder>(R.layout.u_item_system_use_time_user_data, data) {
    override fun convert(holder: BaseViewHolder, item: ActionUserDataBean) {
      // Using an empty string instead of null clears any text left over in a recycled row.
      holder.setText(R.id.tvNickName,item.nickName?:"")
      holder.setText(R.id.tvDataTime,item.dataTime?:"")
      holder.setText(R.id.tvType,item.type?:"")
      holder.setText(R.id.tvUseTime,item.useTime?:"")

    }
}
