/*
 * Pairs a type string with two integer counts, now and all.
 */
package com.dordalin.module_monitor.bean

class TaskCountBean(var type: String, var now: Int, var all: Int)
