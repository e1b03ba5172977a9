/*
 * Dialog fragment at 80% of the app screen width whose negative button calls the callback's
 * onClickNegativeBtn and then dismisses.
 */
package com.dordalin.module_asset.widget

import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseDialogFragment
import com.drarerix.lib_utils.util.ScreenUtils

class BackCarTipDialog(private var type: Int = 0,private var deviceBean: AssetBean? = null,private var operationCallback: DialogOperationCallback? = null):BaseDialogFragment() {
    override fun initEvents() {
        // view!! throws if initEvents runs before the fragment has a view.
        view!!.apply {
            findViewById<TextView?>(R.id.tvNegative)?.let {
                it.setOnClickListener {
                    // The callback is optional, and with none set the button only dismisses.
                    operationCallback?.onClickNegativeBtn()
                    dismiss()
                }
            }
            findViewById<TextView?>(R.id.tvPositive)?.let {
                it.setOnClickListener {
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_back_car_tip_dialog_layout

    /**
     * toInt truncates 0.8 times the width, e.g. 1080 px gives 864.
     */
    override fun getDialogWidth() = ((0.8 * ScreenUtils.getAppScreenWidth()).toInt())

}
