/*
 * Builds a fixed title bar in code and fills it from XML attributes. The constructor adds four
 * children to a FrameLayout in a set order: a back icon at the start, a bold single-line title in
 * the center, then a text and an image at the end, both hidden until an attribute sets them.
 * Callers reach the children only through the setters for the title, the click listeners and the
 * right text's visibility, plus the title view getter.
 */
package com.drarerix.lib_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerix.lib_base.R;

/**
 * A title bar built in code: a back button on the left, the title in the middle and an optional
 * text and image button on the right. XML may set tb_title, tb_right_text, tb_right_image and
 * tb_show_left; the left button shows unless tb_show_left is false.
 */
public class TitleBarView extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public TitleBarView(Context context) {
        // Without attributes only the back icon shows, and the title stays empty.
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp of padding inside a 48dp square leaves a 24dp icon.
        int padding = dp(12);
        setMinimumHeight(dp(48));

        leftView = new ImageView(context);
        leftView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow dark grey, whatever color its drawable has.
        leftView.setColorFilter(Color.parseColor("#333333"));
        leftView.setPadding(padding, padding, padding, padding);
        addView(leftView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 60dp margins keep the title centered and clear of the 48dp buttons on both sides;
        // a longer title is cut with an ellipsis at the end.
        titleParams.leftMargin = titleParams.rightMargin = dp(60);
        addView(titleView, titleParams);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(Color.parseColor("#333333"));
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(padding, 0, padding, 0);
        rightTextView.setVisibility(GONE);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rightImageView = new ImageView(context);
        rightImageView.setPadding(padding, padding, padding, padding);
        rightImageView.setVisibility(GONE);
        addView(rightImageView, new LayoutParams(dp(48), dp(48), Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            setTitleText(a.getString(R.styleable.TitleBarView_tb_title));
            String rightText = a.getString(R.styleable.TitleBarView_tb_right_text);
            // An empty or missing tb_right_text leaves the text hidden.
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setText(rightText);
                rightTextView.setVisibility(VISIBLE);
            }
            int rightImage = a.getResourceId(R.styleable.TitleBarView_tb_right_image, 0);
            // A resource id of 0 means the attribute was not set.
            if (rightImage != 0) {
                rightImageView.setImageResource(rightImage);
                rightImageView.setVisibility(VISIBLE);
            }
            leftView.setVisibility(a.getBoolean(R.styleable.TitleBarView_tb_show_left, true) ? VISIBLE : GONE);
            // The styled attribute array must be recycled after reading.
            a.recycle();
        }
    }

    private int dp(float value) {
        // The result is truncated to whole pixels: at density 2.75, 48dp gives 132px and 12dp
        // gives 33px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleText(CharSequence title) {
        // Null is shown as empty text rather than passed on.
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Gives callers the title view for styling beyond what the setters offer.
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    public void setOnLeftBtnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setOnRightBtnClickListener(View.OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    /**
     * The right text's content comes only from tb_right_text; this call can only hide or show it.
     */
    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }
}
