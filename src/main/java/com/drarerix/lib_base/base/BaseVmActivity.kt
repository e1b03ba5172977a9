/*
 * Binds an activity to a BaseViewModel subclass: initViewModel fetches it by the class that
 * viewModelClass returns. onCreate then wires its LiveData to the loader calls and to onError and
 * onSuccess before the subclass's observe runs.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM
        protected set

    /**
     * JvmName avoids a clash with the JVM getter getMViewModel that the property already has.
     */
    @JvmName("mViewModelOf") fun getMViewModel() = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        useDataBinding(true)
        super.onCreate(savedInstanceState)
        // Reads mViewModel, so initViewModel must have assigned it by now, or the lateinit throws.
        commonObserve()
        observe()
    }

    override fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    override fun initDataBinding() {
        setContentView(getLayoutResId())
    }

    /**
     * 获取ViewModel泛型的class
     */
    protected abstract fun viewModelClass(): Class<VM>

    /**
     * 请求结果的消息
     */
    open fun onError(errorState: Int, errorMsg: String) {}

    open fun onSuccess(successState: Int, successMsg: String) {}

    open fun observe() {}

    private fun commonObserve() {
        mViewModel.showLoadingWithTip.observe(this) { showLoading(it) }

        mViewModel.showLoading.observe(this) { if (it) showLoading() }

        mViewModel.hideLoading.observe(this) { if (it) hideLoading() }

        mViewModel.successResultTip.observe(this) {
            onSuccess(it.state, it.tipMessage)
        }

        mViewModel.errorResultTip.observe(this) {
            onError(it.state, it.tipMessage)
        }
    }
}
