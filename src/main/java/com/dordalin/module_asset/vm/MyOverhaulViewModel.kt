/*
 * Fetches red-dot counts through queryAllNum and publishes the first entry of the results to
 * redDotBean.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.rep.MyMaintainRecordRepository
import com.dordalin.module_library.bean.RedDotBean
import com.drarerix.lib_base.base.BaseViewModel

/**
 * 我的检修红点数量
 */
class MyOverhaulViewModel:BaseViewModel() {

    val redDotBean = MutableLiveData<RedDotBean>()
    private val rep:MyMaintainRecordRepository by lazy { MyMaintainRecordRepository() }

    fun queryAllNum() {
        launch(block = {
            val bean = rep.queryAllNum()
            if (bean.results.isNotEmpty()) {
                redDotBean.value = bean.results[0]
            }
        })
    }
}
