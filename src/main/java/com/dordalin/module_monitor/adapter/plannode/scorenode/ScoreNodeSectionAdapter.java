/*
 * Shows the score tree by registering one full-span provider per level and choosing each row's
 * view type from the node's typeSub. Each provider's getItemViewType must equal the typeSub it is
 * meant to draw.
 */
package com.dordalin.module_monitor.adapter.plannode.scorenode;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_library.bean.DeptBean;

import java.util.List;

/**
 * 得分统计适配器
 *
 */
public class ScoreNodeSectionAdapter extends BaseNodeAdapter {

    public ScoreNodeSectionAdapter() {
        super();
        // Full-span providers make each row fill the whole width when the list uses a grid layout.
        addFullSpanNodeProvider(new ScoreFirstNodeProvider());
        addFullSpanNodeProvider(new ScoreSecondNodeProvider());
        addFullSpanNodeProvider(new ScoreThirdNodeProvider());
        addFullSpanNodeProvider(new ScoreFourthNodeProvider());
        addFullSpanNodeProvider(new ScoreFivethNodeProvider());
        addFullSpanNodeProvider(new ScoreSixNodeProvider());
        addFullSpanNodeProvider(new ScoreSevenNodeProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        // Every node in the list must be a DeptBean, or this cast throws; typeSub 1 to 7 maps
        // straight to the view type of the same number.
        DeptBean entity = (DeptBean) data.get(position);
        if (1 == entity.getTypeSub()) {
            return 1;
        } else if (2 == entity.getTypeSub()) {
            return 2;
        } else if (3 == entity.getTypeSub()) {
            return 3;
        } else if (4 == entity.getTypeSub()) {
            return 4;
        } else if (5 == entity.getTypeSub()) {
            return 5;
        } else if (6 == entity.getTypeSub()) {
            return 6;
        } else if (7 == entity.getTypeSub()) {
            return 7;
        }
        // A typeSub outside 1 to 7 yields -1, a view type that none of the providers registered
        // above returns.
        return -1;
    }

}
