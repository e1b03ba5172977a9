/*
 * Binds and handles taps for fifth-level DeptBean rows of the score tree. It works like the other
 * score levels but sets no row background. The name is colored by confirm status for type "1"
 * nodes and the arrow follows the expanded state. A tap expands or collapses type "0" nodes and
 * opens PlanConfirmActivity for every other type.
 */
package com.dordalin.module_monitor.adapter.plannode.scorenode;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.PlanConfirmActivity;
import com.drarerix.lib_base.manager.ActivityManager;
import com.drarerix.lib_utils.util.ColorUtils;

/**
 * 第五级项目
 *
 */
public class ScoreFivethNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // ScoreNodeSectionAdapter returns 5 for nodes whose typeSub is 5, routing them to this
        // provider.
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_fiveth_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean deptBean = (DeptBean) data;
        helper.setText(R.id.tvName, deptBean.getName());

        // Color is set only for type "1" nodes: primary when hasConfirmStatus is "1", dark gray
        // for any other status.
        if ("1".equals(deptBean.getType())) {
            if ("1".equals(deptBean.getHasConfirmStatus())) {
                helper.setTextColor(R.id.tvName, ColorUtils.getColor(R.color.color_primary));
            } else {
                helper.setTextColor(R.id.tvName, ColorUtils.getColor(R.color.color_333333));
            }
        }

        // Hides the expand area when the node has no children, so leaf rows show no arrow.
        if (deptBean.getChildNode().isEmpty()) {
            helper.setGone(R.id.llExpand, true);
        } else {
            helper.setGone(R.id.llExpand, false);
        }

        if (deptBean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        DeptBean deptBean = (DeptBean) data;
        // A type "0" node with no children has nothing to expand and no page to open, so the tap
        // is dropped.
        if (deptBean.getChildNode().isEmpty() && "0".equals(deptBean.getType())) {
            return;
        }

        // For example, type "0" with children toggles here, while type "1" or any other type opens
        // PlanConfirmActivity even without children.
        if ("0".equals(deptBean.getType())) {
            //部门类型展开或收起,不进入二级页面
            getAdapter().expandOrCollapse(position);
        } else {
            PlanConfirmActivity.jump(ActivityManager.Companion.getInstance().getTopActivity(), deptBean);
        }

        // Runs after the toggle, so the arrow reflects the new expanded state right away.
        if (deptBean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }

}
