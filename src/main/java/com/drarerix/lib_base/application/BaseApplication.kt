package com.drarerix.lib_base.application

import android.os.Build
import android.os.StrictMode
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.tencent.mmkv.MMKV
import com.drarerix.lib_utils.util.ProcessUtils

open class BaseApplication : MultiDexApplication() {

    companion object {
        private lateinit var sContext: BaseApplication

        @JvmStatic
        fun getThisApplication(): BaseApplication {
            return sContext
        }

        val thisApplication: BaseApplication @JvmName("thisApplicationOf") get() = sContext
    }

    override fun onCreate() {
        super.onCreate()
        // Setup runs only in the process whose name equals the package name; other processes only
        // set the WebView data directory suffix on Android 9 and later. In any other process
        // sContext stays unset, so getThisApplication throws until onLowMemory assigns it.
        if (applicationInfo.packageName == ProcessUtils.getCurrentProcessName()) {
            init()
            initOther()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //android9 及更高版本支持使用多个 WebView
            WebView.setDataDirectorySuffix(ProcessUtils.getCurrentProcessName())
        }
    }

    private fun init() {
        sContext = this
        MMKV.initialize(this)
        MultiDex.install(sContext)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用空的VM策略替换默认策略
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = ProcessUtils.getCurrentProcessName()
            val packageName = applicationInfo.packageName
            if (packageName != processName) {
                //android9 及更高版本支持使用多个 WebView
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * This assigns sContext in every process, including those where init was skipped.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        sContext = this
    }

    /**
     * 用于其他库初始化相关信息
     */
    open fun initOther() {
    }
}
