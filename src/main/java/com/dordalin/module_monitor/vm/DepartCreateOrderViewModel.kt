/*
 * Checks and submits a new order from a chat, and loads the lookup data the order form needs.
 * createOrder checks the fields in a fixed order and stops at the first failure with a toast. It
 * then asks for confirmation through a popup or a dialog, chosen by insModel. Only after the user
 * confirms does a coroutine upload the attachments, store their JSON on the bean and publish the
 * created order to orderBean. orderNormList fills normList and then posts get_order_norm_success,
 * chatMemberAndLeader publishes its result to LiveData, and getDevPro fills devProList in place.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.NormBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.dordalin.module_monitor.rep.DepartCreateOrderRepository
import com.dordalin.module_monitor.widget.DepartCreateOrderOrApprovalConfirmPop
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import java.math.BigDecimal

class DepartCreateOrderViewModel : BaseViewModel() {

    /**
     * Created on first use, so it is only built once one of the calls below runs.
     */
    private val rep by lazy { DepartCreateOrderRepository() }

    /**
     * Set only inside the create coroutine, with the order the repository returns, after the
     * uploads and the create call have both succeeded.
     */
    val orderBean = MutableLiveData<OrderBean>()

    val memberList = MutableLiveData<ArrayList<UserBean>>()

    val chatMemberAndLeader = MutableLiveData<ArrayList<MemberBean>>()

    var stationList = ArrayList<StationIDBean>()

    var wellList = ArrayList<WellBean>()

    /**
     * Rebuilt by orderNormList, so its contents are complete only once get_order_norm_success has
     * been posted.
     */
    var normList = ArrayList<NormBean>()

    /**
     * Filled only by getDevPro.
     */
    var devProList = ArrayList<ProBean>()

    fun createOrder(
        orderBean: OrderBean,
        chatInfoBean: ChatInfoBean,
        competeTime: Int,
        picData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ) {
        // The checks run top to bottom and each one returns, so the user sees only the first
        // problem and nothing is sent.
        if (StringUtils.isEmpty(orderBean.insName)){
            "请输入指令名称".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insText)){
            "请输入指令内容".toastTipMiddle()
            return
        }
        // This check and the next one mean the plan quantity and its unit must be both empty or
        // both filled.
        if (!StringUtils.isEmpty(orderBean.planUnit) && StringUtils.isEmpty(orderBean.planNumber)){
            "请输入计划数量".toastTipMiddle()
            return
        }
        if (!StringUtils.isEmpty(orderBean.planNumber) && StringUtils.isEmpty(orderBean.planUnit)){
            "请选择计划数量单位".toastTipMiddle()
            return
        }
        if (!StringUtils.isEmpty(orderBean.planNumber)){
            // Rounds half-up to two decimals and writes it back, e.g. "3.145" becomes "3.15" and
            // "2" becomes "2.00". A non-numeric value is rejected here. The rounded value stays on the
            // bean even if a later check returns.
            val planNumber = orderBean.planNumber?.toBigDecimalOrNull()
            if (planNumber == null){
                "请输入计划数量".toastTipMiddle()
                return
            }
            orderBean.planNumber = planNumber.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
        }
        // An assignee is required only when chatType is "1".
        if (chatInfoBean.chatType=="1" && StringUtils.isEmpty(orderBean.userInsWho)){
            "请选择指派人员".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insImportance)){
            "请选择紧急度".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.normId) || StringUtils.isEmpty(orderBean.normName)){
            "请选择关联指标".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insType)){
            "请选择指令类型".toastTipMiddle()
            return
        }
        // A research project is required only when isDev is "1", and both its id and its name must
        // be set.
        if (orderBean.isDev=="1" && (StringUtils.isEmpty(orderBean.devProjectId) || StringUtils.isEmpty(orderBean.devProjectName))){
            "请选择研发项目".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.importantJob)){
            "请选择是否重点工作".toastTipMiddle()
            return
        }
        if (orderBean.isCreateTemplate && StringUtils.isEmpty(orderBean.insTemName)){
            "请输入模板名称".toastTipMiddle()
            return
        }
        // Rejects the order when the assignee appears among the copy recipients. The wording of
        // the message depends on insModel.
        if (orderBean.userInsCopy.contains(orderBean.userInsWho)){
            if (orderBean.insModel==0)
                "指派人员和抄送人员不能重复".toastTipMiddle()
            else "审核人员和抄送人员不能重复".toastTipMiddle()
            return
        }
        // insModel 0 uses the popup, whose callback supplies the time gap stored in
        // userInsEndtime. Any other value uses a plain confirm dialog and leaves userInsEndtime
        // unchanged.
        if (orderBean.insModel==0){
            // With no activity on top, the call returns silently, showing no prompt and sending
            // nothing.
            val topActivity = ActivityManager.instance.getTopActivity() ?: return
            // Inside the object expression `this` is the callback, so the view model's LiveData is
            // reached through this@DepartCreateOrderViewModel.
            DepartCreateOrderOrApprovalConfirmPop(topActivity,competeTime, orderBean.insModel,object : OnCreateOrderCallback(){
                override fun onCreateOrApprovalOrder(timeGap: Int) {
                    // Stored before the launch so the value travels with the create request.
                    orderBean.userInsEndtime = timeGap
                    // The uploads must finish first because insFileIds has to carry the server
                    // file JSON. If an upload throws, the create call is never reached.
                    launch("正在创建...", cancelable = true, send = {

                        val fileString = uploadFile(picData,fileList)
                        orderBean.insFileIds = fileString

                        val bean = rep.createOrder(orderBean,chatInfoBean)
                        this@DepartCreateOrderViewModel.orderBean.value = bean
                    })
                }
            }).showPopView()
        }else{
            val topActivity = ActivityManager.instance.getTopActivity() ?: return
            CommonDialogUtils.showConfirmDialog(topActivity,"提示","确定要申请该指令吗？", confirmListener = {
                launch("正在创建...", cancelable = true, send = {

                    val fileString = uploadFile(picData,fileList)
                    orderBean.insFileIds = fileString

                    val bean = rep.createOrder(orderBean,chatInfoBean)
                    this@DepartCreateOrderViewModel.orderBean.value = bean
                })
            })
        }
    }

    /**
     * Makes two requests in a row: the user's details supply the deptId needed by the norm query.
     */
    fun orderNormList(userId: String){
        launch(isShow = false, cancelable = false, send = {
            val detail = rep.getUserDetailsInfo(userId)
            val list = rep.orderNormList(detail.user.deptId,userId)
            normList.clear()
            if (!list.isNullOrEmpty()){
                normList.addAll(list)
            }
            postSuccessValue(get_order_norm_success)
        })
    }

    /**
     * Uploads the pictures one at a time by availablePath and then the files, so the JSON array
     * lists images before documents. With no attachments, it returns the JSON of an empty list.
     */
    private suspend fun uploadFile(picData: ArrayList<LocalMedia>, fileList: ArrayList<String>): String {
        //需要先上传文件并拿到serverId
        val serverBeanList = ArrayList<ServerFileBean>()
        if (!picData.isNullOrEmpty()){
            for (media in picData) {
                val availablePath = media.availablePath
                val serverFile = rep.uploadImage(availablePath)
                serverBeanList.add(serverFile)
            }
        }
        if (!fileList.isNullOrEmpty()){
            fileList.forEach {
                val serverFile = rep.uploadFile(it)
                serverBeanList.add(serverFile)
            }
        }
        return GsonUtils.toJson(serverBeanList)
    }

    /**
     * Publishes the repository list directly, replacing any earlier value.
     */
    fun chatMemberAndLeader(firstUserId: String,chatId:String) {
        launch(
            isShow = false,
            cancelable = false,
            send = {
                val list = rep.chatMemberAndLeader(firstUserId,chatId)
                chatMemberAndLeader.value = list
            }
        )
    }

    fun getDevPro(){
        launch(
            isShow = false,
            cancelable = false,
            send = {
                val list = rep.getDevPro()
                if (!list.isNullOrEmpty()){
                    devProList.clear()
                    devProList.addAll(list)
                }
            }
        )
    }

    companion object {
        /**
         * The value orderNormList posts once normList has been refreshed.
         */
        const val get_order_norm_success = 1001
    }
}
