/*
 * Binds one department row of a collapsible tree list and handles taps on it, with the tag string
 * choosing the behaviour. convert sets the row text, the tap listeners and the arrow icon from the
 * DeptBean, and onClick runs when the whole row is tapped. With tag "2" the row shows the name and
 * a tap either toggles it or opens a review list, depending on type. With tags "3" and "4" the
 * expand area and the name get separate listeners. tag must be non-null, since every branch calls
 * tag.equals.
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

public class ScoreSixNodeProvider extends BaseNodeProvider {

    private String tag;
    private OnChooseDeptCallback callback;

    public ScoreSixNodeProvider(String tag) {
        this.tag = tag;
    }

    /**
     * The callback is only used for tag "4"; with the one-argument constructor it stays null and
     * name taps do nothing.
     */
    public ScoreSixNodeProvider(String tag,OnChooseDeptCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_sixth_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // Every node routed to this provider is cast to DeptBean, so the adapter must only send
        // DeptBean nodes here.
        DeptBean bean = (DeptBean) data;
        if(tag.equals("2")){
            helper.setText(R.id.tvName,bean.getName());
        }else if(tag.equals("3")){
            helper.setText(R.id.tvName,bean.getLabel());
        }else if(tag.equals("4")){
            helper.setText(R.id.tvName,bean.getLabel());
        }

        if(tag.equals("3")){
            // The position is looked up when the tap happens, not captured at bind time, so the
            // toggle still hits the right row after items above it expand or collapse.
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

        // Leaf departments hide the expand area, so there is nothing to toggle.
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
        // A type "0" department with no children has nothing to open or expand, so the tap is
        // ignored, icon refresh included.
        if(bean.getChildNode().isEmpty() && "0".equals(bean.getType())) return;
        if(tag.equals("2")){
            if("0".equals(bean.getType())){
                getAdapter().expandOrCollapse(position);
            }else{
                ExamineListActivity.jump(ActivityManager.Companion.getInstance().getTopActivity(),bean.getId(),bean.getName());
            }
        }else if(tag.equals("3")){

        }
        // Redraws the arrow after a possible toggle above: up when expanded, down when collapsed.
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
        // The node adapter hands items of type 6 to this provider, so the value must not clash
        // with other providers, such as the 3 of ScoreThirdNodeProvider.
        return 6;
    }
}
