package com.drarerix.lib_base.listener

/**
 * Every callback is an empty default, so a subclass overrides only the overload its dialog
 * actually invokes.
 */
abstract class DialogOperationCallback {

    /**
     * 点击确定按钮
     */
    open fun onClickPositiveBtn() {

    }

    /**
     * 点击取消按钮
     */
    open fun onClickNegativeBtn() {

    }

    /**
     * 点击确定按钮
     * @param startMills
     * @param endMills
     */
    open fun onClickPositiveBtn(startMills: Long, endMills: Long) {

    }

    /**
     * 点击确定按钮
     * @param remarks
     */
    open fun onClickPositiveBtn(remarks: String) {

    }

    /**
     * 点击确定按钮
     * @param remarks
     * @param nameText
     */
    open fun onClickPositiveBtn(remarks: String, nameText: String) {

    }
}
