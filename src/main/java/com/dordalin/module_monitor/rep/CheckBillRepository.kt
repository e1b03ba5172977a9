/*
 * Pages through check bills that match a set of filters, and deletes a bill by id.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser

class CheckBillRepository {


    suspend fun checkBillList(
        pageNum: Int,
        billType: String,
        billCode: String,
        materialCode: String,
        materialName: String,
        suppliersName: String,
        schemeName: String,
        billCheckResult: String
    ): ArrayList<CheckBillBean> {
        return RxHttp.get("${HttpConstants.base_url}project/checkBill/checkBillList")
            .apply {
                // billType is always sent, even when empty. Each remaining filter is added only
                // when StringUtils.isEmpty reports it non-empty, so blank search fields are left
                // out of the query rather than sent as empty values.
                add("billType",billType)
                if(!StringUtils.isEmpty(billCode)) add("billCode",billCode)
                if(!StringUtils.isEmpty(materialCode)) add("materialCode",materialCode)
                if(!StringUtils.isEmpty(materialName)) add("materialName",materialName)
                if(!StringUtils.isEmpty(suppliersName)) add("suppliersName",suppliersName)
                if(!StringUtils.isEmpty(schemeName)) add("schemeName",schemeName)
                if(!StringUtils.isEmpty(billCheckResult)) add("billCheckResult",billCheckResult)
                add("pageNum",pageNum)
                // The page size is fixed at 20 for every call; only pageNum changes between pages.
                add("pageSize",20)
            }
            .toParser(object : RowResponseParser<ArrayList<CheckBillBean>>() {})
            .await()
    }

    suspend fun checkBillDelete(id: String): String {
        // The id goes in the path, and the delete is sent as a JSON request with no body set.
        return RxHttp.deleteJson("${HttpConstants.base_url}project/checkBill/$id")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
