/*
 * Sends the paper-info and board-task requests for the list screens. Each suspend method builds a
 * fresh RxHttp request from base_url plus a path, attaches its parameters and awaits a parser
 * matched to the expected result type. No state is shared, so the methods can be called in any
 * order. Queries use GET with query parameters, checkBoardTask posts a form, and deletions send
 * DELETE with the id in the path.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.CanFillPaperBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser

class PaperInfoListRepository {

    suspend fun orgArch(): ArrayList<DeptBean> {
        val mDeptBeanPost =
            RxHttp.get(HttpConstants.base_url + "system/user/deptTree")
        // Both status 0 and ancestors 101 are fixed values, so every call asks for the same part
        // of the department tree.
        mDeptBeanPost.add("status", 0)
        mDeptBeanPost.add("ancestors", 101)
        return mDeptBeanPost.toParser(OrgArchDataParser()).await()
    }

    suspend fun paperInfoList(
        pageNum: Int,
        fillUserName: String?,
        deptId: String?,
        workDetail: String?,
        dateRangeStart: String?,
        dateRangeEnd: String?,
        paperResult: String?,
        subType: String?,
        status: String?,
        queryWarn: Boolean,
        onlyMy: Boolean,
        needMyCheck: Boolean
    ): ArrayList<PaperInfoBean> {
        val mPaperInfoListBeanPost =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/paperInfoList")
        // Each nullable filter is added only when StringUtils.isEmpty reports it non-empty, so
        // unset filters are left out of the query entirely.
        if (!StringUtils.isEmpty(fillUserName)) {
            mPaperInfoListBeanPost.add("fillUserName", fillUserName)
        }
        if (!StringUtils.isEmpty(deptId)) {
            mPaperInfoListBeanPost.add("deptId", deptId)
        }
        if (!StringUtils.isEmpty(workDetail)) {
            mPaperInfoListBeanPost.add("workDetail", workDetail)
        }
        // The date range is renamed on the wire: dateRangeStart goes out as workDayStart and
        // dateRangeEnd as workDayEnd.
        if (!StringUtils.isEmpty(dateRangeStart)) {
            mPaperInfoListBeanPost.add("workDayStart", dateRangeStart)
        }
        if (!StringUtils.isEmpty(dateRangeEnd)) {
            mPaperInfoListBeanPost.add("workDayEnd", dateRangeEnd)
        }
        if (!StringUtils.isEmpty(paperResult)) {
            mPaperInfoListBeanPost.add("paperResult", paperResult)
        }
        if (!StringUtils.isEmpty(subType)) {
            mPaperInfoListBeanPost.add("subType", subType)
        }
        if (!StringUtils.isEmpty(status)) {
            mPaperInfoListBeanPost.add("status", status)
        }
        // Paging and the three boolean switches are always sent; page size is fixed at 20, so a
        // caller loading more rows only advances pageNum.
        mPaperInfoListBeanPost.add("pageNum", pageNum)
        mPaperInfoListBeanPost.add("pageSize", 20)
        mPaperInfoListBeanPost.add("queryWarn", queryWarn)
        mPaperInfoListBeanPost.add("onlyMy", onlyMy)
        mPaperInfoListBeanPost.add("needMyCheck", needMyCheck)
        return mPaperInfoListBeanPost.toParser(PaperInfoListRowParser()).await()
    }

    suspend fun deletePaper(bean: PaperInfoBean): String {
        // The paper id is placed in the path rather than in a parameter.
        val param =
            RxHttp.deleteJson(HttpConstants.base_url + "production/paperInfo/${bean.id}")
        return param.toParser(DeletePaperDataParser()).await()
    }

    suspend fun isTodayDailyPaper(workDay: String): Boolean {
        val param =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/isTodayDailyPaper")
        param.add("workDay", workDay)
        return param.toParser(IsTodayDailyPaperDataParser()).await()
    }

    suspend fun terminateBoardTask(bean: BoardTaskListBean): String {
        // Termination is a GET with the task id in the path and no other parameters.
        val param =
            RxHttp.get(HttpConstants.base_url + "perform/boardTask/taskTermination/${bean.id}")
        return param.toParser(TerminateBoardTaskDataParser()).await()
    }

    suspend fun checkBoardTask(bean: BoardTaskListBean, checkResult: String): String {
        val param =
            RxHttp.postForm(HttpConstants.base_url + "perform/boardTask/taskCheck")
        // A null bean.id is sent as an empty string instead of being left out.
        param.add("id", bean.id ?: "")
        param.add("checkResult", checkResult)

        return param.toParser(CheckBoardTaskDataParser()).await()
    }

    suspend fun deleteBoardTask(bean: BoardTaskListBean): String {
        // Same DELETE-by-path shape as deletePaper, under the board task path.
        val param =
            RxHttp.deleteJson(HttpConstants.base_url + "perform/boardTask/${bean.id}")
        return param.toParser(DeleteBoardTaskDataParser()).await()
    }

    suspend fun isCanFillDailyPaper(workDay: String): CanFillPaperBean {
        // Takes the same workDay query as isTodayDailyPaper but yields a CanFillPaperBean instead
        // of a Boolean.
        val param =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/isCanFillDailyPaper")
        param.add("workDay", workDay)
        return param.toParser(IsCanFillDailyPaperDataParser()).await()
    }

    suspend fun paperInfoWithdraw(paperId: String): String {
        // The withdraw is a GET carrying only paperId as a query parameter.
        val param =
            RxHttp.get(HttpConstants.base_url + "production/paperInfo/paperInfoWithdraw")
        param.add("paperId", paperId)
        return param.toParser(PaperInfoWithdrawDataParser()).await()
    }


}
