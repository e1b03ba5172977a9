/*
 * Binds a level-2 asset row. The name text opens an AssetInfoPop for this entity, and the llExpand
 * area expands or collapses the node. It is chosen for AssetBean getType() 2.
 */
package com.dordalin.module_asset.adapter.node;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_asset.R;
import com.dordalin.module_asset.widget.AssetInfoPop;
import com.dordalin.module_library.bean.AssetBean;

public class SecondNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_second_content_asset;
    }

    /**
     * Empty by design of the shown code: this row's taps go through the listeners set in convert
     * instead.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // The cast requires AssetBean data; the adapter's getItemType makes the same assumption.
        final AssetBean entity = (AssetBean)data;
        helper.setText(R.id.tvAssetName, entity.getName());
        helper.getView(R.id.tvAssetName).setOnClickListener(view -> {
            new AssetInfoPop(getContext(), entity).showPopView();
        });
        // An empty child list hides the toggle, and a null list would throw here.
        if (entity.getChildNode().isEmpty()) {
            helper.setGone(R.id.llExpand, true);
        } else {
            helper.setGone(R.id.llExpand, false);
        }
        if (entity.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }
        // The current position is looked up per click rather than captured during binding, so
        // later tree changes do not misdirect the toggle.
        helper.getView(R.id.llExpand).setOnClickListener(view -> getAdapter().expandOrCollapse(helper.getAbsoluteAdapterPosition()));
    }
}
