/*
 * jump passes the well and the configuration in the intent. initEvents shows them, offers the
 * types from WellEquipmentConfigActivity.equipmentTypeList, and sends an edit or a delete to
 * AddWellEquipmentConfigViewModel. deviceCode carries the chosen type's code between the picker,
 * the label and the save. Any success ends the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.EquipmentConfigBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.vm.AddWellEquipmentConfigViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * Edits the device type and number of one well equipment configuration, or deletes it; the list
 * reloads when it comes back to the front.
 */
class AddOrEditWellEquipmentConfigActivity : BaseVmActivity<AddWellEquipmentConfigViewModel>() {

    private var wellBean: WellBean? = null
    private var bean: EquipmentConfigBean? = null
    private var deviceCode = ""
    /**
     * Read when the activity is created. At least one entry is needed, because a configuration
     * without deviceCode falls back to types[0].
     */
    private val types = WellEquipmentConfigActivity.equipmentTypeList

    companion object {
        private const val WELL_BEAN = "well_bean"
        private const val CONFIG_BEAN = "config_bean"

        @JvmStatic
        fun jump(context: Context, wellBean: WellBean?, bean: EquipmentConfigBean) {
            context.startActivity(Intent(context, AddOrEditWellEquipmentConfigActivity::class.java)
                .putExtra(WELL_BEAN, wellBean).putExtra(CONFIG_BEAN, bean))
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_add_or_edit_well_equipment_config

    override fun viewModelClass() = AddWellEquipmentConfigViewModel::class.java

    override fun initEvents() {
        // Both extras are read as nullable. A null configuration starts with the first type's code
        // and an empty number field.
        wellBean = intent.getSerializableExtra(WELL_BEAN) as WellBean?
        bean = intent.getSerializableExtra(CONFIG_BEAN) as EquipmentConfigBean?
        deviceCode = bean?.deviceCode ?: types[0].code
        showDeviceType()
        findViewById<EditText>(R.id.etDeviceNo)?.setText(bean?.deviceNo)
        findViewById<TextView>(R.id.tvDeviceType)?.setOnClickListener {
            // checkPos is -1 when deviceCode matches no type. The chosen index maps straight back
            // into types.
            CommonDialogUtils.showBottomListPop(this, array = types.map { it.name }.toTypedArray(),
                checkPos = types.indexOfFirst { it.code == deviceCode }) { which, _ ->
                deviceCode = types[which].code
                showDeviceType()
            }
        }
        findViewById<TextView>(R.id.tvSave)?.setOnClickListener {
            // The number is trimmed, so input of only spaces counts as empty and gets the prompt.
            val deviceNo = findViewById<EditText>(R.id.etDeviceNo)?.text?.toString()?.trim() ?: ""
            if (deviceNo.isEmpty()) {
                "请输入设备编号".toastTipMiddle()
                return@setOnClickListener
            }
            // Without a well or a configuration the tap does nothing. Save only ever calls
            // editEquipmentConfig.
            mViewModel.editEquipmentConfig(deviceCode, deviceNo, wellBean ?: return@setOnClickListener, bean ?: return@setOnClickListener)
        }
        findViewById<TextView>(R.id.tvDelete)?.setOnClickListener {
            // Deletion runs only after confirmation, and a missing configuration sends an empty
            // id.
            CommonDialogUtils.showConfirmDialog(this, content = "确定要删除该设备配置吗？", onConfirmListener = {
                mViewModel.delEquipmentConfig(bean?.id ?: "")
            })
        }
    }

    private fun showDeviceType() {
        // A code not found in types shows "--".
        findViewById<TextView>(R.id.tvDeviceType)?.text = types.find { it.code == deviceCode }?.name ?: "--"
    }

    /**
     * Every state other than DEL_SUCCESS is reported as a saved edit, and both cases close the
     * screen.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        (if (successState == AddWellEquipmentConfigViewModel.DEL_SUCCESS) "删除成功" else "修改成功").toastSuccessMiddle()
        finish()
    }
}
