/*
 * Drop-down panel with a partial shadow that offers five to-do filters. After the library inflates
 * the layout and calls onCreate, each row sends a fixed code and a Chinese label to the registered
 * callback and then closes the panel. The callback is read at click time, so it can be set any
 * time before a tap.
 */
package com.dordalin.module_monitor.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.listener.OnChooseQueryOrderTypeCallback;
import com.drarerix.lib_xpopup.impl.PartShadowPopupView;

public class CustomPartShadowPopupView extends PartShadowPopupView {
    /**
     * Optional; while it is null, tapping a row only closes the panel.
     */
    private OnChooseQueryOrderTypeCallback callback;

    public void setOnChooseQueryOrderTypeCallback(OnChooseQueryOrderTypeCallback callback) {
        this.callback = callback;
    }

    public CustomPartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup;
    }

    @Override
    protected void onCreate() {
        // The code string is for the caller's logic and the label is for display. dismiss runs
        // whether or not a callback is set.
        findViewById(R.id.tvAllWaitMe).setOnClickListener(view -> {
            if (callback != null) {
                callback.onChooseOrderType("allWaitMe", "全部待办");
            }
            dismiss();
        });
        findViewById(R.id.tvTodayWaitMe).setOnClickListener(view -> {
            if (callback != null) {
                callback.onChooseOrderType("todayWaitMe", "今日待办");
            }
            dismiss();
        });
        findViewById(R.id.tvWeekWaitMe).setOnClickListener(view -> {
            if (callback != null) {
                callback.onChooseOrderType("weekWaitMe", "本周待办");
            }
            dismiss();
        });
        findViewById(R.id.tvMonthWaitMe).setOnClickListener(view -> {
            if (callback != null) {
                callback.onChooseOrderType("monthWaitMe", "本月待办");
            }
            dismiss();
        });
        findViewById(R.id.tvMonthLate).setOnClickListener(view -> {
            if (callback != null) {
                callback.onChooseOrderType("monthLate", "逾期未完成");
            }
            dismiss();
        });
    }

    /**
     * These overrides only defer to the library and add no behaviour.
     */
    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
}
