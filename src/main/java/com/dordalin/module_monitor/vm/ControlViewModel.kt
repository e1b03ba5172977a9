/*
 * Declares state for a control parameter screen: a lazily built ControlRepository, a LiveData of
 * BaseListBean of ControlParamBean, and result codes. No method here fills them.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_monitor.bean.ControlParamBean
import com.dordalin.module_monitor.rep.ControlRepository
import com.drarerix.lib_base.base.BaseViewModel

class ControlViewModel : BaseViewModel() {

    private val controlRepository by lazy { ControlRepository() }
    val baseListBean = MutableLiveData<BaseListBean<ControlParamBean>>()

    companion object {

        // These codes are local; 0 means a different failure in ControlSubViewModel.
        const val QUERY_PARAM_LIST_FAILED = 0
        const val QUERY_SYNC_PARAM_SUCCESS = 1
        const val QUERY_SYNC_PARAM_FAILED = 2

    }

}
