/*
 * Sends a qualification verdict for a paper record through QualifiedRepository. Once that call
 * returns, it posts SUCCESS_QUALIFIED so observers can react.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.rep.QualifiedRepository
import com.drarerix.lib_base.base.BaseViewModel

class QualifiedViewModel : BaseViewModel() {

    companion object {
        const val SUCCESS_QUALIFIED = 0
    }

    private val rep by lazy { QualifiedRepository() }

    var proList = ArrayList<ProBean>()

    var deviceList = ArrayList<DataDictBean>()

    fun qualified(bean: PaperInfoBean,paperResult:String,notPassMsg:String) {
        // Success is posted only if rep.qualified returns without throwing. No error block is
        // passed, so no failure code is posted here. A loading indicator and an error toast are
        // requested.
        launch(isShowLoading = true, block = {
            rep.qualified(bean,paperResult,notPassMsg)
            postSuccessValue(SUCCESS_QUALIFIED)
        }, isShowErrorToast = true)
    }
}
