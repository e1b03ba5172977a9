/*
 * Loads one page of detail records for a paper. paperDetailRecordList sends a GET with the page
 * number, a fixed page size of 20, the paper's id and the detail's id, then awaits the rows as
 * PaperDetailRecordBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperDetailRecordBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class PaperDetailRecordRepository {

    suspend fun paperDetailRecordList(
        pageNum: Int,
        bean: PaperInfoBean,
        detailInfoBean: DetailInfoBean
    ): ArrayList<PaperDetailRecordBean> {
        val param =
            RxHttp.get(HttpConstants.base_url + "production/paperDetailRecord/paperDetailRecordList")
        param.add("pageNum", pageNum)
        param.add("pageSize", 20)
        param.add("paperId", bean.id)
        param.add("detailId", detailInfoBean.id)
        return param.toParser(PaperDetailRecordListRowParser()).await()
    }
}
