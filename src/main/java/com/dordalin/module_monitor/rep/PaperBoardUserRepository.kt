/*
 * Fetches a department's paper figures for one day. Both suspend methods send a GET with the same
 * deptId, date and workDay query parameters to two production/paperInfo paths and await the parsed
 * reply. No state is kept between calls, so they can run in either order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class PaperBoardUserRepository {

    suspend fun paperUserList(deptId: String, date: String, workDay: String): DeptPaperCountBean {
        val mDeptPaperCountBeanPost =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/deptPaperCountMain")
        mDeptPaperCountBeanPost.add("deptId", deptId)
        mDeptPaperCountBeanPost.add("date", date)
        mDeptPaperCountBeanPost.add("workDay", workDay)
        return mDeptPaperCountBeanPost.toParser(PaperUserListDataParser()).await()
    }

    suspend fun paperInfoList(
        deptId: String,
        date: String,
        workDay: String
    ): ArrayList<PaperInfoBean> {
        val mPaperInfoBeanPost =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/paperInfoList")
        mPaperInfoBeanPost.add("deptId", deptId)
        mPaperInfoBeanPost.add("date", date)
        mPaperInfoBeanPost.add("workDay", workDay)
        // Same path as PaperInfoListRepository.paperInfoList, but sent with a date parameter and
        // no pageNum or pageSize, and read as rows.
        return mPaperInfoBeanPost.toParser(PaperBoardInfoListRowParser()).await()
    }
}
