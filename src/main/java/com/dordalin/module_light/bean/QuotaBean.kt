/*
 * Holds four nullable figures whose property names are Chinese identifiers, read by those exact
 * names.
 */
package com.dordalin.module_light.bean

class QuotaBean(供热功率: String?,
                节能: String?,
                降本: String?,
                减碳: String?) {
    var 供热功率 : String? = 供热功率
    var 节能 : String? = 节能
    var 降本 : String? = 降本
    var 减碳 : String? = 减碳

}
