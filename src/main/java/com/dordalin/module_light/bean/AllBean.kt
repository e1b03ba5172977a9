/*
 * Holds the overall energy, carbon and cost reductions plus the light-heat sum, each a nullable
 * string set from the constructor.
 */
package com.dordalin.module_light.bean

class AllBean(energyReduction: String?,carbonReduction: String?,costReduction: String?,lightHeatSum: String?) {
    var energyReduction : String? = energyReduction
    var carbonReduction : String? = carbonReduction
    var costReduction : String? = costReduction
    var lightHeatSum : String? = lightHeatSum

}
