/*
 * Fetches one page of copied approval items and publishes it to bean only when the response code
 * reports success. A non-success code and a thrown error both report QUERY_FAILED, but only the
 * thrown error includes a message.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.rep.CopyToMeRepository
import com.dordalin.module_library.base.BaseProcessListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class CopyToMeViewModel : BaseViewModel() {
    companion object {
        const val QUERY_FAILED = 1
    }

    private val rep: CopyToMeRepository by lazy { CopyToMeRepository() }

    val bean = MutableLiveData<BaseProcessListBean<CarApprovalListBean>>()

    fun copyList(pageNum: Int) {
        // A response with a non-success code leaves bean unchanged, so observers keep showing the
        // previous page.
        launch(block = {
            val resp = rep.copyList(pageNum)
            if (resp.isCodeSuccess()) bean.value = resp
            else postErrorValue(QUERY_FAILED)
        }, onError = {
            postErrorValue(QUERY_FAILED, it.errorMsg)
        })
    }
}
