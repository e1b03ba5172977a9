/*
 * Carries sewage temperature, day count and sewage/water sums as nullable strings.
 */
package com.dordalin.module_light.bean

class WeekListBean(
    var sewageTemperature: String?,
    var countDay: String?,
    var sewageSum: String?,
    var waterSum: String?
)
