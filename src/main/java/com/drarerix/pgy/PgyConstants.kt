/*
 * Values computed once, on first access to the object: the app name, and the APK download path
 * under the app's files directory in app_install, named after the app.
 */
package com.drarerix.pgy

import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_utils.util.AppUtils

object PgyConstants {
    /**
     * application name
     */
    val APP_NAME: String = AppUtils.getAppName()

    /**
     * apk更新的下载地址
     */
    val APK_DOWNLOAD_PATH =
        "${BaseApplication.getThisApplication().filesDir?.absolutePath}/app_install/$APP_NAME.apk"
}
