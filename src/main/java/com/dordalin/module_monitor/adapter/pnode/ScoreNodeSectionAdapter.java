/*
 * Node adapter for a multi-level department tree of DeptBean rows. The constructor creates one
 * provider per depth, hands each the same person-choice listener, and registers all seven as
 * full-span. getItemType routes each row to a provider by its typeSub value, and each provider
 * reports the matching view type.
 */
package com.dordalin.module_monitor.adapter.pnode;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_library.bean.DeptBean;

import java.util.List;

public class ScoreNodeSectionAdapter extends BaseNodeAdapter {

    /**
     * Each provider is registered full-span, so under a grid layout every row occupies the whole
     * width.
     */
    public ScoreNodeSectionAdapter(OnChoosePersonListener listener) {
        ScoreFirstNodeProvider scoreRootProvider = new ScoreFirstNodeProvider(listener);
        ScoreSecondNodeProvider scoreSecondNodeProvider = new ScoreSecondNodeProvider(listener);
        ScoreThirdNodeProvider scoreThirdNodeProvider = new ScoreThirdNodeProvider(listener);
        ScoreFourthNodeProvider scoreFourthNodeProvider = new ScoreFourthNodeProvider(listener);
        ScoreFivethNodeProvider scoreFivethNodeProvider = new ScoreFivethNodeProvider(listener);
        ScoreSixNodeProvider scoreSixNodeProvider = new ScoreSixNodeProvider(listener);
        ScoreSevenNodeProvider scoreSevenNodeProvider = new ScoreSevenNodeProvider(listener);
        addFullSpanNodeProvider(scoreRootProvider);
        addFullSpanNodeProvider(scoreSecondNodeProvider);
        addFullSpanNodeProvider(scoreThirdNodeProvider);
        addFullSpanNodeProvider(scoreFourthNodeProvider);
        addFullSpanNodeProvider(scoreFivethNodeProvider);
        addFullSpanNodeProvider(scoreSixNodeProvider);
        addFullSpanNodeProvider(scoreSevenNodeProvider);
    }

    @Override
    protected int getItemType(List<? extends BaseNode> list, int i) {
        DeptBean entity = (DeptBean) list.get(i);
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
        // Any other typeSub, including 0 or 8, yields -1, which none of the registered providers
        // report.
        return -1;
    }

    /**
     * This is the callback for choosing a post entry; the providers call it when a clicked node
     * has a non-empty post id.
     */
    public interface OnChoosePersonListener {
        public void OnChoosePerson(DeptBean entity);
    }

}
