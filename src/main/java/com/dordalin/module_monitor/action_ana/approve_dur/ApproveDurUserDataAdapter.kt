/*
 * Binds each ActionUserDataBean to one row of the approval-duration item layout, with
 * BaseQuickAdapter calling convert for every row it shows.
 */
package com.dordalin.module_monitor.action_ana.approve_dur

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class ApproveDurUserDataAdapter(
    data: MutableList<ActionUserDataBean>
) : BaseQuickAdapter<ActionUserDataBean, BaseViewHolder>(
    R.layout.u_item_system_approve_dur_user_data,
    data
) {
    override fun convert(holder: BaseViewHolder, item: ActionUserDataBean) {
        // Null fields are set to empty text, so a recycled row never keeps the previous item's
        // value.
        holder.setText(R.id.tvUserName, item.userName ?: "")
        holder.setText(R.id.tvInsName, item.insName ?: "")
        holder.setText(R.id.tvInsText, item.insText ?: "")
        holder.setText(R.id.tvAcceptTime, item.acceptTime ?: "")
        holder.setText(R.id.tvCreateTime, item.createTime ?: "")
    }

}
