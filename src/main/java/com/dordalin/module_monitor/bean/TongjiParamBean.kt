/*
 * Mutable pair of a parameter name and value, both non-null strings.
 */
package com.dordalin.module_monitor.bean

class TongjiParamBean(var paramName: String, var paramValue: String)
