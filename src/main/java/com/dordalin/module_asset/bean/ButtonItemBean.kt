/*
 * Describes a button; every field starts at -1 or empty until set.
 */
package com.dordalin.module_asset.bean

class ButtonItemBean {
    var imageResID: Int = -1
    var jumpType: Int = -1
    var jumpTypeStr: String = ""
    var approveItemCount = -1
}
