/*
 * Serializable holder for one material, where code and model may be null and the price is kept as
 * a String, not a number.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MaterialCodeBean(
    materialId: String,
    materialCode: String?,
    materialName: String,
    materialModel: String?,
    materialPrice: String
) : Serializable {
    var materialId = materialId
    var materialCode = materialCode
    var materialName = materialName
    var materialModel = materialModel
    var materialPrice = materialPrice
}
