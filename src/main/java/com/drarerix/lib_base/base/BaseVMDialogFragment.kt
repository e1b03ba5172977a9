/*
 * Adds a ViewModel to a dialog fragment. View creation switches on data binding, and initViewModel
 * fetches the viewModelClass() instance from a ViewModelProvider scoped to this fragment. After
 * the view exists, commonObserve hooks the shared loading and result LiveData to progress display
 * and the onSuccess and onError callbacks, and then observe lets subclasses add their own.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider

/**
 * des: VM通用的dialogFragment
 */
abstract class BaseVMDialogFragment<VM : BaseViewModel> : BaseDialogFragment() {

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

    open fun commonObserve() {
        // Observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and registered again on the next onViewCreated.
        mViewModel.showLoadingWithTip.observe(viewLifecycleOwner, { showProgress(it) })
        mViewModel.showLoading.observe(viewLifecycleOwner, { if (it) showProgress() })
        mViewModel.hideLoading.observe(viewLifecycleOwner, { if (it) hideProgress() })
        mViewModel.successResultTip.observe(viewLifecycleOwner, { onSuccess(it.state, it.tipMessage) })
        mViewModel.errorResultTip.observe(viewLifecycleOwner, { onError(it.state, it.tipMessage) })
    }

    open fun onSuccess(successState: Int, successMsg: String) {}

    open fun onError(errorState: Int, errorMsg: String) {}

    abstract fun viewModelClass(): Class<VM>
}
