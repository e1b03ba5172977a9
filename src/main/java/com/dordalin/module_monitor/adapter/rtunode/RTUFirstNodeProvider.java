/*
 * Draws and handles the top level (view type 1) of a WellBean tree list. convert shows the name,
 * sends name taps to the shared OnClickNodeListener, hides the expand area when there are no
 * children and sets the arrow and background from the expanded flag. onClick toggles expansion and
 * repeats that arrow and background update. RTUNodeSectionAdapter sets the listener through
 * setOnClickNodeListener.
 */
package com.dordalin.module_monitor.adapter.rtunode;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.bean.node.WellBean;

//第一级点
public class RTUFirstNodeProvider extends BaseNodeProvider {



    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_first_content_rtu;
    }

    /**
     * Read inside the lambda at tap time, so a listener set after binding still gets taps; while
     * it is null, name taps do nothing.
     */
    public RTUNodeSectionAdapter.OnClickNodeListener listener;

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        WellBean entity = (WellBean) data;
        TextView tvCompanyName = helper.getView(R.id.tvCompanyName);
        tvCompanyName.setText(entity.getName());
        // The name view has its own click handler, so a tap on the name reports the node and does
        // not toggle it; taps elsewhere in the row reach onClick.
        tvCompanyName.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickFirstNode(entity);
            }
        });
        // A null child list is treated like an empty one: the expand area is hidden.
        if (entity.getChildNode() != null) {
            if (entity.getChildNode().size() == 0) {
                helper.setGone(R.id.llExpand, true);
            } else {
                helper.setGone(R.id.llExpand, false);
            }
        } else {
            helper.setGone(R.id.llExpand, true);
        }
        // Expanded and collapsed rows differ in background drawable as well as arrow direction.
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

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        WellBean entity = (WellBean) data;
        // Only an empty child list stops the tap; a null list still falls through to
        // expandOrCollapse.
        if (entity.getChildNode() != null) {
            if (entity.getChildNode().size() == 0) {
                return;
            }
        }
        getAdapter().expandOrCollapse(position);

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
