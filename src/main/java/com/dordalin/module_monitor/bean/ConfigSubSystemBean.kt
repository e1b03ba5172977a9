/*
 * Serializable pair of an apply code and its name.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ConfigSubSystemBean(var applyCode : String,var applyName : String) : Serializable{
}
