package com.dordalin.module_monitor.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordalin.module_monitor.R;
import com.dordalin.module_monitor.adapter.ProcessCategoryTitleAdapter;
import com.dordalin.module_monitor.bean.ProcessCategoryBean;
import com.dordalin.module_monitor.listener.OnChooseProcessCategoryCallback;
import com.drarerix.lib_utils.util.ScreenUtils;
import com.drarerix.lib_xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;

/**
 * Drop-down that lists process categories supplied by the caller. onCreate builds a vertical list
 * inside the library's part-shadow panel and fills it from the list given to the constructor. A
 * tapped category's code and name go to the callback. The panel is capped at half the screen
 * height.
 */
public class CustomProcessCategoryPopupView extends PartShadowPopupView {
    private OnChooseProcessCategoryCallback callback;

    public void setOnChooseProcessCategoryCallback(OnChooseProcessCategoryCallback callback) {
        this.callback = callback;
    }

    /**
     * Held by reference and read only when onCreate runs, so changes made to the list after that
     * point do not reach the adapter.
     */
    private ArrayList<ProcessCategoryBean> list;

    public CustomProcessCategoryPopupView(@NonNull Context context,ArrayList<ProcessCategoryBean> list) {
        super(context);
        this.list = list;
    }

    /**
     * Caps the panel's height, e.g. a screen 2000 pixels tall gives at most 1000 pixels.
     */
    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight() / 2;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_process_category_popup;
    }

    @Override
    protected void onCreate() {
        RecyclerView rv = findViewById(R.id.rvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter starts empty and receives its rows through addData only after it has been
        // attached to the RecyclerView.
        ProcessCategoryTitleAdapter adapter = new ProcessCategoryTitleAdapter(new ArrayList<>());
        // Reads the bean from the adapter's own data at the clicked position. Unlike in the to-do
        // panels, dismiss sits inside the null check, so without a callback a tap leaves the panel
        // open.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (callback != null) {
                ProcessCategoryBean curBean = (ProcessCategoryBean) adapter1.getData().get(position);
                callback.onChooseProcessCategory(curBean.getCode(), curBean.getCategoryName());
                dismiss();
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.addData(list);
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
