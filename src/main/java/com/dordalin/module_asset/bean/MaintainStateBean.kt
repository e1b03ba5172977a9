/*
 * Pairs a maintenance status label with its integer status code.
 */
package com.dordalin.module_asset.bean

class MaintainStateBean(
    var maintainStr: String,
    var maintainStatus: Int
)
