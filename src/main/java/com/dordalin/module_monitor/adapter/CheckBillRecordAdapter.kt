/*
 * Binds one record row per CheckRecordBean. Batch id, user names and update time are shown as
 * given, and billCheckResult codes 1 to 3 become fixed labels, with any other value shown as "--".
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_monitor.R

class CheckBillRecordAdapter(data:MutableList<CheckRecordBean>):
    BaseQuickAdapter<CheckRecordBean, BaseViewHolder>(R.layout.u_item_check_bill_record, data) {

    /**
     * Registered so that taps on tvToDetails reach the host's child click listener along with the
     * row position.
     */
    init {
        addChildClickViewIds(R.id.tvToDetails)
    }

    override fun convert(holder: BaseViewHolder, item: CheckRecordBean) {
        holder.setText(R.id.tvBatchId, item.batchId)
            .setText(R.id.tvDetailUserNames, item.detailUserNames)
            .setText(R.id.tvUpdateTime, item.updateTime)
            .setText(R.id.tvBillCheckResult, when (item.billCheckResult) {
                "1" -> "通过"
                "2" -> "不通过"
                "3" -> "让步接收"
                else -> "--"
            })
    }

}
