// Stands in for XPopup's XPopupUtils (dp2px) plus small view helpers the built-in popups share
package com.drarerix.lib_xpopup.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView

object XPopupUtils {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    internal fun activityOf(context: Context): Activity? {
        var c: Context? = context
        while (c != null && c !is Activity) c = (c as? ContextWrapper)?.baseContext
        return c as Activity?
    }

    internal fun round(color: Int, radiusPx: Float) = GradientDrawable().apply { setColor(color); cornerRadius = radiusPx }

    /** A text view with a tag so tests and callers can find it: "title", "content", "confirm", "cancel", "item_N". */
    internal fun label(context: Context, text: CharSequence?, sizeSp: Float, color: Int, tag: String) = TextView(context).apply {
        this.text = text; textSize = sizeSp; setTextColor(color); this.tag = tag; gravity = Gravity.CENTER_VERTICAL
        val p = dp2px(context, 12f); setPadding(p, p, p, p)
    }
}
