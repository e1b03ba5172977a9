/*
 * Two instances of one provider, keyed by view type, bind the same row layout. getItemType picks
 * the type from each WellBean, and stations take the full span. Each provider's onClick sends the
 * tap to the listener method for its own type.
 */
package com.dordalin.module_light.adapter.node

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_light.R
import com.dordalin.module_light.bean.WellBean

/**
 * 井站树: type "2" 站点 (parents, each holding its type "3" wells as childNode) and the wells under
 * them; a tap on a row reports the station or the well to [clickNodeListener].
 */
class NodeSectionAdapter : BaseNodeAdapter() {

    /**
     * While null, taps do nothing.
     */
    var clickNodeListener: OnClickNodeListener? = null

    init {
        addFullSpanNodeProvider(Provider(2))
        addNodeProvider(Provider(3))
    }

    override fun getItemType(data: List<BaseNode>, position: Int) =
        if ((data[position] as WellBean).type == "2") 2 else 3

    private inner class Provider(override val itemViewType: Int) : BaseNodeProvider() {
        override val layoutId = R.layout.light_item_node

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // Wells are indented under their station.
            helper.itemView.setPadding(if (itemViewType == 2) 32 else 96, 32, 32, 32)
            helper.setText(R.id.tvNodeName, (item as WellBean).name)
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            if (itemViewType == 2) clickNodeListener?.onClickStation(data as WellBean)
            else clickNodeListener?.onClickWell(data as WellBean)
        }
    }

    interface OnClickNodeListener {
        fun onClickStation(wellBean: WellBean)
        fun onClickWell(wellBean: WellBean)
    }
}
