/*
 * Shows a notification for an incoming chat message and updates the launcher badge count on some
 * ROMs. showNotification picks the activity to open from the login state and builds the title and
 * text from the message's chatType and packageType. It takes a fresh notification id from the
 * shared notificationIndex counter, and the same counter also feeds the badge number. The two
 * badge helpers pass the count to the launcher, one through a content provider call and one
 * through a broadcast. clearHuaweiBadge resets the counter and sets the badge to zero.
 */
package com.dordalin.module_monitor.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.chat.MessageBean
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.NotificationUtils
import com.drarerix.lib_utils.util.RomUtils

object NewMessageNotifyUtils {
    /**
     * Extra key that is set to true on the intent launched from the notification.
     */
    const val NEW_MESSAGE_TIP = "new_message_tip"
    /**
     * Id for the next notification. Each showNotification call uses it and then adds one, so every
     * call posts a separate notification until the counter is reset.
     */
    var notificationIndex = 1
    /**
     * A high-importance channel that shows badges. The vibration pattern alternates wait and
     * vibrate times in ms, starting with a 100 ms wait.
     */
    private val channelConfig = NotificationUtils.ChannelConfig(
        "id_new_message_channel",
        "新消息通知",
        NotificationManagerCompat.IMPORTANCE_HIGH
    ).apply {
        setShowBadge(true)
        setVibrationPattern(longArrayOf(100, 200, 300, 400, 500))
    }

    fun showNotification(context: Context,bean: MessageBean) {
        // Both target classes are looked up by name at run time. Logged-in users are sent to the
        // monitor main screen and everyone else to login.
        val loginIntent =  Intent(context, Class.forName("com.dordalin.app.activity.LoginActivity"))
        val newMsgIntent =  Intent(context, Class.forName("com.dordalin.module_monitor.activity.MonitorMainActivity"))
        val intent = if (UserInfoStore.isLogin){newMsgIntent}else{loginIntent}
        intent.putExtra(NEW_MESSAGE_TIP, true)
        // FLAG_IMMUTABLE stops the sender of the pending intent from filling in or changing the
        // intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        NotificationUtils.notify(notificationIndex++,
            channelConfig) {
            // The title is the sender name for chatType "0" and the chat name for "1". Any other
            // chatType gets a fixed generic title.
            it.setSmallIcon(R.drawable.app_icon).setContentTitle(when(bean.chatType){
                "0"->{
                    bean.sendName
                }
                "1"->{
                    bean.chatName
                }
                else->{
                    "新消息提醒"
                }
            }).apply {
                // 未知的消息类型不设置内容文本
                when(bean.packageType){
                    // Types 1, 7 and 8 show the message body itself. For chatType "1" the sender
                    // is put in front, so sendName A and msgInfo hi give A：hi.
                    1, 7, 8->{
                        setContentText(when(bean.chatType){
                            "0"->{
                               bean.msgInfo
                            }
                            "1"->{
                               bean.sendName +"："+bean.msgInfo
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                    // Types 2 to 6 show only a bracketed label for the media kind instead of the
                    // content. As above, the sender is put in front when chatType is "1".
                    2->{
                        setContentText(when(bean.chatType){
                            "0"->{
                                "[图片]"
                            }
                            "1"->{
                                bean.sendName +"：[图片]"
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                    3->{
                        setContentText(when(bean.chatType){
                            "0"->{
                                "[文件]"
                            }
                            "1"->{
                                bean.sendName +"：[文件]"
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                    4->{
                        setContentText(when(bean.chatType){
                            "0"->{
                                "[视频]"
                            }
                            "1"->{
                                bean.sendName +"：[视频]"
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                    5->{
                        setContentText(when(bean.chatType){
                            "0"->{
                                "[指令]"
                            }
                            "1"->{
                                bean.sendName +"：[指令]"
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                    6->{
                        setContentText(when(bean.chatType){
                            "0"->{
                                "[语音]"
                            }
                            "1"->{
                                bean.sendName +"：[语音]"
                            }
                            else->{
                                "你有一条新消息"
                            }
                        })
                    }
                }
            }.setPriority(NotificationCompat.PRIORITY_HIGH).setContentIntent(pendingIntent).apply {
                // The badge count is taken from notificationIndex, which the notify call has
                // already incremented, not from setNumber.
                setNumber(1)
                // RomUtils decides which badge mechanism to use. Any other ROM gets no badge call
                // here.
                if (RomUtils.isHuawei()) {
                    huaweiBadgeNum(context,notificationIndex)
                } else if (RomUtils.isVivo()) {
                    vivoBadgeNum(context,notificationIndex)
                } else if (RomUtils.isOppo()) {

                }
            }.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
        }
    }

    /**
     * Sends the package, launcher entry class and count in a Bundle to the launcher provider's
     * change_badge method. Any exception is only logged, so showNotification carries on.
     */
    fun huaweiBadgeNum(context: Context,num:Int) {
        try {
            val localBundle = Bundle()
            localBundle.putString("package", AppConstants.packageName) //包名
            localBundle.putString("class", "com.dordalin.app.activity.SplashActivity") //工程入口类
            localBundle.putInt("badgenumber", num) //未读num
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle)
        } catch (e: Exception) {
            LogUtils.e("--setBadgeNum()----e=" + e.message + "---")
        }
    }

    /**
     * Also resets the shared counter, so the next showNotification call uses id 0 and then counts
     * up from there.
     */
    fun clearHuaweiBadge(context: Context) {
        notificationIndex = 0
        huaweiBadgeNum(context,0)
    }

    /**
     * Sends the package, entry class and unread count to the launcher as broadcast extras. It does
     * not wait for any reply.
     */
    fun vivoBadgeNum(context: Context,num:Int) {
        val intent = Intent()
        intent.action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
        intent.addFlags(0x01000000)
        intent.putExtra("packageName", AppConstants.packageName)//包名
        intent.putExtra("className", "com.dordalin.app.activity.SplashActivity") // 应用程序入口类
        intent.putExtra("notificationNum", num) //未读num
        context.sendBroadcast(intent)
    }
}
