/*
 * Picker callbacks with empty defaults; subclasses override only needed clicks.
 */
package com.dordalin.module_asset.listener

abstract class ChooseFileOperationCallback {
    open fun onClickChoosePic(){}
    open fun onClickChooseFile(){}
}
