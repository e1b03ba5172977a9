/*
 * Shows a part-shadow popup no taller than half the screen, with two text items. Tapping either
 * item reports a boolean to the registered OnChooseInventoryListener and then closes the popup.
 * The listener must be set before either item is tapped, because the click handlers call it
 * without a null check.
 */
package com.dordalin.module_asset.widget;

import android.content.Context;
import android.widget.TextView;

import com.dordalin.module_asset.R;
import com.drarerix.lib_utils.util.ScreenUtils;
import com.drarerix.lib_xpopup.impl.PartShadowPopupView;

/**
 * @description: 选择盘点展示分类弹窗
 */
public class CustomInventoryPopupView extends PartShadowPopupView {

    private OnChooseInventoryListener callback;

    public void setOnChooseInventoryListener(OnChooseInventoryListener callback) {
        this.callback = callback;
    }

    public CustomInventoryPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight() / 2;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_inventory_popup;
    }

    @Override
    protected void onCreate() {
        // Both ids are looked up in the layout returned by getImplLayoutId.
        TextView tvAllView = findViewById(R.id.tvAll);
        TextView tvMineView = findViewById(R.id.tvMine);
        tvAllView.setOnClickListener(view -> {
            // The callback runs before dismiss; tvAll passes false and tvMine passes true.
            callback.onChooseInventory(false);
            dismiss();
        });
        tvMineView.setOnClickListener(view -> {
            callback.onChooseInventory(true);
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
