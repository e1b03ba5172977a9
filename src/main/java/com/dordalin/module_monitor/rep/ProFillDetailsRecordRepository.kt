/*
 * Loads what a fill-record detail view needs: a project's member list and the full record for one
 * main id. Both are independent suspend GET calls that parse the reply in await, and neither keeps
 * any state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.MasterUserBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProFillDetailsRecordRepository {
    /**
     * Takes the whole ProBean but sends only its id as projectId; up to 999 members come back from
     * page 1.
     */
    suspend fun masterUserList(proBean: ProBean): ArrayList<MasterUserBean> {
        val url = HttpConstants.base_url + "project/masterUser/masterUserList"
        return RxHttp.get(url)
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("projectId", proBean.id)
            .toParser<ArrayList<MasterUserBean>>(object :
                RowResponseParser<ArrayList<MasterUserBean>>() {})
            .await()
    }

    suspend fun fillRecordDetails(mainId: String): FillBean {
        val url = HttpConstants.base_url + "project/summary/queryListByMainId"
        return RxHttp.get(url)
            .add("mainId", mainId)
            .toParser<FillBean>(object :
                DataResponseParser<FillBean>() {})
            .await()
    }
}
