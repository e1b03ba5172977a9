package com.dordalin.module_monitor.bean

import java.io.Serializable

/** The platform (station) that production/location/findStationByLocation found near the device. */
class SgsStationInfoBean(var id: String = "", var name: String = "") : Serializable
