/*
 * Serializable data-source record built through its constructor: the first six strings are
 * required and the last five values may be null.
 */
package com.dordalin.module_monitor.action_ana

import java.io.Serializable

class UserDataSourceBean(
    var id: String,
    var sourceName: String,
    var dataUnit: String,
    var sourceRoute: String,
    var sourceIndexRoute: String,
    var sourceCode: String,
    var num: String?,
    var dataStatus: Int?,
    var trendType: Int?,
    var diffTotal: String?,
    var unitName: String?,
) : Serializable
