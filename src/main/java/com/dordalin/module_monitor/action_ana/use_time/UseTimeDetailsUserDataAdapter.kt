/*
 * Binds each ActionUserDataBean to one row of the details list. Nullable text fields are shown as
 * empty strings. The systemType code is turned into a fixed system-name label, and "--" is shown
 * when the code is missing or unknown.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

class UseTimeDetailsUserDataAdapter(data: MutableList<ActionUserDataBean>) : BaseQuickAdapter<ActionUserDataBean, BaseViewHolder>(
    R.layout.u_item_system_use_time_details_user_data, data) {
    override fun convert(holder: BaseViewHolder, item: ActionUserDataBean) {
      // Every field is set on each bind, so a recycled row never keeps text from an earlier item.
      holder.setText(R.id.tvNickName,item.nickName?:"")
      holder.setText(R.id.tvDataTime,item.dataTime?:"")
      holder.setText(R.id.tvType,item.type?:"")
      holder.setText(R.id.tvUseTime,item.useTime?:"")
        // Null goes to the else branch below. Inside the when, only the exact strings "0" through
        // "9" match, so values such as "10" or " 1" also show "--".
        if (item.systemType!=null){
            when(item.systemType){
                "0" ->{
                    holder.setText(R.id.tvSystemType,"平台配置系统")
                }
                "1" ->{
                    holder.setText(R.id.tvSystemType,"实时监控系统")
                }
                "2" ->{
                    holder.setText(R.id.tvSystemType,"决策系统")
                }
                "3" ->{
                    holder.setText(R.id.tvSystemType,"过程管理系统")
                }
                "4" ->{
                    holder.setText(R.id.tvSystemType,"绩效系统")
                }
                "5" ->{
                    holder.setText(R.id.tvSystemType,"岗位系统")
                }
                "6" ->{
                    holder.setText(R.id.tvSystemType,"晋升系统")
                }
                "7" ->{
                    holder.setText(R.id.tvSystemType,"项目管理系统")
                }
                "8" ->{
                    holder.setText(R.id.tvSystemType,"资产管理系统")
                }
                "9" ->{
                    holder.setText(R.id.tvSystemType,"智能报表系统")
                }
                else ->{
                    holder.setText(R.id.tvSystemType,"--")
                }
            }
        }else{
            holder.setText(R.id.tvSystemType,"--")
        }

    }
}
