/*
 * Draws the leaf level (view type 3) of the WellBean tree: it shows the station name and reports
 * taps on that name through onClickThirdNode.
 */
package com.dordalin.module_monitor.adapter.rtunode;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.bean.node.WellBean;

//第三级点
public class RTUThirdNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_third_content_rtu;
    }

    public RTUNodeSectionAdapter.OnClickNodeListener listener;

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        WellBean entity = (WellBean) data;
        TextView tvStationName = helper.getView(R.id.tvStationName);
        tvStationName.setText(entity.getName());
        // The listener field is read when the tap happens, so a listener set later still gets
        // taps, and a null one makes them do nothing.
        tvStationName.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickThirdNode(entity);
            }
        });
    }

    /**
     * Row taps outside the name do nothing, and this level is never expanded or collapsed.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    public void setOnClickNodeListener(RTUNodeSectionAdapter.OnClickNodeListener listener) {
        this.listener = listener;
    }
}
