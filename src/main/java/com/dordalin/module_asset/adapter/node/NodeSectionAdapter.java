/*
 * Shows the asset tree through seven full-span providers, one for each level type from 1 to 7.
 * Each row goes to the provider whose getItemViewType equals the AssetBean's getType().
 */
package com.dordalin.module_asset.adapter.node;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_library.bean.AssetBean;

import java.util.List;

public class NodeSectionAdapter extends BaseNodeAdapter {
    private FirstNodeProvider firstNodeProvider = new FirstNodeProvider();
    private SecondNodeProvider secondNodeProvider = new SecondNodeProvider();
    private ThirdNodeProvider thirdNodeProvider = new ThirdNodeProvider();
    private FourthNodeProvider fourthNodeProvider = new FourthNodeProvider();
    private FiveNodeProvider fiveNodeProvider = new FiveNodeProvider();
    private SixNodeProvider sixNodeProvider = new SixNodeProvider();
    private SevenNodeProvider sevenNodeProvider = new SevenNodeProvider();

    public NodeSectionAdapter() {
        // Providers are registered in the constructor, so all seven are in place before any data
        // is bound.
        addFullSpanNodeProvider(firstNodeProvider);
        addFullSpanNodeProvider(secondNodeProvider);
        addFullSpanNodeProvider(thirdNodeProvider);
        addFullSpanNodeProvider(fourthNodeProvider);
        addFullSpanNodeProvider(fiveNodeProvider);
        addFullSpanNodeProvider(sixNodeProvider);
        addFullSpanNodeProvider(sevenNodeProvider);
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        // Example: a node whose getType() is 4 is drawn by FourthNodeProvider. The cast requires
        // every node in the list to be an AssetBean.
        return  ((AssetBean)data.get(position)).getType();
    }
}
