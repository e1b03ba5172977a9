// Stands in for XPopup's list popups (asBottomList, asCenterList, asAttachList), their layouts built in code
package com.drarerix.lib_xpopup.impl

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.drarerix.lib_xpopup.core.AttachPopupView
import com.drarerix.lib_xpopup.core.BasePopupView
import com.drarerix.lib_xpopup.core.BottomPopupView
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.interfaces.OnSelectListener
import com.drarerix.lib_xpopup.util.XPopupUtils

/**
 * An optional title (tag "title") over one row per string (tag "item_N", icon on its left when given);
 * the checked row is coloured and selected. A tap calls the listener with (position, text) and closes the popup.
 */
private fun BasePopupView.buildList(
    title: CharSequence?, data: Array<String>, iconIds: IntArray?, checkedPosition: Int, radius: Float, listener: () -> OnSelectListener?
) {
    val ctx = context
    val box = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        background = XPopupUtils.round(Color.WHITE, XPopupUtils.dp2px(ctx, radius).toFloat())
    }
    if (!title.isNullOrEmpty()) box.addView(XPopupUtils.label(ctx, title, 17f, Color.parseColor("#333333"), "title").apply { gravity = Gravity.CENTER })
    val rows = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
    data.forEachIndexed { i, text ->
        val checked = i == checkedPosition
        rows.addView(XPopupUtils.label(ctx, text, 15f, Color.parseColor(if (checked) "#2196F3" else "#333333"), "item_$i").apply {
            isSelected = checked
            iconIds?.getOrNull(i)?.takeIf { it != 0 }?.let { setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            compoundDrawablePadding = XPopupUtils.dp2px(ctx, 8f)
            // A tap always closes the popup here after the listener runs, unlike XPopup's list
            // popups, which close only when the popup's autoDismiss setting is on.
            setOnClickListener { listener()?.onSelect(i, text); dismiss() }
        })
    }
    box.addView(ScrollView(ctx).apply { addView(rows) })
    popupContentView.addView(box, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

class BottomListPopupView(
    context: Context, private val title: CharSequence?, private val data: Array<String>, private val iconIds: IntArray?, private val checkedPosition: Int
) : BottomPopupView(context) {
    var selectListener: OnSelectListener? = null
    override fun onCreate() = buildList(title, data, iconIds, checkedPosition, 0f) { selectListener }
}

class CenterListPopupView(
    context: Context, private val title: CharSequence?, private val data: Array<String>, private val iconIds: IntArray?, private val checkedPosition: Int
) : CenterPopupView(context) {
    var selectListener: OnSelectListener? = null
    override fun onCreate() = buildList(title, data, iconIds, checkedPosition, 10f) { selectListener }
}

class AttachListPopupView(context: Context, private val data: Array<String>, private val iconIds: IntArray?) : AttachPopupView(context) {
    var selectListener: OnSelectListener? = null
    override fun onCreate() {
        buildList(null, data, iconIds, -1, 6f) { selectListener }
        popupContentView.elevation = XPopupUtils.dp2px(context, 4f).toFloat()
    }
}
