/*
 * Order creation or approval callback with a timeGap, plus dismissal.
 */
package com.dordalin.module_monitor.listener

abstract class OnCreateOrderCallback {
    open fun onCreateOrApprovalOrder(timeGap: Int) {}
    open fun onDismiss() {}
}
