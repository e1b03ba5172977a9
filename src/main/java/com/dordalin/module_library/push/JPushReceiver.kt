/*
 * Receives JPush callbacks and logs each one under the JIGUANG tag. Only opening a notification
 * does more, and only if its appkey matches the fixed key. An empty category opens the login
 * screen, or the monitor main screen when the user is logged in, with the title and content as
 * extras. A category that parses as JSON with category field "1" opens the meeting record screen
 * instead.
 */
package com.dordalin.module_library.push

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * 极光推送回调
 */
class JPushReceiver : JPushMessageReceiver() {

    companion object {

        const val TAG = "JIGUANG"
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        LogUtils.dTag(TAG, "onMessage() $message")
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        LogUtils.dTag(TAG, "onNotifyMessageOpened() $message")
        if (message?.appkey == "YOUR_JPUSH_APPKEY") {
            try {
                if (StringUtils.isEmpty(message.notificationCategory)) {
                    // Activities are looked up by class name at run time, so a renamed or absent
                    // class raises ClassNotFoundException, which the catch below logs.
                    var intent = Intent(context, Class.forName("com.dordalin.app.activity.LoginActivity"))
                    val monitorIntent = Intent(context, Class.forName("com.dordalin.module_monitor.activity.MonitorMainActivity"))
                    // Login state comes from UserInfoStore.isLogin, which checks the stored user
                    // ID.
                    if (UserInfoStore.isLogin()) {
                        intent = monitorIntent
                    }
                    // A null title or content is sent as an empty string, so the extras are never
                    // null.
                    intent.putExtra("notification_title", message.notificationTitle ?: "")
                    intent.putExtra("notification_message", message.notificationContent ?: "")
                    // 在新任务中启动
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // With a null context the safe call starts nothing.
                    context?.startActivity(intent)
                } else {
                    // A non-empty category is read as JSON into PushMessageBean.
                    val pushMessageBean = GsonUtils.fromJson(message.notificationCategory, PushMessageBean::class.java)
                    // Only category "1" launches a screen; any other value is ignored without
                    // logging.
                    if (pushMessageBean.category == "1") {
                        val intent = Intent(context, Class.forName("com.dordalin.module_monitor.activity.MeetingRecordActivity"))
                        // 在新任务中启动
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from lookup, parsing or launch are only logged and never rethrown.
                LogUtils.dTag(TAG, "error onNotifyMessageOpened()   $e")
            }
        }
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        LogUtils.dTag(TAG, "onNotifyMessageArrived() $message")
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        LogUtils.dTag(TAG, "onAliasOperatorResult() $message")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        LogUtils.dTag(TAG, "onRegister() $registrationId")
    }

}
