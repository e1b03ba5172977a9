/*
 * Handles level four of a DeptBean tree in the node adapter. convert shows the name, collapses the
 * expand area for childless rows, and shows the up or down arrow by expanded state. onClick
 * toggles children when the entry has no post id, or reports the entry to the shared person-choice
 * listener, then redraws the arrow.
 */
package com.dordalin.module_monitor.adapter.pnode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.drarerix.lib_utils.util.StringUtils;

public class ScoreFourthNodeProvider extends BaseNodeProvider {

    /**
     * The listener is supplied through the constructor and can be null, which turns post clicks
     * into no-ops.
     */
    private ScoreNodeSectionAdapter.OnChoosePersonListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_fourth_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean entity = (DeptBean) data;
        helper.setText(R.id.tvName, entity.getName());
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

    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        DeptBean entity = (DeptBean) data;
        // This guard only stops childless type "0" nodes; every other click falls through to the
        // post id test.
        if (entity.getChildNode().isEmpty() && "0".equals(entity.getType())) {

        } else {
            // An empty post id marks a node to expand; a non-empty one is a choosable post passed
            // to the listener, which leaves the expanded state alone.
            if (StringUtils.isEmpty(entity.getPostId())) {
                getAdapter().expandOrCollapse(position);
            } else {
                if (null != listener) {
                    listener.OnChoosePerson(entity);
                }
            }

            // Evaluated after expandOrCollapse, so a first click on a collapsed parent turns the
            // arrow up.
            if (entity.isExpanded()) {
                helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
            } else {
                helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
            }
        }


    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }

    public ScoreFourthNodeProvider(ScoreNodeSectionAdapter.OnChoosePersonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Links this provider to typeSub 4 rows through getItemType.
        return 4;
    }
}
