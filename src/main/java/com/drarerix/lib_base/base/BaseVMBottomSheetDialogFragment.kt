/*
 * Adds a ViewModel to a bottom sheet dialog fragment. View creation switches on data binding, and
 * initViewModel fetches the viewModelClass() instance from a ViewModelProvider scoped to this
 * fragment. After the view exists, the shared loading and result LiveData are observed before the
 * subclass observe hook runs.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider

/**
 * des: 结合VM的底部弹层Dialog
 */
abstract class BaseVMBottomSheetDialogFragment<VM : BaseViewModel> : BaseBottomSheetDialogFragment() {

    /**
     * Assigned only in initViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mViewModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        useDataBinding(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonObserve()
        observe()
    }

    open fun observe() {}

    private fun commonObserve() {
        // These observers use the fragment itself as the lifecycle owner. Success and error events
        // are unpacked into state and message before reaching the hooks.
        mViewModel.showLoadingWithTip.observe(this, { showLoading(it) })
        mViewModel.showLoading.observe(this, { if (it) showLoading() })
        mViewModel.hideLoading.observe(this, { if (it) hideLoading() })
        mViewModel.successResultTip.observe(this, { onSuccess(it.state, it.tipMessage) })
        mViewModel.errorResultTip.observe(this, { onError(it.state, it.tipMessage) })
    }

    open fun onSuccess(successState: Int, successMsg: String) {}

    open fun onError(errorState: Int, errorMsg: String) {}

    abstract fun viewModelClass(): Class<VM>

}
