/*
 * Cost-entry form for a project whose ProBean is passed in serialized, backed by
 * ApprovalViewModel. newInstance stores the bean in the arguments under PRO_BEAN, and initEvents
 * reads it back and wires the confirm button. Confirm requires a non-blank amount before showing a
 * confirmation dialog. judgeDataValid applies the same amount check without any toast.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.ApprovalViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AddOutcomeType2Fragment : BaseVMFragment<ApprovalViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(proBean: ProBean): AddOutcomeType2Fragment {
            val args = Bundle()

            val fragment = AddOutcomeType2Fragment()
            args.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = args
            return fragment
        }

        private const val PRO_BEAN = "pro_bean"
    }

    private var proBean: ProBean? = null

    override fun initEvents() {
        // This is null if the argument is missing or is not a ProBean.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        setOnClickListener(R.id.tvConfirm)
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun observe() {
        mViewModel

    }

    override fun getLayoutResId() = R.layout.main_add_outcome_type_2_fragment

    override fun viewModelClass() = ApprovalViewModel::class.java

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvConfirm -> {
                // Input such as "  " trims to empty and triggers the prompt instead of the dialog.
                val amount = this.view?.findViewById<EditText>(R.id.etAmount)?.text?.toString()?.trim() ?: ""
                if (StringUtils.isEmpty(amount)) {
                    "请输入成本金额".toastTipMiddle()
                    return
                }

                CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确认要填报该成本吗？", confirmListener = {

                })
            }
        }
    }

    /**
     * judgeDataValid returns false, with no message, for a blank amount or when the view is gone,
     * leaving any user feedback to the caller.
     */
    fun judgeDataValid(): Boolean {
        val amount = view?.findViewById<EditText>(R.id.etAmount)?.text?.toString()?.trim() ?: ""
        if (StringUtils.isEmpty(amount)) {
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
