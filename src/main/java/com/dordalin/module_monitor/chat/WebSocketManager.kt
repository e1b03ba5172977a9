/*
 * Keeps one shared chat WebSocket per process, opened with OkHttp to the IM address plus the
 * session id. connectWebSocket opens the socket and starts a one-minute heartbeat. sendMessage
 * puts each outgoing string on a queue, and the queue is drained whenever the socket is open. The
 * listener sets the isConnected and isConnecting flags, drains the queue on open, and hands
 * incoming text to the app view model on the UI thread. On closing or failure it schedules a
 * disconnect-then-connect one second later, and it stops doing so once five such events have come
 * in with no text received between them.
 */
package com.dordalin.module_monitor.chat

import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * @function 聊天websocket 单例链接
 */
class WebSocketManager private constructor() {

    /**
     * The current socket; the listener compares each callback's socket with this one so that
     * events from a replaced socket do not change the flags or start a reconnect.
     */
    private var webSocket: WebSocket? = null
    @Volatile
    private var isConnected: Boolean = false // 是否已经连接
    @Volatile
    private var isConnecting: Boolean = false // WebSocket 是否正在连接中
    /**
     * Counts closing and failure events since the last incoming text message. For example, at 4
     * the next failure makes it 5, which logs and returns without scheduling a reconnect.
     */
    var reconnectTimes: Int = 0 // 重连次数
    /**
     * Unbounded queue, so offer always succeeds; messages wait here until a send on an open socket
     * accepts them.
     */
    private val messageQueue = LinkedBlockingQueue<String>() // 消息队列

    private var timerSubscribe: Disposable? = null
    /**
     * One client with a 10 second connect timeout serves every socket this manager creates,
     * including reconnects.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build()

    companion object {
        // Double-checked locking on the @Volatile sInstance, so only one instance is created even
        // if callers race.
        fun getInstance(): WebSocketManager {
            if (sInstance == null) {
                synchronized(WebSocketManager::class.java) {
                    if (sInstance == null) {
                        sInstance = WebSocketManager()
                    }
                }
            }
            return sInstance!!
        }

        /** The property form most callers use. */
        @get:JvmName("instance") val instance: WebSocketManager get() = getInstance()

        @Volatile
        private var sInstance: WebSocketManager? = null
    }

    /**
     * 启动连接
     */
    @Synchronized
    fun connectWebSocket() {
        // The URL needs the session id, so nothing connects while logged out.
        if (!UserInfoStore.isLogin()) return
        // Stops a second socket from being opened while one is open or still opening; isConnecting
        // is cleared again in onOpen, onClosing and onFailure.
        if (isConnected || isConnecting) return
        val request: Request = Request.Builder()
            .url(HttpConstants.im_url + UserInfoStore.getSessionID())
            .build()
        isConnecting = true
        webSocket = client.newWebSocket(request, webSocketListener)
        //1分钟给服务端发一次心跳包
        if (timerSubscribe == null || timerSubscribe?.isDisposed == true) {
            // An initial delay of 0 sends the first heartbeat at once, then one every 60 seconds;
            // while webSocket is null the send is skipped.
            timerSubscribe = Observable.interval(
                0, 1 * 60, TimeUnit.SECONDS,
            )
                .subscribe {
                    webSocket?.send(PackagingUtils.packageHeartIntervalBeanStr())
                }
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(message: String) {
        // The message is queued even when connected, so it goes out behind any messages that were
        // waiting.
        if (isConnected) {
            messageQueue.offer(message)
            sendMessagesFromQueue()
        } else {
            messageQueue.offer(message) // 未连接时将消息放入队列
        }
    }

    /**
     * 关闭 WebSocket 连接
     */
    fun disconnectWebSocket() {
        // Code 1000 is a normal closure. Clearing webSocket makes later callbacks from this socket
        // fail the identity check. reconnectTimes is left unchanged.
        webSocket?.close(1000, "Closing the connection") // 关闭 WebSocket 连接
        webSocket = null
        timerSubscribe?.dispose()
        timerSubscribe = null
        isConnected = false
    }

    /**
     * 监听器
     */
    private val webSocketListener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            isConnecting = false
            isConnected = true
            LogUtils.e("onOpen()  response = ${response.message}")
            // Messages queued while disconnected go out as soon as the socket opens.
            sendMessagesFromQueue() // 连接打开后发送队列中的消息
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            LogUtils.d("onMessage() " + text)
            //收到服务端回应有效消息,重置重连次数
            reconnectTimes = 0
            //在主线程把消息写入 socketMessage
            ThreadUtils.runOnUiThread {
                if (!StringUtils.isEmpty(text)) {
                    val baseApplication = BaseApplication.getThisApplication() as? OproApp
                    baseApplication?.appViewModel?.socketMessage?.value = text
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            isConnecting = false
            reconnectTimes++
            if (reconnectTimes >= 5) {
                ThreadUtils.runOnUiThread {
                    if (ActivityManager.getInstance().isForeground()) LogUtils.e("------onClosing()---- code = $code   reason = $reason-----")
                }
                if (this@WebSocketManager.webSocket == webSocket) isConnected = false
                return
            }
            if (this@WebSocketManager.webSocket == webSocket) {
                LogUtils.e("onClosing()  code = $code   reason = $reason")
                isConnected = false
                //WebSocket将被关闭，延迟1秒重连
                ThreadUtils.runOnUiThreadDelayed({ reconnectWebSocket() }, 1 * 1000.toLong())
            }
        }

        // Only logs; reconnecting is handled in onClosing and onFailure.
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            LogUtils.e("onClosed()  code = $code   reason = $reason")
        }

        // Same limit and delayed reconnect as onClosing, for sockets that fail to connect or
        // break.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            isConnecting = false
            reconnectTimes++
            if (reconnectTimes >= 5) {
                ThreadUtils.runOnUiThread {
                    if (ActivityManager.getInstance().isForeground()) LogUtils.e("------onFailure()---------")
                }
                if (this@WebSocketManager.webSocket == webSocket) isConnected = false
                return
            }
            if (this@WebSocketManager.webSocket == webSocket) {
                LogUtils.e("onFailure()  Throwable = " + t.message + "   response = " + response?.message)
                isConnected = false
                //WebSocket将被关闭，延迟1秒重连
                ThreadUtils.runOnUiThreadDelayed({ reconnectWebSocket() }, 1 * 1000.toLong())
            }
        }
    }

    /**
     * 连接到WebSocket服务器
     */
    private fun reconnectWebSocket() {
        // Disconnecting first clears webSocket and the timer, so the guard and timer check in
        // connectWebSocket let a new socket and heartbeat start.
        disconnectWebSocket()
        connectWebSocket()
    }

    /**
     * 发送队列中的消息
     */
    private fun sendMessagesFromQueue() {
        // With no socket, nothing is sent and the messages stay queued.
        webSocket ?: return
        while (true) {
            // Drains until poll returns null on an empty queue.
            val message = messageQueue.poll() ?: return
            try {
                val success = webSocket?.send(message)
                // OkHttp returns false when the socket is closing or its outgoing buffer is full;
                // the message goes back at the tail of the queue and draining stops until the next
                // call.
                if (success == false) {
                    // 如果发送失败，将消息重新放回队列
                    messageQueue.offer(message)
                    return
                }
            } catch (_: Exception) {
                messageQueue.offer(message) // 发送失败时将消息放入队列
                return
            }
        }
    }
}
