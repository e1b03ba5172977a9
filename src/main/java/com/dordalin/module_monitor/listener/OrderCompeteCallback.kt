/*
 * Confirm passes the finish number, and approve also passes the plan number.
 */
package com.dordalin.module_monitor.listener

abstract class OrderCompeteCallback {
    open fun onConfirm(finishNumber: String) {}
    open fun onApprove(finishNumber: String, planNumber: String) {}
}
