/*
 * Adds a tappable icon at the end of an EditText and keeps it in step with focus and text. setIcon
 * loads and sizes the drawable. updateIcon places or removes it as the end compound drawable
 * whenever the text or focus changes. onTouchEvent turns a release over the icon into onIconClick.
 * Subclasses swap the icon and override isIconVisible and onIconClick.
 */
package com.drarerix.lib_customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * EditText with an icon at its end: here a clear icon, shown while it has focus and text, that
 * empties the field when tapped.
 */
open class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private var icon: Drawable? = null

    init {
        setIcon(android.R.drawable.ic_menu_close_clear_cancel)
    }

    fun setTextString(text: String?) {
        setText(text)
    }

    protected fun setIcon(resId: Int) {
        icon = ContextCompat.getDrawable(context, resId)?.apply {
            // The icon is 1.5 times the text size in pixels; for example, 48px text gives a 72px
            // square.
            val size = (textSize * 1.5f).toInt()
            setBounds(0, 0, size, size)
        }
        updateIcon()
    }

    protected open fun isIconVisible() = hasFocus() && !text.isNullOrEmpty()

    protected open fun onIconClick() = setText("")

    private fun updateIcon() {
        // Runs from TextView's constructor too, before this class has set its icon.
        val icon = icon ?: return
        val d = compoundDrawables
        // Keeps whatever start, top and bottom drawables are already set.
        setCompoundDrawables(d[0], d[1], if (isIconVisible()) icon else null, d[3])
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        updateIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val end = compoundDrawables[2]
        // A release counts when its x lies between the icon's left edge and the end padding. The
        // event is then consumed, so the text view does not also handle it.
        if (end != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - end.bounds.width()) {
            onIconClick()
            return true
        }
        return super.onTouchEvent(event)
    }
}
