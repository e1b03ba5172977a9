/*
 * A dialog that records a pass or fail verdict with an evaluation message for a PaperInfoBean.
 * initEvents pre-selects the radio and fills the message from the bean. It also keeps the tip
 * label in step with the radio, and validates on confirm before calling mViewModel.qualified. The
 * view model's reply arrives in onSuccess, which notifies the caller's listener and closes the
 * dialog.
 */
package com.dordalin.module_monitor.widget

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.vm.QualifiedViewModel
import com.drarerix.lib_base.base.BaseVMDialogFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils

class QualifiedDialog(val bean : PaperInfoBean,val listener : View.OnClickListener) : BaseVMDialogFragment<QualifiedViewModel>() {

    override fun getLayoutResId(): Int = R.layout.main_qualified_dialog_layout

    override fun initEvents() {

        // "0" checks the positive option and "1" the negative one. Any other value leaves the
        // radio group as the layout defines it.
        when(bean.paperResult){
            "0" ->{
                requireView().findViewById<RadioGroup>(R.id.rgChoose)?.check(R.id.rbPositive)
                requireView().findViewById<TextView>(R.id.tvNotPassMsgTip)?.text = "综合评价"
            }
            "1" ->{
                requireView().findViewById<RadioGroup>(R.id.rgChoose)?.check(R.id.rbNegative)
                requireView().findViewById<TextView>(R.id.tvNotPassMsgTip)?.text = "*综合评价"
            }
        }

        // A null message is shown as empty text.
        requireView().findViewById<EditText>(R.id.etNotPassMsg)?.setTextString(bean.notPassMsg ?:"")

        // The starred label variant appears while the negative option is checked, marking the
        // message as required.
        requireView().findViewById<RadioGroup>(R.id.rgChoose)?.setOnCheckedChangeListener { _, id ->
            when(id){
                R.id.rbPositive ->{
                    requireView().findViewById<TextView>(R.id.tvNotPassMsgTip)?.text = "综合评价"
                }
                R.id.rbNegative ->{
                    requireView().findViewById<TextView>(R.id.tvNotPassMsgTip)?.text = "*综合评价"
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvNegative)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvPositive)?.setOnClickListener {

            val notPassMsg = requireView().findViewById<EditText>(R.id.etNotPassMsg)?.text?.toString()?.trim() ?:""

            // Stays "0" for the positive option and also when nothing is checked. Only a negative
            // choice with a message changes it.
            var paperResult = "0"

            if (requireView().findViewById<RadioGroup>(R.id.rgChoose)?.checkedRadioButtonId == R.id.rbNegative){
                // The trimmed text is tested, so input of only spaces counts as empty, shows a tip
                // and leaves the dialog open without submitting.
                if (StringUtils.isEmpty(notPassMsg)){
                    "请输入综合评价".toastTipMiddle()
                    return@setOnClickListener
                }else{
                    paperResult = "1"
                }
            }

            // The dialog stays open until onSuccess reports SUCCESS_QUALIFIED.
            mViewModel.qualified(bean, paperResult,notPassMsg)
        }
    }

    override fun onSuccess(successState: Int, successMsg: String)  = when (successState) {
        // Any other success state is ignored, and the dialog stays open.
        QualifiedViewModel.SUCCESS_QUALIFIED -> {
            "评定成功".toastSuccessMiddle()
            // The listener receives the confirm button as its View argument, and dismiss runs
            // afterwards.
            listener.onClick(requireView().findViewById<TextView>(R.id.tvPositive))
            dismiss()
        }
        else -> {

        }
    }

    override fun viewModelClass(): Class<QualifiedViewModel> = QualifiedViewModel::class.java
}
