/*
 * Reports the chosen order type as a tag and its string.
 */
package com.dordalin.module_monitor.listener

abstract class OnChooseQueryOrderTypeCallback {
    open fun onChooseOrderType(tag: String, tagString: String) {}
}
