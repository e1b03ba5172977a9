/*
 * Shows a department tree as one list in which each DeptBean row is drawn by the provider whose
 * view type equals its typeSub, from 1 to 7. The constructor gives all seven providers the same
 * OnChooseDeptCallback, so a row tap at any depth reports to one listener.
 */
package com.dordalin.module_monitor.adapter.datasource;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.listener.OnChooseDeptCallback;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScoreNodeSectionAdapter extends BaseNodeAdapter {

    public ScoreNodeSectionAdapter(OnChooseDeptCallback callback) {
        super();
        ScoreFirstNodeProvider firstNodeProvider = new ScoreFirstNodeProvider(callback);
        ScoreSecondNodeProvider secondNodeProvider = new ScoreSecondNodeProvider(callback);
        ScoreThirdNodeProvider thirdNodeProvider = new ScoreThirdNodeProvider(callback);
        ScoreFourthNodeProvider fourthNodeProvider = new ScoreFourthNodeProvider(callback);
        ScoreFivethNodeProvider fivethNodeProvider = new ScoreFivethNodeProvider(callback);
        ScoreSixNodeProvider sixNodeProvider = new ScoreSixNodeProvider(callback);
        ScoreSevenNodeProvider sevenNodeProvider = new ScoreSevenNodeProvider(callback);

        // Full-span registration makes each row take the whole width when the list uses a grid
        // layout.
        addFullSpanNodeProvider(firstNodeProvider);
        addFullSpanNodeProvider(secondNodeProvider);
        addFullSpanNodeProvider(thirdNodeProvider);
        addFullSpanNodeProvider(fourthNodeProvider);
        addFullSpanNodeProvider(fivethNodeProvider);
        addFullSpanNodeProvider(sixNodeProvider);
        addFullSpanNodeProvider(sevenNodeProvider);
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        DeptBean deptBean = (DeptBean) data.get(position);
        // The chain returns typeSub itself when it lies in 1..7; for example, typeSub 5 gives 5,
        // picking ScoreFivethNodeProvider, whose view type is 5.
        if (1 == deptBean.getTypeSub()) {
            return 1;
        } else if (2 == deptBean.getTypeSub()) {
            return 2;
        } else if (3 == deptBean.getTypeSub()) {
            return 3;
        } else if (4 == deptBean.getTypeSub()) {
            return 4;
        } else if (5 == deptBean.getTypeSub()) {
            return 5;
        } else if (6 == deptBean.getTypeSub()) {
            return 6;
        } else if (7 == deptBean.getTypeSub()) {
            return 7;
        } else {
            // Any other typeSub, such as 0 or 8, yields -1 instead of a type in 1..7.
            return -1;
        }
    }
}
