/*
 * Callback receiving the chosen AssetBeanSub; its default body does nothing.
 */
package com.dordalin.module_asset.widget

import com.dordalin.module_asset.bean.AssetBeanSub

interface OnChooseCarCallBack {

    fun onChoose(bean: AssetBeanSub) {}

}
