/*
 * Pairs station info with an integer distance, and is serializable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class LocStationBean(

    var sgsStationInfo: SgsStationInfoBean,
    var distance: Int


)  : Serializable
