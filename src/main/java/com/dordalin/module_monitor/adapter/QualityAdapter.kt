/*
 * Binds quality-issue rows from QualityBean: a status string picks the status label and its color,
 * dictionary lists in MonitorConstants turn exception-type and device codes into labels, and the
 * project, station and device rows are each hidden when their value is empty.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.QualityBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

class QualityAdapter(data: MutableList<QualityBean>) :
    BaseQuickAdapter<QualityBean, BaseViewHolder>(R.layout.u_item_quality,data){

    override fun convert(holder: BaseViewHolder, item: QualityBean) {
        // Status codes "0" to "3" each set a fixed label and a color resource; any other code
        // clears the label text.
        when(item.status){
            "0"->{
                holder.setText(R.id.tvStatus,"备用")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_yellow))
            }
            "1"->{
                holder.setText(R.id.tvStatus,"进行中")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_green))
            }
            "2"->{
                holder.setText(R.id.tvStatus,"已关闭")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_666666))
            }
            "3"->{
                holder.setText(R.id.tvStatus,"已完成")
                holder.setTextColor(R.id.tvStatus,ColorUtils.getColor(R.color.color_primary))
            }
            else->{
                holder.setText(R.id.tvStatus,"")
            }
        }

        // The exception type is shown as the dictLabel of the first qualityTypeList entry whose
        // dictValue equals exceptionType; with no match, or a null label, an empty string is
        // shown.
        holder.setText(R.id.tvExceptionName,item.exceptionName)
            .setText(R.id.tvExceptionType,MonitorConstants.qualityTypeList.firstOrNull{it.dictValue == item.exceptionType}?.dictLabel?:"")
            .setText(R.id.tvProposer,item.proposer)
            .setText(R.id.tvNowUserName,item.nowUserName)
        // Each optional row is shown or hidden on every bind because views are recycled, and a row
        // left visible from an earlier item would otherwise show stale text; the device row uses
        // the same firstOrNull lookup, on deviceTypeList.
        if (StringUtils.isEmpty(item.projectName)){
            holder.setGone(R.id.llProjectName,true)
        }else{
            holder.setGone(R.id.llProjectName,false)
                .setText(R.id.tvProjectName,item.projectName)
        }
        if (StringUtils.isEmpty(item.stationName)){
            holder.setGone(R.id.llStationName,true)
        }else{
            holder.setGone(R.id.llStationName,false)
                .setText(R.id.tvStationName,item.stationName)
        }
        if (!StringUtils.isEmpty(item.device)){
            holder.setGone(R.id.llDevice,false)
                .setText(R.id.tvDevice,MonitorConstants.deviceTypeList.firstOrNull{it.dictValue == item.device}?.dictLabel?:"")
        }else{
            holder.setGone(R.id.llDevice,true)
        }
    }
}
