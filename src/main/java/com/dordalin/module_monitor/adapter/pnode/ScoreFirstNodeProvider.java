/*
 * Binds the top tier of a DeptBean tree and reports person picks through a shared listener.
 * convert sets the name, hides the expand area for leaves, and swaps both the arrow and the row
 * background by expanded state. onClick expands entries that have no post id and passes entries
 * with a post id to the listener, then repaints.
 */
package com.dordalin.module_monitor.adapter.pnode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.drarerix.lib_utils.util.StringUtils;

public class ScoreFirstNodeProvider extends BaseNodeProvider {

    /**
     * This may be null; clicks on entries with a post id are then silently dropped.
     */
    private ScoreNodeSectionAdapter.OnChoosePersonListener listener;

    public ScoreFirstNodeProvider(ScoreNodeSectionAdapter.OnChoosePersonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_first_content;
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
            // When expanded, the row uses a background rounded only at the top, so it joins
            // visually with its children below; when collapsed, the fully rounded one is restored.
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_top_r_8);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_8);
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        DeptBean entity = (DeptBean) data;
        // A type "0" node with no children ignores the click. Any other row continues, including
        // childless ones that are not type "0".
        if (entity.getChildNode().isEmpty() && "0".equals(entity.getType())) {

        } else {
            // The post id decides the action: an empty id toggles children, a present id hands the
            // entity to the listener without expanding.
            if (StringUtils.isEmpty(entity.getPostId())) {
                getAdapter().expandOrCollapse(position);
            } else {
                if (null != listener) {
                    listener.OnChoosePerson(entity);
                }
            }

            // Read after the toggle so the arrow and background match the new state; the listener
            // branch repaints with the unchanged state.
            if (entity.isExpanded()) {
                helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
                helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_top_r_8);
            } else {
                helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
                helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_8);
            }
        }


    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }

    @Override
    public int getItemViewType() {
        // This provider serves rows that getItemType maps to 1.
        return 1;
    }
}
