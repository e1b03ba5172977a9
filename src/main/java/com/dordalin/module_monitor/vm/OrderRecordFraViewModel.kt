/*
 * Backs an order-record screen: orderList loads one page of a chosen order tab into
 * rowOrderRecordBean, and each order action calls the matching repository method inside launch and
 * then posts an integer code from the companion object, so the observer can tell which action
 * finished. Before any list request, two importance dictionaries are fetched into shared lists in
 * MonitorChatConstants and reused after that. groupMembers fills membersList separately, keeping
 * only members that have a postId.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderRecordBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.OrderRecordFraRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

class OrderRecordFraViewModel : BaseViewModel() {
    /**
     * Created on the first request, then shared by every method of this view model.
     */
    private val rep: OrderRecordFraRepository by lazy { OrderRecordFraRepository() }

    /**
     * Holds the page returned by the last orderList call; each call replaces it rather than
     * appending to it.
     */
    val rowOrderRecordBean = MutableLiveData<BaseRowBean<ArrayList<OrderRecordBean>>>()

    val membersList = MutableLiveData<ArrayList<MemberBean>>()

    companion object {
        // Shares the value 0 with received_order_success; the two are told apart only by going
        // through postErrorValue versus postSuccessValue.
        const val query_order_record_list_failed = 0

        const val received_order_success = 0
        const val terminate_order_success = 1
        const val transfer_order_success = 3
        const val compete_order_success = 2
        const val fail_order_success = 4
        const val accept_order_success = 5
        const val append_order_success = 6
        const val annotation_order_success = 7
        const val approval_order_success = 8
        const val refuse_order_success = 9
    }

    /**
     * pageTag picks the repository query; for example "2" calls orderCopyMe with bean, pageNum and
     * keyWords, while "-2" and "9" pass only pageNum. A tag outside "-2" to "9" matches no branch,
     * so rowOrderRecordBean keeps its old value. On error, code 0 is posted with the message and
     * the toast is turned off, so the observer reports the failure.
     */
    fun orderList(bean: ChatInfoBean?, pageTag: String, pageNum: Int, keyWords: String) {
        // The dictionary loads run first in the same request block, so they finish before the tab
        // query is sent.
        launch(showDialog = false, requestBlock = {
            queryDict("production_ins_importance")
            queryDict("production_dept_importance")
            when (pageTag) {
                "-2" -> rowOrderRecordBean.value = rep.myResponsibleList(pageNum)// 我负责的
                "-1" -> rowOrderRecordBean.value = rep.daibanOrder(bean,pageNum)
                "0" -> rowOrderRecordBean.value = rep.fuzeOrder(bean,pageNum) // 待办负责的
                "1" -> rowOrderRecordBean.value = rep.orderFormMe(bean, pageNum, keyWords) // 我发起的
                "2" -> rowOrderRecordBean.value =
                    rep.orderCopyMe(bean, pageNum, keyWords) // 抄送我的
                "3" -> rowOrderRecordBean.value =
                    rep.allOrder(bean, pageNum, keyWords) // 全部内容
                "4" -> rowOrderRecordBean.value = rep.publicListSub(pageNum, keyWords) // 公单列表(子单)
                "5" -> rowOrderRecordBean.value = rep.publicList(pageNum, keyWords) // 公单列表
                "6" -> rowOrderRecordBean.value = rep.planList(pageNum, keyWords) // 计划单
                "7" -> rowOrderRecordBean.value = rep.orderList(pageNum, keyWords) // 全部内容
                "8" -> rowOrderRecordBean.value = rep.businessOrderList(pageNum, keyWords) // 商务单
                "9" -> rowOrderRecordBean.value = rep.waitApproveOrderList(pageNum) // 我审批的
            }
        }, errorBlock = {
            postErrorValue(query_order_record_list_failed, it.errorMsg)
        }, showErrorToast = false)
    }

    fun receiveOrder(bean: OrderRecordBean) {
        // If the repository call throws, postSuccessValue is skipped; the error block is empty, so
        // the toast is the only sign of failure.
        launch("正在领取...", requestBlock = {
            rep.receiveOrder(bean)
            postSuccessValue(received_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun terminateOrder(bean: OrderRecordBean) {
        launch("正在终止...", requestBlock = {
            rep.terminateOrder(bean)
            postSuccessValue(terminate_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun appendOrder(bean: OrderRecordBean, remark: String) {
        launch("正在追加...", requestBlock = {
            rep.appendOrder(bean, remark)
            postSuccessValue(append_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun transferOrder(bean: OrderRecordBean, transferId: String, remark: String) {
        launch("正在转派...", requestBlock = {
            rep.transferOrder(bean, transferId, remark)
            postSuccessValue(transfer_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun submitCompeteOrder(bean: OrderRecordBean, remark: String) {
        launch("正在完成...", requestBlock = {
            rep.submitCompeteOrder(bean, remark)
            postSuccessValue(accept_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun annotationOrder(bean: OrderRecordBean, remark: String) {
        launch("正在批注...", requestBlock = {
            rep.annotationOrder(bean, remark)
            postSuccessValue(annotation_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun failOrder(bean: OrderRecordBean, insFileIds: String, remark: String) {
        launch("正在驳回...", requestBlock = {
            rep.failOrder(bean, insFileIds, remark)
            postSuccessValue(fail_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun acceptOrder(bean: OrderRecordBean, insFileIds: String, remark: String) {
        launch("正在通过...", requestBlock = {
            rep.acceptOrder(bean, insFileIds, remark)
            postSuccessValue(compete_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    /**
     * insPlantEndTime is passed to the repository unchanged, next to the file ids and remark.
     */
    fun approvalOrder(bean: OrderRecordBean, insFileIds: String, remark: String,insPlantEndTime:Int) {
        launch("正在同意...", requestBlock = {
            rep.approvalOrder(bean, insFileIds, remark,insPlantEndTime)
            postSuccessValue(approval_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    fun refuseOrder(bean: OrderRecordBean, insFileIds: String, remark: String) {
        launch("正在拒绝...", requestBlock = {
            rep.refuseOrder(bean, insFileIds, remark)
            postSuccessValue(refuse_order_success)
        }, errorBlock = {}, showErrorToast = true)
    }

    /**
     * Caches one dictionary per type in a shared list, so later view models reuse it without
     * another request; any other dictType does nothing.
     */
    private suspend fun queryDict(dictType: String) {
        when (dictType) {
            "production_ins_importance" -> {
                // The list is fetched only while it is empty. For example, the first orderList
                // fills it and later calls skip the request.
                if (MonitorChatConstants.importanceList.isEmpty()) {
                    val list = rep.queryDict(dictType)
                    // An empty response leaves the cache empty, so the next orderList asks again.
                    if (list.isNotEmpty()) {
                        // The query suspends, so another call may have filled the list in the
                        // meantime; clearing first keeps entries from being doubled.
                        MonitorChatConstants.importanceList.clear()
                        MonitorChatConstants.importanceList.addAll(list)
                    }
                }
            }
            "production_dept_importance" -> {
                if (MonitorChatConstants.deptImportanceList.isEmpty()) {
                    val list = rep.queryDict(dictType)
                    if (list.isNotEmpty()) {
                        MonitorChatConstants.deptImportanceList.clear()
                        MonitorChatConstants.deptImportanceList.addAll(list)
                    }
                }
            }
        }
    }

    fun groupMembers() {
        launch(showDialog = true, requestBlock = {
            val list = rep.groupMembers()
            if (list.isNotEmpty()) {
                // Keeps only members whose postId is not empty. If every member lacks one,
                // membersList is set to an empty list and the toast is not shown.
                membersList.value =
                    list.filterTo(ArrayList()) { !StringUtils.isEmpty(it.postId) }
            } else {
                "暂无群成员".toastTipMiddle()
            }
            LogUtils.d("---------groupMembers()-----------")
        }, errorBlock = {}, showErrorToast = true)
    }

}
