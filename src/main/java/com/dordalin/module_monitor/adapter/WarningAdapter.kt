/*
 * Binds alarm records to numbered rows that show the alarm content and time. The know button and
 * the new badge appear only for unhandled alarms. The operation area is hidden when inType is 1,
 * and the clear button appears only if the stored permissions contain the clear-alarm permission.
 * Taps on the know, confirm and clear buttons are delivered as child clicks.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.WarningBean

class WarningAdapter(data: MutableList<WarningBean>) :
    BaseQuickAdapter<WarningBean, BaseViewHolder>(
        R.layout.main_item_warning, data
    ) {
    init {
        addChildClickViewIds(
            R.id.tvKnow,
            R.id.tvConfirm,
            R.id.tvClear,
        )
    }

    /**
     * 为1时隐藏操作区域
     */
    private var inType = 0

    fun setInType(inType: Int) {
        this.inType = inType
    }

    /**
     * Read once when the adapter is built, so later permission changes are not seen by this
     * instance.
     */
    private var permission= UserInfoStore.permission

    override fun convert(holder: BaseViewHolder, item: WarningBean) {
        // Numbering starts at 1 from layoutPosition, so the first row shows "1. ".
        holder.setText(
            R.id.tvNumber,
            (holder.layoutPosition + 1).toString() + ". "
        )
        val alarmContent = item.alarmContent
        // Status 0 means unhandled, and every other status hides both the know button and the
        // badge.
        if (item.status == 0) {
            //未处理
            holder.setGone(R.id.tvKnow, false)
            holder.setGone(R.id.ivNew, false)
        } else {
            holder.setGone(R.id.tvKnow, true)
            holder.setGone(R.id.ivNew, true)
        }
        holder.setText(R.id.tvAlarmContent, alarmContent)
            .setText(R.id.tvTime, item.alarmTime) //报警时间
        if (inType == 1) {
            holder.setGone(R.id.llOperation, true)
        } else {
            holder.setGone(R.id.llOperation, false)
        }
        if (permission.contains("monitor:alarms:update:clearalarm")){
            holder.setGone(R.id.tvClear, false)
        }else{
            holder.setGone(R.id.tvClear, true)
        }
    }
}
