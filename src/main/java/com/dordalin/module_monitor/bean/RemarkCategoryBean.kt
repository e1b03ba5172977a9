/*
 * Holds one remark category as an id, a name and a code.
 */
package com.dordalin.module_monitor.bean

class RemarkCategoryBean(
        var id: String,
        var name: String,
        var code: String
)
