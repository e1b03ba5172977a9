/*
 * Loads paged announcements and notice-type dictionary entries, and marks all announcements read,
 * through one lazily created AnnRepository. Pages are assigned into the annList LiveData. Failures
 * and the mark-all-read completion go out through the base class's post calls, tagged with the
 * companion codes. noticeTypeList is a plain list filled in place with no observer, so read it
 * only after queryNoticeType's block has finished.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.rep.AnnRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class AnnViewModel : BaseViewModel() {
    companion object {
        /**
         * Codes passed to postErrorValue and postSuccessValue so observers can tell which call
         * finished.
         */
        const val QUERY_ANN_LIST_FAILED = 0
        const val ALL_READ_SUCCESS = 1
    }

    private val rep by lazy {
        AnnRepository()
    }
    val annList = MutableLiveData<ArrayList<AnnBean>>()
    val noticeTypeList = ArrayList<DataDictBean>()


    fun annAllRead() {
        launch(showDialog = true, block = {
            rep.annAllRead()
            postSuccessValue(ALL_READ_SUCCESS)
        }, error = {
        }, showToast = true)
    }

    fun annList(pageNum: Int, annunciateType: String) {
        // Each call replaces annList with only the requested page; earlier pages are not kept or
        // appended.
        launch(showDialog = false, block = {
            val data = rep.annList(pageNum, annunciateType)
            annList.value = data
        }, error = {
            postErrorValue(QUERY_ANN_LIST_FAILED, it.getErrorMsg())
        }, showToast = false)
    }


    fun queryNoticeType() {
        launch(showDialog = false, block = {
            val rsp = rep.queryNoticeType()
            if (rsp.isNotEmpty()) {
                // Clearing happens only for a non-empty response, so an empty result or an error
                // leaves the previous entries in place.
                noticeTypeList.clear()
                // Order is one local entry with an empty value, then the server entries, then two
                // fixed entries with values 99 and 98.
                var item = DataDictBean()
                item.dictLabel = "全部"
                item.dictValue = ""
                noticeTypeList.add(item)
                noticeTypeList.addAll(rsp)
                item = DataDictBean()
                item.dictLabel = "出车公告"
                item.dictValue = "99"
                noticeTypeList.add(item)
                item = DataDictBean()
                item.dictLabel = "出差公告"
                item.dictValue = "98"
                noticeTypeList.add(item)
            }
        }, error = {

        }, showToast = false)
    }
}
