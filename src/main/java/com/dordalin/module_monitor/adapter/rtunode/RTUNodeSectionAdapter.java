/*
 * Tree adapter for WellBean nodes that routes each row to one of three level providers plus a
 * footer provider, and passes one click listener to all three levels.
 */
package com.dordalin.module_monitor.adapter.rtunode;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_monitor.adapter.node.RootFooterNodeProvider;
import com.dordalin.module_monitor.bean.node.WellBean;

import java.util.List;

public class RTUNodeSectionAdapter  extends BaseNodeAdapter {

    /**
     * Every item must be a WellBean; its typeSub (1, 2 or 3) selects the provider whose
     * getItemViewType matches.
     */
    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        return ((WellBean)data.get(position)).typeSub;
    }

    /**
     * Created during field initialisation, before the constructor body registers them, and kept so
     * that setOnClickNodeListener can reach them.
     */
    private RTUFirstNodeProvider firstNodeProvider = new RTUFirstNodeProvider();
    private RTUSecondNodeProvider secondNodeProvider = new RTUSecondNodeProvider();
    private RTUThirdNodeProvider thirdNodeProvider = new RTUThirdNodeProvider();

    public RTUNodeSectionAdapter(){
        addFullSpanNodeProvider(firstNodeProvider);
        addFullSpanNodeProvider(secondNodeProvider);
        addFullSpanNodeProvider(thirdNodeProvider);
        addFooterNodeProvider(new RootFooterNodeProvider());
    }

    /**
     * Passing null clears the listener on all three levels.
     */
    public void setOnClickNodeListener(OnClickNodeListener listener) {
        firstNodeProvider.setOnClickNodeListener(listener);
        secondNodeProvider.setOnClickNodeListener(listener);
        thirdNodeProvider.setOnClickNodeListener(listener);
    }

    public interface OnClickNodeListener {
        void onClickFirstNode(WellBean bean);
        void onClickSecondNode(WellBean bean);
        void onClickThirdNode(WellBean bean);
    }


}
