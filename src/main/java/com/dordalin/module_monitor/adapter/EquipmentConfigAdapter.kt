/*
 * Renders each EquipmentConfigBean as a display row. It resolves the well code and device code to
 * names through the shared lists in MonitorConstants and WellEquipmentConfigActivity. Those lists
 * must be filled before rows bind, or every name falls back to "--". The two permission flags are
 * plain mutable fields that the host sets.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellEquipmentConfigActivity
import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.constants.MonitorConstants

class EquipmentConfigAdapter(data: MutableList<EquipmentConfigBean>) :
    BaseQuickAdapter<EquipmentConfigBean, BaseViewHolder>(
        R.layout.main_item_equipment_config, data
    ) {

    var isHasEditPermission: Boolean = false
    var isHasDeletePermission: Boolean = false

    override fun convert(holder: BaseViewHolder, item: EquipmentConfigBean) {
        // Each lookup takes the first list entry whose code matches, and no match gives "--".
        // isMaster and isCorrection show the affirmative label only for the string "1", and any
        // other value, including null, shows the negative one. isAuto picks between the automatic
        // and manual labels.
        holder.setText(
            R.id.tvWellName,
            MonitorConstants.allWellList.find { it.code == item.wellCode }?.name ?: "--"
        )
            .setText(
                R.id.tvWellDeviceType,
                WellEquipmentConfigActivity.equipmentTypeList.find { it.code == item.deviceCode }?.name ?: "--"
            )
            .setText(R.id.tvDeviceNo, item.deviceNo)
            .setText(R.id.tvRTUCode, item.rtuCode)
            .setText(R.id.etDeviceNo2, item.deviceNo2 ?: "--")
            .setText(R.id.etDeviceNum, item.deviceNum ?: "--")
            .setText(R.id.tvIsMaster, if (item.isMaster == "1") "是" else "否")
            .setText(R.id.tvIsAuto, if (item.isAuto) "自动" else "手动")
            .setText(
                R.id.tvIsCorrection,
                if (item.isCorrection == "1") "是" else "否"
            )

    }
}
