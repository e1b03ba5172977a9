/*
 * Serializable holder for a uuid and tempToken, both required non-null strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ScanPcLoginBean(var uuid: String, var tempToken: String) : Serializable
