/*
 * Fetches differential data for one WellBean over a time range, data type and production type,
 * using one repository call from two entry points. queryDiffer fills zhujiBean; on an empty
 * dataList it shows a toast and posts QUERY_EMPTY, and on failure it posts QUERY_FAILED.
 * queryChangeDiffer fills the separate zhujiChangeBean, lets launch show errors and ignores empty
 * results. Either way, observers only receive results whose dataList is not empty.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ZhuJiBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.ZhuJiDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils

class ZhuJiDetailsViewModel : BaseViewModel() {

    private val rep: ZhuJiDetailsRepository by lazy { ZhuJiDetailsRepository() }

    val zhujiBean = MutableLiveData<ZhuJiBean>()
    val zhujiChangeBean = MutableLiveData<ZhuJiBean>()

    fun queryDiffer(
        wellBean: WellBean,
        rangTime: String,
        dataType: Int,
        prodType: String,
    ) {
        launch(
            isShowError = false,
            block = {
                val bean = rep.queryDiffer(wellBean, rangTime, dataType, prodType)
                //接口不返回数据显示错误图
                if (!StringUtils.isEmpty(bean.dataList)) {
                    zhujiBean.value = bean
                } else {
                    (wellBean.name + "暂无数据").toastTipMiddle()
                    // The two codes, QUERY_EMPTY and QUERY_FAILED, let observers tell an empty
                    // answer apart from a failed request.
                    postErrorValue(QUERY_EMPTY)
                }
            },
            error = {
                postErrorValue(QUERY_FAILED)
            }, isShowDialog = true
        )
    }

    fun queryChangeDiffer(
        wellBean: WellBean,
        rangTime: String,
        dataType: Int,
        prodType: String,
    ) {
        launch(
            isShowError = true,
            block = {
                val bean = rep.queryDiffer(wellBean, rangTime, dataType, prodType)
                if (!StringUtils.isEmpty(bean.dataList)) {
                    zhujiChangeBean.value = bean
                }
            },
            isShowDialog = true
        )

    }

    companion object {
        const val QUERY_EMPTY = 0
        const val QUERY_FAILED = 1000
    }
}
