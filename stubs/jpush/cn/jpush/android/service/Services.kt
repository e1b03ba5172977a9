// Stand-in for the JPush service and receiver bases: nothing is pushed, so nothing is delivered.
package cn.jpush.android.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

abstract class JPushMessageReceiver : BroadcastReceiver() {
    /**
     * Empty in this stub, so none of the callbacks below ever runs. JPush's receiver dispatches
     * each broadcast to them.
     */
    override fun onReceive(context: Context?, intent: Intent?) {}
    open fun onMessage(context: Context?, message: CustomMessage?) {}
    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
    open fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {}
    open fun onRegister(context: Context?, registrationId: String?) {}
}
