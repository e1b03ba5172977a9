/*
 * Fills in the spacing around each RecyclerView item when getItemOffsets is called. It picks a
 * helper from the layout manager's type, its orientation and its span count. Each helper puts the
 * outer margins on edge items and splits the gap between neighbouring items. Helpers number items
 * by adapter position minus headItemCount. The seven fields are set once by the constructors and
 * only read afterwards, so the same position, item count and layout always give the same insets.
 */
package com.dordalin.module_monitor.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 空格间隙装饰类
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Number of leading adapter items subtracted from each adapter position before the helpers see
     * it.
     */
    private int headItemCount;
    private int horizontalSpace;//水平间距
    private int verticalSpace;//垂直行间距
    private int leftMargin;//左边距
    private int rightMargin;//右边距
    private int topMargin;//上边距
    private int bottomMargin;//下边距

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int headItemCount) {
        this(horizontalSpace, verticalSpace, 0, 0, 0, 0, headItemCount);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int margin, int headItemCount) {
        this(horizontalSpace, verticalSpace, margin, margin, margin, margin, headItemCount);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int headItemCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.headItemCount = headItemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call sets outRect to zero, so any path that returns without setting it leaves
        // the item with no spacing.
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        int position = adapterPosition - headItemCount;
        if (headItemCount != 0) {
            // Position equals minus headItemCount only when the adapter position is 0, so only
            // that item returns early, keeping zero offsets.
            if (position == -headItemCount) {
                //位置为负说明是头
                return;
            }
        }
        // Needs an attached adapter; the total count drives the last-item and last-row checks in
        // the helpers.
        int itemCount = parent.getAdapter().getItemCount();
        // GridLayoutManager extends LinearLayoutManager, so this test must come first or grids
        // would fall into the single-list branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int columnCount = gridLayoutManager.getSpanCount();
            // LinearLayout.VERTICAL and HORIZONTAL have the same values as the layout managers'
            // orientation constants, so the comparison holds.
            if (LinearLayout.VERTICAL == gridLayoutManager.getOrientation()) {//垂直布局
                if (columnCount == 1) {
                    verticalColumnOne(outRect, position, itemCount);//垂直单行布局
                } else {
                    verticalColumnMulti(outRect, position, itemCount, columnCount);//垂直多行布局
                }
            } else if (gridLayoutManager.getOrientation() == LinearLayout.HORIZONTAL) {//水平布局
                if (columnCount == 1) {
                    horizontalColumnOne(outRect, position, itemCount);//水平单行布局
                } else {
                    horizontalColumnMulti(outRect, position, itemCount, columnCount);//水平多行布局
                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // LinearLayoutManager 类中 getOrientation 方法，可以获取当前方向是水平还是垂直方向
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) parent.getLayoutManager());
            if (LinearLayout.VERTICAL == linearLayoutManager.getOrientation()) {//垂直布局
                verticalColumnOne(outRect, position, itemCount);//垂直单行布局
            } else if (linearLayoutManager.getOrientation() == LinearLayout.HORIZONTAL) {//水平布局
                horizontalColumnOne(outRect, position, itemCount);//水平单行布局
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            //瀑布流布局不设置间距
        }
    }

    /**
     * 垂直单行布局
     *
     * @param outRect   边界
     * @param position  位置
     * @param itemCount 数量
     */
    private void verticalColumnOne(Rect outRect, int position, int itemCount) {
        // Every item gets leftMargin, topMargin and rightMargin. All items except the last add
        // verticalSpace below, and the last adds bottomMargin.
        if (position == 0) {//第一项
            // With a single item this branch wins, so the only item gets verticalSpace below it
            // instead of bottomMargin.
            outRect.set(leftMargin, topMargin, rightMargin, verticalSpace);
        } else if (position == itemCount - 1) {//最后一项
            outRect.set(leftMargin, topMargin, rightMargin, bottomMargin);
        } else {//中间项
            outRect.set(leftMargin, topMargin, rightMargin, verticalSpace);
        }
    }

    /**
     * 水平单行布局
     *
     * @param outRect   边界
     * @param position  位置
     * @param itemCount 数量
     */
    private void horizontalColumnOne(Rect outRect, int position, int itemCount) {
        // Neighbours each give half of horizontalSpace, so an even space is kept exactly. An odd
        // one loses a pixel to integer division: 15 gives 7 + 7 = 14. A single item takes this
        // branch and gets horizontalSpace / 2 on its right.
        if (position == 0) {//第一项
            outRect.set(leftMargin, topMargin, horizontalSpace / 2, bottomMargin);
        } else if (position == itemCount - 1) {//最后一项
            outRect.set(horizontalSpace / 2, topMargin, rightMargin, bottomMargin);
        } else {//中间项
            outRect.set(horizontalSpace / 2, topMargin, horizontalSpace / 2, bottomMargin);
        }
    }

    /**
     * 垂直多行布局
     *
     * @param outRect      边界
     * @param position     位置
     * @param itemCount    数量
     * @param columnCount 列数
     */
    private void verticalColumnMulti(Rect outRect, int position, int itemCount, int columnCount) {
        // Total horizontal inset for every item, so each column loses the same width. It is the
        // two outer margins plus the gaps between columns, shared over the columns. For example,
        // margins 0, horizontalSpace 30 and 3 columns give (0 + 0 + 60) / 3 = 20.
        int space = (leftMargin + rightMargin + horizontalSpace * (columnCount - 1)) / columnCount;

        // Ceiling of itemCount / columnCount, for example 7 items in 3 columns give 3 rows.
        int rowCount = itemCount % columnCount == 0 ? itemCount / columnCount : (itemCount / columnCount + 1);
        //可以通过列数和位置，计算出当前所在的行列位置
        int row = position / columnCount + 1;
        int columns = position % columnCount + 1;

        // The left inset grows by a fixed step per 1-based column, and right takes the rest of
        // space. In the example above the step is (20 - 0 - 0) / 2 = 10, so the lefts are 0, 10,
        // 20 and the rights are 20, 10, 0. Each gap between columns is then 20 + 10 = 30.
        // columnCount is at least 2 here, so the divisor is never zero.
        int left = leftMargin + (columns - 1) * ((space - rightMargin - leftMargin)/(columnCount - 1));
        int right = space - left;

            // The first-row test runs first, so when all items fit in one row they get
            // verticalSpace below, not bottomMargin.
            if (row == 1) {//第一项
                outRect.set(left,
                        topMargin,
                        right,
                        verticalSpace);
            } else if (row == rowCount) {//最后一项
                outRect.set(left,
                        0,
                        right,
                        bottomMargin);
            } else {//中间项
                outRect.set(left,
                        0,
                        right,
                        verticalSpace);
            }
    }

    /**
     * 水平多行布局
     *
     * @param outRect      边界
     * @param position     位置
     * @param itemCount    数量
     * @param columnCount 列数
     */
    private void horizontalColumnMulti(Rect outRect, int position, int itemCount, int columnCount) {
        int rowCount = itemCount % columnCount == 0 ? itemCount / columnCount : (itemCount / columnCount + 1);
        //通过判断列数模1，当模1 == 0时，该项为末尾项
        int row = position / columnCount;
        // columns is 1 for the first item of each group of columnCount items and 0 for the last;
        // with columnCount 2 no item reaches the middle branch. For example, with 3 per group and
        // 7 items, position 6 gives row 2 and columns 1. It takes the first branch, with
        // rightMargin on its right because row 2 equals rowCount - 1.
        int columns = (position + 1) % columnCount;

        if (columns == 1) {//第一项
            // Left and right depend only on the group index: the first group gets leftMargin, the
            // last gets rightMargin, and all others get half of horizontalSpace.
            outRect.set(row == 0 ? leftMargin : horizontalSpace / 2,
                    topMargin,
                    row == rowCount - 1 ? rightMargin : horizontalSpace / 2,
                    0);
        } else if (columns == 0) {//最后一项
            outRect.set(row == 0 ? leftMargin : horizontalSpace / 2,
                    verticalSpace,
                    row == rowCount - 1 ? rightMargin : horizontalSpace / 2,
                    bottomMargin);
        } else {//中间项
            outRect.set(row == 0 ? leftMargin : horizontalSpace / 2,
                    verticalSpace,
                    row == rowCount - 1 ? rightMargin : horizontalSpace / 2,
                    0);
        }
    }
}
