/*
 * Binds a department row in the tree list with the third-level layout and view type 3, otherwise
 * behaving like ScoreSixNodeProvider. convert fills the text, the listeners and the arrow from the
 * DeptBean, and onClick handles whole-row taps. Tag "2" rows show the name, expand when their type
 * is "0" and otherwise open the review list for that department. Tag "3" rows open the user list
 * from the name, and tag "4" rows report the chosen department through the callback. tag must not
 * be null.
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

public class ScoreThirdNodeProvider extends BaseNodeProvider {

    private String tag;
    private OnChooseDeptCallback callback;

    public ScoreThirdNodeProvider(String tag) {
        this.tag = tag;
    }

    /**
     * Only tag "4" uses the callback, and a null callback makes name taps a no-op.
     */
    public ScoreThirdNodeProvider(String tag,OnChooseDeptCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_third_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean bean = (DeptBean) data;
        if(tag.equals("2")){
            helper.setText(R.id.tvName,bean.getName());
        }else if(tag.equals("3")){
            helper.setText(R.id.tvName,bean.getLabel());
        }else if(tag.equals("4")){
            helper.setText(R.id.tvName,bean.getLabel());
        }

        // For tags "3" and "4", toggling is left to the expand area's own listener, because
        // onClick does nothing for these tags beyond the icon refresh.
        if(tag.equals("3")){
            helper.getView(R.id.llExpand).setOnClickListener(view -> {
                getAdapter().expandOrCollapse(getAdapter().getItemPosition(data));
            });

            helper.getView(R.id.tvName).setOnClickListener(view -> {
                DeptUserActivity.Companion.jump(ActivityManager.Companion.getInstance().getTopActivity(),bean);
            });
        }

        if(tag.equals("4")){
            helper.getView(R.id.llExpand).setOnClickListener(view -> {
                getAdapter().expandOrCollapse(getAdapter().getItemPosition(data));
            });

            helper.getView(R.id.tvName).setOnClickListener(view -> {
                if(callback != null){
                    callback.onChooseDept(bean);
                }
            });
        }

        // The expand control is shown only when the department has children.
        if(bean.getChildNode().isEmpty()){
            helper.setGone(R.id.llExpand,true);
        }else{
            helper.setGone(R.id.llExpand,false);
        }

        if(bean.isExpanded()){
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_up_24);
        }else{
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        DeptBean bean = (DeptBean) data;
        // An empty type "0" row is ignored outright; any other type still opens its review list
        // for tag "2".
        if(bean.getChildNode().isEmpty() && "0".equals(bean.getType())) return;
        if(tag.equals("2")){
            if("0".equals(bean.getType())){
                getAdapter().expandOrCollapse(position);
            }else{
                ExamineListActivity.jump(ActivityManager.Companion.getInstance().getTopActivity(),bean.getId(),bean.getName());
            }
        }else if(tag.equals("3")){

        }
        // The icon must be reset here because expandOrCollapse changes the expanded state after
        // convert last drew it.
        if(bean.isExpanded()){
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_up_24);
        }else{
            helper.setImageResource(R.id.ivMore,R.drawable.main_baseline_keyboard_arrow_down_24);
        }
    }



    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        return super.onLongClick(helper, view, data, position);
    }

    @Override
    public int getItemViewType() {
        // The adapter maps view type 3 to this provider and its third-level layout.
        return 3;
    }
}
