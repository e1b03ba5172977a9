/*
 * Callback receiving the chosen CheckPersonBean; its default body does nothing.
 */
package com.dordalin.module_asset.widget

import com.dordalin.module_asset.bean.CheckPersonBean

interface OnChooseCheckPersonCallBack {

    fun onChoose(bean: CheckPersonBean) {}

}
