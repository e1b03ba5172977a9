// Stand-in for the JPush message types handed to a JPushMessageReceiver.
package cn.jpush.android.api

/**
 * Empty in this stub. JPush's CustomMessage carries the message, title and extras.
 */
class CustomMessage

class JPushMessage

class NotificationMessage {
    @JvmField var appkey: String? = null
    @JvmField var notificationTitle: String? = null
    @JvmField var notificationContent: String? = null
    @JvmField var notificationCategory: String? = null

    override fun toString() =
        "NotificationMessage{appkey=$appkey, title=$notificationTitle, content=$notificationContent, category=$notificationCategory}"
}
