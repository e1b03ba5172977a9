/*
 * Dialog fragment base that pairs a fragment-scoped ViewModel with a data-binding layout. It turns
 * data binding on, builds the binding from getLayoutResId() and keeps it in mViewBinding, then
 * calls observe() once the view exists. Unlike the fragment bases, it registers no loading or
 * result observers and does no lazy load.
 */
package com.drarerix.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

abstract class BaseVMWithDBDialogFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseDialogFragment() {

    protected lateinit var mViewModel: VM
    protected lateinit var mViewBinding: DB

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

    abstract fun viewModelClass(): Class<VM>

    override fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding {
        mViewBinding = DataBindingUtil.inflate(
            inflater,
            getLayoutResId(),
            container, false
        )
        // LiveData in binding expressions only updates once a lifecycle owner is set; here that
        // owner is the dialog fragment itself.
        mViewBinding.lifecycleOwner = this
        return mViewBinding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe()
    }

    open fun observe() {}

}
