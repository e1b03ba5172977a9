/*
 * Binds a DeptBean at depth 6 (view type 6) of the department tree in ScoreNodeSectionAdapter. The
 * expand button toggles the node through the adapter, and a row tap gives the department to the
 * shared OnChooseDeptCallback; both paths set the arrow icon from the node's current expansion
 * state.
 */
package com.dordalin.module_monitor.adapter.datasource;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.listener.OnChooseDeptCallback;
import com.drarerix.lib_utils.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class ScoreSixNodeProvider extends BaseNodeProvider {

    /**
     * Stored once by the constructor and called without a null check whenever a row is tapped.
     */
    private OnChooseDeptCallback callBack;

    public ScoreSixNodeProvider(OnChooseDeptCallback callback) {
        this.callBack = callback;
    }

    @Override
    public int getItemViewType() {
        // Has to match ScoreNodeSectionAdapter.getItemType for typeSub 6, or this provider is
        // never used.
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_sixth_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast throws for any node that is not a DeptBean.
        DeptBean deptBean = (DeptBean) baseNode;
        // Shows the label unless it is empty, then the name; label "L" and name "N" displays "L".
        String shownName = StringUtils.isEmpty(deptBean.getLabel()) ? deptBean.getName() : deptBean.getLabel();
        baseViewHolder.setText(R.id.tvName, shownName);
        baseViewHolder.getView(R.id.llExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asking the adapter for the position at click time keeps it right after rows
                // above are inserted or removed.
                getAdapter().expandOrCollapse(getAdapter().getItemPosition(baseNode));
            }
        });

        // Row views are recycled, so visibility is set both ways; childless departments get no
        // expand control.
        if (deptBean.getChildNode().isEmpty()) {
            baseViewHolder.setGone(R.id.llExpand, true);
        } else {
            baseViewHolder.setGone(R.id.llExpand, false);
        }

        if (deptBean.isExpanded()) {
            baseViewHolder.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            baseViewHolder.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);

        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        DeptBean deptBean = (DeptBean) data;
        // The row tap only reports the department; the arrow then mirrors isExpanded as left by
        // the callback.
        callBack.onChooseDept(deptBean);
        if (deptBean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);

        }
    }

    @Override
    public boolean onLongClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }
}
