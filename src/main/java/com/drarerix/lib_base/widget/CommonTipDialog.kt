/*
 * A confirm/cancel dialog whose title, message, button labels, text colours and button visibility
 * come from constructor arguments that default to string and colour resources. The arguments are
 * copied into fields and applied to the layout's views in initEvents. Each button first notifies
 * the optional DialogOperationCallback and then dismisses the dialog.
 */
package com.drarerix.lib_base.widget

import android.view.View

import com.drarerix.lib_base.R
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_base.listener.DialogOperationCallback
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import kotlinx.android.synthetic.main.common_tip_dialog_layout.*

class CommonTipDialog(
    titleText: String = StringUtils.getString(R.string.common_tip),
    tipText: String = "",
    positiveBtnText: String = StringUtils.getString(R.string.common_confirm),
    negativeBtnText: String = StringUtils.getString(R.string.common_cancel),
    positiveBtnTextColor: Int = ColorUtils.getColor(R.color.color_primary),
    negativeBtnTextColor: Int = ColorUtils.getColor(R.color.color_primary),
    positiveBtnVisible: Boolean = true,
    negativeBtnVisible: Boolean = true,
    private var operationCallback: DialogOperationCallback? = null
) : BaseDialogFragment() {

    private var titleText: String? = titleText
    private var tipText: String? = tipText
    private var positiveBtnText: String? = positiveBtnText
    private var negativeBtnText: String? = negativeBtnText
    private var positiveBtnTextColor: Int? = positiveBtnTextColor
    private var negativeBtnTextColor: Int? = negativeBtnTextColor
    private var positiveBtnVisible: Boolean? = positiveBtnVisible
    private var negativeBtnVisible: Boolean? = negativeBtnVisible

    override fun getLayoutResId() = R.layout.common_tip_dialog_layout

    // Uses 80% of the app screen width; for example, a 1080 px wide screen gives 864 px.
    override fun getDialogWidth() = (ScreenUtils.getAppScreenWidth() * 0.8).toInt()

    override fun initEvents() {
        if (titleText != null) tvTitle.text = titleText
        if (tipText != null) tvTip.text = tipText
        if (positiveBtnText != null) tvPositive.text = positiveBtnText
        if (negativeBtnText != null) tvNegative.text = negativeBtnText

        // Colours are colour ints resolved when the dialog is constructed, not resource ids.
        if (positiveBtnTextColor != null) tvPositive?.setTextColor(positiveBtnTextColor!!)
        if (negativeBtnTextColor != null) tvNegative?.setTextColor(negativeBtnTextColor!!)

        // A false flag uses GONE rather than INVISIBLE, so the hidden button takes no space in the
        // layout.
        negativeBtnVisible?.let {
            if (it) tvNegative.visibility = View.VISIBLE else tvNegative.visibility = View.GONE
        }

        positiveBtnVisible?.let {
            if (it) tvPositive.visibility = View.VISIBLE else tvPositive.visibility = View.GONE
        }

        // The callback runs before dismiss, while the dialog is still showing. With no callback,
        // the click only closes the dialog.
        tvNegative.setOnClickListener {
            operationCallback?.onClickNegativeBtn()
            dismiss()
        }

        tvPositive.setOnClickListener {
            operationCallback?.onClickPositiveBtn()
            dismiss()
        }

    }
}
