/*
 * Base class for centered dialog fragments: a subclass gives a layout id and optional size and
 * event hooks. onCreateView first styles the dialog window (no title, transparent background,
 * dimmed backdrop, size from getDialogWidth and getDialogHeight, centered). It then builds the
 * view by plain inflation or, when useDataBinding(true) was called and the instance is a
 * BaseVMWithDBDialogFragment, from initDataBinding. onViewCreated wires the shared close button
 * and then both initEvents hooks. showProgress and hideProgress forward to the host when the
 * stored context is a BaseActivity.
 */
package com.drarerix.lib_base.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.drarerix.lib_base.R

abstract class BaseDialogFragment : DialogFragment() {

    private var isUseDB = false

    protected var mContext: Context? = null

    @JvmName("mContextOf") protected fun getMContext() = mContext

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when onCreateView runs, and requestWindowFeature must come
        // before its content is set.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

            window?.setDimAmount(.5f) //灰度深浅0-1, 越小越浅

            val params = window?.attributes
            params?.width = getDialogWidth()
            params?.height = getDialogHeight()
            params?.gravity = Gravity.CENTER
            // Assigning the attributes back pushes the edited size and gravity to the window.
            if (params != null) dialog?.window?.attributes = params
        }
        var view: View? = null
        if (!isUseDB) {
            view = inflater.inflate(getLayoutResId(), container, false)
        } else {
            // On this path initViewModel runs only when DataBinding is enabled, unlike the
            // bottom-sheet base, where it always runs.
            initViewModel()
            if (this is BaseVMWithDBDialogFragment<*, *>) {
                view = initDataBinding(inflater, container)?.root
            } else {
                view = inflater.inflate(getLayoutResId(), container, false)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dealCommonEvent(view)
        initEvents()
        // Both hooks run, the no-argument one first, so a subclass overrides whichever it needs.
        initEvents(view)
    }

    private fun dealCommonEvent(view: View) {
        // 关闭弹窗这个功能应该是所有弹窗的通用功能
        view.findViewById<View?>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
    }

    open fun initEvents(){}

    open fun initEvents(view: View) {}

    abstract fun getLayoutResId(): Int

    open fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun initViewModel() {}

    open fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding? {
        return null
    }

    /**
     * 使用DataBinding
     */
    fun useDataBinding(isUseDB: Boolean) {
        this.isUseDB = isUseDB
    }

    fun show(fragmentManager: FragmentManager?, isCancelable: Boolean = true) {
        // Cancelable is set even when the manager is null or destroyed; exceptions from the
        // transaction or from show are caught and printed, so they do not reach the caller.
        setCancelable(isCancelable)
        fragmentManager?.let {
            try {
                if(it.isDestroyed) {
                    return
                }
                val ft = it.beginTransaction()
                ft.remove(this).commit()
                show(it, it.javaClass.simpleName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 显示加载弹窗的方法
     */
    open fun showProgress(message: String = "正在加载..."): Unit? {
        // Returns null when the context is not a BaseActivity; otherwise this dialog's own
        // isCancelable flag is passed through.
        return (mContext as? BaseActivity)?.showLoading(message, isCancelable)
    }

    // 下面是隐藏加载弹窗的方法
    open fun hideProgress(): Unit? {
        return (mContext as? BaseActivity)?.hideLoading()
    }
}
