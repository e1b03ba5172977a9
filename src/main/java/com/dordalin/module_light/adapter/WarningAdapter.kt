/*
 * Fills one row per WarningBean with a numbered alarm name, its content and its time.
 */
package com.dordalin.module_light.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_light.R
import com.dordalin.module_light.bean.WarningBean

/**
 * 警告
 */
class WarningAdapter(data: MutableList<WarningBean>) :
    BaseQuickAdapter<WarningBean, BaseViewHolder>(R.layout.item_warning, data) {
    override fun convert(holder: BaseViewHolder, item: WarningBean) {
        // Numbering starts at 1 from the row's layout position, so the third row reads "3、"
        // followed by the alarm name.
        holder.setText(
            R.id.tvWarningName,
            (holder.layoutPosition + 1).toString() + "、" + item.alarmName
        )
            .setText(R.id.tvWarningDetails, item.alarmContent)
            .setText(R.id.tvWarningTime, item.alarmTime)

    }
}
