/*
 * A RecyclerView that sets itself up as a vertical grid with spacing between items at construction
 * time. Column count and spacing come from XML attributes when given, else from the field
 * defaults. init() runs once per constructor and installs both the layout manager and the item
 * decoration.
 */
package com.drarerix.lib_base.widget.rv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.lib_base.R;
import com.drarerix.lib_utils.util.SizeUtils;

public class RecyclerGridView extends RecyclerView {

    /**
     * Defaults used when no attribute set is given or an attribute is absent, such as three
     * columns and a spacing of 5 dp.
     */
    private int spanCount = 3;
    private int dividerWidth = 5;

    public RecyclerGridView(Context context) {
        super(context);
        init(null);
    }

    public RecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RecyclerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RecyclerGridImageView);
            // Each attribute falls back to the current field value, so a missing span_count keeps
            // 3.
            spanCount = typedArray.getInt(R.styleable.RecyclerGridImageView_span_count, spanCount);
            // Read as a plain int and treated as dp; it is converted to pixels only when the
            // decoration is built.
            dividerWidth = typedArray.getInt(R.styleable.RecyclerGridImageView_divider_width, dividerWidth);
        }
        // Vertical, not reversed, with spanCount columns.
        setLayoutManager(new FullyGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        // The converted spacing is passed for both of the two size arguments, so those two gaps
        // are always equal.
        addItemDecoration(
                new DividerGridItemDecoration(getContext(),
                        -1,
                        SizeUtils.dp2px(dividerWidth),
                        SizeUtils.dp2px(dividerWidth),
                        -1,
                        false));
    }
}
