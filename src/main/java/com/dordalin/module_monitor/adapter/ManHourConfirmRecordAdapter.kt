/*
 * Shows each man-hour confirmation record as a row with the confirming user's name and the
 * confirmation time. The time is set as given, with no date reformatting, unlike the fill date in
 * ManHourRecordAdapter.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ManHourConfirmRecordBean

class ManHourConfirmRecordAdapter(data: MutableList<ManHourConfirmRecordBean>) :
    BaseQuickAdapter<ManHourConfirmRecordBean, BaseViewHolder>(R.layout.u_item_man_hour_confirm_record,
        data) {
    override fun convert(holder: BaseViewHolder, item: ManHourConfirmRecordBean) {
        holder.setText(R.id.tvConfirmUserName, item.confirmUserName)
            .setText(R.id.tvConfirmTime, item.confirmTime)
    }
}
