/*
 * Supplies the footer row of the tree under view type 4, inflating a fixed layout, binding no data
 * and ignoring child clicks.
 */
package com.dordalin.module_monitor.adapter.node;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_monitor.R;

/**
 * 根目录footer
 */
public class RootFooterNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_node_footer;
    }

    /**
     * Binding is empty, so every footer shows its layout exactly as inflated.
     */
    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {

    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
