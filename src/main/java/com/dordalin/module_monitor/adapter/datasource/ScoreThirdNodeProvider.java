/*
 * Binds rows for DeptBean nodes under view type 3 and reports a tapped node through
 * OnChooseDeptCallback. Each row shows the node's label, or its name when the label is empty, plus
 * an expand control that is hidden when the node has no children. Expanding and collapsing happen
 * only through that control, while a tap elsewhere on the row just hands the node to the callback.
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

public class ScoreThirdNodeProvider extends BaseNodeProvider {

    /**
     * Set once by the constructor and called on every row tap without a null check, so it must not
     * be null.
     */
    private OnChooseDeptCallback callBack;


    public ScoreThirdNodeProvider(OnChooseDeptCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_score_node_third_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        DeptBean bean = (DeptBean) data;

        String jobName;
        // For example, a label of "" with the name "A" shows "A", while a label of "B" shows "B"
        // whatever the name is.
        if (!StringUtils.isEmpty(bean.getLabel())){
            jobName = bean.getLabel();
        }else {
            jobName = bean.getName();
        }
        helper.setText(R.id.tvName, jobName);

        // The position is looked up when the tap happens rather than captured at bind time, so it
        // stays correct after rows above are inserted or removed by other expansions.
        helper.getView(R.id.llExpand).setOnClickListener((v) -> {
            getAdapter().expandOrCollapse(getAdapter().getItemPosition(data));
        });

        //没有子节点则隐藏箭头
        if (bean.getChildNode().isEmpty()) {
            helper.setGone(R.id.llExpand,true);
        } else {
            helper.setGone(R.id.llExpand,false);

        }

        //箭头的朝向
        if (bean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }


    }

    /**
     * A row tap reports the node but does not change its expansion, so the arrow lines below only
     * reapply the current state.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        DeptBean bean = (DeptBean) data;
        callBack.onChooseDept(bean);

        //箭头的朝向
        if (bean.isExpanded()) {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_up_24);
        } else {
            helper.setImageResource(R.id.ivMore, R.drawable.main_baseline_keyboard_arrow_down_24);
        }

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        return super.onLongClick(helper,view,data, position);

    }
}
