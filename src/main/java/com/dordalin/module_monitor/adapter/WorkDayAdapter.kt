/*
 * Binds man-hour records to rows of plain text fields.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourRecordBean

class WorkDayAdapter(data: MutableList<ManHourRecordBean>) : BaseQuickAdapter<ManHourRecordBean, BaseViewHolder>(
    R.layout.u_item_work_day,
    data
) {

    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean) {
        // Null values show as empty text, except the total work days, which shows "0".
        holder.setText(R.id.tvNickName, item.nickName?: "")
            .setText(R.id.tvTaskName, item.taskName?: "")
            .setText(R.id.tvWorkDay, item.workDay?: "")
            .setText(R.id.tvAllWorkDay, item.allWorkDay?: "0")
            .setText(R.id.tvContent, item.content?: "")
            .setText(R.id.tvRoleName, item.roleName?: "")//填报角色
            .setText(R.id.tvWorkUserOrgName, item.workUserOrgName?: "")//工时所属组织
            .setText(R.id.tvPostName, item.postName?: "")//工时所属岗位
    }

    /**
     * When the payload list is not empty, the adapter calls this overload instead of the full
     * bind, so partial refreshes leave the row as it is. Updating a row's text needs a refresh
     * without a payload.
     */
    override fun convert(holder: BaseViewHolder, item: ManHourRecordBean, payloads: List<Any>) {
        //局部刷新时不做处理
    }
}
