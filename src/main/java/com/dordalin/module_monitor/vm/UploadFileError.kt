/*
 * Logs a failed file upload as an error, with the path and the exception message.
 */
package com.dordalin.module_monitor.vm

import com.drarerix.lib_utils.util.LogUtils

suspend fun uploadFileError(filePath: String, throwable: Throwable) {
    LogUtils.e("-------uploadFile filepath = ${filePath} ------  error = ${throwable.message}------------- ")
}
