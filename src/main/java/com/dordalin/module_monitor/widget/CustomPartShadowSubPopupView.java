/*
 * Smaller variant of the same drop-down with two rows. Each row reports an empty code and a
 * distinct label before closing, so a listener can tell the two apart only by their label.
 */
package com.dordalin.module_monitor.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.listener.OnChooseQueryOrderTypeCallback;
import com.drarerix.lib_xpopup.impl.PartShadowPopupView;

public class CustomPartShadowSubPopupView extends PartShadowPopupView {
    /**
     * Read when a row is tapped; while it is null, a tap just closes the panel.
     */
    private OnChooseQueryOrderTypeCallback callback;

    public void setOnChooseQueryOrderTypeCallback(OnChooseQueryOrderTypeCallback callback) {
        this.callback = callback;
    }

    public CustomPartShadowSubPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_sub_popup;
    }

    @Override
    protected void onCreate() {
        // Same pattern as the larger panel: it notifies the callback if one exists, then dismisses
        // unconditionally.
        findViewById(R.id.tvWoFaQiDe).setOnClickListener(v -> {
            if (callback != null) {
                callback.onChooseOrderType("", "我发起的");
            }
            dismiss();
        });
        findViewById(R.id.tvAll).setOnClickListener(v -> {
            if (callback != null) {
                callback.onChooseOrderType("", "全部");
            }
            dismiss();
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
}
