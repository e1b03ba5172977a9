/*
 * Binds a WellBean node of a node tree list into its row: the name, an optional selection check
 * box, a highlighted technology tag, a running-status icon and an alone marker. The public isZhuJi
 * flag switches the row between two modes. In selection mode, taps toggle the bean's chooseZhuji
 * value through the check box. In navigation mode, taps and long presses open well pages. Taps go
 * to the OnClickNodeListener when one is set, otherwise to WellDetailsSubActivity, while long
 * presses open an attached menu that starts pages from the top activity. Clicks read isZhuJi when
 * they happen, but check box visibility only changes on the next bind.
 */
package com.dordalin.module_monitor.adapter.node;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dordalin.module_library.store.UserInfoStore;
import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.activity.HistoryDataDetailsActivity;
import com.dordalin.module_monitor.activity.RowActivity;
import com.dordalin.module_monitor.activity.WellDetailsSubActivity;
import com.dordalin.module_monitor.bean.CommonWellBean;
import com.dordalin.module_monitor.bean.node.WellBean;
import com.dordalin.module_monitor.constants.MonitorConstants;
import com.dordalin.module_monitor.fragment.ControlListFragment;
import com.dordalin.module_monitor.fragment.WellDataFragment;
import com.drarerix.lib_base.base.CommonActivity;
import com.drarerix.lib_base.manager.ActivityManager;
import com.drarerix.lib_utils.util.ColorUtils;
import com.drarerix.lib_utils.util.StringUtils;
import com.drarerix.lib_xpopup.CommonDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三层节点
 */
public class ThirdNodeProvider extends BaseNodeProvider {

    /**
     * Selection-mode flag read by convert, both click paths and the attached menu; while true,
     * long presses show no menu.
     */
    public boolean isZhuJi = false;

    /**
     * Plain setter despite its name; call notify on the adapter afterwards if already bound rows
     * must update their check box visibility.
     */
    public void isZhuJi(boolean isZhuJi) {
        this.isZhuJi = isZhuJi;
    }

    /**
     * Optional receiver for well clicks; when null, both the name tap and the item tap open
     * WellDetailsSubActivity directly.
     */
    public NodeSectionAdapter.OnClickNodeListener listener;

    public void setClickNodeListener(NodeSectionAdapter.OnClickNodeListener listener){
        this.listener = listener;
    }

    /**
     * Must equal the item type the owning adapter returns for well nodes, or these rows are never
     * bound by this provider.
     */
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_item_node_third_content;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // A null node leaves the recycled row showing whatever it was last bound with.
        if(data == null){
            return;
        }
        // Assumes every node routed to view type 3 is a WellBean; any other node type throws
        // ClassCastException here.
        WellBean wellBean = (WellBean) data;
        CheckBox cbChoose = helper.getView(R.id.cbChoose);
        // Rows are recycled, so the old listener still points at the previous bean; removing it
        // first stops setChecked from writing this bean's state into that one.
        cbChoose.setOnCheckedChangeListener(null);
        cbChoose.setChecked(wellBean.isChooseZhuji());

