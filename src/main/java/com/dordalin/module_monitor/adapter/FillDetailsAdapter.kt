/*
 * Binds fill records to detail rows. Most fields are copied as text, with "--" shown for null. The
 * fill date is cut down to its date part, and the numeric status selects a label.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillBean
import com.drarerix.lib_utils.util.StringUtils

class FillDetailsAdapter(data: MutableList<FillBean>) :
    BaseQuickAdapter<FillBean, BaseViewHolder>(R.layout.main_item_fill_details, data) {

    override fun convert(holder: BaseViewHolder, item: FillBean) {
        // id and projectName have no "--" fallback, unlike the fields after them.
        holder.setText(R.id.tvID, item.id)
            .setText(R.id.tvProjectName, item.projectName)
            .setText(R.id.tvIncomeAmount, item.incomeAmount ?: "--")
            .setText(R.id.tvOutcomeAmount, item.outcomeAmount ?: "--")
            .setText(R.id.tvWorkHours, item.workHours ?: "--")
            .setText(R.id.tvWorkUserNames, item.workUserNames ?: "--")
            .setText(R.id.tvCheckIncomeAmount, item.checkIncomeAmount ?: "--")
            .setText(R.id.tvCheckOutcomeAmount, item.checkOutcomeAmount ?: "--")
            .setText(R.id.tvCheckUserName, item.checkUserName ?: "--")
            .setText(R.id.tvRemark, item.remark ?: "--")
            .setText(R.id.tvUserName, item.userName ?: "--")
            .setText(R.id.tvCreateTime, item.createTime ?: "--")
        val fillDate = item.fillDate
        // Keeps only the text before the first space, so a value like "<date> <time>" shows just
        // "<date>". A value with no space is shown whole, and an empty one shows "--".
        if (!StringUtils.isEmpty(fillDate)) {
            holder.setText(R.id.tvFillDate, item.fillDate.split(" ")[0])
        } else {
            holder.setText(R.id.tvFillDate, "--")
        }
        val status = item.status
        // Codes 0 to 4 map to in-approval, approved, rejected, cancelled and draft labels; any
        // other code shows "--".
        when(status) {
            0 -> holder.setText(R.id.tvStatus,"审批中")
            1 -> holder.setText(R.id.tvStatus,"通过")
            2 -> holder.setText(R.id.tvStatus,"驳回")
            3 -> holder.setText(R.id.tvStatus,"取消")
            4 -> holder.setText(R.id.tvStatus,"草稿")
            else -> holder.setText(R.id.tvStatus,"--")
        }
    }
}
