/*
 * Binds one control log entry per ControlLogBean, starting each entry with a row number followed
 * by labeled fields.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ControlLogBean

class ControlLogAdapter(data:MutableList<ControlLogBean>):
    BaseQuickAdapter<ControlLogBean, BaseViewHolder>(R.layout.main_item_control_log, data){
    override fun convert(holder: BaseViewHolder, item: ControlLogBean) {
        // The number is holder.layoutPosition, which counts from zero and includes any header
        // rows. A null paramName shows "--" and a null setShowValue shows "**".
        holder.setText(R.id.tvNumber, "${holder.layoutPosition}. ")
            .setText(R.id.tvLogText, "参数名："+(item.paramName?:"--"))
            .setText(R.id.tvSetShowValue,  "设置值："+(item.setShowValue?:"**"))
            .setText(R.id.tvLogTime, "操作人：${item.operatorName}（${item.operateTime}）")
    }
}
