/*
 * Draws each DeviceTypeBean as a selectable item whose background and text colour follow its
 * isChoose flag.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DeviceTypeBean
import com.drarerix.lib_utils.util.ColorUtils

class DeviceTypeAdapter (data:MutableList<DeviceTypeBean>): BaseQuickAdapter<DeviceTypeBean, BaseViewHolder>(R.layout.u_item_device_type,data){
    override fun convert(holder: BaseViewHolder, item: DeviceTypeBean) {
        holder.setText(R.id.tvContent,item.deviceTypeName)
        // Both states are set on every bind because holders are reused. A chosen item gets
        // main_solid_blue_20_s with white text, and an unchosen one gets main_solid_f8f8f8_20 with
        // color_666666 text. Nothing here changes isChoose, so the caller must update the flag and
        // refresh the row.
        if (item.isChoose){
            holder.setBackgroundResource(R.id.tvContent,R.drawable.main_solid_blue_20_s)
                .setTextColor(R.id.tvContent, ColorUtils.getColor(R.color.color_white))
        }else{
            holder.setBackgroundResource(R.id.tvContent,R.drawable.main_solid_f8f8f8_20)
                .setTextColor(R.id.tvContent, ColorUtils.getColor(R.color.color_666666))
        }
    }
}
