/*
 * Binds the second-level WellStationBean rows and handles their taps. The isZhuJi and
 * isStationAuth flags are set by NodeSectionAdapter before any binding and choose the checkbox
 * behaviour. In isZhuJi mode the checkbox selects the station together with its wells. In
 * isStationAuth mode it selects the station alone. With both flags off it is hidden, and a tap on
 * the name reports the station to the shared click listener as a WellBean. A long press opens a
 * permission-gated popup leading to WellEquipmentConfigActivity, and the status icon and corners
 * come from runningStatus and isLastOne.
 */
package com.dordalin.module_monitor.adapter.node;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.store.UserInfoStore;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.WellEquipmentConfigActivity;
import com.dordalin.module_monitor.bean.node.WellBean;
import com.dordalin.module_monitor.bean.node.WellStationBean;
import com.drarerix.lib_base.manager.ActivityManager;
import com.drarerix.lib_xpopup.CommonDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级 管网
 * 节点布局
 */
public class SecondNodeProvider extends BaseNodeProvider {
    /**
     * May stay null until setClickNodeListener runs; every call site checks it first.
     */
    public NodeSectionAdapter.OnClickNodeListener listener;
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
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_second_content;
    }


    public void setClickNodeListener(NodeSectionAdapter.OnClickNodeListener listener) {
        this.listener = listener;
    }

    /**
     * Recycled holders keep the previous bean's check listener, which is why it is cleared before
     * setChecked reflects the new bean.
     */
    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        WellStationBean bean = (WellStationBean) data;

        // Bind-time position. The check listener below reads the current one when it fires.
        int position = helper.getAbsoluteAdapterPosition();
        //选择站的逻辑控制
        CheckBox controlBox = helper.getView(R.id.cbChoose);

        //先清除监听，避免setChecked触发旧的回调
        controlBox.setOnCheckedChangeListener(null);

        // In isZhuJi mode the box mirrors chooseZhuji and cascades every change to the station's
        // wells.
        if (isZhuJi) {
            //有初始数据这里要判断
            controlBox.setChecked(bean.isChooseZhuji());
            controlBox.setVisibility(View.VISIBLE);

            controlBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                //站点的勾选
                bean.setChooseZhuji(isChecked);
                int currentPosition = helper.getAbsoluteAdapterPosition();


                // For example, checking a station at position 5 with three wells marks all three
                // and refreshes positions 6, 7 and 8. This assumes the wells sit directly below
                // the station, which holds while it is expanded.
                for (int i = 0; i < bean.getChildNode().size(); i++) {
                    ((WellBean) bean.getChildNode().get(i)).setChooseZhuji(isChecked);
                    getAdapter().notifyItemChanged(currentPosition + i + 1);
                }
            });

        } else {
            //非主机
            if (isStationAuth) {
                // In station-auth mode only the station's own flag changes, and its wells are left
                // untouched.
                controlBox.setChecked(bean.isChooseStationAuth());
                controlBox.setVisibility(View.VISIBLE);
                controlBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    bean.setChooseStationAuth(isChecked);
                });

            } else {
                // The box is hidden and has no listener, because the listener was cleared above.
                controlBox.setVisibility(View.GONE);
            }
        }

        helper.setText(R.id.tvWellStationName, bean.getName());
        //长按
        helper.getView(R.id.tvWellStationName).setOnLongClickListener(v -> {
            showAttachDialog(v, bean);
            return true;
        });

        //点击
        helper.getView(R.id.tvWellStationName).setOnClickListener(v -> {
            // When the box is visible, tapping the name toggles it through setChecked, which fires
            // the check listener so the bean updates as if the box itself were tapped.
            if (isZhuJi) {
                controlBox.setChecked(!bean.isChooseZhuji());
            } else {
                //非主机

                if (isStationAuth) {
                    controlBox.setChecked(!bean.isChooseStationAuth());

                } else {
                    //这里是站
                    WellBean wellBean = new WellBean();
                    wellBean.code = bean.getCode();
                    wellBean.setName(bean.getName());
                    wellBean.pid = bean.getPid();
                    wellBean.setType(bean.getType());
                    wellBean.runningStatus = bean.getRunningStatus();
                    wellBean.id = bean.getId();
                    wellBean.setRtuCode(bean.getRtuCode());
                    wellBean.subSystem = bean.getSubSystem();
                    if (listener != null)
                        listener.onClickStation(wellBean, helper.getAbsoluteAdapterPosition());

                }
            }

        });

        // Unlike the name tap, a tap on the row reports the station whatever the flags are.
        helper.getView(R.id.llWellStation).setOnClickListener(v -> {
            //这里是站
            WellBean wellBean = new WellBean();
            wellBean.code = bean.getCode();
            wellBean.setName(bean.getName());
            wellBean.pid = bean.getPid();
            wellBean.setType(bean.getType());
            wellBean.runningStatus = bean.getRunningStatus();
            wellBean.id = bean.getId();
            wellBean.subSystem = bean.getSubSystem();
            if (listener != null)
                listener.onClickStation(wellBean, helper.getAbsoluteAdapterPosition());
        });


        ImageView imageView = helper.getView(R.id.ivLineStatus);
        // runningStatus is compared with null, so the null case is handled before any numeric
        // comparison.
        if (bean.getRunningStatus() == null) {
            imageView.setImageResource(R.drawable.main_qi_gray);
        } else {
            // Status 1 shows green, 3 yellow and 2 red; null or any other value shows gray.
            if (bean.getRunningStatus() == 1) {
                imageView.setImageResource(R.drawable.main_qi_green);

            } else if (bean.getRunningStatus() == 3) {
                imageView.setImageResource(R.drawable.main_qi_yellow);

            } else if (bean.getRunningStatus() == 2) {
                imageView.setImageResource(R.drawable.main_qi_red);

            } else {
                imageView.setImageResource(R.drawable.main_qi_gray);
            }
        }

        //上下两圆角
        if (bean.isLastOne()) {
            //设置为最后一个底部圆角
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_bottom_r_8);
        } else {
            // Stations other than the last get square corners, so stacked rows join into one card
            // between the expanded block's top-rounded row and the last station's bottom-rounded
            // one.
            helper.setBackgroundResource(R.id.llRootLayout, R.drawable.main_solid_white_r_0);
        }
    }

    /**
     * The item-level click does nothing; taps are handled by the listeners convert attaches to the
     * name view and to llWellStation.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    private void showAttachDialog(final View view, final WellStationBean bean) {
        final List<String> attachList = new ArrayList<>();
        if (UserInfoStore.INSTANCE.getPermission().contains("platf:basedata:wellequipmentconfig:list")) {
            attachList.add("井设备配置");
        }
        if (attachList.isEmpty()) return;
        final String[] array = attachList.toArray(new String[]{});
        // The index is ignored and the choice is matched by its label text.
        CommonDialogUtils.INSTANCE.showAttachListPop(getContext(), view, array, new int[]{}, null,0, 0, (index, name) -> {
            // The top activity is used to start WellEquipmentConfigActivity; when none is
            // available the choice does nothing.
            Activity topActivity = ActivityManager.Companion.getInstance().getTopActivity();

            if (name.equals("井设备配置")) {
                WellBean wellBean = new WellBean();
                wellBean.setName(bean.getName());
                wellBean.setType(bean.getType());
                wellBean.setRtuCode(bean.getRtuCode());
                if (topActivity != null)
                    WellEquipmentConfigActivity.jump(topActivity, wellBean);
            }
        });
    }




}
