/*
 * Asks the user to confirm a transfer, then passes the fragment's current order id, the first
 * chosen member, the attached images and files, the remark text and the group type to the view
 * model's transferOrder call.
 */
package com.dordalin.module_monitor.fragment

import android.widget.EditText
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.drarerix.lib_xpopup.CommonDialogUtils

class ObserveChooseCallback(private val fragment: SingleOrderFlowFragment) : OnChooseCallback() {
    override fun onChooseMember(list: ArrayList<MemberBean>) {
        // If the fragment has no context, no dialog is shown. The transfer runs only from the
        // confirm action, and a missing order id is sent as an empty string.
        CommonDialogUtils.showConfirmDialog(fragment.mContext ?: return,"提示", "确定要转派该指令？", null, null, false, false, false, false, false, null, {
            fragment.getMViewModel().transferOrder(
                fragment.curOrderBean?.insOrderId ?: "",
                list[0].id,
                fragment.gridImageAdapter?.data ?: ArrayList(),
                fragment.fileAdapter.data as ArrayList<ServerFileBean>,
                fragment.view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: "",
                fragment.groupType
            )
        }, null)
    }
}
