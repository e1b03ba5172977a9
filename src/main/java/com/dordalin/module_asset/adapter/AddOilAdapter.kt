/*
 * Binds each FuelBean to a fuel-entry row showing a 1-based entry label, the amount and the oil
 * company. The status set from outside switches between edit/delete buttons and a details button.
 * The oil card balance appears only once a record ID has been set and the item has a balance. Both
 * setters only change fields that convert reads at bind time, so rows already on screen keep their
 * old look until they are bound again.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.FuelBean
import com.drarerix.lib_utils.util.StringUtils

/**
 * 加油适配器
 * status 0 编辑 1 详情
 */
class AddOilAdapter(data: MutableList<FuelBean>) : BaseQuickAdapter<FuelBean, BaseViewHolder>(R.layout.main_item_add_oil, data) {

    /**
     * "0" shows edit and delete, "1" shows details, and any other value hides all three buttons.
     */
    private var status = "0"

    private var carRecordID = ""


    fun setStatus(status: String) {
        this.status = status
    }

    fun setCarRecordID(carRecordID: String) {
        this.carRecordID = carRecordID
    }


    init {

        addChildClickViewIds(R.id.tvDelete, R.id.tvEdit, R.id.tvDetails)
    }

    override fun convert(holder: BaseViewHolder, item: FuelBean) {

        holder.setText(R.id.tvOilTime,"加油${holder.layoutPosition + 1}")
                .setText(R.id.tvAddOilMoney,"加油金额："+item.fuelMoney)
                .setText(R.id.tvOilCompany, item.oilCompany)
                .setVisible(R.id.tvEdit,status == "0")
                .setVisible(R.id.tvDelete,status == "0")
                .setVisible(R.id.tvDetails,status == "1")

        // The balance text is cleared in both empty cases rather than left untouched, so a
        // recycled holder never shows a previous row's balance.
        if (StringUtils.isEmpty(carRecordID)) {
            holder.setText(R.id.tvOilBalance,"")
        } else {
            if (StringUtils.isEmpty(item.oilBalance)) {
                holder.setText(R.id.tvOilBalance,"")
            } else {
                holder.setText(R.id.tvOilBalance,"油卡余额："+item.oilBalance)
            }
        }


    }
}
