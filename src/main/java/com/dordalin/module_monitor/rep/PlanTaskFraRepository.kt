/*
 * Fetches the plan task list for a caller-chosen searchType. The searchType goes out as a query
 * parameter on one awaited GET, and PlanListParser decodes the response.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.PlanTaskBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class PlanTaskFraRepository {
    suspend fun planList(searchType:String):ArrayList<PlanTaskBean>{
        return RxHttp.get(HttpConstants.base_url+"production/instruction/public/planList")
            .add("searchType",searchType)
            .toParser(PlanListParser()).await()
    }
}
