/*
 * Drives a three-level expandable list of BlockBean, WellStationBean and WellBean nodes, with
 * RootFooterNode as a footer. The constructor creates one provider per level, copies the isZhuJi
 * and isStationAuth flags into them, and registers them. getItemType maps each node class to the
 * view type its provider returns, so the two sets of numbers must stay in step.
 * setClickNodeListener forwards a single listener to the second- and third-level providers, which
 * invoke it on taps.
 */
package com.dordalin.module_monitor.adapter.node;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dordalin.module_monitor.bean.node.BlockBean;
import com.dordalin.module_monitor.bean.node.RootFooterNode;
import com.dordalin.module_monitor.bean.node.WellBean;
import com.dordalin.module_monitor.bean.node.WellStationBean;

import java.util.List;

public class NodeSectionAdapter extends BaseNodeAdapter {

    public boolean isZhuJi;
    public boolean isStationAuth;

    private FirstNodeProvider firstNodeProvider;
    private SecondNodeProvider secondNodeProvider;
    private ThirdNodeProvider thirdNodeProvider;

    /**
     * The flags are copied into the providers only here, so changing the public fields later does
     * not reach them.
     */
    public NodeSectionAdapter(boolean isZhuJi, boolean isStationAuth) {
        super();
        this.isZhuJi = isZhuJi;
        this.isStationAuth = isStationAuth;

        //初始化节点提供者
        firstNodeProvider = new FirstNodeProvider();
        secondNodeProvider = new SecondNodeProvider();
        thirdNodeProvider = new ThirdNodeProvider();

        //初始化的时候告知节点提供者是哪种类型
        firstNodeProvider.isZhuJi(isZhuJi);
        firstNodeProvider.isStationAuth(isStationAuth);

        secondNodeProvider.isZhuJi(isZhuJi);
        secondNodeProvider.isStationAuth(isStationAuth);

        thirdNodeProvider.isZhuJi(isZhuJi);

        // Block and station rows span every column of a grid layout, while well rows use
        // addNodeProvider and can share a row.
        addFullSpanNodeProvider(firstNodeProvider);
        addFullSpanNodeProvider(secondNodeProvider);
        addNodeProvider(thirdNodeProvider);

        addFooterNodeProvider(new RootFooterNodeProvider());

    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof BlockBean) {
            return 1;
        } else if (node instanceof WellStationBean) {
            return 2;
        } else if (node instanceof WellBean) {
            return 3;
        } else if (node instanceof RootFooterNode) {
            return 4;
        }
        // Any other node class gets -1, and no provider is registered for that type.
        return -1;
    }


    //点击节点监听者的一个封装
    public void setClickNodeListener(OnClickNodeListener listener) {
        if (secondNodeProvider != null) {
            if (listener != null) {
                secondNodeProvider.setClickNodeListener(listener);
            }

        }

        if (thirdNodeProvider != null) {
            if (listener != null) {
                thirdNodeProvider.setClickNodeListener(listener);

            }
        }


    }

    public interface OnClickNodeListener {
        void onClickStation(WellBean wellBean, int position);

        void onClickWell(WellBean wellBean, int position);
    }
}
