/*
 * Picture and file choice callbacks, both empty by default.
 */
package com.dordalin.module_monitor.listener

abstract class ChooseFileOperationCallback {
    open fun onClickChoosePic(){}
    open fun onClickChooseFile(){}
}
