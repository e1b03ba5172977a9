/*
 * Holds well counts by status, each defaulting to zero until assigned.
 */
package com.dordalin.module_monitor.bean

class WellsStaticsBean() {
    var offlineWells: Int = 0
    var onlineWells: Int = 0
    var stopWells: Int = 0
    var totalWells: Int = 0
    var warningWells: Int = 0
}
