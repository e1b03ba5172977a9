/*
 * Groups two float series with their x-axis period labels; unlike the other beans, not
 * Serializable.
 */
package com.dordalin.module_monitor.bean

import java.util.ArrayList

class ProjectCPISPIVoBean {
    //进度绩效指数
    var dataSPI:ArrayList<Float> = arrayListOf()
    //成本绩效指数
    var dataCPI:ArrayList<Float> = arrayListOf()
    //x轴数据 周期
    var xAxisData:ArrayList<String> = arrayListOf()
}
