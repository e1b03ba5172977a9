/*
 * Runs a fixed setup sequence in onCreate through overridable hooks, then adds shared behavior:
 * title-bar back handling, an optional immersive status bar, a text watermark, keyboard hiding on
 * taps outside the focused EditText, a reusable loading dialog, and result callbacks keyed by
 * random request codes. Subclasses supply the layout id and override hooks. Flags such as the
 * data-binding switch must be set before onCreate reads them. The status-bar config and the
 * loading dialog are each created once and kept in fields.
 */
package com.drarerix.lib_base.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.drarerix.lib_base.R
import com.drarerix.lib_base.action.ActivityAction
import com.drarerix.lib_base.action.BundleAction
import com.drarerix.lib_base.action.ClickAction
import com.drarerix.lib_base.action.KeyboardAction
import com.drarerix.lib_base.constants.BaseConstants
import com.drarerix.lib_base.widget.LoadingDialogFragment
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import java.util.Random
import kotlin.math.pow

abstract class BaseActivity : AppCompatActivity(), ClickAction, BundleAction, ActivityAction,
    KeyboardAction {

    //是否使用双向绑定布局
    private var isUseDB = false

    private var immersionBar: ImmersionBar? = null

    //加载弹窗
    private var loadingDialogFragment: LoadingDialogFragment? = null

    /**
     * Maps each generated request code to its pending callback. The array is created on first use,
     * and each entry is removed when its result arrives.
     */
    private val activityCallbacks: SparseArray<OnActivityCallback> by lazy {
        SparseArray<OnActivityCallback>(1)
    }

    /** The property form callers read. */
    @get:JvmName("bundleOf") val bundle: Bundle? get() = getBundle()

    override fun getBundle(): Bundle? {
        return this.intent.extras
    }


    /**
     * Order matters here. The layout or binding must exist before afterLoadLayout and before the
     * title-bar and status-bar lookups. initData runs before both initEvents overloads, and the
     * no-argument overload runs first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeLoadLayout()
        // With data binding on, no layout is set here and getLayoutResId is not read.
        // initViewModel runs before initDataBinding, so the view model exists before binding is
        // set up.
        if (!isUseDB) {
            setContentView(getLayoutResId())
        } else {
            initViewModel()
            initDataBinding()
        }
        afterLoadLayout(savedInstanceState)
        initCommonEvents()
        initData()
        initEvents()
        initEvents(savedInstanceState)

        // The watermark is added only when the hook allows it, the trimmed text is not empty, and
        // the content root is a FrameLayout.
        if (isAddWatermark() && !StringUtils.isEmpty(BaseConstants.getWaterMarkText().trim())) {
            val rootView = findViewById<View>(android.R.id.content)
            if (rootView is FrameLayout)
                ViewUtils.addWatermark(
                    this,
                    rootView,
                    BaseConstants.getWaterMarkText(),
                    ColorUtils.getColor(R.color.black10)
                )
        }
    }

    open fun afterLoadLayout(savedInstanceState: Bundle?) {

    }

    private fun beforeLoadLayout() {

    }

    /**
     * layout布局的ResId
     * @return Int
     */
    abstract fun getLayoutResId(): Int

    /**
     * 初始化数据绑定
     */
    open fun initDataBinding() {}

    open fun initViewModel() {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 初始化事件
     */
    open fun initEvents(savedInstanceState: Bundle?) {}

    /**
     * 初始化事件
     */
    open fun initEvents() {}

    /**
     * 是否使用双向绑定布局
     * @param isUseDB Boolean
     */
    fun useDataBinding(isUseDB: Boolean) {
        // The flag is read only in onCreate, so this call takes effect only before
        // BaseActivity.onCreate runs.
        this.isUseDB = isUseDB
    }

    private fun initCommonEvents() {

        findViewById<TitleBarView?>(R.id.titleBar)?.setOnLeftBtnClickListener {
            finish()
        }
        // This is off by default. When on, the cached ImmersionBar config is applied, and a view
        // with id rootLayout, if present, is handed to ImmersionBar as the title bar.
        if (isStatusBarEnabled()) {
            val statusBarConfig = getStatusBarConfig()
            statusBarConfig.init()
            //指定一部分区域，防止状态栏会和它发生重叠
            findViewById<View>(R.id.rootLayout)?.also {
                ImmersionBar.setTitleBar(this, it)
            }
        }
    }

    open fun isStatusBarEnabled(): Boolean {
        return false
    }

    open fun isEnableHideKeyboard(): Boolean {
        return true
    }

    open fun isAddWatermark(): Boolean {
        return true
    }

    /**
     * 禁止字体大小随系统字体改变
     */
    override fun getResources(): Resources {
        // Each call resets the resource configuration to defaults, which puts font scale back to
        // 1. Text sizes therefore ignore the system font setting.
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    //分发触摸事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN triggers the keyboard check. Other events go to the window first and
        // fall back to onTouchEvent, so views still receive them.
        if (isEnableHideKeyboard()) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                //点击的是EditText之外的区域时隐藏键盘
                if (isShouldHideInput(v, ev)) {
                    hideKeyboard(v)
                }
                return super.dispatchTouchEvent(ev)
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            return if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * 判断是否输入法是否需要隐藏
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Compares the touch point with the bounds that getLocationInWindow reports. For example,
        // a field at (100, 200) sized 300x80 spans x 100–400 and y 200–280, so a touch at (50,
        // 250) returns true. Edges count as outside because the comparisons are strict.
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            //分不情况返回
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A focused view that is not an EditText, or no focus at all, never hides the keyboard.
        return false
    }

    override fun getContext(): Context {
        return this
    }

    override fun startActivity(intent: Intent) {
        super<AppCompatActivity>.startActivity(intent)
    }

    /**
     * 显示加载对话框
     */
    fun showLoading(message: String = "正在加载...", isCancelable: Boolean = false) {
        // The isAdded check stops repeated calls from showing the reused dialog twice.
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment.newInstance()
        }
        loadingDialogFragment?.apply {
            if (!this.isAdded) {
                this.show(
                    this@BaseActivity.supportFragmentManager,
                    message,
                    isCancelable
                )
            }
        }
    }

    /**
     * 隐藏加载对话框
     */
    fun hideLoading() {
        loadingDialogFragment?.apply {
            // A fragment still attached to a manager is dismissed with state loss allowed, so
            // hiding works even after state is saved. Otherwise only a showing dialog is
            // dismissed. Before any showLoading call, this does nothing.
            if (this.fragmentManager != null) {
                this.dismissAllowingStateLoss()
            } else if (this.dialog?.isShowing == true) {
                this.dialog?.dismiss()
            }
        }
    }

    /**
     * 跳转到另外的Activity
     *
     * @param intent Intent
     * @param options Bundle?
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Every callback overload ends here, so the keyboard is hidden before any activity is
        // started for a result.
        hideKeyboard(currentFocus)
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * startActivityForResult  strats
     */
    open fun startActivityForResult(
        clazz: Class<out Activity?>,
        callback: OnActivityCallback?
    ) {
        startActivityForResult(Intent(this, clazz), null, callback)
    }

    open fun startActivityForResult(intent: Intent, callback: OnActivityCallback?) {
        startActivityForResult(intent, null, callback)
    }

    open fun startActivityForResult(
        intent: Intent, options: Bundle?,
        callback: OnActivityCallback?
    ) {
        // 随机生成请求码，这个请求码必须在2的16次幂以内
        val requestCode =
            Random().nextInt((2.0.pow(16.0)).toInt())
        // The code lies in 0 to 65535, since 2^16 = 65536 is the exclusive bound. The callback is
        // stored before the launch so that onActivityResult can find it. A repeated code replaces
        // the earlier entry.
        activityCallbacks.put(requestCode, callback)
        startActivityForResult(intent, requestCode, options)
    }

    /**
     * Codes with a registered callback are consumed here and never reach super. Codes without one
     * fall through to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 获取这个requestCode对应的回调对象
        val callback = activityCallbacks[requestCode]
        // 如果这个对象为空则不往下执行
        if (callback != null) {
            callback.onActivityResult(resultCode, data)
            // 注销这个请求码
            activityCallbacks.remove(requestCode)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 设置状态栏
     */

    open fun getStatusBarBacColor(): Int {
        return R.color.color_primary
    }

    open fun getNavigationBarBacColor(): Int {
        return R.color.color_primary
    }

    open fun isStatusBarDarkFont(): Boolean {
        return false
    }

    open fun getStatusBarConfig(): ImmersionBar {
        // The config is built on first request only, so the color and dark-font hooks are read
        // just that once.
        if (immersionBar == null) {
            immersionBar = createStatusBarConfig()
        }
        return immersionBar!!
    }

    protected open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            //状态栏字体是深色，不写默认为亮色
            .statusBarDarkFont(isStatusBarDarkFont())
            //指定状态栏背景颜色
            .statusBarColor(getStatusBarBacColor())
            //指定导航栏背景颜色
            .navigationBarColor(getNavigationBarBacColor())
    }

    /**
     * 这里的请求码我们随机生成，然后和回调接口绑定。
     */
    interface OnActivityCallback {
        /**
         * 结果回调
         *
         * @param resultCode 结果码
         * @param data Intent
         */
        fun onActivityResult(resultCode: Int, data: Intent?)
    }
}
