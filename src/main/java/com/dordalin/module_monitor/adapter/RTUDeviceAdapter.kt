/*
 * Binds RTU device rows: the asset name and an online-state label whose text and color come from
 * the device's online code.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RTUDeviceBean
import com.drarerix.lib_utils.util.ColorUtils

class RTUDeviceAdapter(data: MutableList<RTUDeviceBean>) :
    BaseQuickAdapter<RTUDeviceBean, BaseViewHolder>(R.layout.u_item_rtu_device, data) {

    override fun convert(holder: BaseViewHolder, item: RTUDeviceBean) {
        holder.setText(R.id.tvAssetName,item.asset.name)
        // A null online value is treated as an empty string and falls to the else case; "0" gets
        // color_green, while "1", "2" and every other code get color_666666, and "2" and the else
        // case show the same label.
        when(item.online?:""){
            "0"->{
                holder.setText(R.id.tvOnline,"在线")
                holder.setTextColor(R.id.tvOnline,ColorUtils.getColor(R.color.color_green))
            }
            "1"->{
                holder.setText(R.id.tvOnline,"离线")
                holder.setTextColor(R.id.tvOnline,ColorUtils.getColor(R.color.color_666666))
            }
            "2"->{
                holder.setText(R.id.tvOnline,"未知")
                holder.setTextColor(R.id.tvOnline,ColorUtils.getColor(R.color.color_666666))
            }
            else->{
                holder.setText(R.id.tvOnline,"未知")
                holder.setTextColor(R.id.tvOnline,ColorUtils.getColor(R.color.color_666666))
            }
        }
    }
}
