/*
 * Fetches one page of paper records for a department, query type and user with a GET request. The
 * response is turned into a list of PaperInfoBean by PaperNotPassRowsResponseParser.
 */
package com.dordalin.module_monitor.action_ana.paper_not_pass

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.PaperInfoBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class PaperNotPassUserDataRepository {
    /**
     * Suspends until the response is parsed; a network or parse failure is thrown from await to
     * the caller.
     */
    suspend fun requestData(deptId:String,qoType:String,userId:String,pageNum:Int): ArrayList<PaperInfoBean> {
        return RxHttp.get(HttpConstants.base_url + "production/paperRecord/paperRecordListGG")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("userId", userId)
            .add("operationWay", "\u8bc4\u5b9a\u65e5\u62a5\u4e0d\u5408\u683c")
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(PaperNotPassRowsResponseParser())
            .await()
    }

}
