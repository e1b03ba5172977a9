/*
 * Loads a project's members and plan tasks, a user's cumulative hours, the project's man-hour
 * records and server attachments through one repository, each inside the base class's launch
 * block. Results reach the screen in two ways: through list fields and LiveData, and through
 * status codes sent with postSuccessValue. The lists are filled before GET_BASE_INFO_SUCCESS is
 * posted, so a listener on that code can read them at once. The hours reply is parsed as a JSON
 * object keyed by the userIds string, and a missing key yields an empty string from optString.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.ProPlanBean
import com.dordalin.module_monitor.rep.ManHourFillRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils
import org.json.JSONObject

/**
 * 工时填报: vm
 */
class ManHourFillViewModel : BaseViewModel() {

    /**
     * Built on first use, so no repository exists until a request runs.
     */
    private val rep: ManHourFillRepository by lazy { ManHourFillRepository() }
    /**
     * Plan tasks of the current project, filled by getBaseInfo together with masterUserList.
     */
    val costWorkList = arrayListOf<ProPlanBean>()
    val masterUserList = arrayListOf<MasterUserBean>()

    val localFilePath = MutableLiveData<String>()
    val manHourRecordList = MutableLiveData<ArrayList<ManHourRecordBean>>()

    companion object {
        const val GET_BASE_INFO_SUCCESS = 0X01
        const val MAN_HOUR_ADD_BATCH_SUCCESS = 0X02
        const val USER_TOTAL_HOURS = 0X03   //累计投入工时
        const val GET_USER_SUCCESS = 0X04
    }

    /**
     * 获取基础数据： 当前项目的 项目计划 和 项目成员
     */
    fun getBaseInfo(proBean: ProBean) = launch(showLoading = true, block = {

        val usersList = rep.masterUserList(proBean)//获取项目的用户
        val planList = rep.masterPlanList(proBean)//获取项目任务

        if (usersList.isNotEmpty() && planList.isNotEmpty()) {
            // Both lists are filled only when members and tasks are both non-empty; for example, 3
            // members with 0 tasks leaves both lists unchanged and shows a tip instead.
            this@ManHourFillViewModel.masterUserList.addAll(usersList)
            this@ManHourFillViewModel.costWorkList.addAll(planList)
            // This code is posted only in this branch, while GET_USER_SUCCESS after the if is
            // posted on both paths.
            postSuccessValue(GET_BASE_INFO_SUCCESS)
        } else {
            "未获取到项目成员或者项目任务".toastTipMiddle()
        }

        postSuccessValue(GET_USER_SUCCESS)
    }, showErrorToast = true)

    /**
     * 累计投入工时
     */
    fun accumulatedHours(userIds: String, projectId: String) = launch(showLoading = false, block = {
        val accumulatedHours = rep.accumulatedHours(userIds, projectId)
        val hours = JSONObject(accumulatedHours).optString(userIds)
        postSuccessValue(USER_TOTAL_HOURS, hours)
    }, showErrorToast = false)

    /**
     * 获取工时记录列表
     */
    fun manHourRecordList(projectId: String) = launch(showLoading = true, block = {
        val manHourRecordList = rep.manHourRecordList(projectId)
        if (manHourRecordList.isNotEmpty()) {
            this@ManHourFillViewModel.manHourRecordList.value = manHourRecordList
        } else {
            // An empty result still sets a fresh empty list, so observers receive a value on every
            // successful load.
            this@ManHourFillViewModel.manHourRecordList.value = arrayListOf()
        }
    }, showErrorToast = true)

    /**
     * 下载文件
     */
    fun downloadFile(bean: ServerFileBean) = launch("正在下载...", block = {
        val filePath = rep.downloadFile(bean)
        if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
            // The path is published only when the file exists and has at least one byte, so a
            // zero-length file counts as a failed download.
            localFilePath.value = filePath
        } else {
            "下载失败".toastFailedMiddle()
        }
    }, showErrorToast = true, failed = {

    })
}
