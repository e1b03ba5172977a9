/*
 * Fragment base that combines a fragment-scoped ViewModel with a data-binding layout. Creation
 * turns data binding on, gets the ViewModel from viewModelClass() and inflates the layout into
 * mViewBinding. onViewCreated then registers the shared loading and result observers before the
 * subclass observe(). The first onResume calls lazyLoadData() once.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

abstract class BaseVMWithDBFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseFragment() {

    protected open lateinit var mViewModel: VM
    protected open lateinit var mViewBinding: DB

    /**
     * The flag lives on the fragment instance, not the view, so a view re-created from the back
     * stack resumes without loading again.
     */
    private var lazyLoaded: Boolean = false

    protected abstract fun viewModelClass(): Class<VM>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        useDataBinding(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    override fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding {
        // container only supplies layout params; the root is not attached here.
        mViewBinding = DataBindingUtil.inflate(
            inflater,
            getLayoutResId(),
            container, false
        )
        // Uses the fragment, not viewLifecycleOwner, as owner for LiveData expressions in the
        // layout.
        mViewBinding.lifecycleOwner = this
        return mViewBinding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonObserve()
        observe()
    }

    override fun onResume() {
        super.onResume()
        // Runs lazyLoadData only on the first resume
        if (!lazyLoaded) {
            lazyLoadData()
            lazyLoaded = true
        }
    }

    open fun lazyLoadData() {}

    open fun observe() {}

    open fun commonObserve() {
        mViewModel.showLoadingWithTip.observe(viewLifecycleOwner) { tip ->
            showLoading(tip)
        }
        // Only true acts here and on hideLoading, so hiding needs a true posted to hideLoading.
        mViewModel.showLoading.observe(viewLifecycleOwner) { show ->
            if (show) showLoading()
        }
        mViewModel.hideLoading.observe(viewLifecycleOwner) { hide ->
            if (hide) hideLoading()
        }
        // Result objects are unpacked into state and tipMessage for onSuccess and onError, which
        // do nothing unless overridden.
        mViewModel.successResultTip.observe(viewLifecycleOwner) {
            onSuccess(it.state, it.tipMessage)
        }
        mViewModel.errorResultTip.observe(viewLifecycleOwner) {
            onError(it.state, it.tipMessage)
        }
    }

    open fun onSuccess(successState: Int, successMsg: String) {}
    open fun onError(errorState: Int, errorMsg: String) {}
}
