package com.drarerix.lib_bugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.drarerix.lib_utils.util.StringUtils

/**
 * @Description: 腾讯云bugly管理器
 */
object BuglyManager {

    /**
     * 初始化腾讯云bugly
     * @param context context
     * @param buglyAppID Bugly的AppID
     * @param isDebug 是否为调试模式
     */
    fun init(context: Context, buglyAppID: String, isDebug: Boolean) {
        // Call this before the other methods here; they all report through the CrashReport set up
        // by this call.
        CrashReport.initCrashReport(context, buglyAppID, isDebug)
    }
    /**
     * 传递用户的其他标识信息，为空的项不设置
        * @param context    context
        * @param userId     用户ID
        * @param deviceId   设备ID
        * @param deviceModel 设备型号
        * @param appChannel 渠道ID
        * @param appVersion 应用版本
        * @param appPackage 包名
     */
    fun setUserStrategy(context: Context, userId: String, deviceId: String, deviceModel: String, appChannel: String, appVersion: String, appPackage: String) {
        CrashReport.setUserId(userId) // UserId始终设置，不检查是否为空
        // Empty fields make no call, so this method never clears a value set earlier.
        if (!StringUtils.isEmpty(deviceId)) {
            CrashReport.setDeviceId(context, deviceId)
        }
        if (!StringUtils.isEmpty(deviceModel)) {
            CrashReport.setDeviceModel(context, deviceModel)
        }
        if (!StringUtils.isEmpty(appChannel)) {
            CrashReport.setAppChannel(context, appChannel)
        }
        if (!StringUtils.isEmpty(appVersion)) {
            CrashReport.setAppVersion(context, appVersion)
        }
        if (!StringUtils.isEmpty(appPackage)) {
            CrashReport.setAppPackage(context, appPackage)
        }
    }
    /**
     * 设置用户场景标识
     * @param context
     * @param pageTag
     */
    fun setUserSceneTag(context: Context, pageTag: Int) {
        CrashReport.setUserSceneTag(context, pageTag)
    }
    /**
     * 以key-value形式设置用户的其他标识信息
     * @param context
     * @param userKey
     * @param userValue
     */
    fun putUserData(context: Context, userKey: String, userValue: String) {
        CrashReport.putUserData(context, userKey, userValue)
    }

    /**
     * 上报捕获到的异常
     */
    fun postCatchedException(thr: Throwable) {
        // For exceptions the app has already caught; the report is sent and the app keeps running.
        CrashReport.postCatchedException(thr)
    }
}
