/*
 * Pages through the sure-info list and runs batch approval through SureInfoRepository. List pages
 * are published in sureInfoList, and batch completion is published as the BATCH_COMPLETE success
 * code. Both failure paths of the list query post QUERY_FAILED, so observers cannot tell a refused
 * response from a thrown error.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_monitor.bean.SureInfoBean
import com.dordalin.module_monitor.rep.SureInfoRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class SureInfoViewModel : BaseViewModel() {


    companion object {
        const val QUERY_FAILED = 0
        const val BATCH_COMPLETE = 1
    }

    private val rep by lazy {
        SureInfoRepository()
    }

    val sureInfoList = MutableLiveData<BaseRowBean<ArrayList<SureInfoBean>>>()

    fun sureInfoList(pageNum: Int) {
        launch(showDialog = false, needDelay = false, block = {
            val bean = rep.sureInfoList(pageNum)
            if (bean.isCodeSuccess()) {
                sureInfoList.value = bean
            } else {
                // A response without a success code still reaches this point. Its msg is posted,
                // or an empty string when msg is null.
                postErrorValue(QUERY_FAILED, bean.msg ?: "")
            }
        }, error = {
            postErrorValue(QUERY_FAILED, it.errorMsg)
        })
    }

    fun sureInfoOkBatch(arrInt: Array<String>) {
        launch(showDialog = true, dialogMessage = "正在批量同意...", block = {
            rep.sureInfoOkBatch(arrInt)
            postSuccessValue(BATCH_COMPLETE)
        }, error = {

        })
    }

}
