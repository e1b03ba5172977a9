/*
 * Pairs a name with a count that defaults to one.
 */
package com.dordalin.module_library.bean

import java.io.Serializable

class DesBean(var num: Int =1 , var name: String) : Serializable
