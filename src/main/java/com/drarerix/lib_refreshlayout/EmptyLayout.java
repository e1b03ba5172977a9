package com.drarerix.lib_refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A list body: {@link #getListView()} (a vertical RecyclerView) inside {@link #getPullToRefreshView()},
 * with a loading, empty or error state drawn over it until {@link #showView()}.
 * Mode: 0 no pulling, 1 refresh and load more, 2 refresh only, 3 load more only.
 * Children given in XML stay as the content in place of the list.
 */
public class EmptyLayout extends FrameLayout {
    private final SmartRefreshLayout pullToRefreshView;
    private final RecyclerView listView;
    private final LinearLayout stateView;
    private final ProgressBar progressBar;
    private final TextView stateText;
    private int mode;
    private boolean errorShown;
    private MaterialRefreshListener onRefreshListener;
    private View.OnClickListener errorClickListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        pullToRefreshView = new SmartRefreshLayout(context);
        pullToRefreshView.setRefreshHeader(new ClassicsHeader(context));
        pullToRefreshView.setRefreshFooter(new ClassicsFooter(context));
        pullToRefreshView.setRefreshContent(listView);
        pullToRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (onRefreshListener == null) layout.finishRefresh();
                else onRefreshListener.onRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (onRefreshListener == null) layout.finishLoadMore();
                else onRefreshListener.onRefreshLoadMore();
            }
        });
        addView(pullToRefreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        progressBar = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.GRAY);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        stateText.setPadding(pad, pad, pad, pad);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.addView(progressBar);
        stateView.addView(stateText);
        stateView.setOnClickListener(v -> {
            if (errorShown && errorClickListener != null) errorClickListener.onClick(v);
        });
        addView(stateView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setMode(0);
        showView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 2) pullToRefreshView.setVisibility(GONE);
        bringChildToFront(stateView);
    }

    public SmartRefreshLayout getPullToRefreshView() {
        return pullToRefreshView;
    }

    public RecyclerView getListView() {
        return listView;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return listView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        listView.setAdapter(adapter);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        pullToRefreshView.setEnableRefresh(mode == 1 || mode == 2);
        pullToRefreshView.setEnableLoadMore(mode == 1 || mode == 3);
    }

    public MaterialRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(MaterialRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Called when the error state is tapped. */
    public void setErrorClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
    }

    /** Ends a running refresh or load more. */
    public void onRefreshComplete() {
        pullToRefreshView.finishRefresh();
        pullToRefreshView.finishLoadMore();
    }

    public void showView() {
        errorShown = false;
        stateView.setVisibility(GONE);
    }

    public void showLoading() {
        showState(true, "正在加载...", false);
    }

    public void showEmpty() {
        showEmpty(null);
    }

    public void showEmpty(String msg) {
        showState(false, msg == null || msg.isEmpty() ? "暂无数据" : msg, false);
    }

    public void showError() {
        showError(null);
    }

    public void showError(String msg) {
        showState(false, (msg == null || msg.isEmpty() ? "加载失败" : msg) + "\n点击重试", true);
    }

    private void showState(boolean loading, String text, boolean error) {
        errorShown = error;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateText.setText(text);
        stateView.setVisibility(VISIBLE);
    }
}
