/*
 * Loads the email list with a single GET to system/email/emailAllList and parses it into a
 * nullable list of EmailBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.EmailBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 邮件列表数据仓库
 * */
class EmailListRepository {


    suspend fun emailList(pageNum: Int): ArrayList<EmailBean>? {
        return RxHttp.get(HttpConstants.base_url +"system/email/emailAllList")
            .toParser(object : DataResponseParser<ArrayList<EmailBean>>() {})
            .await()
    }
}
