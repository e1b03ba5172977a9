/*
 * Binds DataResponseParser to a DeptBean list for PlanConfirmRepository.deptUserSurePlanTreeLeader
 * responses.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.net.DataResponseParser

import java.util.ArrayList

class DeptUserSurePlanTreeLeaderParser:DataResponseParser<ArrayList<DeptBean>>() {
}
