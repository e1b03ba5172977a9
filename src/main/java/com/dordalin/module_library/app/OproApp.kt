package com.dordalin.module_library.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.interfaces.BaseApplicationImpl
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.gaode.utils.GaodeLocUtils
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.constants.BaseConstants
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_bugly.BuglyManager
import com.drarerix.lib_push.JPush
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.NetworkUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_utils.util.Utils
import com.drarerix.pgy.Pgy
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins

/** App-wide state: the latest chat socket message and whether the network is up. */
class AppViewModel : ViewModel() {

    @get:JvmName("socketMessageOf")
    var socketMessage = MutableLiveData<String>()
        private set

    fun getSocketMessage() = socketMessage

    internal val netAvailable = MutableLiveData<Boolean>()

    @get:JvmName("isNetAvailableOf")
    val isNetAvailable: LiveData<Boolean> get() = netAvailable

    fun isNetAvailable(): LiveData<Boolean> = netAvailable

    /** Starts a fresh message stream, so a new observer gets no message of the previous session. */
    fun resetSocketMessage() {
        socketMessage = MutableLiveData()
    }
}

class OproApp : BaseApplication() {

    companion object {
        /** The modules' start-up hooks, found by name so this module needs none of them to build. */
        private val MODULE_IMPLS = listOf(
            "com.dordalin.module_monitor.impl.MonitorAppImpl",
            "com.dordalin.module_asset.impl.AssetAppImpl",
        )
    }

    @get:JvmName("appViewModelOf")
    val appViewModel by lazy { AppViewModel() }

    fun getAppViewModel() = appViewModel

    override fun onCreate() {
        Utils.init(this)
        super.onCreate()
    }

    /** Runs in the main process after BaseApplication has set itself up and initialised MMKV. */
    override fun initOther() {
        ActivityManager.getInstance().init(this)
        applyStoredEnv()
        restoreWatermark()
        // Every request to the app's server (the host of HttpConstants.base_url) carries the stored token.
        RxHttpPlugins.init(OkHttpClient.Builder().addInterceptor { chain ->
            val token = UserInfoStore.getToken()
            chain.proceed(
                if (token.isEmpty() || chain.request().url.host != HttpConstants.base_url.toHttpUrlOrNull()?.host) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build())
        NetworkUtils.registerNetworkStatusChangedListener(object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onDisconnected() = appViewModel.netAvailable.setValue(false)
            override fun onConnected(networkType: NetworkUtils.NetworkType) = appViewModel.netAvailable.setValue(true)
        })
        if (UserInfoStore.getIsInitPolicy()) initPolicy()
        MODULE_IMPLS.forEach { name ->
            try {
                (Class.forName(name).getDeclaredConstructor().newInstance() as BaseApplicationImpl).init()
            } catch (e: ClassNotFoundException) {
                LogUtils.e("------module $name is not in this build------")
            }
        }
    }

    /** The SDK set-up that may only run once the user has accepted the privacy policy. */
    fun initPolicy() {
        BuglyManager.init(this, AppConstants.monitorBuglyAppID, AppConstants.isDebug)
        JPush.init(this, auth = true, debugMode = AppConstants.isDebug, appKey = "YOUR_JPUSH_APPKEY", isLogin = UserInfoStore.isLogin())
        Pgy.init(this)
        GaodeLocUtils.init(isDebug = AppConstants.isDebug)
    }

    /** Puts back the server environment chosen on the login screen; release is the default. */
    private fun applyStoredEnv() {
        when (UserInfoStore.getCurrentEnv()) {
            0 -> HttpConstants.apply {
                base_url = local_base_url; im_url = local_im_url; h5_base_url = local_h5_base_url
                k3_cloud_url = local_k3_cloud_url; jpush_alias = local_alias
            }
            1 -> HttpConstants.apply {
                base_url = test_base_url; im_url = test_im_url; h5_base_url = test_h5_base_url
                k3_cloud_url = test_k3_cloud_url; jpush_alias = test_alias
            }
        }
    }

    /** The watermark a login sets, for a user who is still logged in. */
    private fun restoreWatermark() {
        val nickName = UserInfoStore.getNickName()
        if (UserInfoStore.isLogin() && !StringUtils.isEmpty(nickName)) {
            BaseConstants.waterMarkText = nickName + (if (AppConstants.isDebug) "." else "") +
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd")) + "            "
        }
    }
}
