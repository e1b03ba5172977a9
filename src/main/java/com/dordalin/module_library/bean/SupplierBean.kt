/*
 * Holds one supplier record that pairs its type and status codes with display names, all empty by
 * default.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class SupplierBean : Serializable {
    var id = ""

    var optType = ""

    var optTypeName = ""

    var remark = ""

    var supplierCode = ""

    var supplierName = ""

    var supplierStatus = ""

    var supplierStatusName = ""
}
