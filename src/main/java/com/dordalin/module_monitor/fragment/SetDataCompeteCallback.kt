/*
 * Submits the given order as complete with the fragment's images and files, the remark captured at
 * construction and the finish number from the dialog.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.listener.OrderCompeteCallback

class SetDataCompeteCallback(
    private val fragment: SingleOrderFlowFragment,
    private val bean: OrderBean,
    private val remark: String
) : OrderCompeteCallback() {
    override fun onConfirm(finishNumber: String) {
        // The order comes from the constructor, not the fragment, so this call has no null check.
        fragment.getMViewModel().submitCompeteOrder(
            bean,
            fragment.gridImageAdapter?.data ?: ArrayList(),
            fragment.fileAdapter.data as ArrayList<ServerFileBean>,
            remark,
            finishNumber
        )
    }
}
