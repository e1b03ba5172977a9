/*
 * Item click reported either by position or by string.
 */
package com.dordalin.module_monitor.listener

abstract class PopupOperationCallback {
    open fun onClickItem(clickPos: Int) {}
    open fun onClickItem(clickStr: String) {}
}
