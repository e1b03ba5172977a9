/*
 * Base class for Material bottom-sheet dialogs: a subclass supplies a layout id and optional
 * hooks, and the base inflates the layout, wires a shared close button, and sizes and locks the
 * sheet. Control runs through onAttach, which stores the context, then onCreate, which picks a
 * transparent style when isTransBac is true, then onCreateView (initViewModel, then inflate) and
 * onViewCreated (close button, then initEvents). In onStart, getDialogHeight and isCanDrag shape
 * the sheet and the behavior field is filled. setDialogHeight resizes the sheet later, and
 * showLoading and hideLoading manage one child loading dialog that is reused across calls.
 */
package com.drarerix.lib_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drarerix.lib_base.R
import com.drarerix.lib_base.widget.LoadingDialogFragment
import com.drarerix.lib_utils.util.ColorUtils

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set only through useDataPBinding is wrong; set only through useDataBinding and read in
     * onCreateView, so it must be set before the view is created.
     */
    private var isUseDB = false

    /**
     * Filled in onStart once a bottom-sheet dialog and its sheet view are found; null before that.
     */
    protected var behavior: BottomSheetBehavior<View>? = null

    protected var mContext: Context? = null

    /**
     * The JVM name is changed because the mContext property already produces a getMContext
     * accessor on the JVM.
     */
    @JvmName("mContextOf") protected fun getMContext() = mContext

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, for the transparent theme to take
        // effect.
        if (isTransBac()) {
            setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation, so subclasses can prepare view models before the layout exists;
        // the layout is inflated detached because the dialog adds it itself.
        initViewModel()
        return if (!isUseDB) {
            inflater.inflate(getLayoutResId(), container, false)
        } else {
            inflater.inflate(getLayoutResId(), container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button is wired before initEvents, so a subclass can replace that listener
        // inside initEvents.
        dealCommonEvent(view)
        initEvents()
    }

    private fun dealCommonEvent(view: View) {
        // 关闭弹窗这个功能应该是所有弹窗的通用功能
        view.findViewById<View?>(R.id.dismissDialog)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 自适应高度
     */
    open fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun isCanDrag(): Boolean {
        return false
    }

    open fun isTransBac(): Boolean {
        return false
    }

    abstract fun getLayoutResId(): Int

    open fun initEvents() {}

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

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // onStart is used because the dialog and its sheet view exist by then; any other dialog
        // type is left untouched.
        if (dialog !is BottomSheetDialog) {
            return
        }
        val bottomSheet = dialog.delegate?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return

        bottomSheet.apply {
            layoutParams.height = getDialogHeight()
            // Clearing the container's color leaves only the inflated layout's own background
            // visible.
            setBackgroundColor(ColorUtils.getColor(android.R.color.transparent))
        }

        BottomSheetBehavior.from(bottomSheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // With dragging and hiding both off, the user cannot collapse or swipe the sheet away,
            // so it stays expanded.
            if (!isCanDrag()) {
                // 禁止拖动
                isDraggable = false
                // 隐藏状态禁用
                isHideable = false
                // 锁死高度
                state = BottomSheetBehavior.STATE_EXPANDED
            }
            behavior = this
        }
    }

    /**
     * Does nothing until the dialog and its sheet view exist, for example before onStart has run.
     */
    fun setDialogHeight(dialogHeight: Int) {
        val dialog = dialog
        if (dialog !is BottomSheetDialog) {
            return
        }
        val bottomSheet = dialog.delegate?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return

        bottomSheet.apply {
            layoutParams.height = dialogHeight
        }
    }

    fun show(manager: FragmentManager,isCancelable: Boolean = true){
        // A destroyed manager cannot run a new transaction, so the call is dropped.
        if(manager.isDestroyed) {
            return
        }
        // When not yet added, any stale entry of this instance is removed, the cancelable flag is
        // applied, and the dialog is shown with the class's simple name as its tag.
        if (!isAdded) {
            val ft = manager.beginTransaction()
            ft.remove(this).commit()
            setCancelable(isCancelable)
            super.show(manager,javaClass.simpleName)
        }
    }

    /**
     * Created lazily on the first showLoading and kept for reuse afterwards.
     */
    private var loadingDialogFragment: LoadingDialogFragment? = null

    // 下面是显示加载弹窗的方法
    fun showLoading(message: String = "正在加载...", isCancelable: Boolean = false) {
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment.newInstance()
        }
        loadingDialogFragment?.let {
            // The isAdded check keeps repeated calls from adding the same fragment twice;
            // childFragmentManager ties the loading dialog to this dialog.
            if (!it.isAdded) it.show(childFragmentManager, message, isCancelable)
        }
    }

    // 下面是隐藏加载弹窗的方法
    fun hideLoading() {
        loadingDialogFragment?.apply {
            // A non-null fragmentManager means the loading dialog is attached, and
            // dismissAllowingStateLoss also works after state has been saved.
            if (fragmentManager != null) {
                // 在使用 FragmentManager 显示 DialogFragment 时：
                dismissAllowingStateLoss()
            } else {
                // 在使用 Dialog 的 show/hide 方法控制 DialogFragment 的显示和隐藏时：
                dialog?.takeIf { it.isShowing }?.dismiss()
            }
        }
    }

}
