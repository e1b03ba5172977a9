// Stands in for XPopup's BasePopupView and PopupInfo: a popup laid over the activity's decor view, its layout inflated from getImplLayoutId()
package com.drarerix.lib_xpopup.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.drarerix.lib_xpopup.enums.PopupAnimation
import com.drarerix.lib_xpopup.enums.PopupPosition
import com.drarerix.lib_xpopup.interfaces.XPopupCallback
import com.drarerix.lib_xpopup.util.XPopupUtils

/** The options an XPopup.Builder collects and hands to the popup it builds. */
class PopupInfo {
    var hasShadowBg = true
    var dismissOnTouchOutside = true
    var dismissOnBackPressed = true
    var isTouchThrough = false
    var autoFocusEditText = true
    var autoOpenSoftInput = false
    var isCenterHorizontal = false
    var atView: View? = null
    /** Screen position of the last touch on a watched view; attached popups open there when no atView is set. */
    var touchPoint: PointF? = null
    var popupPosition: PopupPosition? = null
    var popupAnimation: PopupAnimation? = null
    var offsetX = 0
    var offsetY = 0
    var maxWidth = 0
    var maxHeight = 0
    var popupWidth = 0
    var popupHeight = 0
    var xPopupCallback: XPopupCallback? = null
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()

    /** Holds the inflated layout; sized by getPopupWidth/getPopupHeight and capped by getMaxWidth/getMaxHeight. */
    val popupContentView: FrameLayout = object : FrameLayout(context) {
        override fun onMeasure(w: Int, h: Int) = super.onMeasure(cap(w, getMaxWidth()), cap(h, getMaxHeight()))
    }
    val popupImplView: View? get() = popupContentView.getChildAt(0)
    var isShow = false
        private set
    val isDismiss get() = !isShow

    /** Top of the shaded area; a part-shadow popup shades only below its anchor. */
    protected var shadowTop = 0
        set(v) { if (field != v) { field = v; invalidate() } }
    private var created = false
    private var backCallback: OnBackPressedCallback? = null
    private val shadowPaint = Paint().apply { color = 0x80000000.toInt() }

    init {
        popupContentView.isClickable = true
        addView(popupContentView)
    }

    protected open fun getImplLayoutId(): Int = 0
    protected open fun onCreate() {}
    protected open fun onShow() {}
    protected open fun onDismiss() {}
    protected open fun getMaxWidth(): Int = popupInfo.maxWidth
    protected open fun getMaxHeight(): Int = popupInfo.maxHeight
    protected open fun getPopupWidth(): Int = popupInfo.popupWidth
    protected open fun getPopupHeight(): Int = popupInfo.popupHeight

    /** Where the content frame sits in the overlay and its size when no popup width/height is given. */
    protected open fun contentGravity(): Int = Gravity.CENTER
    protected open fun defaultWidth(): Int = LayoutParams.WRAP_CONTENT
    protected open fun defaultHeight(): Int = LayoutParams.WRAP_CONTENT

    /** Called after each layout pass; attached popups move their content next to the anchor here. */
    protected open fun placeContent() {}

    /** The anchor (atView, else the watched touch point) in this overlay's coordinates, or null. */
    protected fun anchorRect(): Rect? {
        val me = IntArray(2).also { getLocationOnScreen(it) }
        popupInfo.atView?.let { v ->
            val a = IntArray(2).also { v.getLocationOnScreen(it) }
            return Rect(a[0] - me[0], a[1] - me[1], a[0] - me[0] + v.width, a[1] - me[1] + v.height)
        }
        return popupInfo.touchPoint?.let { Rect(it.x.toInt() - me[0], it.y.toInt() - me[1], it.x.toInt() - me[0], it.y.toInt() - me[1]) }
    }

    /** Inflates the layout and runs onCreate on first show, then adds the popup over the activity's window. */
    open fun show(): BasePopupView {
        if (isShow) return this
        val activity = XPopupUtils.activityOf(context) ?: return this
        val callback = popupInfo.xPopupCallback
        if (!created) {
            created = true
            getImplLayoutId().let { if (it != 0) LayoutInflater.from(context).inflate(it, popupContentView, true) }
            onCreate()
            callback?.onCreated(this)
        }
        callback?.beforeShow(this)
        val w = getPopupWidth()
        val h = getPopupHeight()
        popupContentView.layoutParams = LayoutParams(if (w > 0) w else defaultWidth(), if (h > 0) h else defaultHeight(), contentGravity())
        (parent as? ViewGroup)?.removeView(this)
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isShow = true
        if (activity is ComponentActivity) {
            backCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (popupInfo.xPopupCallback?.onBackPressed(this@BasePopupView) != true && popupInfo.dismissOnBackPressed) dismiss()
                }
            }.also { activity.onBackPressedDispatcher.addCallback(it) }
        }
        if (popupInfo.autoFocusEditText) firstEditText(popupContentView)?.let { edit ->
            edit.requestFocus()
            if (popupInfo.autoOpenSoftInput) imm().showSoftInput(edit, 0)
        }
        // onShow and the onShow callback run at once here because this stub has no show animation.
        // XPopup calls them only after its show animation ends.
        onShow()
        callback?.onShow(this)
        return this
    }

    open fun dismiss() {
        if (!isShow) return
        isShow = false
        popupInfo.xPopupCallback?.beforeDismiss(this)
        backCallback?.remove()
        backCallback = null
        imm().hideSoftInputFromWindow(windowToken, 0)
        (parent as? ViewGroup)?.removeView(this)
        // In this stub the popup is removed and onDismiss runs straight away. XPopup first plays
        // its dismiss animation and calls onDismiss when it ends, so code that relies on that
        // delay behaves differently here.
        onDismiss()
        popupInfo.xPopupCallback?.onDismiss(this)
    }

    /** A touch outside the content: with touch-through it passes on to the views below. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val through = popupInfo.isTouchThrough
        if (event.actionMasked == (if (through) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP)) {
            popupInfo.xPopupCallback?.onClickOutside(this)
            if (popupInfo.dismissOnTouchOutside) dismiss()
        }
        return !through
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        placeContent()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (popupInfo.hasShadowBg) canvas.drawRect(0f, shadowTop.toFloat(), width.toFloat(), height.toFloat(), shadowPaint)
        super.dispatchDraw(canvas)
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun firstEditText(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { firstEditText(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun cap(spec: Int, max: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max)) return spec
        return MeasureSpec.makeMeasureSpec(max, if (mode == MeasureSpec.EXACTLY) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST)
    }
}
