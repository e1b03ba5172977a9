/*
 * Serializable record of one process category, with every field defaulting to empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ProcessCategoryBean : Serializable {
    var categoryId = ""
    var categoryName = ""
    var code = ""
    var remark = ""
}
