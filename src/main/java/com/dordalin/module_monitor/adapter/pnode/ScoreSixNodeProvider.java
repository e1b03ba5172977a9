/*
 * Binds department rows of view type 6 in a node tree list, with each row backed by a DeptBean.
 * convert shows the name, hides the expand area for nodes with no children and points the arrow by
 * the expanded flag. onClick either toggles the node or hands it to the chooser listener given at
 * construction, then redraws the arrow.
 */
package com.dordalin.module_monitor.adapter.pnode;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.bean.DeptBean;
import com.dordalin.module_monitor.R;
import com.drarerix.lib_utils.util.StringUtils;

public class ScoreSixNodeProvider extends BaseNodeProvider {


    /**
     * Optional callback fixed at construction; onClick skips it when it is null.
     */
    private ScoreNodeSectionAdapter.OnChoosePersonListener  l;

    public ScoreSixNodeProvider(ScoreNodeSectionAdapter.OnChoosePersonListener l){
        this.l = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_sixth_content;
    }

    /**
     * Rebinding always resets the expand area and arrow from the bean, so a recycled row keeps no
     * state from an earlier node.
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
        // A childless node of type "0" ignores taps completely: no toggle, no callback and no
        // arrow change.
        if(bean.getChildNode().isEmpty()&&"0".equals(bean.getType())){
            return;
        }
        // With no post id the tap expands or collapses the node; with a post id the node goes to
        // the listener and its expansion stays as it was.
        if(StringUtils.isEmpty(bean.getPostId())){
            getAdapter().expandOrCollapse(position);
        }else {
            if(l!=null){
                l.OnChoosePerson(bean);
            }
        }

        // The flag is read after the possible toggle, so the arrow shows the new state at once.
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
     * Must equal the type reported for these nodes, or another provider is chosen.
     */
    @Override
    public int getItemViewType() {
        return 6;
    }
}
