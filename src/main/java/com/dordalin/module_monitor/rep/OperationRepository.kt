/*
 * Wraps the REST calls for the operation screen: an announcement preview, paged public messages,
 * announcement details and an ERP login URL, plus one form post to an external service. Every
 * method is a suspend function that builds one RxHttp request and awaits it. None of them keeps
 * state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.bean.PublicMsgBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toDataResponse
import rxhttp.toRowsResponse

class OperationRepository {

    /**
     * Fetches only the first 5 announcements and sends no type filter, unlike carAnnList.
     */
    suspend fun annList(): ArrayList<AnnBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/ann/annunciate/list")
            .add("pageNum", 1)
            .add("pageSize", 5)
            .toRowsResponse<ArrayList<AnnBean>>().await()
    }

    /**
     * The page number comes from the caller and the page size is fixed at 20, so page 3 covers
     * rows 41 to 60.
     */
    suspend fun publicMsgList(pageNum: Int): ArrayList<PublicMsgBean> {
        return RxHttp.get(HttpConstants.base_url + "production/publicmsg/page")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toRowsResponse<ArrayList<PublicMsgBean>>().await()
    }

    suspend fun annDetails(id: String): AnnBean {
        // The id goes into the URL path rather than the query string, and the response is parsed
        // with the data-response parser.
        return RxHttp.get(HttpConstants.base_url + "perform/ann/annunciate/${id}")
            .toDataResponse<AnnBean>().await()
    }

    /**
     * The URL is read from the data part of the response as a String.
     */
    suspend fun getErpUrl():String{
        return RxHttp.get(HttpConstants.base_url + "uniout/innerErp/getErpLoginUrl")
            .add("formid","")
            .add("formtype","")
            .toDataResponse<String>().await()
    }

    /**
     * 获取H5 Token
     */
    suspend fun h5SignInfo(): String {
        // Posts to an absolute external URL rather than base_url. toClass<String> returns the
        // whole response body as text, without passing it through the data or rows parsers used
        // elsewhere.
        return RxHttp.postForm("https://ct.ctrip.com/corpservice/authorize/getticket")
            .add("AppKey", "YOUR_APP_KEY")
            .add("AppSecurity", "YOUR_APP_SECURITY")
            .toClass<String>().await()
    }
}
