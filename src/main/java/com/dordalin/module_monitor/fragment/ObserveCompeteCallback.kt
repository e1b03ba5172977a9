/*
 * Submits the fragment's order as complete with its images and files, the remark fixed at
 * construction and the finish number from the dialog.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.listener.OrderCompeteCallback

class ObserveCompeteCallback(
    private val fragment: SingleOrderFlowFragment,
    private val remark: String

) : OrderCompeteCallback() {
    override fun onConfirm(finishNumber: String) {
        // If orderBean is null when the user confirms, nothing is submitted.
        fragment.getMViewModel().submitCompeteOrder(
            fragment.orderBean ?: return,
            fragment.gridImageAdapter?.data ?: ArrayList(),
            fragment.fileAdapter.data as ArrayList<ServerFileBean>,
            remark,
            finishNumber
        )
    }
}
