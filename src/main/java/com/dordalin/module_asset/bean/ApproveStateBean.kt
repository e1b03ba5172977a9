/*
 * Pairs a state label string with an integer state status.
 */
package com.dordalin.module_asset.bean

class ApproveStateBean(var stateStr: String, var stateStatus: Int) {
}
