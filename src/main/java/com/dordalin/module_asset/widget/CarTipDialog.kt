/*
 * Confirmation dialog fragment at 80% of the app screen width that shows tipText as HTML. It
 * reports only a positive choice to its callback; the negative button just dismisses.
 */
package com.dordalin.module_asset.widget

import android.text.Html
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class CarTipDialog(private var tipText:String = "",private var operationCallback: DialogOperationCallback? = null) :BaseDialogFragment(){


    override fun initEvents() {
        view!!.apply {
            findViewById<TextView?>(R.id.tvDes)?.let {
                // Html.fromHtml interprets markup in tipText, so tags such as <br> format the
                // text; the default empty string shows nothing.
                it.text = Html.fromHtml(tipText)
            }
            findViewById<TextView?>(R.id.tvNegative)?.let {
                it.setOnClickListener {
                    dismiss()
                }
            }
            findViewById<TextView?>(R.id.tvPositive)?.let {
                it.setOnClickListener {
                    // The callback runs before dismiss, so it is invoked while the dialog is still
                    // showing.
                    operationCallback?.onClickPositiveBtn()
                    dismiss()
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_car_request_tip_dialog_layout

    override fun getDialogWidth() = ((0.8 * ScreenUtils.getAppScreenWidth()).toInt())
}
