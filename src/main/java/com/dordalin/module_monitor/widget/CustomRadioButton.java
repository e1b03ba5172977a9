package com.dordalin.module_monitor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dordalin.module_monitor.R;
import com.drarerix.lib_utils.util.ColorUtils;

/**
 * RadioButton that sets the same grey text colour in every constructor.
 */
public class CustomRadioButton extends AppCompatRadioButton {
    public CustomRadioButton(Context context) {
        super(context);
        setTextColor(ColorUtils.getColor(R.color.color_444444));
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        // Applied after super, so it replaces any text colour set in XML or a style, including a
        // colour state list. Checked and unchecked states then share one colour.
        super(context, attrs);
        setTextColor(ColorUtils.getColor(R.color.color_444444));
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(ColorUtils.getColor(R.color.color_444444));
    }
}
