/*
 * Dialog button callbacks with empty defaults; implementers override only the positive-button
 * overload, chosen by its arguments, that their dialog calls.
 */
package com.dordalin.module_asset.listener

import com.dordalin.module_library.bean.ProBean

/**
 * 弹框操作回调
 */
interface DialogOperationCallback {
    open fun onClickNegativeBtn(){}
    open fun onClickPositiveBtn(remarks:String,nameText:String){}
    open fun onClickPositiveBtn(){}
    open fun onClickPositiveBtn(proBean: ProBean,liableUserId:String,remarks:String){}
    open fun onClickPositiveBtn(remarks:String){}
}
