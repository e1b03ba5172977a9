/*
 * Accepts the given order through acceptOrder, passing the finish and plan numbers from the dialog
 * along with the fragment's images, files and remark.
 */
package com.dordalin.module_monitor.fragment

import android.widget.EditText
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.listener.OrderCompeteCallback

class SetDataApproveCallback(
    private val fragment: SingleOrderFlowFragment,
    private val bean: OrderBean
) : OrderCompeteCallback() {
    override fun onApprove(finishNumber: String, planNumber: String) {
        // Missing images become an empty list. A missing view gives an empty remark, which is read
        // and trimmed at callback time.
        fragment.getMViewModel().acceptOrder(
            bean,
            fragment.gridImageAdapter?.data ?: ArrayList(),
            fragment.fileAdapter.data as ArrayList<ServerFileBean>,
            finishNumber,
            planNumber,
            fragment.view?.findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: ""
        )
    }
}
