package com.dordalin.module_monitor.bean

/** One recorded point of an order's track (PolyLineBean.locationRecordsList). */
class LocationBean(var latitude: Double = 0.0, var longitude: Double = 0.0)
