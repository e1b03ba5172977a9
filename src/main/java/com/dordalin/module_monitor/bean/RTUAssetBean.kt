/*
 * Serializable holder of two String fields, both empty by default.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class RTUAssetBean : Serializable {
    var name: String = ""
    var curProjectTime: String = ""
}
