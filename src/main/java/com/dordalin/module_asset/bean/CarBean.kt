/*
 * Pairs a car's number with its code; neither may be null.
 */
package com.dordalin.module_asset.bean

class CarBean(
    var carNumber: String,
    var carCode: String
)
