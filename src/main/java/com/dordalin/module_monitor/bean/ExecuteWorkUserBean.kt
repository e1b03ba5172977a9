/*
 * Serializable holder of a list of time totals and a cost string that defaults to empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class ExecuteWorkUserBean(var timeValueTotals : ArrayList<TimeValueTotalsBean>,var realTCost: String = ""): Serializable
