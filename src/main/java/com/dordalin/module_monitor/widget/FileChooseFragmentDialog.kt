/*
 * Bottom sheet offering two choices, picture or file; each tapped row first closes the sheet and
 * then reports the choice to the optional callback.
 */
package com.dordalin.module_monitor.widget

import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.listener.ChooseFileOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment

class FileChooseFragmentDialog(
    private var operationCallback: ChooseFileOperationCallback? = null
) : BaseBottomSheetDialogFragment() {



    override fun initEvents() {
        view!!.findViewById<TextView>(R.id.tvChoosePic)?.setOnClickListener {
            dismiss()
            operationCallback?.onClickChoosePic()
        }
        view!!.findViewById<TextView>(R.id.tvChooseFile)?.setOnClickListener {
            dismiss()
            operationCallback?.onClickChooseFile()
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_file_choose

    companion object {

        /**
         * Creates the dialog with no callback, so its taps only dismiss it.
         */
        @JvmStatic
        fun newInstance() =
            FileChooseFragmentDialog()
    }
}
