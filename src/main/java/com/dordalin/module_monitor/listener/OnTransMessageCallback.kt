/*
 * Dismissal callback, empty by default, override when needed.
 */
package com.dordalin.module_monitor.listener

abstract class OnTransMessageCallback {
    open fun onDismiss() {}
}
