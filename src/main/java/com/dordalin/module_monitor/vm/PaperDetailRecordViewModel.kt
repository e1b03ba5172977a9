/*
 * Fetches one page of paper detail records for a given paper and detail entry and publishes it to
 * list, without a loading indicator.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.PaperDetailRecordBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.rep.PaperDetailRecordRepository
import com.drarerix.lib_base.base.BaseViewModel

class PaperDetailRecordViewModel : BaseViewModel() {
    val list = MutableLiveData<ArrayList<PaperDetailRecordBean>>()

    companion object {
        const val add_success: Int = 0
    }

    private val rep by lazy { PaperDetailRecordRepository() }
    /**
     * Each call replaces list with just the requested page, so an observer paging through records
     * must append the pages itself.
     */
    fun paperDetailRecordList(pageNum: Int, bean: PaperInfoBean, detailInfoBean: DetailInfoBean) {
        launch({
            val records = rep.paperDetailRecordList(pageNum, bean, detailInfoBean)
            list.value = records
        }, isShowLoading = false)
    }


}
