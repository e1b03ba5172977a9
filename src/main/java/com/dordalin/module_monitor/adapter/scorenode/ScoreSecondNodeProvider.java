/*
 * Renders and handles taps for second-level rows (view type 2) of the department tree, each row
 * being a DeptBean. The tag picks the display mode. In convert it decides between name and label,
 * and whether the expand area and name get their own listeners. onClick handles whole-row taps and
 * acts only for tag "2". Both methods set the arrow icon from the expanded flag, leaving the
 * background alone.
 */
package com.dordalin.module_monitor.adapter.scorenode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.DeptUserActivity;
import com.dordalin.module_monitor.activity.ExamineListActivity;
import com.dordalin.module_monitor.listener.OnChooseDeptCallback;
import com.drarerix.lib_base.manager.ActivityManager;

import org.jetbrains.annotations.NotNull;

/**
 * 二级节点
 */
public class ScoreSecondNodeProvider extends BaseNodeProvider {

    /**
     * Every method checks it with tag.equals, so it may not be null.
     */
    private String tag;
    /**
     * Only tag "4" name taps use it. It is null after the one-argument constructor, which the
     * listener checks.
     */
    private OnChooseDeptCallback callback;

    public ScoreSecondNodeProvider(String tag) {
        this.tag = tag;
    }

    public ScoreSecondNodeProvider(String tag,OnChooseDeptCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public int getItemViewType() {
        // Kept equal to the 2 that ScoreNodeSectionAdapter.getItemType returns for typeSub 2.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_second_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, BaseNode data) {
        DeptBean bean = (DeptBean) data;
        // Tag "2" displays getName, while "3" and "4" display getLabel. Other tags leave the text
        // untouched.
        if (tag.equals("2")) {
            helper.setText(R.id.tvName, bean.getName());
        }else if (tag.equals("3")) {
            helper.setText(R.id.tvName, bean.getLabel());

        }else if (tag.equals("4")) {
            helper.setText(R.id.tvName, bean.getLabel());
        }

        if (tag.equals("3")) {
            // Position is computed at tap time because expanding or collapsing earlier rows shifts
            // it after binding.
            helper.getView(R.id.llExpand).setOnClickListener(view -> {
                getAdapter().expandOrCollapse(getAdapter().getItemPosition(data));
            });
            helper.getView(R.id.tvName).setOnClickListener(view -> {
                // For tag "3", tapping the name opens DeptUserActivity for this bean from the top
                // activity.
                DeptUserActivity.Companion.jump(ActivityManager.Companion.getInstance().getTopActivity(), bean);
            });
        }

        if (tag.equals("4")) {
            helper.getView(R.id.llExpand).setOnClickListener(view -> {
                getAdapter().expandOrCollapse(getAdapter().getItemPosition(data));
            });
            helper.getView(R.id.tvName).setOnClickListener(view -> {
                if(callback != null){
                    callback.onChooseDept(bean);
                }
            });
        }


        // Hides the expand control when the child list is empty.
        if (bean.getChildNode().isEmpty()) {
            helper.setGone(R.id.llExpand, true);
        } else {
            helper.setGone(R.id.llExpand, false);
        }

        if (bean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        DeptBean bean = (DeptBean) data;
        // Empty type "0" nodes ignore the tap. An empty node of type "1" still continues and,
        // under tag "2", opens ExamineListActivity with its id and name.
        if (bean.getChildNode().isEmpty() && "0".equals(bean.getType())) {
            return;
        }

        if (tag.equals("2")) {
            if ("0".equals(bean.getType())) {
                // The toggle flips the expanded flag, so the arrow update below shows the new
                // state.
                getAdapter().expandOrCollapse(position);
            } else {
                ExamineListActivity.jump(ActivityManager.Companion.getInstance().getTopActivity(), bean.getId(),bean.getName());
            }
        }else if (tag.equals("3")) {
        }

        if (bean.isExpanded()) {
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
