/*
 * Two adapters share one row layout and fill only tvName. Cars show name and code joined by two
 * spaces, e.g. "Car" and "07" give "Car  07". Projects show projectName alone.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_library.bean.ProBean

/** Cars to choose from, by name and code. */
class CarDisplayAdapter(data: MutableList<AssetBeanSub>) :
    BaseQuickAdapter<AssetBeanSub, BaseViewHolder>(R.layout.main_item_choose_check_person, data) {
    override fun convert(holder: BaseViewHolder, item: AssetBeanSub) {
        holder.setText(R.id.tvName, item.name + "  " + item.code)
    }
}

/** Projects to choose from, by name. */
class ProjectDisplayAdapter(data: MutableList<ProBean>) :
    BaseQuickAdapter<ProBean, BaseViewHolder>(R.layout.main_item_choose_check_person, data) {
    override fun convert(holder: BaseViewHolder, item: ProBean) {
        holder.setText(R.id.tvName, item.projectName)
    }
}
