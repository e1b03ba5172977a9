/*
 * Cost-entry form for a project whose ProBean is passed in serialized. newInstance stores the bean
 * in the arguments under PRO_BEAN, and initEvents reads it back before wiring the confirm button.
 * Pressing confirm requires a non-blank amount and then shows a confirmation dialog. onSuccess
 * with state 0 shows a pending-approval toast and finishes the host activity.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.EmailDetailsViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AddOutcomeType0Fragment : BaseVMFragment<EmailDetailsViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(proBean: ProBean): AddOutcomeType0Fragment {
            val args = Bundle()

            val fragment = AddOutcomeType0Fragment()
            args.putSerializable(PRO_BEAN, proBean)
            fragment.arguments = args
            return fragment
        }

        private const val PRO_BEAN = "pro_bean"
    }

    private var proBean: ProBean? = null

    override fun initEvents() {
        // as? gives null when the argument is absent or is not a ProBean, which leaves proBean
        // null.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean
        setOnClickListener(R.id.tvConfirm)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Only state 0 is acted on, and finishing the activity closes the whole screen, not just
        // this fragment.
        if (successState == 0) {
            "成本填报成功，请等待审批".toastTipMiddle()
            activity?.finish()
        }
    }

    override fun observe() {
        mViewModel

    }

    override fun getLayoutResId() = R.layout.main_add_outcome_type_0_fragment

    override fun viewModelClass() = EmailDetailsViewModel::class.java

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvConfirm -> {
                // Trimming means an amount made only of spaces counts as empty and is rejected. A
                // missing view also yields an empty string here.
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

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
