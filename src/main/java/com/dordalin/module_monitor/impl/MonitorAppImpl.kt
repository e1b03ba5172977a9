/*
 * Opens the web socket when the module initialises. It then registers a lifecycle callback that
 * calls connectWebSocket again each time the application comes to the foreground. The create,
 * destroy and background callbacks are empty, so going to the background leaves the connection
 * alone here.
 */
package com.dordalin.module_monitor.impl

import android.app.Activity
import com.dordalin.module_library.interfaces.BaseApplicationImpl
import com.dordalin.module_monitor.chat.WebSocketManager
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.LogUtils

class MonitorAppImpl : BaseApplicationImpl {

    override fun init() {
        // This first connect runs at init, before any foreground event has happened.
        WebSocketManager.getInstance().connectWebSocket()

        ActivityManager.getInstance().registerApplicationLifecycleCallback(object: ActivityManager.ApplicationLifecycleCallback{
            override fun onApplicationCreate(activity: Activity) {

            }

            override fun onApplicationDestroy(activity: Activity) {

            }

            // The call runs on every return to the foreground, so connectWebSocket is called many
            // times over the app's life.
            override fun onApplicationForeground(activity: Activity) {
                LogUtils.e("---------onApplicationForeground()-------------")
                WebSocketManager.getInstance().connectWebSocket()
            }

            override fun onApplicationBackground(activity: Activity) {

            }

        })

    }
}
