/*
 * Holds the three display strings of one update-log entry, all mutable and non-null.
 */
package com.dordalin.app.bean

data class UpdateLogBean(
    var updateVersion: String,
    var updateTime: String,
    var updateLog: String
)
