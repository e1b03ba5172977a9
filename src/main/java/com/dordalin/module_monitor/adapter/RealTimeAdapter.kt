/*
 * Shows each parameter's name and its current data value in the real-time list.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.drarerix.lib_utils.util.StringUtils

class RealTimeAdapter(data:MutableList<ParamCodeBean>)
    :BaseQuickAdapter<ParamCodeBean, BaseViewHolder>(R.layout.main_item_real_time,data) {
    override fun convert(holder: BaseViewHolder, item: ParamCodeBean) {
        holder.setText(R.id.tvParamName,item.name)
            .run {
                // StringUtils.isEmpty catches an empty value, and the elvis below also covers
                // null, so either case shows "--".
                if (StringUtils.isEmpty(item.DATA_VALUE)){
                    setText(R.id.tvParamData,"--")
                }else{
                    setText(R.id.tvParamData,item.DATA_VALUE?:"--")
                }
            }
    }
}