        // Only the visibility depends on the mode; the checked state is restored from the bean in
        // both modes.
        cbChoose.setVisibility(isZhuJi ? View.VISIBLE : View.GONE);
        // Keeps the bean as the source of truth, so the choice survives scrolling and rebinding.
        cbChoose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            wellBean.setChooseZhuji(isChecked);
        });

        TextView tvName = helper.getView(R.id.tvWellName);
        tvName.setText(wellBean.getName());

        // The name has its own click listener, so taps on it are handled here rather than in
        // onClick below.
        tvName.setOnClickListener(view -> {
            if(isZhuJi){
                // Toggling the check box instead of the bean fires the listener above, which keeps
                // the view and the bean in step with one call.
                cbChoose.setChecked(!wellBean.isChooseZhuji());
            }else {
                if(listener == null){
                    WellDetailsSubActivity.jump(context, helper.getAbsoluteAdapterPosition(), wellBean);
                }else {
                    listener.onClickWell(wellBean, helper.getAbsoluteAdapterPosition());
                }
            }
        });

        // Returns true in both modes, so the long press is consumed even when no menu is shown.
        tvName.setOnLongClickListener(view -> {
            if(!isZhuJi){
                showAttachDialog(tvName, (WellBean) data);
            }
            return true;
        });

        // A missing subSystem hides the tag entirely; otherwise MonitorConstants maps it to a tag
        // string, and an empty mapping also hides it.
        if (!StringUtils.isEmpty(wellBean.subSystem)) {
            String techTag = MonitorConstants.INSTANCE.getTechTag(wellBean.subSystem);
            if (StringUtils.isEmpty(techTag)) {
                helper.setGone(R.id.tvTechTag, true);
            } else {
                // The wrapping parentheses shift every code one character right, which is why the
                // offsets below come from indexOf on techTagR and not on techTag.
                String techTagR = "（" + techTag + "）";
                SpannableString spannableString = new SpannableString(techTagR);

                // Each code is colored only when its matching value passes its threshold; for
                // example, qjValue 25 colors "GL", qjValue 20 leaves it plain, and codes with no
                // passing value keep the default text color.
                if (techTagR.contains("GL") && wellBean.qjValue > 20) {
                    int start = techTagR.indexOf("GL");
                    int end = start + "GL".length();
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (techTagR.contains("B4") && wellBean.plValue > 28) {
                    int start = techTagR.indexOf("B4");
                    int end = start + "B4".length();
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (techTagR.contains("F1") && wellBean.ppValue > 0) {
                    int start = techTagR.indexOf("F1");
                    int end = start + "F1".length();
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // indexOf returns the first match only, so in a tag such as "（ESP）" the "E"
                // colored here is the first letter of "ESP"; two spans on the same characters with
                // the same color show no difference.
                if (techTagR.contains("E") && wellBean.fdValue > 0) {
                    int start = techTagR.indexOf("E");
                    int end = start + "E".length();
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (techTagR.contains("ESP") && wellBean.dqbValue > 0) {
                    int start = techTagR.indexOf("ESP");
                    // The literal 3 equals the length of "ESP", the same form as the length-based
                    // ends above.
                    int end = start + 3;
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (techTagR.contains("SSC") && wellBean.sscValue > 0) {
                    int start = techTagR.indexOf("SSC");
                    int end = start + 3;
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Unhides the view explicitly because a recycled row may have been hidden by an
                // earlier bind.
                helper.setGone(R.id.tvTechTag, false);
                ((TextView) helper.getView(R.id.tvTechTag)).setText(spannableString);
            }
        } else {
            helper.setGone(R.id.tvTechTag, true);
        }

        // The last node of its group gets a different background drawable from the others; every
        // bind sets one of the two, so recycled rows never keep the wrong one.
        if (wellBean.isLastOne()) {
            helper.setBackgroundResource(R.id.llThirdRootLayout,  R.drawable.main_solid_white_bottom_r_8);
        }else {
            helper.setBackgroundResource(R.id.llThirdRootLayout,  R.drawable.main_solid_white_r_0);
        }

        //运行状态图标 (可空)
        ImageView ivLineStatus = helper.getView(R.id.ivLineStatus);
        // getRunningStatus returns a boxed value, so null is checked first; comparing null with ==
        // 1 would throw on unboxing.
        if(wellBean.getRunningStatus() == null){
            ivLineStatus.setImageResource(R.drawable.main_qi_gray);
        }else {
            // Mapping: 1 is green, 3 is yellow, 2 is red, and null or any other value is gray.
            if(wellBean.getRunningStatus() == 1){
                ivLineStatus.setImageResource(R.drawable.main_qi_green);
            }else if(wellBean.getRunningStatus() == 3){
                ivLineStatus.setImageResource(R.drawable.main_qi_yellow);
            }else if(wellBean.getRunningStatus() == 2){
                ivLineStatus.setImageResource(R.drawable.main_qi_red);
            }else {
                ivLineStatus.setImageResource(R.drawable.main_qi_gray);
            }
        }

        // The marker is shown only when getAlone is true.
        helper.setGone(R.id.ivAlone, !wellBean.getAlone());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item, @NonNull List<?> payloads) {
        // Adds nothing to the library behavior for partial updates.
        super.convert(helper, item, payloads);
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // Item taps outside the name: with a listener set, it is called even in selection mode;
        // without one, selection mode does nothing and navigation mode opens
        // WellDetailsSubActivity.
        if(listener == null){
            if(!isZhuJi){
                WellDetailsSubActivity.jump(context, helper.getAbsoluteAdapterPosition(), (WellBean) data);
            }
        }else {
            listener.onClickWell((WellBean) data, helper.getAbsoluteAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // Anchors the menu to the name view so the popup lines up with the same spot as the name's
        // own long press.
        if(!isZhuJi){
            showAttachDialog(helper.getView(R.id.tvWellName), (WellBean) data);
        }
        // Returns the library's default result, unlike the name's long press, which always returns
        // true.
        return super.onLongClick(helper, view, data, position);

    }

    /**
     * Builds the menu labels, then dispatches on the chosen label's text, so each label here must
     * match its branch in the callback exactly.
     */
    private void showAttachDialog(View view, WellBean bean) {
        List<String> btnList = new ArrayList<>();
        btnList.add("实时曲线");
        btnList.add("曲线查询");
        btnList.add("数据查询");
        btnList.add("井筒数据");
        // The last entry is offered only to users holding this permission string, so the menu has
        // four or five entries.
        if (UserInfoStore.INSTANCE.getPermission().contains("monitor:config:stationparamconf:list")) {
            btnList.add("控制台");
        }

        // The empty int array, null and the two zeros are passed through to the popup as they
        // stand.
        CommonDialogUtils.INSTANCE.showAttachListPop(getContext(), view,
                btnList.toArray(new String[btnList.size()]), new int[]{}, null,
                0, 0, (position, text) -> {
                    // Read when an entry is picked, not when the menu opens; if no activity is on
                    // top, the choice does nothing.
                    Activity topActivity = ActivityManager.Companion.getInstance().getTopActivity();
                    if (text.equals("实时曲线")) {
                        // This branch starts from the provider's context rather than topActivity,
                        // and also rechecks the selection flag at pick time.
                        if (topActivity != null && !isZhuJi) {
                            WellDetailsSubActivity.jump(context, 0, bean);
                        }
                    }else if (text.equals("曲线查询")) {
                        if (topActivity != null) {
                            HistoryDataDetailsActivity.jump(topActivity, 0, bean);
                        }
                    }else if (text.equals("数据查询")) {
                        if (topActivity != null) {
                            RowActivity.jump(topActivity, 0, bean);
                        }
                    }else if (text.equals("井筒数据")) {
                        if (topActivity != null) {
                            Bundle bundle = new Bundle();
                            // Only the id and name are copied into the CommonWellBean handed to
                            // WellDataFragment, along with a flag marking the real-time page as
                            // the caller.
                            CommonWellBean commonWellBean = new CommonWellBean();
                            commonWellBean.setSubID(bean.id);
                            commonWellBean.setName(bean.name);
                            bundle.putSerializable("well_bean", commonWellBean);
                            bundle.putBoolean("is_from_real_time_page", true);
                            // The cast requires the top activity to be a FragmentActivity; any
                            // other Activity throws ClassCastException here.
                            CommonActivity.startNewFragment((FragmentActivity) topActivity, WellDataFragment.class, bundle, true);
                        }
                    } else if (text.equals("控制台")) {
                        if (topActivity != null) {
                            Bundle bundle = new Bundle();
                            // Unlike the previous branch, the whole WellBean is passed under the
                            // same "well_bean" key.
                            bundle.putSerializable("well_bean", bean);
                            CommonActivity.startNewFragment((FragmentActivity) topActivity, ControlListFragment.class, bundle, true);
                        }
                    }
                });
    }

}
