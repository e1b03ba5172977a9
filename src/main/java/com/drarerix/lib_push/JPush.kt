package com.drarerix.lib_push

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushConfig

object JPush {
    private const val TAG = "JIGUANG"

    /**
     * 初始化极光推送
     * @param auth 控制是否允许收集设备唯一码和生命周期相关数据
     * @param debugMode SDK调试模式，true：输出SDK的运行时log;false: 关闭log
     * @param enableAutoWakeup 是否允许自动唤醒
     * @param smartPushEnable smartPush 功能开关，默认值：false（关闭）
     * @param appKey appKey
     * @param isLogin 用户是否登录，如果登录true,否则false
     */
    fun init(context: Context, auth: Boolean, debugMode: Boolean, enableAutoWakeup: Boolean = true, smartPushEnable: Boolean = false, appKey: String, isLogin: Boolean) {
        // 设置初始化或者启动push时的授权状态
        JCollectionAuth.setAuth(context, auth)
        // 设置调试模式，开启后会打印输出更多详细的log信息
        JPushInterface.setDebugMode(debugMode)
        // Auth, debug mode and auto-wakeup are all set before the SDK init call below.
        JCollectionAuth.enableAutoWakeup(context, enableAutoWakeup)  //设置是否允许自动唤醒
        val jPushConfig = JPushConfig()
        jPushConfig.setjAppKey(appKey)
        init(context, jPushConfig)
        // 设置 smartPush 开关
        JPushInterface.setSmartPushEnable(context, smartPushEnable)

        // Push state follows login: it is resumed only for a logged-in user and stopped otherwise.
        if (isLogin) {
            resumePush(context, isLogin)//用户登录开启推送
        } else {
            stopPush(context)
        }
    }

    /**
     * @param context  应用上下文
     * @param jPushConfig 传入包含AppKey等参数的JPushConfig对象
     */
    private fun init(context: Context, jPushConfig: JPushConfig) {
        JPushInterface.init(context, jPushConfig)
    }

    /**
     * 开启推送
     */
    fun resumePush(context: Context, isLogin: Boolean) {
        // Does nothing unless push is currently stopped and the user is logged in.
        if (isPushStopped(context) && isLogin) {
            JPushInterface.resumePush(context)
        }
    }

    /**
     * 停止推送
     */
    fun stopPush(context: Context) {
        // Stops only a running push, so repeated calls do nothing.
        if (!isPushStopped(context)) {
            JPushInterface.stopPush(context)
        }
    }

    /**
     * 判断推送是否已停止
     */
    private fun isPushStopped(context: Context): Boolean {
        return JPushInterface.isPushStopped(context)
    }

    /**
     * 开启推送并设置别名
     * @param isLogin 是否登录
     * @param alias 别名
     */
    fun resumePushAndSetAlias(context: Context, isLogin: Boolean, alias: String) {
        // The alias is set even when resumePush does nothing, for example when the user is not
        // logged in. Every call reuses sequence 1.
        this.resumePush(context, isLogin)
        // 设置别名，1 为请求序号
        JPushInterface.setAlias(context, 1, alias)
    }



}
