/*
 * Sends an approval for the given order through approvalOrder, pairing the time gap from the
 * dialog with the fragment's images, files, remark and group type.
 */
package com.dordalin.module_monitor.fragment

import android.widget.EditText
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.listener.OnCreateOrderCallback

class SetDataApprovalCallback(
    private val fragment: SingleOrderFlowFragment,
    private val bean: OrderBean
) : OnCreateOrderCallback() {
    override fun onCreateOrApprovalOrder(timeGap: Int) {
        // The remark is read from etRemark when the callback fires and is trimmed. It is empty if
        // the fragment has no view.
        fragment.getMViewModel().approvalOrder(
            bean.insOrderId,
            fragment.gridImageAdapter?.data ?: ArrayList(),
            fragment.fileAdapter.data as ArrayList<ServerFileBean>,
            fragment.view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: "",
            timeGap,
            fragment.groupType
        )
    }
}
