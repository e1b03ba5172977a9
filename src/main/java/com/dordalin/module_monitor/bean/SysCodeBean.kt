/*
 * Holds a required code with an optional ename and name; unlike the beans around it, it is not
 * Serializable.
 */
package com.dordalin.module_monitor.bean

class SysCodeBean(var code: String, var ename: String?, var name: String?)
