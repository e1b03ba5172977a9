// Stand-in for the JPush push service entry point: records settings and push state, delivers nothing.
package cn.jpush.android.api

import android.content.Context
import cn.jpush.android.data.JPushConfig

object JPushInterface {
    @JvmStatic var debugMode = false
        private set
    @JvmStatic var smartPushEnable = false
        private set
    @JvmStatic var config: JPushConfig? = null
        private set
    @JvmStatic var stopped = false
        private set
    @JvmStatic var alias: String? = null
        private set
    @JvmStatic var sequence = 0
        private set

    @JvmStatic fun setDebugMode(debug: Boolean) { debugMode = debug }

    @JvmStatic fun init(context: Context, config: JPushConfig) { this.config = config }

    @JvmStatic fun setSmartPushEnable(context: Context, enable: Boolean) { smartPushEnable = enable }

    @JvmStatic fun stopPush(context: Context) { stopped = true }

    @JvmStatic fun resumePush(context: Context) { stopped = false }

    @JvmStatic fun isPushStopped(context: Context): Boolean = stopped

    /**
     * This stub only stores the values. JPush reports the alias result through
     * JPushMessageReceiver.onAliasOperatorResult, which is never called here.
     */
    @JvmStatic fun setAlias(context: Context, sequence: Int, alias: String) {
        this.sequence = sequence
        this.alias = alias
    }
}
