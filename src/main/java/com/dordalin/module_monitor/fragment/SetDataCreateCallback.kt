/*
 * Makes the same approvalOrder call as SetDataApprovalCallback, with the given order's id, the
 * fragment's images, files, trimmed remark and group type, plus the time gap from the dialog.
 */
package com.dordalin.module_monitor.fragment

import android.widget.EditText
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.listener.OnCreateOrderCallback

class SetDataCreateCallback(
    private val fragment: SingleOrderFlowFragment,
    private val bean: OrderBean
) : OnCreateOrderCallback() {
    override fun onCreateOrApprovalOrder(timeGap: Int) {
        // The attachments and remark are read from the fragment when the callback fires, not when
        // it is built.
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
