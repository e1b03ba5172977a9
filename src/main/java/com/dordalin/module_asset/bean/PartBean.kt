/*
 * Holds one part record as nine mutable String properties that all default to empty. It implements
 * Serializable, so instances can go through Java serialization.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable

class PartBean(
    var id: String = "",
    var partId: String = "",
    var partsCode: String = "",
    var partsName: String = "",
    var partsSize: String = "",
    var partsNum: String = "",
    var partsUnit: String = "",
    var partNum: String = "",
    var partsUse: String = ""
) : Serializable
