/*
 * Binds one level of a collapsible department tree whose rows are DeptBean nodes. convert shows
 * the name, colours confirmable entries by their confirm status and sets the expand arrow. onClick
 * either toggles the node's children through the owning adapter or opens PlanConfirmActivity, then
 * redraws the arrow.
 */
package com.dordalin.module_monitor.adapter.plannode.scorenode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.PlanConfirmActivity;
import com.drarerix.lib_base.manager.ActivityManager;
import com.drarerix.lib_utils.util.ColorUtils;

public class ScoreSevenNodeProvider extends BaseNodeProvider {


    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_seven_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean entity = (DeptBean) data;
        helper.setText(R.id.tvName, entity.getName());

        // Only type "1" entries get a status colour (primary when confirmed, otherwise 333333);
        // other types leave the text colour untouched.
        if ("1".equals(entity.getType())) {
            if("1".equals(entity.getHasConfirmStatus()))
            {
                helper.setTextColor(R.id.tvName, ColorUtils.getColor(R.color.color_primary));
            }else
            {
                helper.setTextColor(R.id.tvName, ColorUtils.getColor(R.color.color_333333));
            }

        }


        // A node without children has its expand area set to GONE, so only parents show an arrow.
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
        // A type "0" node with no children ignores the click. A type "0" node with children
        // expands or collapses. Any other type opens the confirm screen, even if it has no
        // children.
        if (entity.getChildNode().isEmpty() && "0".equals(entity.getType())) {

        } else {

            if ("0".equals(entity.getType())) {
                getAdapter().expandOrCollapse(position);
            } else {
                PlanConfirmActivity.jump(ActivityManager.Companion.getInstance().getTopActivity(), entity);
            }

            // This is read after the toggle, so the arrow shows the new state; the activity branch
            // leaves the state unchanged.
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

    /**
     * This must equal the item type the adapter assigns to these rows, or this provider is never
     * chosen.
     */
    @Override
    public int getItemViewType() {
        return 7;
    }
}
