/*
 * Binds the top-level BlockBean rows of the tree and expands or collapses them on tap. Both
 * convert and onClick set the arrow and the row background from isExpanded. A collapsed block is
 * rounded on all corners, while an open one is rounded only on top so its child rows can continue
 * the same card below it. The isZhuJi and isStationAuth flags are pushed in by NodeSectionAdapter
 * at construction. They decide whether a long press may open a popup whose single entry starts
 * MapActivity for the block.
 */
package com.dordalin.module_monitor.adapter.node;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.MapActivity;
import com.dordalin.module_monitor.bean.node.BlockBean;
import com.drarerix.lib_base.manager.ActivityManager;
import com.drarerix.lib_xpopup.CommonDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级 区块
 */
public class FirstNodeProvider extends BaseNodeProvider {

    /**
     * Both flags are filled in through the setters below, and the long-press popup appears only
     * when both are false.
     */
    public boolean isZhuJi;
    public boolean isStationAuth;


    public void isZhuJi(boolean isZhuJi) {
        this.isZhuJi = isZhuJi;
    }

    public void isStationAuth(boolean isStationAuth) {
        this.isStationAuth = isStationAuth;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_first_content;
    }

    /**
     * The expand arrow is hidden both when the child list is null and when it is empty, so only
     * blocks with at least one child show it.
     */
    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        BlockBean bean = (BlockBean) data;

        helper.setText(R.id.tvBlockName, bean.getName());

        //没有子节点则隐藏箭头
        if (bean.getChildNode()!=null){
            if (bean.getChildNode().size() == 0) {
                helper.setGone(R.id.llExpand,true);
            } else {
                helper.setGone(R.id.llExpand,false);
            }
        }else{
            helper.setGone(R.id.llExpand,true);
        }


        //箭头的朝向
        if (bean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_top_r_8);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_8);
        }
    }

    /**
     * Only a non-null empty child list ends the tap early; a null list goes on to
     * expandOrCollapse.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        BlockBean bean = (BlockBean) data;
        if (bean.getChildNode() != null){
            if (bean.getChildNode().size() == 0) {
                return;
            }
        }

        // expandOrCollapse flips isExpanded before the lines below read it, so the arrow and
        // corners reflect the new state at once.
        getAdapter().expandOrCollapse(position);

        //箭头的朝向
        if (bean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_top_r_8);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_8);
        }

    }

    /**
     * The popup is skipped in either selection mode. The return value comes from the base provider
     * whether or not the popup opened.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (!isZhuJi && !isStationAuth) {
            //弹出界面
            showAttachDialog(helper.getView(R.id.tvBlockName), (BlockBean) data);
        }
        return super.onLongClick(helper, view, data, position);
    }

    /**
     * Builds a one-entry attach list anchored to the block name view.
     */
    private void showAttachDialog(View view, final BlockBean bean) {
        final List<String> attachList = new ArrayList<>();

        attachList.add("管网地图");
        final String[] array = attachList.toArray(new String[]{});
        // No icons are passed and the index is ignored; the choice is matched by its label text.
        CommonDialogUtils.INSTANCE.showAttachListPop(getContext(), view, array, new int[]{}, null,0, 0, (index, name) -> {
            // The current top activity is used to start MapActivity; when none is available the
            // choice does nothing.
            Activity activity = ActivityManager.Companion.getInstance().getTopActivity();

            if (name.equals("管网地图")) {
                if (activity != null) {
                    MapActivity.jump(activity,bean);
                }
            } else if (name.equals("井设备配置")) {
            }
        });
    }
}
