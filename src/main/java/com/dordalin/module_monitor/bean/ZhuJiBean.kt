/*
 * Carries two non-null strings, both required by the constructor.
 */
package com.dordalin.module_monitor.bean

class ZhuJiBean(
    var dataList: String,
    var prodType: String,
) {
}
