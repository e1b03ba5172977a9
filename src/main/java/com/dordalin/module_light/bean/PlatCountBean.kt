/*
 * Holds platform-wide totals for carbon, heating power, cost and energy saving plus a count, all
 * as non-null strings, with per-item details in detailList.
 */
package com.dordalin.module_light.bean

import java.util.ArrayList

class PlatCountBean(totalCarbonReduction : String,totalHeatingPower : String,totalCostReduction : String,
                    count : String, totalEnergySaving : String, detailList:  ArrayList<PlatCountItemBean>
) {
    var totalCarbonReduction : String = totalCarbonReduction
    var totalHeatingPower : String = totalHeatingPower
    var totalCostReduction : String = totalCostReduction
    var count : String = count
    var totalEnergySaving : String = totalEnergySaving
    var detailList:  ArrayList<PlatCountItemBean> = detailList
}
