/*
 * Pairs a time label with a power value, both held as strings.
 */
package com.dordalin.module_light.bean

class PowerBean(dataTime2: String, powerC: String) {
    var dataTime2: String = dataTime2
    var powerC : String = powerC

}
