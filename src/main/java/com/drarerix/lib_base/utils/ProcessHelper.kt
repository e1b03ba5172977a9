/*
 * Checks whether the code runs in the main process: the running process whose pid matches this one
 * must carry the package's name.
 */
package com.drarerix.lib_base.utils

import android.app.ActivityManager
import android.content.Context

fun isMainProcess(context: Context) = context.packageName == currentProcessName(context)

private fun currentProcessName(context: Context): String {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (info in manager.runningAppProcesses) {
        if (info.pid == android.os.Process.myPid()) return info.processName
    }
    return ""
}
