/*
 * Pairs a name with a choice flag that defaults to false.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ProStateBean(var name: String, var isChoose:Boolean = false) : Serializable
