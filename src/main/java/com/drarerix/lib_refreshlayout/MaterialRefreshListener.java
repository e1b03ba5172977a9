package com.drarerix.lib_refreshlayout;

/**
 * Pull-to-refresh callbacks of {@link EmptyLayout}: a pull down (or autoRefresh) calls onRefresh,
 * a pull up or a scroll to the bottom calls onRefreshLoadMore. A listener overrides what it needs.
 */
public interface MaterialRefreshListener {
    default void onRefresh() {
    }

    default void onRefreshLoadMore() {
    }
}
