/*
 * Callback receiving the chosen ProBean; its default body does nothing.
 */
package com.dordalin.module_asset.widget

import com.dordalin.module_library.bean.ProBean

interface OnChooseProjectCallBack {

    fun onChoose(bean: ProBean) {}

}
