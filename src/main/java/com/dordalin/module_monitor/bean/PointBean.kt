package com.dordalin.module_monitor.bean

/** One point of a pipe line (LineInfoBean.points). */
class PointBean(var lat: Double, var lng: Double)
