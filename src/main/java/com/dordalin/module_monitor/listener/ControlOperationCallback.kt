/*
 * An interface with default bodies, so implementers override only the value combination they
 * receive. Each method's name gives the order of its two string arguments.
 */
package com.dordalin.module_monitor.listener

interface ControlOperationCallback {
    open fun onBoolInt(bool: String, value: String) {}
    open fun onIntDrop(int: String, drop: String) {}
    open fun onBool(value: String) {}
    open fun onBoolDrop(bool: String, drop: String) {}
    open fun onDropInt(drop: String,int: String) {}
    open fun onDropBool(drop:String, bool: String) {}
    open fun onIntBool(value: String, bool: String) {}
}
