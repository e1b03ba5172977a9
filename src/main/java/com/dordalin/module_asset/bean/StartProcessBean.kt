/*
 * Mutable holder of three String properties, each initially empty.
 */
package com.dordalin.module_asset.bean

class StartProcessBean {
    var flowableBusinessModel: String = ""

    var flowableBusinessModelValue: String = ""

    var businessForm: String = ""
}
