/*
 * Requests one page of rater tasks with status 1 and onlyMy set, twenty per page.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.RaterBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class RaterListRepository {

    /**
     * SimpleParser maps the whole body onto BaseRowBean, so callers receive the paging wrapper
     * around the RaterBean list, not just the list.
     */
    suspend fun taskUserRatersList(pageNum:Int): BaseRowBean<ArrayList<RaterBean>> {
        return RxHttp.get(HttpConstants.base_url + "perform/taskUserRaters/taskUserRatersList")
            .add("status",1)
            .add("onlyMy",true)
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<RaterBean>>>() {})
            .await()
    }

}
