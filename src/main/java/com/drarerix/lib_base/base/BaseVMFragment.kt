/*
 * Base fragment that gets a ViewModel of a class the subclass supplies and routes its loading and
 * result LiveData to the fragment's loading and callback hooks. Data binding is switched on before
 * the view is built. Observers are registered in onViewCreated against the view lifecycle, and
 * then the subclass observe() runs. lazyLoadData() runs once, on the first resume.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    open lateinit var mViewModel: VM
        protected set

    /**
     * JvmName avoids a clash with the property's own generated getter, which already has the JVM
     * name getMViewModel.
     */
    @JvmName("mViewModelOf") fun getMViewModel() = mViewModel
    private var lazyLoaded: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        useDataBinding(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the same instance comes back after a configuration change.
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    protected abstract fun viewModelClass(): Class<VM>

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

    /**
     * Needs mViewModel already set and a view to exist; observers end with the view, so a
     * re-created view does not stack them.
     */
    open fun commonObserve() {
        mViewModel.showLoadingWithTip.observe(viewLifecycleOwner) { tip ->
            showLoading(tip)
        }
        // Only true acts here and on hideLoading; false values are ignored.
        mViewModel.showLoading.observe(viewLifecycleOwner) { show ->
            if (show) showLoading()
        }
        mViewModel.hideLoading.observe(viewLifecycleOwner) { hide ->
            if (hide) hideLoading()
        }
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
