// Stands in for XPopup's ConfirmPopupView and InputConfirmPopupView (asConfirm / asInputConfirm), their layouts built in code
package com.drarerix.lib_xpopup.impl

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.drarerix.lib_xpopup.core.CenterPopupView
import com.drarerix.lib_xpopup.interfaces.OnCancelListener
import com.drarerix.lib_xpopup.interfaces.OnConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnInputConfirmListener
import com.drarerix.lib_xpopup.util.XPopupUtils

/** Title (tag "title"), content (tag "content"), and cancel/confirm buttons (tags "cancel"/"confirm"); either button closes the popup after its listener. */
open class ConfirmPopupView(
    context: Context, private val title: CharSequence?, private val content: CharSequence?,
    private val cancelText: CharSequence?, private val confirmText: CharSequence?, private val isHideCancel: Boolean
) : CenterPopupView(context) {
    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null
    lateinit var titleTextView: TextView
    lateinit var contentTextView: TextView
    lateinit var cancelTextView: TextView
    lateinit var confirmTextView: TextView

    override fun onCreate() {
        val dp = { v: Float -> XPopupUtils.dp2px(context, v) }
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = XPopupUtils.round(Color.WHITE, dp(10f).toFloat())
            setPadding(dp(8f), dp(8f), dp(8f), dp(4f))
        }
        titleTextView = XPopupUtils.label(context, title, 18f, Color.parseColor("#333333"), "title").apply {
            gravity = Gravity.CENTER
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        contentTextView = XPopupUtils.label(context, content, 15f, Color.parseColor("#666666"), "content").apply {
            visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        box.addView(titleTextView)
        box.addView(contentTextView)
        addInput(box)
        val row = LinearLayout(context).apply { gravity = Gravity.END }
        cancelTextView = XPopupUtils.label(context, cancelText ?: "取消", 15f, Color.parseColor("#666666"), "cancel").apply {
            visibility = if (isHideCancel) View.GONE else View.VISIBLE
            setOnClickListener { cancelListener?.onCancel(); dismiss() }
        }
        confirmTextView = XPopupUtils.label(context, confirmText ?: "确定", 15f, Color.parseColor("#2196F3"), "confirm").apply {
            setOnClickListener { onConfirmClick() }
        }
        row.addView(cancelTextView)
        row.addView(confirmTextView)
        box.addView(row)
        popupContentView.addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    protected open fun addInput(box: LinearLayout) {}

    protected open fun onConfirmClick() {
        confirmListener?.onConfirm()
        // Here the popup always closes after the confirm listener, and InputConfirmPopupView does
        // the same. XPopup's confirm button closes the popup only while the builder's autoDismiss
        // option is on, which is the default.
        dismiss()
    }
}

/** Adds an input (tag "input"); with a mustFillTip, an empty input shows that tip and keeps the popup open. */
class InputConfirmPopupView(
    context: Context, title: CharSequence?, content: CharSequence?,
    private val inputContent: CharSequence?, private val hint: CharSequence?, private val mustFillTip: String?
) : ConfirmPopupView(context, title, content, null, null, false) {
    var inputConfirmListener: OnInputConfirmListener? = null
    lateinit var editText: EditText

    override fun addInput(box: LinearLayout) {
        editText = EditText(context).apply {
            tag = "input"
            setText(inputContent)
            hint = this@InputConfirmPopupView.hint
            inputContent?.let { setSelection(it.length) }
        }
        box.addView(editText)
    }

    override fun onConfirmClick() {
        val text = editText.text.toString()
        if (!mustFillTip.isNullOrEmpty() && text.isBlank()) {
            Toast.makeText(context, mustFillTip, Toast.LENGTH_SHORT).show()
            return
        }
        inputConfirmListener?.onConfirm(text)
        dismiss()
    }
}
