/*
 * Holds cumulative energy, carbon and cost reductions, each a nullable string.
 */
package com.dordalin.module_light.bean

class WeekBean(
    /**
     * 累计节能量
     */
    var energyReduction:String?,
    /**
     * 累计减碳量
     */
    var carbonReduction:String? ,
    /**
     * 累计节省费用
     */
    var costReduction: String?,
)
