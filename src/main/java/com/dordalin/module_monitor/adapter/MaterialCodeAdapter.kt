/*
 * Shows each material as a row of code, name, model and price, written straight from the
 * MaterialCodeBean.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MaterialCodeBean

class MaterialCodeAdapter(data: MutableList<MaterialCodeBean>) :
    BaseQuickAdapter<MaterialCodeBean, BaseViewHolder>(R.layout.u_item_material_code, data) {
    override fun convert(holder: BaseViewHolder, item: MaterialCodeBean) {
        // Code and model get an empty-string fallback when null, while name and price are passed
        // through unchanged.
        holder.setText(R.id.tvMaterialCode, item.materialCode ?: "")
            .setText(R.id.tvMaterialName, item.materialName)
            .setText(R.id.tvMaterialModel, item.materialModel ?: "")
            .setText(R.id.tvMaterialPrice, item.materialPrice)
    }
}
