/*
 * Lets the user submit a delay request for an order, with a required text explanation and optional
 * pictures. The order ID comes in through the launching intent. initEvents sets up the picture
 * grid and asks the view model for the process list, which observe then searches for the "INS_0"
 * process. Picked pictures replace the grid's data, and that data is sent to addComplaints once
 * the user confirms. onSuccess closes the screen when the view model reports the add-complaints
 * success state.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.NewProcessBean
import com.dordalin.module_monitor.vm.OrderDelayViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class OrderDelayActivity : BaseVmActivity<OrderDelayViewModel>() {

    /**
     * Stays empty until initEvents reads the extra, and stays empty if the launching intent lacks
     * it.
     */
    private var orderID = ""

    /**
     * Starting list handed to the grid adapter; later reads and writes go through
     * gridImageAdapter.data.
     */
    private var picData = arrayListOf<LocalMedia>()

    /**
     * Assigned in initEvents only when uploadPicRV is found, and it must be set before
     * onActivityResult or the submit click uses it.
     */
    private lateinit var gridImageAdapter: GridImageAdapter

    /**
     * Set from the observed process list only when an entry with model "INS_0" exists.
     */
    private var delayProcessBean: NewProcessBean? = null

    companion object {

        private const val GROUP_TYPE = "group_type"

        private const val ORDER_ID = "order_id"

        /**
         * 跳转指令延期申请
         * @param orderID 订单ID
         */
        @JvmStatic
        fun jump(context: Context, orderID: String) {
            val intent = Intent(context, OrderDelayActivity::class.java)
            // initEvents reads this back through ORDER_ID, which holds the same key string.
            intent.putExtra("order_id", orderID)
            intent.putExtra("group_type", "")
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        orderID = intent?.getStringExtra(ORDER_ID) ?: ""

        val uploadPicRV = findViewById<RecyclerGridView>(R.id.uploadPicRV)
        uploadPicRV?.apply {
            gridImageAdapter = GridImageAdapter(this@OrderDelayActivity, picData)
            adapter = gridImageAdapter
        }

        // The result arrives later through the newProcessList LiveData watched in observe.
        mViewModel.newProcessList()

        setOnClickListener(R.id.tvOrderDelay)
    }

    override fun getLayoutResId(): Int = R.layout.main_order_delay_activity

    override fun viewModelClass(): Class<OrderDelayViewModel> = OrderDelayViewModel::class.java

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, 909 -> {
                    val picList = PictureSelector.obtainSelectorList(data)
                    // An empty selection keeps the current pictures. A non-empty one replaces them
                    // instead of appending: three earlier pictures plus two newly picked leaves
                    // two.
                    if (picList.isNotEmpty()) {
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter.data.clear()
                            gridImageAdapter.data.addAll(picList)
                            gridImageAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvOrderDelay -> {
                // Trimming makes whitespace-only input count as empty, so it is rejected below.
                val complaints = findViewById<EditText>(R.id.etComplaints)?.text?.toString()?.trim() ?: ""
                if (StringUtils.isEmpty(complaints)) {
                    "请输入投诉说明".toastTipMiddle()
                    return
                }

                // Nothing is sent until the user confirms the dialog.
                CommonDialogUtils.showConfirmDialog(this, "提示", "确定要进行投诉？", confirmListener = {
                    mViewModel.addComplaints(complaints, orderID, "", gridImageAdapter.data)
                })
            }
        }
    }

    override fun observe() {
        mViewModel.newProcessList.observe(this) {
            // find returns the first match. If there is none, the elvis branch shows a toast and
            // delayProcessBean keeps its earlier value.
            it.find { item -> item.flowableBusinessModel == "INS_0" }?.also { delayProcessBean = it } ?: "未查找到指令延期的流程".toastTipMiddle()
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // Any other success state is ignored.
            OrderDelayViewModel.add_complaints_success -> {
                "指令延期申请成功，请等待审批".toastTipMiddle()
                finish()
            }
        }
    }

}
