/*
 * Gives grid cells offsets that form gaps, and can paint the gaps. getItemOffsets splits each
 * column gap between the two cells beside it, so every cell gives up the same width, and adds top
 * and bottom space by row. onDraw then fills the strips to the right of and below each child.
 */
package com.drarerix.lib_base.widget.rv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the cells of a grid: [horizontalSpace] between columns, [verticalSpace] between
 * rows, and [edgeSpace] (or the gap sizes when -1) around the grid when [includeEdge]. The gaps are
 * filled with [dividerColor] unless it is -1.
 */
class DividerGridItemDecoration(
    context: Context,
    private val dividerColor: Int,
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val edgeSpace: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any other layout manager is treated as a single column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // Views being removed have no adapter position and get no offsets.
        val position = parent.getChildAdapterPosition(view).takeIf { it >= 0 } ?: return
        val column = position % spanCount
        val hEdge = if (edgeSpace >= 0) edgeSpace else horizontalSpace
        val vEdge = if (edgeSpace >= 0) edgeSpace else verticalSpace
        if (includeEdge) {
            // Example: with 3 columns, a gap of 30 and edgeSpace -1 (so the edge is 30), the lefts
            // are 30, 20, 10 and the rights 10, 20, 30; each cell gives up 40 and every gap is 30.
            outRect.left = hEdge + column * (horizontalSpace - 2 * hEdge) / spanCount
            outRect.right = horizontalSpace - hEdge - (column + 1) * (horizontalSpace - 2 * hEdge) / spanCount
            outRect.top = if (position < spanCount) vEdge else verticalSpace
            // (itemCount - 1) / spanCount * spanCount is the first position of the last row; with
            // 7 items in 3 columns that is 6.
            if (position >= (state.itemCount - 1) / spanCount * spanCount) outRect.bottom = vEdge
        } else {
            // Example: with 3 columns and a gap of 30, the lefts are 0, 10, 20 and the rights 20,
            // 10, 0; the inner gaps are 30 and the outer edges get nothing.
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            if (position >= spanCount) outRect.top = verticalSpace
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerColor == -1) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + horizontalSpace).toFloat(), child.bottom.toFloat(), paint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + horizontalSpace).toFloat(), (child.bottom + verticalSpace).toFloat(), paint)
        }
    }
}
