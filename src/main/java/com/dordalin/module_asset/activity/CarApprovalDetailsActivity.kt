/*
 * Shows one car-use approval record and its process flow, and lets the user cancel, approve or
 * reject it depending on an integer entry mode. jump() packs the record and mode into a nested
 * bundle, and initEvents reads them back, requests the flow details and fills the static fields.
 * The observers in observe() fill the flow list and set which action buttons show. The negative
 * and positive buttons do nothing until flowBean has arrived. Each action goes through a confirm
 * or input dialog to a view-model call, and onSuccess posts a Bus refresh event and closes the
 * screen.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.CarApprovalFlowAdapter
import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.bean.FlowBean
import com.dordalin.module_asset.vm.CarApprovalDetailsViewModel
import com.dordalin.module_asset.widget.ChooseCarApprovalPop
import com.dordalin.module_asset.widget.OnChooseCarCallBack
import com.dordalin.module_library.bean.DesBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import kotlin.jvm.JvmStatic

class CarApprovalDetailsActivity : BaseVmActivity<CarApprovalDetailsViewModel>() {

    /**
     * Read from the launch bundle. Its procVars are overwritten with the chosen car just before
     * approving.
     */
    private var approvalBean: CarApprovalListBean?=null
    /**
     * Entry mode as listed above jump(): 1 started by me, 2 to-do, 3 and 4 view only. Falls back
     * to 1 when the bundle is missing.
     */
    private var inTag: Int = 1
    private var approvalFlowAdapter: CarApprovalFlowAdapter?=null
    /**
     * Stays null until the flow observer fires, and gates both action buttons while null.
     */
    private var flowBean: FlowBean?=null
    /**
     * Id of the selected vehicle. It is seeded from procVars.carCode in setDetailsText and
     * replaced when a car is picked. Empty means no car is chosen.
     */
    private var carCode : String = ""


    override fun getLayoutResId() = R.layout.main_activity_car_approval_details

    override fun initEvents() {
        setOnClickListener(R.id.tvNegative, R.id.tvPositive, R.id.tvCarNumber)

        // The cast targets a non-null type, so a launch without the bean throws here instead of
        // leaving approvalBean null.
        approvalBean = intent?.getBundleExtra(BUNDLE)?.getSerializable(CAR_APPROVAL_LIST_BEAN) as CarApprovalListBean
        inTag = intent?.getBundleExtra(BUNDLE)?.getInt(IN_TAG) ?: 1

        // Mode 4 looks up details by instanceId and every other mode by procInsId. A missing id is
        // sent as an empty string.
        if (inTag == 4) {
            mViewModel.detailsOpro(approvalBean?.instanceId ?: "")
        } else {
            mViewModel.detailsOpro(approvalBean?.procInsId ?: "")
        }
        // setDetailsText depends on inTag, so it runs only after the mode has been read.
        setDetailsText()
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvNegative -> {
                // Clicks are ignored until the flow details have loaded.
                flowBean?:return

                // 待办：拒绝
                if (inTag == 2) {
                    CommonDialogUtils.showInputDialog(this, content = "请确认是否拒绝？",
                        confirmText = "拒绝", hint = "审批意见", confirmListener = {
                        onRejectReason(it)
                    })

                    // 发起的流程
                } else if (inTag == 1) {
                    CommonDialogUtils.showConfirmDialog(this, content = "请确认是否取消？", confirmListener = {
                        onCancelConfirm()
                    })
                }

            }

            R.id.tvPositive -> {
                flowBean?:return
                if (inTag == 2) {
                    val carNum = findViewById<TextView>(R.id.tvCarNumber)?.text?.toString()?.trim()
                    // A vehicle is required only at the dispatch step. The shown plate must be
                    // non-empty and not the prompt text, and carCode must be set. For example, at
                    // the dispatch step with the prompt still displayed, a toast appears and no
                    // dialog opens.
                    if (isLastPoint() && (StringUtils.isEmpty(carNum) || ("请派车"== carNum) || StringUtils.isEmpty(carCode))) {
                        "请选择派车车辆".toastTipMiddle()
                        return
                    }
                    // These are written into the bean before the dialog, so completeOpro receives
                    // the current car even at steps where one is optional.
                    approvalBean?.procVars?.carNumber = carNum ?:""
                    approvalBean?.procVars?.carCode = carCode
                    CommonDialogUtils.showInputDialog(this, content = "请确认是否同意？",
                        confirmText = "同意", hint = "审批意见", confirmListener = {
                        onApproveReason(it)
                    })
                }
            }

            R.id.tvCarNumber -> {
               // View-only modes cannot change the car. Other modes fetch selectable assets, and
               // the popup is opened by the approvalAssetsList observer.
               if (inTag == 3 || inTag == 4) {
                   return
               } else {
                   mViewModel.queryApprovalAssets()
               }
            }
        }
    }

    private fun onRejectReason(reason: String?) {
        // An empty opinion from the input dialog aborts with a toast and nothing is sent.
        if (StringUtils.isEmpty(reason)) {
            "请输入拒绝理由".toastTipMiddle()
            return
        }
        val taskId = approvalBean?.taskId ?: ""
        val proInsId = approvalBean?.procInsId ?: ""
        mViewModel.rejectOpro(taskId, reason!!, proInsId)
    }

    private fun onCancelConfirm() {
        val proInsId = approvalBean?.procInsId ?: ""
        mViewModel.stopProcess(proInsId)
    }

    private fun onApproveReason(reason: String?) {
        if (StringUtils.isEmpty(reason)) {
            "请输入同意理由".toastTipMiddle()
            return
        }
        approvalBean ?: return
        mViewModel.completeOpro(approvalBean!!, reason!!)
    }

    override fun observe() {
       mViewModel.let {
           // Every emission opens a new popup. An empty list shows a toast instead.
           it.approvalAssetsList.observe(this) { assetsList ->
               if (assetsList.isEmpty()) {
                   "暂无车辆选择".toastTipMiddle()
                   return@observe
               }
               ChooseCarApprovalPop(
                   this,
                   assetsList,
                   object : OnChooseCarCallBack {
                       override fun onChoose(bean: AssetBeanSub) {
                           findViewById<TextView>(R.id.tvCarNumber)?.text =  bean.name
                           // The shown name and carCode are updated together, because the approve
                           // check reads both.
                           carCode = bean.id
                       }

                   }
               ).showPopView()

           }
           it.flowBean.observe(this) { bean->
               flowBean = bean
               // set recyclerView
               findViewById<RecyclerView>(R.id.approvalRecycler)?.let { recycler ->
                   recycler.layoutManager = LinearLayoutManager(this)
                   // Each emission builds a fresh adapter rather than adding to the old one, so a
                   // reload does not duplicate nodes.
                   approvalFlowAdapter = CarApprovalFlowAdapter(ArrayList())
                   recycler.adapter = approvalFlowAdapter
                   // Start nodes and any node whose name contains the end marker are dropped,
                   // leaving only the intermediate steps.
                   approvalFlowAdapter?.addData(
                       bean.historyProcNodeList
                           .filter {node-> node.activityName != "开始" }
                           .filter { node-> !node.activityName.contains("结束") }
                   )
               }

               // In mode 1, only a running process shows the cancel button. The early return skips
               // the branches below; non-running processes keep the layout's defaults.
               if (inTag == 1) {
                   if (approvalBean?.processStatus=="running") {
                       findViewById<TextView>(R.id.tvNegative)?.text = "取消"
                       findViewById<TextView>(R.id.tvNegative)?.visibility  = View.VISIBLE
                       return@observe
                   }
               }
               if (inTag == 2) {
                   findViewById<TextView>(R.id.tvNegative)?.text = "拒绝"
                   findViewById<TextView>(R.id.tvPositive)?.text = "同意"
                   findViewById<TextView>(R.id.tvNegative)?.visibility  = View.VISIBLE
                   findViewById<TextView>(R.id.tvPositive)?.visibility  = View.VISIBLE
               } else if (inTag == 3 || inTag == 4) {
                   findViewById<TextView>(R.id.tvNegative)?.visibility  = View.GONE
                   findViewById<TextView>(R.id.tvPositive)?.visibility  = View.GONE
               }

           }
       }

    }

    /**
     * Copies procVars into the detail views, showing an empty string for any null value.
     */
    private fun setDetailsText() {
        findViewById<TextView>(R.id.tvUseMan)?.text = this.approvalBean?.procVars?.useMan ?:""
        findViewById<TextView>(R.id.tvApplayDeptName)?.text = this.approvalBean?.procVars?.applayDeptName ?: ""
        findViewById<TextView>(R.id.tvEntourageMan)?.text = this.approvalBean?.procVars?.entourageMan ?: ""
        findViewById<TextView>(R.id.tvStartTime)?.text = this.approvalBean?.procVars?.outTime ?:""
        findViewById<TextView>(R.id.tvBackTime)?.text = this.approvalBean?.procVars?.backTime ?:""
        findViewById<TextView>(R.id.tvStartOrigin)?.text = this.approvalBean?.procVars?.startOrigin?:""
        findViewById<TextView>(R.id.tvUseWay)?.text = this.approvalBean?.procVars?.useWay ?:""
        findViewById<TextView>(R.id.tvCarNumber)?.text = this.approvalBean?.procVars?.carNumber ?:""

        carCode = this.approvalBean?.procVars?.carCode ?:""

        findViewById<TextView>(R.id.etRemark)?.text = this.approvalBean?.procVars?.remark ?:""

        // Joins destination names with the enumeration comma and drops the trailing one. For
        // example, [A, B] gives "A、B", and a null or empty list gives "".
        val sb = StringBuffer()
        val deList = this.approvalBean?.procVars?.endDestinationList
        deList?.forEach { des: DesBean ->
            sb.append(des.name+"、")
        }
        if (sb.endsWith("、")) {
            sb.deleteCharAt(sb.length -1)
        }
        findViewById<TextView>(R.id.tvEndDes)?.text = sb.toString()
        // The car row is hidden only when the task is neither of the car-related steps, the mode
        // is not 4, and the bean has no car code. In every other case it is shown.
        if (!isSendCarPoint() && inTag!=4) {
            if (StringUtils.isEmpty(this.approvalBean?.procVars?.carCode ?: "")) {
                findViewById<RelativeLayout?>(R.id.rlSendCar)?.visibility = View.GONE
                return
            }
        }
        findViewById<RelativeLayout?>(R.id.rlSendCar)?.visibility = View.VISIBLE
    }

    /**
     * True only when taskName equals one of the two named approval steps. A null taskName gives
     * false.
     */
    private fun isSendCarPoint(): Boolean {
        val currentPoint = approvalBean?.taskName?:""
        return currentPoint == "园区经理审批" || currentPoint == "派车"
    }

    private fun isLastPoint(): Boolean {
        // The elvis binds tighter than ==, so a null taskName is compared as "" and yields false.
        return approvalBean?.taskName?:"" == "派车"
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // States 1 to 3 mean cancel, approve and reject. Cancel refreshes the "my approvals" event
        // key, while approve and reject refresh the to-do key. Any other state is ignored.
        when (successState) {
            1 -> {
                "取消成功".toastTipMiddle()
                Bus.post("refresh_my_car_approval","")
                finish()
            }
            2 -> {
                "同意成功".toastTipMiddle()
                Bus.post("refresh_to_do_approval","")
                finish()
            }
            3 -> {
                "拒绝成功".toastTipMiddle()
                Bus.post("refresh_to_do_approval","")
                finish()
            }
        }
    }

    override fun viewModelClass() = CarApprovalDetailsViewModel::class.java

    companion object {
        /**
         * Key of the outer bundle extra. IN_TAG and CAR_APPROVAL_LIST_BEAN are keys inside it.
         */
        private const val BUNDLE = "bundle"
        private const val IN_TAG = "in_tag"
        const val CAR_APPROVAL_LIST_BEAN = "car_approval_list_bean"

        /*
        * 1  我发起的（进行中可取消）
        * 2  待办（可同意或拒绝）
        * 3、4  仅查看
        *
        * */
        @JvmStatic
        fun jump(context: Context,bean: CarApprovalListBean,inTag: Int) {
            // The bean and mode are put in a Bundle nested under BUNDLE. initEvents must read them
            // from that same nested bundle.
            val intent = Intent(context,CarApprovalDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(CAR_APPROVAL_LIST_BEAN,bean)
            bundle.putInt(IN_TAG,inTag)
            intent.putExtra(BUNDLE,bundle)
            context.startActivity(intent)
        }
    }

}
