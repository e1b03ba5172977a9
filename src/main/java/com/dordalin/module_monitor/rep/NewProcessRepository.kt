/*
 * Defines suspend wrappers over RxHttp GET calls that load workflow categories, workflow processes
 * and dispatch announcements from the shared base URL. Each call builds its query parameters,
 * parses the list with the rows-response parser and suspends on await until the result arrives. No
 * state is kept between calls.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.fragment.NewProcessBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toRowsResponse

class NewProcessRepository {
    /**
     * Always asks for page 1 with 100 rows, so any categories beyond the first 100 are never
     * loaded.
     */
    suspend fun processCategoryList(): ArrayList<ProcessCategoryBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/category/list")
            .add("pageNum", 1)
            .add("pageSize", 100)
            .toRowsResponse<ArrayList<ProcessCategoryBean>>().await()
    }

    /**
     * The page size is fixed at 999 and only the page number varies, so page 2 starts after the
     * first 999 rows.
     */
    suspend fun newProcessList(pageNum: Int): ArrayList<NewProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
            .add("pageNum", pageNum)
            .add("pageSize", 999)
            .toRowsResponse<ArrayList<NewProcessBean>>().await()
    }

    /**
     * 派车公告
     *
     */
    suspend fun carAnnList(): ArrayList<AnnBean> {
        // Uses the same endpoint as annList in OperationRepository, but asks for 20 rows and adds
        // the annunciateType and filterTime filters.
        return RxHttp.get(HttpConstants.base_url + "perform/ann/annunciate/list")
            .add("pageNum", 1)
            .add("pageSize", 20)
            .add("annunciateType", "99")
            .add("filterTime", true)
            .toRowsResponse<ArrayList<AnnBean>>().await()
    }
}
