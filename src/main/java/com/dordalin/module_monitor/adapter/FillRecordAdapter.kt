/*
 * Lists fill submissions: the fill date and fill time joined by one space, the submit time, and a
 * result label.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.FillRecordBean
import com.drarerix.lib_utils.util.ColorUtils

class FillRecordAdapter(data: MutableList<FillRecordBean>) :
    BaseQuickAdapter<FillRecordBean, BaseViewHolder>(R.layout.u_item_fill_record, data) {

    override fun convert(holder: BaseViewHolder, item: FillRecordBean) {
        holder.setText(R.id.tvFillDateTime, "${item.fillDate} ${item.fillTime}")
            .setText(R.id.tvSubmitTime, item.createTime)
        // Only result "1" shows the approved label, colored green; every other value leaves the
        // label text empty.
        if (item.result=="1"){
            holder.setText(R.id.tvResult,"审批通过")
            holder.setTextColor(R.id.tvResult, ColorUtils.getColor(R.color.color_green))
        }else{
            holder.setText(R.id.tvResult,"")
        }
    }

}
