/*
 * Loads project-board data: the project list, the overall master-plan statistics and the
 * statistics for one project. Each method sends one awaited GET to HttpConstants.base_url, and its
 * response is decoded by a matching DataResponseParser subclass.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ProStatisicsBean
import com.dordalin.module_monitor.bean.SingleProStatisicsBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class ProBoardRepository {

    suspend fun proList(): ArrayList<ProBean> {
        return RxHttp.get(HttpConstants.base_url+"project/masterBase/masterPlanStatisticsList")
            .toParser(ProListParser())
            .await()
    }

    /**
     * proNode is always sent as 2, and this method gives callers no way to change it.
     */
    suspend fun masterPlanStatistics():ProStatisicsBean{
        return RxHttp.get(HttpConstants.base_url+"project/masterBase/masterPlanStatistics")
            .add("proNode",2)
            .toParser(MasterPlanStatisticsParser())
            .await()
    }

    /**
     * Callers must pass startTime and endTime even when they go unused. For "1", "2" or any other
     * value, only projectId and queryType are sent.
     */
    suspend fun proStatistics(projectId:String,queryType:String,startTime:String,endTime:String):SingleProStatisicsBean{
        return RxHttp.get(HttpConstants.base_url+"project/masterBase/masterPlanStatisticsByProjectId")
            .add("projectId",projectId)
            .add("queryType",queryType)
            .apply {
                // Only query type "0" sends an explicit time range
                when(queryType){
                    "0"->{
                        this.add("startTime",startTime)
                        this.add("endTime",endTime)
                    }
                    "1"->{

                    }
                    "2"->{

                    }
                }
            }
            .toParser(ProStatisticsParser())
            .await()
    }
}
