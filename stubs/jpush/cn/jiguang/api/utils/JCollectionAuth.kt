// Stand-in for the JCore collection-auth switch: records what the app allows.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    @JvmStatic var auth = false
        private set
    @JvmStatic var autoWakeup = true
        private set

    @JvmStatic fun setAuth(context: Context, auth: Boolean) { this.auth = auth }

    @JvmStatic fun enableAutoWakeup(context: Context, enable: Boolean) { autoWakeup = enable }
}
