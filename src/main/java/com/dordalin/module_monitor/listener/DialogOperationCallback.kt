/*
 * Dialog button callbacks. Each positive overload carries different input, and the negative button
 * gets its own method.
 */
package com.dordalin.module_monitor.listener

abstract class DialogOperationCallback {
    open fun onClickPositiveBtn() {}
    open fun onClickPositiveBtn(remarks:String) {}
    open fun onClickPositiveBtn(remarks:String, nameText: String) {}
    open fun onClickPositiveBtn(startMills:Long, endMills: Long) {}
    open fun onClickPositiveBtn(dataType:Int, blockID: String, blockName: String) {}
    open fun onClickNegativeBtn() {}
}
