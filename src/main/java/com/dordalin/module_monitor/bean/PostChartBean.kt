/*
 * Both chart lists start empty and are filled after construction.
 */
package com.dordalin.module_monitor.bean

class PostChartBean {
    var xAxisData:ArrayList<String> = arrayListOf()
    var seriesData:ArrayList<SeriesDataBean> = arrayListOf()
}
