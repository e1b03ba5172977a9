/*
 * Renders one asset search result row with the asset's code, name and specification, copied
 * straight from the asset record with no formatting and no defaults.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_monitor.R

class AssetsSearchAdapter(data: MutableList<AssetBean>) :
    BaseQuickAdapter<AssetBean, BaseViewHolder>(R.layout.u_item_assets_search, data) {

    override fun convert(holder: BaseViewHolder, item: AssetBean) {
        holder.setText(R.id.tvAssetsCode, item.code)
            .setText(R.id.tvAssetsName, item.name)
            .setText(R.id.tvAssetsSpec, item.spec)
    }
}
