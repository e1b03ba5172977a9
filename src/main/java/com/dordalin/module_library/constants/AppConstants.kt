/*
 * Gathers app-wide values: page size, language flag, build and package info, download paths and
 * the run model read from manifest meta-data. The plain vals are computed once, when the object
 * first loads. The run-model checks read the meta-data again on every call.
 */
package com.dordalin.module_library.constants

import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_utils.util.AppUtils
import com.drarerix.lib_utils.util.MetaDataUtils
import com.drarerix.lib_utils.util.PathUtils

object AppConstants {

    private const val RUN_MODEL = "run_model"
    private const val CHANNEL_ALL = "0"
    private const val CHANNEL_MONITOR = "1"
    private const val CHANNEL_ASSET = "2"
    private const val CHANNEL_LIGHT = "3"
    const val PAGE_SIZE = 20
    /**
     * Read once when the object initialises, so a later language change in UserInfoStore is not
     * seen through this value.
     */
    val isChinese = UserInfoStore.getIsChinese()
    val isDebug = AppUtils.isAppDebug()
    val packageName: String = AppUtils.getAppPackageName()
    val appVersionName: String = AppUtils.getAppVersionName()
    var systemType = ""
    /**
     * The JvmName gives each of these functions its own JVM name, since the property above already
     * generates a getter with the same signature.
     */
    @JvmName("isDebugOf") fun isDebug() = isDebug
    @JvmName("packageNameOf") fun getPackageName() = packageName
    @JvmName("appVersionNameOf") fun getAppVersionName() = appVersionName
    @JvmName("systemTypeTo") fun setSystemType(type: String) { systemType = type }
    const val monitorBuglyAppID = "YOUR_BUGLY_APP_ID"

    /**
     * Built on first access to AppConstants, so BaseApplication.thisApplication must already be
     * set by then.
     */
    val FILE_DOWNLOAD_PATH =
            BaseApplication.thisApplication.filesDir?.absolutePath + "/opro/"

    var localExternalDownloadsPath = PathUtils.getExternalDownloadsPath()
    @JvmName("localExternalDownloadsPathOf") fun getLocalExternalDownloadsPath() = localExternalDownloadsPath

    /**
     * Each channel check below compares this value to a string from 0 to 3, so a value of "2"
     * makes isAsset true and the other three false.
     */
    fun getRunModel(): String = MetaDataUtils.getMetaDataInApp(RUN_MODEL)
    @get:JvmName("runModelValue") val runModel get() = getRunModel()

     fun isAll() = getRunModel() == CHANNEL_ALL
    @get:JvmName("isAllValue") val isAll get() = isAll()
    val isMonitor get() = getRunModel() == CHANNEL_MONITOR
    val isAsset get() = getRunModel() == CHANNEL_ASSET
    fun isLight() = getRunModel() == CHANNEL_LIGHT
}
