/*
 * Fetches a project's full details and its master overview. Each method sends one awaited GET, and
 * its own parser decodes the response.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.MasterOverviewBean

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class ProDetailsRepository {

    suspend fun proDetails(proID:String):ProBean{
        // The id is appended to the URL path here. masterOverview instead sends it as the
        // projectId query parameter.
        return RxHttp.get(HttpConstants.base_url+"project/masterBase/getFullInfo/"+proID)
            .toParser(ProDetailsParser())
            .await()
    }

    suspend fun masterOverview(proID:String):MasterOverviewBean{
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/masterOverview")
            .add("projectId", proID)
            .toParser(MasterOverviewParser())
            .await()
    }
}
