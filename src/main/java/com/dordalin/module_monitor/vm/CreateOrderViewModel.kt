/*
 * Validates a new instruction form field by field, shows a toast and stops at the first missing or
 * inconsistent value, then asks the user to confirm before anything is sent. After confirmation,
 * attached images and files are uploaded first, their server records are serialised to JSON on the
 * order, and the order is submitted through the repository, with the created order published on
 * orderBean. The other methods fill lookup lists for stations, wells, norms and development
 * projects, or publish asset code and name data. All network work goes through BaseViewModel's
 * launch, with results applied inside its successHandle block.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.NormBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.OnCreateOrderCallback
import com.dordalin.module_monitor.rep.CreateOrderRepository
import com.dordalin.module_monitor.widget.CreateOrderOrApprovalConfirmPop
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.manager.ActivityManager
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import java.math.BigDecimal
import java.util.ArrayList

class CreateOrderViewModel : BaseViewModel() {

    /**
     * Created lazily, so the repository is built on first use rather than with the view model.
     */
    private val rep by lazy { CreateOrderRepository() }
    val orderBean = MutableLiveData<OrderBean>()
    val assetCodeAndNameBean = MutableLiveData<OrderBean>()
    /**
     * The lookup lists are plain lists refilled in place, so they send no change notification;
     * only orderNormList reports completion, via get_order_norm_success.
     */
    var stationList = ArrayList<StationIDBean>()
    var wellList = ArrayList<WellBean>()
    var normList = ArrayList<NormBean>()
    var devProList = ArrayList<ProBean>()


    /**
     * Checks run in a fixed order and the first failure wins, so a form missing both name and
     * content only reports the name. Images and files are uploaded only after the user confirms,
     * never during validation.
     */
    fun createOrder(
        orderBean: OrderBean,
        chatInfoBean: ChatInfoBean,
        competeTime: Int,
        picData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ) {
        if (StringUtils.isEmpty(orderBean.insName)) {
            "请输入指令名称".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insText)) {
            "请输入指令内容".toastTipMiddle()
            return
        }
        // Plan unit and plan number must be given together or not at all; a number "5" with no
        // unit passes this check and fails the next one.
        if (!StringUtils.isEmpty(orderBean.planUnit) && StringUtils.isEmpty(orderBean.planNumber)) {
            "请输入计划数量".toastTipMiddle()
            return
        }
        if (!StringUtils.isEmpty(orderBean.planNumber) && StringUtils.isEmpty(orderBean.planUnit)) {
            "请选择计划数量单位".toastTipMiddle()
            return
        }
        // planNumber is overwritten on the caller's bean, so it reads "5.00" afterwards even if a
        // later check rejects the form.
        if (!StringUtils.isEmpty(orderBean.planNumber)) {
            val planNumber = orderBean.planNumber
            // Normalises the plan quantity to two decimals, rounding half up, so "3.456" becomes
            // "3.46" and "5" becomes "5.00". A non-numeric string is refused with a hint.
            orderBean.planNumber = try {
                BigDecimal(planNumber).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
            } catch (e: NumberFormatException) {
                "请输入正确的计划数量".toastTipMiddle()
                return
            }
        }

        if (StringUtils.isEmpty(orderBean.userInsWho)) {
            "请选择指派人员".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insImportance)) {
            "请选择紧急度".toastTipMiddle()
            return
        }

        if (StringUtils.isEmpty(orderBean.normId) || StringUtils.isEmpty(orderBean.normName)) {
            "请选择关联指标".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insType)) {
            "请选择指令类型".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insCraftId)) {
            "请选择工艺".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.insDeviceId)) {
            "请选择设备".toastTipMiddle()
            return
        }
        // A device number is demanded only for instruction type "4".
        if (orderBean.insType == "4") {
            if (StringUtils.isEmpty(orderBean.insDeviceNumber)) {
                "请输入设备号".toastTipMiddle()
                return
            }
        }
        if (StringUtils.isEmpty(orderBean.userInsBlockId)) {
            "请选择区块".toastTipMiddle()
            return
        }
        if (StringUtils.isEmpty(orderBean.userInsStationId)) {
            "请选择平台".toastTipMiddle()
            return
        }
        // A project is required only when isDev is "1".
        if (orderBean.isDev == "1") {
            if (StringUtils.isEmpty(orderBean.devProjectId) || StringUtils.isEmpty(orderBean.devProjectName)) {
                "请选择研发项目".toastTipMiddle()
                return
            }
        }
        if (StringUtils.isEmpty(orderBean.importantJob)) {
            "请选择是否重点工作".toastTipMiddle()
            return
        }
        // The template name matters only when the order is also being saved as a template.
        if (orderBean.isCreateTemplate && StringUtils.isEmpty(orderBean.insTemName)) {
            "请输入模板名称".toastTipMiddle()
            return
        }

        // Copy recipients must not include the assigned person; when insModel is not 0 the same
        // person is reported as the reviewer.
        if (orderBean.userInsCopy.contains(orderBean.userInsWho)) {
            if (orderBean.insModel == 0) {
                "指派人员和抄送人员不能重复".toastTipMiddle()
            } else {
                "审核人员和抄送人员不能重复".toastTipMiddle()
            }
            return
        }

        // Model 0 opens the confirmation popup, which also supplies the end-time gap; any other
        // model uses a plain yes/no dialog and leaves userInsEndtime unchanged.
        if (orderBean.insModel == 0) {
            // With no top activity, no dialog appears, no toast is shown and no order is created.
            ActivityManager.getInstance().getTopActivity()?.let {
                CreateOrderOrApprovalConfirmPop(
                    context = it,
                    time = competeTime,
                    insModel = orderBean.insModel,
                    callBack = object : OnCreateOrderCallback() {
                        override fun onCreateOrApprovalOrder(timeGap: Int) {
                            // The gap chosen in the popup is stored before uploading so it is part
                            // of the submitted order.
                            orderBean.userInsEndtime = timeGap
                            // Uploads run before createOrder because the order carries their JSON
                            // in insFileIds.
                            launch(loadMsg = "正在创建...", successHandle = {
                                val uploadFile = uploadFile(picData, fileList)
                                orderBean.insFileIds = uploadFile
                                val order = rep.createOrder(orderBean, chatInfoBean)
                                this@CreateOrderViewModel.orderBean.value = order
                            }, netWorkCheck = true)
                        }
                    }
                ).showPopView()
            }
        } else {
            ActivityManager.getInstance().getTopActivity()?.let {
                CommonDialogUtils.showConfirmDialog(
                    it, "提示", "确定要申请该指令吗？",
                    okListener = {
                        launch(loadMsg = "正在创建...", successHandle = {
                            val uploadFile = uploadFile(picData, fileList)
                            orderBean.insFileIds = uploadFile
                            val order = rep.createOrder(orderBean, chatInfoBean)
                            this@CreateOrderViewModel.orderBean.value = order
                        }, netWorkCheck = true)
                    }
                )
            }
        }

    }


    /**
     * 上传图片和文件，返回服务器文件列表的json
     */
    private suspend fun uploadFile(
        picData: ArrayList<LocalMedia>,
        fileList: ArrayList<String> = ArrayList()
    ): String {
        // Server records are collected in upload order, images before files, and serialised as one
        // JSON list.
        val serverFileList = ArrayList<ServerFileBean>()
        picData.forEach {
            val path = it.availablePath
            val serverFile = rep.uploadImage(path)
            serverFileList.add(serverFile)
        }
        // Returning here gives the same result as falling through; it only skips the empty file
        // loop.
        if (fileList.isEmpty()) {
            return GsonUtils.toJson(serverFileList)
        }
        fileList.forEach {
            val serverFile = rep.uploadFile(it)
            serverFileList.add(serverFile)
        }
        return GsonUtils.toJson(serverFileList)
    }

    /**
     * 根据区块id查询对应的站点列表
     */
    fun stationListByBlockID(blockId: String) {
        // The list is cleared only after the new stations arrive, so the previous stations stay in
        // place until the request succeeds.
        launch(handleLoading = true, netWorkCheck = true, successHandle = {
            val data = rep.stationListByBlockID(blockId)
            this@CreateOrderViewModel.stationList.clear()
            this@CreateOrderViewModel.stationList.addAll(data)
        })
    }

    /**
     * 根据id获取井列表
     */
    fun queryWell(stationId: String) {
        // Unlike getDevPro, the well list is cleared even when the result is empty, so wells of a
        // previous station never linger.
        launch(handleLoading = true, netWorkCheck = true, successHandle = {
            val result = rep.queryWell(stationId)
            this@CreateOrderViewModel.wellList.clear()
            if (result.isNotEmpty()) {
                this@CreateOrderViewModel.wellList.addAll(result)
            }
        })
    }

    /**
     * 根据用户id获取可选指标信息
     */
    fun orderNormList(userId: String) {
        // Two requests run in sequence: the user's details supply the department id that the norm
        // query needs.
        launch(handleLoading = false, netWorkCheck = false, successHandle = {
            val userDetailsInfo = rep.getUserDetailsInfo(userId)
            val result = rep.orderNormList(userDetailsInfo.user.deptId, userId)
            this@CreateOrderViewModel.normList.clear()
            if (result.isNotEmpty()) {
                // The completion code is posted even when no norms were found, so the screen can
                // react to an empty list too.
                this@CreateOrderViewModel.normList.addAll(result)
            }
            postSuccessValue(get_order_norm_success)
        })
    }

    /**
     * 获得研发项目，用于选择项目
     */
    fun getDevPro() {
        launch(handleLoading = false, netWorkCheck = false, successHandle = {
            val result = rep.getDevPro()
            if (result.isNotEmpty()) {
                this@CreateOrderViewModel.devProList.clear()
                this@CreateOrderViewModel.devProList.addAll(result)
            }
        })
    }


    /**
     * The result replaces the LiveData value, so observers receive the newest lookup.
     */
    fun queryAssetCodeAndName(insDeviceId: String, userInsStationId: String, insDeviceNumber: String) {
        launch(handleLoading = false, netWorkCheck = false, successHandle = {
            val result = rep.queryAssetCodeAndName(insDeviceId, userInsStationId, insDeviceNumber)
            this@CreateOrderViewModel.assetCodeAndNameBean.value = result
        })
    }
    
    companion object {
        /**
         * Posted through postSuccessValue to tell observers that normList has been refilled.
         */
        const val get_order_norm_success = 1001
    }


}
