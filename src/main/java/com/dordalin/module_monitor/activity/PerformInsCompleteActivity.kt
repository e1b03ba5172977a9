/*
 * Lets the user mark an instruction order as complete, starting from an order id passed in by
 * jump. initEvents sets up the attachment list, whose footer view acts as the add-file button, and
 * asks the view model for the order details. The observer stores the result in orderBean and shows
 * the plan-quantity rows and three or five evaluation inputs, depending on insSource. The file
 * picker's result is added to fileAdapter until it holds nine paths. The confirm click checks the
 * same fields the observer revealed, builds a numbered comment and submits after a confirmation
 * dialog. On success it posts a refresh event and closes. fileAdapter must be set in initEvents
 * before any pick result or confirm click uses it.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.vm.PerformInsCompleteViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * 文件描述：完成指令
 */
class PerformInsCompleteActivity : BaseVmActivity<PerformInsCompleteViewModel>() {
    companion object {
        private const val INS_ORDER_ID = "ins_order_id"

        /**
         * Starts the screen with the order id as an extra; it uses plain startActivity, so the
         * caller gets no result back.
         */
        @JvmStatic
        fun jump(context: Context, insOrderId: String) {
            val intent = Intent(context, PerformInsCompleteActivity::class.java)
            intent.putExtra(INS_ORDER_ID, insOrderId)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to an empty string when the extra is absent, and that empty id is still sent to
     * orderDetailsByID and submitCompeteOrder.
     */
    private var insOrderId: String = ""

    /**
     * Stays null until the observer receives details; the confirm click refuses to submit while it
     * is null.
     */
    private var orderBean: OrderBean? = null

    /**
     * Assigned only inside the adapter block of initEvents; if uploadFileRV is missing, the later
     * reads in onActivityResult and onSingleClick throw UninitializedPropertyAccessException.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    override fun initEvents() {
        insOrderId = intent?.getStringExtra(INS_ORDER_ID) ?: ""
        val rvUploadFile = findViewById<RecyclerView>(R.id.uploadFileRV)
        rvUploadFile?.run {
            layoutManager = LinearLayoutManager(this@PerformInsCompleteActivity)
            adapter = FileChooseAdapter(ArrayList())
        }

        // Reads the adapter back from the RecyclerView and casts it; this local shadows the field
        // until it is stored at the end of the block.
        rvUploadFile?.adapter?.let {
            val fileAdapter = it as FileChooseAdapter
            // The adapter data holds file path strings, so a tap opens the path at that position.
            fileAdapter.setOnItemClickListener { baseAdapter, _, position ->
                DocFileUtils.openDocFile(
                    this, baseAdapter.data[position] as String
                )
            }
            // This footer serves as the add button; onActivityResult rebuilds an identical one
            // when it needs to restore it.
            val addFileView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            addFileView.setOnClickListener {
                pickFile()
            }
            fileAdapter.addFooterView(addFileView)
            this.fileAdapter = fileAdapter
        }
        setOnClickListener(R.id.tvConfirm)
        // Only sends the request; the details arrive through the orderBean observer.
        mViewModel.orderDetailsByID(insOrderId)
    }

    override fun observe() {
        mViewModel.orderBean.observe(this) {
            orderBean = it
            // Shows the plan rows if either the number or the unit is non-empty; for example, "5"
            // and "kg" display as "5kg". The confirm check uses the same rule.
            if (!StringUtils.isEmpty(it.planNumber) || !StringUtils.isEmpty(it.planUnit)) {
                findViewById<LinearLayout>(R.id.llPlanNumber)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.llPlanUnit)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPlanNumber)?.text = it.planNumber + it.planUnit
                findViewById<TextView>(R.id.tvPlanUnit)?.text = it.planUnit
            }
            // Sources "12" and "13" reveal three inputs and "14" reveals five; any other value
            // leaves the visibility from the layout.
            if (it.insSource == "12" || it.insSource == "13") {
                personalVisible()
            } else if (it.insSource == "14") {
                groupVisible()
            }
        }
    }

    private fun personalVisible() {
        findViewById<LinearLayout>(R.id.llInputOne)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputTwo)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputThree)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputFour)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.llInputFive)?.visibility = View.GONE
    }

    /**
     * Differs from personalVisible only in showing rows four and five as well.
     */
    private fun groupVisible() {
        findViewById<LinearLayout>(R.id.llInputOne)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputTwo)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputThree)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputFour)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llInputFive)?.visibility = View.VISIBLE
    }

    // 选择附件，结果在 onActivityResult 中以 1005 返回
    private fun pickFile() {
        // Request code 1005 is the only one that onActivityResult handles.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A cancelled pick or a result without a uri is ignored without any message.
            1005 -> if (resultCode == RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    // The uri is resolved to a file path, which is accepted only when it is
                    // non-empty and the file has a length above zero.
                    val docFilePath = DocFileUtils.getPath(this, uri)
                    if (StringUtils.isEmpty(
                            docFilePath
                        ).not() && FileUtils.getLength(docFilePath) > 0
                    ) {
                        fileAdapter.addData(docFilePath ?: "")
                        // 附件达到 9 个时移除添加按钮
                        if (fileAdapter.data.size >= 9) {
                            fileAdapter.removeAllFooterView()
                        } else {
                            // Re-adds the button only when no footer exists, so picks below nine
                            // never stack a second footer. For example, at eight paths a ninth
                            // pick brings the size to 9 and removes the button, which ends further
                            // picks.
                            if (!fileAdapter.hasFooterLayout()) {
                                val addFileView =
                                    ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                addFileView.setOnClickListener {
                                    pickFile()
                                }
                                fileAdapter.addFooterView(addFileView)
                            }
                        }
                    } else {
                        "未找到该文件".toastTipMiddle()
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvConfirm -> {
                // A null value means the details request has not delivered yet.
                if (orderBean == null) {
                    "未能获取到指令详情".toastTipMiddle()
                    return
                }
                val etPlanNumber = findViewById<EditText>(R.id.etPlanNumber)
                val planNumber = etPlanNumber?.text?.toString() ?: ""
                // A completion quantity is required only when the order has a plan number or unit;
                // the text is taken as typed, without trimming.
                if (StringUtils.isEmpty(orderBean?.planNumber).not() || StringUtils.isEmpty(
                        orderBean?.planUnit
                    ).not()
                ) {
                    if (StringUtils.isEmpty(planNumber)) {
                        "请输入完成数量".toastTipMiddle()
                        return
                    }
                }
                // All five inputs are read whatever their visibility; only those required by
                // insSource are checked below.
                val etInputOne = findViewById<EditText>(R.id.etInputOne)
                val inputOne = etInputOne?.text?.toString()?.trim()
                val etInputTwo = findViewById<EditText>(R.id.etInputTwo)
                val inputTwo = etInputTwo?.text?.toString()?.trim()
                val etInputThree = findViewById<EditText>(R.id.etInputThree)
                val inputThree = etInputThree?.text?.toString()?.trim()
                val etInputFour = findViewById<EditText>(R.id.etInputFour)
                val inputFour = etInputFour?.text?.toString()?.trim()
                val etInputFive = findViewById<EditText>(R.id.etInputFive)
                val inputFive = etInputFive?.text?.toString()?.trim()
                // The checks run in row order, so only the first empty field is reported before
                // returning.
                if (orderBean?.insSource == "12" || orderBean?.insSource == "13") {
                    if (StringUtils.isEmpty(inputOne)) {
                        "请填写结果与成果".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputTwo)) {
                        "请填写及时或时效性".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputThree)) {
                        "请填写沟通协作".toastTipMiddle()
                        return
                    }
                }
                if (orderBean?.insSource == "14") {
                    if (StringUtils.isEmpty(inputOne)) {
                        "请填写结果与成果".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputTwo)) {
                        "请填写及时或时效性".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputThree)) {
                        "请填写沟通协作".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputFour)) {
                        "请填写创新性".toastTipMiddle()
                        return
                    }
                    if (StringUtils.isEmpty(inputFive)) {
                        "请填写可复制性".toastTipMiddle()
                        return
                    }
                }
                // At least one attachment is required for every source.
                if (fileAdapter.data.isEmpty()) {
                    "请上传附件".toastTipMiddle()
                    return
                }
                // Stays empty for sources other than "12", "13" and "14". For source 12 with
                // inputs A, B and C, the result is "一、结果与成果：A\n二、及时或时效性：B\n三、沟通协作：C".
                var finishComment = ""
                if (orderBean?.insSource == "12" || orderBean?.insSource == "13") {
                    finishComment = "一、结果与成果：" + inputOne + "\n" + "二、及时或时效性：" + inputTwo + "\n" + "三、沟通协作：" + inputThree
                } else if (orderBean?.insSource == "14") {
                    finishComment =
                        "一、结果与成果：" + inputOne + "\n" + "二、及时或时效性：" + inputTwo + "\n" + "三、沟通协作：" + inputThree + "\n" + "四、创新性：" + inputFour + "\n" + "五、可复制性：" + inputFive
                }
                // Nothing is sent until the dialog is confirmed; the adapter's list is cast to
                // ArrayList<String> for the view model.
                CommonDialogUtils.showConfirmDialog(
                    this,
                    "提示",
                    "确定要提交完成指令？",
                    confirmListener = {
                        mViewModel.submitCompeteOrder(
                            insOrderId,
                            finishComment,
                            planNumber,
                            fileAdapter.data as ArrayList<String>
                        )
                    }
                )
            }
        }
    }

    /**
     * Reacts only to complete_order_success; it posts an empty string on
     * "refresh_waiting_task_list" so that subscribers reload before this screen closes.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            PerformInsCompleteViewModel.complete_order_success -> {
                LiveEventBus.get("refresh_waiting_task_list", String::class.java).post("")
                "完成指令成功".toastTipMiddle()
                finish()
            }
        }
    }

    /**
     * Supplies the layout and view model class that BaseVmActivity uses to build the screen.
     */
    override fun getLayoutResId(): Int = R.layout.main_perform_ins_complete_activity

    override fun viewModelClass(): Class<PerformInsCompleteViewModel> =
        PerformInsCompleteViewModel::class.java


}
