/*
 * Callback receiving the comma-joined material string; its default body does nothing.
 */
package com.dordalin.module_asset.widget

interface OnChooseMaterialCallBack {

    fun onChoose(material: String) {}

}
