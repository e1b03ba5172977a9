/*
 * Binds one control parameter row per ControlParamBean, showing its name, unit label, synced value
 * and set value. Taps on the set value reach the host's child click listener.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.constants.MonitorConstants

class ControlAdapter(data:MutableList<ControlParamBean>):
    BaseQuickAdapter<ControlParamBean, BaseViewHolder>(R.layout.main_item_control, data){

    init {
        addChildClickViewIds(R.id.tvSetValue)
    }
    override fun convert(holder: BaseViewHolder, item: ControlParamBean) {
        // Finds the unit label in the shared controlUnitList by matching dictValue to unitType.
        // With no match or a null label, the unit is left empty.
        val unitName = MonitorConstants.controlUnitList.firstOrNull{ it.dictValue == item.unitType}?.dictLabel?:""
        holder.setText(R.id.tvParamName, item.paramName)
            .setText(R.id.tvParamUnit, unitName)
            .setText(R.id.tvSyncValue, item.syncShowValue?:"")
            .setText(R.id.tvSetValue, item.setShowValue)
    }

}
