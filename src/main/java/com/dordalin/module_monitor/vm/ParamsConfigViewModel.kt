/*
 * Gives the parameter config screen a view model whose repository is created only on first use.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.ParamsConfigRepository
import com.drarerix.lib_base.base.BaseViewModel

class ParamsConfigViewModel : BaseViewModel() {

    private val paramsConfigRepository by lazy { ParamsConfigRepository() }
    fun checkUpdate() {

    }

}
