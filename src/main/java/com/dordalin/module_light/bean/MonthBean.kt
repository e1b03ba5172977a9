/*
 * Holds the month's energy, carbon and cost reductions as nullable strings, like AllBean without
 * the light-heat sum.
 */
package com.dordalin.module_light.bean

class MonthBean(energyReduction: String?,carbonReduction: String?,costReduction: String?) {
    var energyReduction : String? = energyReduction
    var carbonReduction : String? = carbonReduction
    var costReduction : String? = costReduction

}
