/*
 * Shows a confirmation dialog with a tip line, a reason field and two buttons, and reports the
 * tapped button to an optional callback before closing itself.
 */
package com.dordalin.module_asset.widget

import android.widget.EditText
import android.widget.TextView

import com.dordalin.module_asset.R
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class ApproveDialog(
    private var tipText: String = "",
    private var operationCallback: DialogOperationCallback? = null
) : BaseDialogFragment() {

    override fun initEvents() {
        view!!.findViewById<TextView>(R.id.tvTip)?.text = tipText

        view!!.findViewById<TextView>(R.id.tvNegative)?.setOnClickListener{
            operationCallback?.onClickNegativeBtn()
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tvPositive)?.setOnClickListener{
            // If etReason is absent, the safe call yields null and toString() turns it into the
            // text "null", which is what the callback then receives.
            val key = view!!.findViewById<EditText>(R.id.etReason)?.text.toString()
            operationCallback?.onClickPositiveBtn(key)
            dismiss()
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_state_change_approve_dialog_layout
    }

    override fun getDialogWidth(): Int {
        // Eighty percent of the app screen width, truncated to an int; a 1080 px screen gives 864.
        return (ScreenUtils.getAppScreenWidth() * 0.8).toInt()
    }
}
