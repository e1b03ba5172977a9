/*
 * Binds real-time parameters for the home screen: a name shortened for water and gas output, and a
 * value shown in m³.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.TongjiParamBean
import com.drarerix.lib_utils.util.StringUtils
import java.math.BigDecimal

class HomeRealTimeAdapter(data: MutableList<TongjiParamBean>) : BaseQuickAdapter<TongjiParamBean, BaseViewHolder>(R.layout.main_item_home_real_time, data) {
    override fun convert(holder: BaseViewHolder, item: TongjiParamBean) {
        var paramName = item.paramName
        // Any name containing 产水 becomes 产水量, else any name containing 产气 becomes 产气量; 产水 wins
        // when both appear.
        if (paramName.contains("产水"))paramName="产水量"
        else if (paramName.contains("产气"))paramName="产气量"
        holder.setText(R.id.tvParamName, paramName)
        if (StringUtils.isEmpty(item.paramValue)){
            holder.setText(R.id.tvParamData,"--")
        }else{
            // The value is parsed as a decimal and trailing zeros are stripped, so "12.500" shows
            // "12.5 m³"; an empty value shows "--" with no unit.
            holder.setText(R.id.tvParamData,"${ BigDecimal(item.paramValue).stripTrailingZeros().toPlainString()} m³")
        }
    }
}
