/*
 * Callback a picture chooser reports through, passing one of the three type constants below.
 */
package com.dordalin.app.listener

interface ChoosePicCallBack {
    companion object {
        const val TYPE_CHECK_BIG_IMAGE = 0
        const val TYPE_CHOOSE_PIC = 1
        const val TYPE_CAMERA = 2
    }

    /**
     * 选择图片回调
     */
    fun onChoose(type: Int)
}
