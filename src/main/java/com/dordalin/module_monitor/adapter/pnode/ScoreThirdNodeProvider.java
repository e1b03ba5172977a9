/*
 * Binds department rows of view type 3 in the node tree list from DeptBean data. convert shows the
 * name, hides the expand area when there are no children and sets the arrow by the expanded flag.
 * onClick either toggles the node or passes it to the chooser listener, and then refreshes the
 * arrow.
 */
package com.dordalin.module_monitor.adapter.pnode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.drarerix.lib_utils.util.StringUtils;

public class ScoreThirdNodeProvider extends BaseNodeProvider {


    /**
     * Set once in the constructor; a null value makes post-id taps do nothing.
     */
    private ScoreNodeSectionAdapter.OnChoosePersonListener l;

    public ScoreThirdNodeProvider(ScoreNodeSectionAdapter.OnChoosePersonListener l){
        this.l = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_third_content;
    }

    /**
     * The expand area and arrow are set on every bind, so recycled rows never keep a previous
     * node's look.
     */
    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean bean = (DeptBean)data;
        helper.setText(R.id.tvName,bean.getName());
        if(bean.getChildNode().isEmpty()){
            helper.setGone(R.id.llExpand,true);
        }else {
            helper.setGone(R.id.llExpand,false);
        }
        if(bean.isExpanded()){
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_up_24);
        }else {
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        DeptBean bean = (DeptBean) data;
        // Childless nodes of type "0" are inert: the method returns before any toggle, callback or
        // redraw.
        if(bean.getChildNode().isEmpty()&&"0".equals(bean.getType())){
            return;
        }
        // An empty post id toggles the children; a non-empty one sends the node to the listener
        // without changing its expansion.
        if(StringUtils.isEmpty(bean.getPostId())){
            getAdapter().expandOrCollapse(position);
        }else {
            if(l!=null){
                l.OnChoosePerson(bean);
            }
        }

        // Checked after the toggle so the arrow matches the node's current state.
        if(bean.isExpanded()){
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_up_24);
        }else {
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }

    /**
     * The adapter's item type for these nodes must be 3 for this provider to be used.
     */
    @Override
    public int getItemViewType() {
        return 3;
    }
}
