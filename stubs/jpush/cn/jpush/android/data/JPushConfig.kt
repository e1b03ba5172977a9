// Stand-in for the JPush init config: holds the app key.
package cn.jpush.android.data

class JPushConfig {
    var appKey: String? = null
        private set

    fun setjAppKey(key: String) { appKey = key }
}
