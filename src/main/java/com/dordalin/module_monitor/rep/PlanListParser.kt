/*
 * Binds RowResponseParser to a PlanTaskBean list for PlanTaskFraRepository.planList responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PlanTaskBean

import java.util.ArrayList

class PlanListParser :RowResponseParser<ArrayList<PlanTaskBean>>() {
}
