/*
 * Form for anonymously submitting an opinion to a chosen department. lazyLoadData asks
 * AddEmailViewModel for the department list, and tapping the department field opens a searchable
 * single-choice popup over that list. The picked index and DeptBean are kept in fragment state.
 * The submit button needs both a department and non-empty content, then asks for confirmation
 * before calling addEmail. On SUCCESS_UPLOAD_EMAIL the host EmailActivity list is refreshed and
 * the form is reset.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.EmailActivity
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.AddEmailViewModel
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AddEmailFragment : BaseVMFragment<AddEmailViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): AddEmailFragment {
            val args = Bundle()

            val fragment = AddEmailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var deptBean : DeptBean? = null
    /**
     * This is the index picked in the popup, where -1 means nothing is chosen. judgeAndUpload
     * validates against it rather than against deptBean.
     */
    private var deptChecked = -1

    override fun initEvents() {
        setOnClickListener(R.id.tvChooseDept, R.id.btnAddEmail)
    }

    override fun lazyLoadData() {
        mViewModel.loadDeptList()
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Success states other than SUCCESS_UPLOAD_EMAIL are ignored.
        if (successState == AddEmailViewModel.SUCCESS_UPLOAD_EMAIL) {
            "匿名提交成功".toastSuccessMiddle()

            // 刷新邮件列表
            (mContext as? EmailActivity)?.refreshList()

            // Both the text and the stored choice are cleared, and resetting deptChecked to -1
            // forces a new department pick before the next submission.
            view?.findViewById<EditText>(R.id.etContent)?.setTextString("")
            view?.findViewById<TextView>(R.id.tvChooseDept)?.text = ""
            deptChecked = -1
            deptBean = null
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun getLayoutResId() = R.layout.m_add_email_fragment

    override fun viewModelClass() = AddEmailViewModel::class.java

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvChooseDept -> {
                showChooseDialog()
            }

            R.id.btnAddEmail -> {
                judgeAndUpload()
            }
        }
    }

    private fun judgeAndUpload() {
        if (deptChecked == -1) {
            "请选择部门".toastTipMiddle()
            return
        }

        val content = view?.findViewById<EditText>(R.id.etContent)?.text?.toString() ?: ""
        if (StringUtils.isEmpty(content)) {
            "请输入意见内容".toastTipMiddle()
            return
        }

        // A detached fragment with no mContext returns silently. The lambda captures content as it
        // was read before the dialog opened, so later edits are not sent.
        CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要匿名提交？", confirmListener = {
            mViewModel.addEmail(deptBean?.deptId ?: "", deptBean?.deptName ?: "", content)
        })
    }

    private fun showChooseDialog() {
        val deptList = mViewModel.deptList
        if (deptList.isEmpty()) {
            "暂无部门数据".toastTipMiddle()
            return
        }
        // deptStrList is built in the same order as deptList, so the popup position pos maps back
        // to the matching DeptBean.
        val deptStrList = deptList.map { it.deptName } as ArrayList<String>

        CommonSingleChoosePop(
            mContext ?: return,
            isHasSearch = true,
            list = deptStrList,
            onChooseCallback = object : OnChooseCallback() {
                override fun onChoose(text: String, pos: Int) {
                    // deptList is the list captured when the popup opened, which keeps pos
                    // consistent with what was displayed even if the view model's list changes.
                    deptChecked = pos
                    deptBean = deptList[pos]

                    view?.findViewById<TextView>(R.id.tvChooseDept)?.text = text
                }
            }
        ).showPopView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
