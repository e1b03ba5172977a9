/*
 * Base fragment that inflates either a plain layout or, for data-binding subclasses, a binding
 * root. Once the view exists, it wires the title bar back button, applies the ImmersionBar status
 * bar setup, and then calls initData and both initEvents hooks in that order. The created view is
 * kept in rootView from onViewCreated until onDestroyView, and findViewById searches only that
 * view. Loading dialogs and result-callback activity starts are forwarded to the host only when
 * the host is a BaseActivity.
 */
package com.drarerix.lib_base.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.drarerix.lib_base.R
import com.drarerix.lib_base.action.BundleAction
import com.drarerix.lib_base.action.ClickAction
import com.drarerix.lib_base.action.KeyboardAction
import com.drarerix.lib_base.widget.TitleBarView

abstract class BaseFragment : Fragment(), ClickAction, BundleAction, KeyboardAction {

    var mContext: Context? = null

    /**
     * JvmName keeps this function from clashing on the JVM with the getMContext getter generated
     * for the property.
     */
    @JvmName("mContextOf") fun getMContext() = mContext

    private var immersionBar: ImmersionBar? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so findViewById returns null outside that
     * window.
     */
    private var rootView: View? = null

    /**
     * Takes effect only if useDataBinding is called before onCreateView runs.
     */
    private var isUseDB = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (!isUseDB) {
            inflater.inflate(getLayoutResId(), container, false)
        } else {
            initViewModel()
            if (this is BaseVMWithDBFragment<*, *>) {
                initDataBinding(inflater, container)?.root
            } else {
                inflater.inflate(getLayoutResId(), container, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that rootView is set before initData and the initEvents hooks use
        // findViewById.
        dealCommonEvent(view)
        initData()
        initEvents()
        initEvents(view)
    }

    /**
     * 处理一些自己能托管的公共事件
     */
    private fun dealCommonEvent(view: View) {
        rootView = view
        val titleBar = view.findViewById<TitleBarView>(R.id.titleBar)
        titleBar?.setOnLeftBtnClickListener {
            activity?.finish()
        }

        if (isStatusBarEnabled()) {
            // Applies the cached ImmersionBar config, then hands the view with id rootLayout, if
            // the layout has one, to ImmersionBar as the title bar.
            getStatusBarConfig().init()
            view.findViewById<View>(R.id.rootLayout)?.let { ImmersionBar.setTitleBar(this, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the same cached config on each resume, so on first display it is applied both
        // here and in onViewCreated.
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init()
        }
    }

    override fun <V : View?> findViewById(id: Int): V? {
        return rootView?.findViewById(id)
    }

    /** The property form callers read. */
    @get:JvmName("bundleOf") val bundle: Bundle? get() = getBundle()

    override fun getBundle(): Bundle? {
        return arguments
    }

    /**
     * 使用dataBinding
     * @param isUseDB        是否使用
     */
    fun useDataBinding(isUseDB: Boolean) {
        this.isUseDB = isUseDB
    }

    /**
     * 默认是false.不开启沉浸
     */
    open fun isStatusBarEnabled() = false

    /**
     * 返回示例 return R.layout.layout_register
     */
    abstract fun getLayoutResId(): Int

    /**
     * 初始化viewModel
     */
    open fun initViewModel() {}

    /**
     * 初始化dataBinding，使用DB的界面项目使用此初始化方法来获取dataBinding的binding值
     */
    open fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding? {
        return null
    }

    open fun initData() {}

    /**
     * 初始化view相关事件
     */
    open fun initEvents() {}

    /**
     * 初始化view相关事件
     */
    open fun initEvents(view: View) {}

    /**
     * Does nothing and yields null when the attached context is not a BaseActivity; hideLoading
     * behaves the same way.
     */
    open fun showLoading(loadingTip: String = "正在加载...", isCancelable: Boolean = false) =
        (mContext as? BaseActivity)?.showLoading(loadingTip, isCancelable)

    open fun hideLoading() =
        (mContext as? BaseActivity)?.hideLoading()

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    /**
     * activity 跳转
     */
    open fun startActivityForResult(clazz: Class<out Activity>, callback: BaseActivity.OnActivityCallback?) {
        (mContext as? BaseActivity)?.startActivityForResult(clazz, callback)
    }

    /**
     * Passes null options. As with the other overloads, nothing starts and the callback is never
     * called if the host is not a BaseActivity.
     */
    open fun startActivityForResult(intent: Intent, callback: BaseActivity.OnActivityCallback?) {
        (mContext as? BaseActivity)?.startActivityForResult(intent, null, callback)
    }

    open fun startActivityForResult(intent: Intent, options: Bundle?, callback: BaseActivity.OnActivityCallback?) {
        (mContext as? BaseActivity)?.startActivityForResult(intent, options, callback)
    }

    /**
     * 配置状态栏和导航栏颜色
     */
    // 返回的是系统状态栏颜色
    open fun getStatusBarBacColor(): Int {
        return R.color.color_primary
    }

    // 返回的是导航栏中背景的颜色
    open fun getNavigationBarBacColor(): Int {
        return R.color.color_primary
    }

    // 返回的是状态栏颜色深颜色的字体图片
    protected open fun isStatusBarDarkFont(): Boolean {
        return false
    }

    /**
     * Builds the config once and reuses it, so the color and dark-font overrides are read only on
     * the first call.
     */
    protected fun getStatusBarConfig(): ImmersionBar {
        if (immersionBar == null) {
            immersionBar = createStatusBarConfig()
        }
        return immersionBar!!
    }

    protected fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .statusBarColor(getStatusBarBacColor())
                .navigationBarColor(getNavigationBarBacColor())
    }

}
