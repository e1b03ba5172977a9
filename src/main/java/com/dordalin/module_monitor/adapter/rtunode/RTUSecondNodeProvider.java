/*
 * Draws and handles the middle level (view type 2) of the WellBean tree. convert shows the name,
 * sends name taps to the shared listener and chooses the background by isLastOne. onClick toggles
 * the children and sets the arrow and background from the expanded flag.
 */
package com.dordalin.module_monitor.adapter.rtunode;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.bean.node.WellBean;

//第二级点
public class RTUSecondNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_second_content_rtu;
    }

    /**
     * While null, name taps have no effect; RTUNodeSectionAdapter sets it through
     * setOnClickNodeListener.
     */
    public RTUNodeSectionAdapter.OnClickNodeListener listener;

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        WellBean entity = (WellBean) data;
        TextView tvBlockName = helper.getView(R.id.tvBlockName);
        tvBlockName.setText(entity.getName());
        // The name view's own handler takes taps on the name, so they report the node instead of
        // toggling it.
        tvBlockName.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickSecondNode(entity);
            }
        });
        // Here the background depends only on isLastOne, so any rebind replaces the background
        // that onClick chose from the expanded state.
        if (entity.isLastOne()) {
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_bottom_r_8);
        } else {
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_0);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        WellBean entity = (WellBean) data;
        // A null child list still reaches expandOrCollapse; only an empty list ends the tap.
        if (entity.getChildNode() != null) {
            if (entity.getChildNode().size() == 0) {
                return;
            }
        }
        getAdapter().expandOrCollapse(position);
        // The arrow is set only here, never in convert, so it reflects the last tap on this row.
        if (entity.isExpanded()) {
            //箭头朝上
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_top_r_8);
        } else {
            //箭头朝下
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_8);
        }
    }

    public void setOnClickNodeListener(RTUNodeSectionAdapter.OnClickNodeListener listener) {
        this.listener = listener;
    }
}
