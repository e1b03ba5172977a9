/*
 * Bottom sheet offering two upload choices, picture or file; each choice closes the sheet and then
 * calls the matching method on operationCallback.
 */
package com.dordalin.module_asset.widget

import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.listener.ChooseFileOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment

/**
 * 上传文件方式弹窗
 */
class FileChooseFragmentDialog(private var operationCallback: ChooseFileOperationCallback? = null) : BaseBottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): FileChooseFragmentDialog {
            // Passes no callback, so taps on this instance only close the sheet.
            return FileChooseFragmentDialog()
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_fragment_file_choose

    /**
     * view!! requires the fragment's view to exist when this runs.
     */
    override fun initEvents() {
        view!!.findViewById<TextView>(R.id.tvChoosePic)?.setOnClickListener {
            // The sheet closes before the callback, so the callback runs after dismiss is
            // requested.
            dismiss()
            operationCallback?.onClickChoosePic()
        }
        view!!.findViewById<TextView>(R.id.tvChooseFile)?.setOnClickListener {
            dismiss()
            operationCallback?.onClickChooseFile()
        }
    }

}
