/*
 * Calls the backend's HTTP endpoints for the monitor module, one suspend function per endpoint.
 * Each method builds an RxHttp GET or JSON POST on HttpConstants.base_url plus a fixed path, adds
 * any parameters, parses the reply with toDataResponse, toRowsResponse or toClass, and suspends on
 * await. The class keeps no state of its own: user ID, token, system type and location are read
 * from UserInfoStore, AppConstants and LocationService at the moment of each call. No method
 * catches errors, so a failed request or parse reaches the caller as an exception from await.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.RedDotBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_library.net.toRowsResponse
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.bean.MessageVoBean
import com.dordalin.module_monitor.bean.RulesDataSourceBean
import com.dordalin.module_monitor.bean.ScanPcLoginBean
import com.dordalin.module_monitor.bean.TaskCountBean
import com.dordalin.module_monitor.bean.UserCountBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellStationSubBean
import com.drarerix.gaode.service.LocationService
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toClass

/**
 * Has no fields and no setup, so any number of instances behave the same and the methods can be
 * called in any order.
 */
class MainRepository {

    /**
     * The dictType is joined onto the path as given, so the caller must pass a type code that fits
     * in a URL path segment.
     */
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/" + dictType)
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    /**
     * Sends the same request as queryDict with the type code fixed in the path; the four
     * dictionary queries below follow the same pattern with their own codes.
     */
    suspend fun queryTechTag(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0700")
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    suspend fun queryWellCategory(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_1600")
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    suspend fun queryControlUnitList(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0600")
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    suspend fun querySetValueTypeList(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0900")
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    suspend fun queryDeviceTypeList(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/sys_0800")
            .toDataResponse<ArrayList<DataDictBean>>()
            .await()
    }

    /**
     * This and the other count endpoints return a bare Int parsed from the data payload, with no
     * paging.
     */
    suspend fun unChatReadCount(): Int {
        return RxHttp.get(HttpConstants.base_url + "production/chat/unReadCount")
            .toDataResponse<Int>()
            .await()
    }

    suspend fun countMyResponsible(): Int {
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/countMyResponsible")
            .toDataResponse<Int>()
            .await()
    }

    suspend fun countTaskPlan(): ArrayList<TaskCountBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/task/taskPlan/countTaskPlan")
            .toDataResponse<ArrayList<TaskCountBean>>()
            .await()
    }

    suspend fun countWaitMe(): Int {
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/countWaitMe")
            .toDataResponse<Int>()
            .await()
    }

    /**
     * Posts the current position as JSON together with the given device and user IDs and a fixed
     * deviceType of 0. Latitude and longitude come from LocationService.latestLocation through a
     * safe call, so if no location has been recorded yet, both fields are added as null rather
     * than skipped.
     */
    suspend fun uploadLatLng(deviceId: String, userId: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "production/location/doUp")
            .add("deviceId", deviceId)
            .add("userId", userId)
            .add("deviceType", 0)
            .add("latitude", LocationService.latestLocation?.latitude)
            .add("longitude", LocationService.latestLocation?.longitude)
            .toDataResponse<String>()
            .await()
    }


    suspend fun queryListCurWellsNew(): ArrayList<WellStationSubBean> {
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .toDataResponse<ArrayList<WellStationSubBean>>()
            .await()
    }

    /**
     * Requests a single page: page 1 with limit 999. Only rows that fit in that page come back,
     * and no further pages are fetched.
     */
    suspend fun blockList(): ArrayList<BlockBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/block/list")
            .add("page", 1)
            .add("limit", 999)
            .toRowsResponse<ArrayList<BlockBean>>()
            .await()
    }

    suspend fun getUserCount(): UserCountBean {
        return RxHttp.get(HttpConstants.base_url + "production/tip/getUserCount")
            .toDataResponse<UserCountBean>()
            .await()
    }

    /**
     * Reads the current user ID from UserInfoStore and asks for page 1 with limit 10, so at most
     * ten records are returned.
     */
    suspend fun examineRecord(): ArrayList<ExamineBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/examine/record/list")
            .add("userId", UserInfoStore.getUserID())
            .add("page", 1)
            .add("limit", 10)
            .toRowsResponse<ArrayList<ExamineBean>>()
            .await()
    }

    /**
     * Sent as a JSON POST with only the current user ID in the body.
     */
    suspend fun queryAllNum(): RedDotBean {
        return RxHttp.postJson(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAllNum")
            .add("userId", UserInfoStore.getUserID())
            .toDataResponse<RedDotBean>()
            .await()
    }

    suspend fun getErpNum(): Int {
        return RxHttp.postJson(HttpConstants.base_url + "uniout/innerErp/getAuditNum")
            .toDataResponse<Int>()
            .await()
    }

    suspend fun everDayFindMyDeptJob(): MessageVoBean {
        return RxHttp.get(HttpConstants.base_url + "perform/deptPerformance/everDayFindMyDeptJob")
            .toDataResponse<MessageVoBean>()
            .await()
    }

    /**
     * Uses toClass rather than toDataResponse, so the whole body is parsed into BaseRowBean and
     * the caller gets the wrapper, not just its rows. The query asks for status 1, the caller's
     * own entries only, and page 1 with size 2.
     */
    suspend fun taskUserRatersList(): BaseRowBean<ArrayList<String>> {
        return RxHttp.get(HttpConstants.base_url + "perform/taskUserRaters/taskUserRatersList")
            .add("status", 1)
            .add("onlyMy", true)
            .add("pageNum", 1)
            .add("pageSize", 2)
            .toClass<BaseRowBean<ArrayList<String>>>()
            .await()
    }

    suspend fun judgeIsSign(): JudgeSignBean {
        return RxHttp.get(HttpConstants.base_url + "perform/signRecord/judgeIsSign")
            .toDataResponse<JudgeSignBean>()
            .await()
    }

    /**
     * Sends the scanned uuid together with the current session token from UserInfoStore, so the
     * scan is tied to the user who is signed in on this device.
     */
    suspend fun loginPcScan(uuid: String): ScanPcLoginBean {
        return RxHttp.get(HttpConstants.base_url + "auth/qrCodelogin/scan")
            .add("uuid", uuid)
            .add("token", UserInfoStore.getToken())
            .toDataResponse<ScanPcLoginBean>()
            .await()
    }

    /**
     * The fixed time parameter is always sent. systemType is added only when
     * AppConstants.systemType is not empty according to StringUtils.isEmpty; otherwise the request
     * goes out without that key.
     */
    suspend fun useAppSystem(): String {
        return RxHttp.get(HttpConstants.base_url + "system/user/useappsystem")
            .add("time", 3)
            .apply { if (!StringUtils.isEmpty(AppConstants.systemType)) add("systemType",AppConstants.systemType) }
            .toDataResponse<String>()
            .await()
    }


    suspend fun getUnReadMessage(): MessageVoBean {
        return RxHttp.get(HttpConstants.base_url + "perform/ann/annunciate/getUnReadMessageVo")
            .toDataResponse<MessageVoBean>()
            .await()
    }

    /**
     * Both filters are sent as the strings "0" and "1", not as numbers.
     */
    suspend fun rulesDataSource(): ArrayList<RulesDataSourceBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/datasource/list2")
            .add("status", "0")
            .add("sourceType", "1")
            .toDataResponse<ArrayList<RulesDataSourceBean>>()
            .await()
    }


}
