/*
 * Edits the progress of one personal performance task and submits it. jump passes an OrderBean or
 * PerformWaitInfoBean; initEvents wires the views, fills the header from whichever bean is present
 * and asks the ViewModel to load the task's progress. That progress comes back through observe
 * into setData, which stores it and fills the form. A watcher on the progress field shows the
 * completion section and marks fields as required once the value reaches 100. The confirm button
 * validates the form, asks for confirmation, then calls updateProgress, and onSuccess broadcasts a
 * refresh and closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.bean.TaskProgressBean
import com.dordalin.module_monitor.vm.PersonalPerformEditViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.math.BigDecimal

/**
 * Both bean fields are filled once from the launching intent, while taskProgressBean arrives later
 * from the ViewModel; the confirm and checkbox logic depend on which of these are present.
 */
class PersonalPerformEditActivity : BaseVmActivity<PersonalPerformEditViewModel>() {

    companion object {

        /**
         * These extra keys must match between jump and initEvents, which reads each bean back with
         * getSerializableExtra under the same key.
         */
        private const val ORDER_BEAN = "order_bean"
        private const val PERFORM_WAIT_INFO_BEAN = "perform_wait_info_bean"

        /**
         * @param context 上下文
         * @param orderBean 个人（任务指令/自定义任务）实体类
         * @param performWaitInfoBean 个人（待处理任务/已完成任务）实体类
         */
        @JvmStatic
        fun jump(context: Context, orderBean: OrderBean?, performWaitInfoBean: PerformWaitInfoBean?) {
            // Either bean may be null; when both are given, initEvents shows the header from
            // orderBean and still passes both to the ViewModel.
            val intent = Intent(context, PersonalPerformEditActivity::class.java)
            intent.putExtra(ORDER_BEAN, orderBean)
            intent.putExtra(PERFORM_WAIT_INFO_BEAN, performWaitInfoBean)
            context.startActivity(intent)
        }

    }

    /**
     * Assigned only inside the uploadFileRV block of initEvents, so the layout must contain that
     * RecyclerView before onActivityResult or onSingleClick touch the adapter.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    //个人（任务指令/自定义任务）实体类
    private var orderBean: OrderBean? = null

    //个人（待处理任务/已完成任务）实体类
    private var performWaitInfoBean: PerformWaitInfoBean? = null
    /**
     * Stays null until the ViewModel publishes a TaskProgressBean; until then the checkbox
     * listener does nothing and confirm is refused.
     */
    private var taskProgressBean: TaskProgressBean? = null

    override fun initEvents() {
        //个人（待处理任务/已完成任务）实体类
        performWaitInfoBean =
            intent?.getSerializableExtra(PERFORM_WAIT_INFO_BEAN) as? PerformWaitInfoBean
        //个人（任务指令/自定义任务）实体类
        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean

        //文件列表
        findViewById<RecyclerView>(R.id.uploadFileRV)?.run {
            layoutManager = LinearLayoutManager(this@PersonalPerformEditActivity)
            // The list starts empty and holds file paths; tapping an item opens that path as a
            // document.
            fileAdapter = FileChooseAdapter(mutableListOf()).apply {
                setOnItemClickListener { _, _, position ->
                    val path = data[position]
                    DocFileUtils.openDocFile(this@PersonalPerformEditActivity, path)
                }
                //添加文件Footer
                val layout = ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                    setOnClickListener {
                        pickFile()
                    }
                }
                // The footer row is the only way to add files; onActivityResult removes it at 9
                // files and adds it back when it is missing.
                this.addFooterView(layout)
            }
            adapter = fileAdapter
        }

        // Adds 5 and caps the result at 100, e.g. "97" becomes 102 and shows "100", while "12.5"
        // becomes "17.5"; an empty field becomes "5". Text that BigDecimal cannot parse throws,
        // and the catch leaves the field unchanged.
        findViewById<ImageView>(R.id.ivAdd)?.setOnClickListener {
            try {
                val etProgress = findViewById<EditText>(R.id.etProgress)
                val value = etProgress?.text?.toString()?.trim()
                if (StringUtils.isEmpty(value)) {
                    etProgress?.setTextString("5")
                } else {
                    val bigValue = BigDecimal(value)
                    val bigDecimal = bigValue.add(BigDecimal(5))
                    if (bigDecimal <= BigDecimal(100)) {
                        etProgress?.setTextString(bigDecimal.toString())
                    } else {
                        etProgress?.setTextString("100")
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Subtracts 5 with a floor of 0, e.g. "3" becomes -2 and shows "0", while "12" becomes
        // "7"; an empty field becomes "0".
        findViewById<ImageView>(R.id.ivDec)?.setOnClickListener {
            try {
                val etProgress = findViewById<EditText>(R.id.etProgress)
                val value = etProgress?.text?.toString()?.trim()
                if (StringUtils.isEmpty(value)) {
                    etProgress?.setTextString("0")
                } else {
                    val bigValue = BigDecimal(value)
                    val bigDecimal = bigValue.subtract(BigDecimal(5))
                    if (bigDecimal <= BigDecimal(0)) {
                        etProgress?.setTextString("0")
                    } else {
                        etProgress?.setTextString(bigDecimal.toString())
                    }
                }
            } catch (e: Exception) {
            }
        }

        //完成率
        findViewById<EditText>(R.id.etProgress)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every change, including the one setData makes when progress loads. Empty or
            // non-numeric text returns without touching the views, so the last state stays.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    return
                }
                val progress = s?.toString() ?: "0"
                val bigValue = progress.toBigDecimalOrNull() ?: return
                if (bigValue >= BigDecimal("100")) {
                    // At 100 or more the task counts as complete. Forcing the checkbox on fires
                    // its listener, which can reveal the quantity and unit rows, and disabling it
                    // stops the user from unchecking it. The asterisk on each label marks fields
                    // that onSingleClick requires at this level.
                    findViewById<LinearLayout>(R.id.llCompleteOrder)?.visibility = View.VISIBLE
                    //默认选中为“已完成”
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked = true
                    //默认选中为“已完成”，禁止用户修改
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.isEnabled = false
                    findViewById<TextView>(R.id.tvInputOneTip)?.text = "*结果与成果"
                    findViewById<TextView>(R.id.tvInputTwoTip)?.text = "*及时或时效性"
                    findViewById<TextView>(R.id.tvInputThreeTip)?.text = "*创新和可复制性"
                    findViewById<TextView>(R.id.tvFileTip)?.text = "*附件"
                } else {
                    // Below 100 the checkbox is re-enabled and unchecked, and both rows are hidden
                    // directly as well, so they end up hidden whatever the listener does.
                    findViewById<LinearLayout>(R.id.llCompleteOrder)?.visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.isEnabled = true
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked = false
                    //数量、单位默认隐藏
                    findViewById<LinearLayout>(R.id.llPlanNumber)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.llPlanUnit)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tvInputOneTip)?.text = "结果与成果"
                    findViewById<TextView>(R.id.tvInputTwoTip)?.text = "及时或时效性"
                    findViewById<TextView>(R.id.tvInputThreeTip)?.text = "创新和可复制性"
                    findViewById<TextView>(R.id.tvFileTip)?.text = "附件"
                }
            }
        })

        //完成数量、单位：默认隐藏
        findViewById<CheckBox>(R.id.cbCompleteOrder)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //有单位、才显示完成数量
                taskProgressBean?.run {
                    //四种情况、显示：
                    //1、数量：有； 单位：有；
                    //2、数量：无； 单位：有；
                    //3、数量：有； 单位：无；
                    if (!StringUtils.isEmpty(this.planNumber) || !StringUtils.isEmpty(taskProgressBean?.planUnit)) {
                        // Shown when the loaded bean has a planned number or a planned unit; if
                        // the bean has not loaded yet, nothing is revealed.
                        findViewById<LinearLayout>(R.id.llPlanNumber)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.llPlanUnit)?.visibility = View.VISIBLE
                    }
                }
            } else {
                // Unchecking always hides both rows, whatever the bean holds.
                findViewById<LinearLayout>(R.id.llPlanNumber)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.llPlanUnit)?.visibility = View.GONE
            }
        }

        // Clicks on tvConfirm are handled by onSingleClick below.
        setOnClickListener(R.id.tvConfirm)
        // orderBean takes precedence, so the PerformWaitInfoBean header is used only when no
        // OrderBean was passed.
        orderBean?.run {
            setData(this)
        } ?: let {
            performWaitInfoBean?.run {
                setData(this)
            }
        }
        // Both beans go to the ViewModel whichever one filled the header; the result arrives
        // asynchronously through observe.
        mViewModel.loadTaskProgress(orderBean, performWaitInfoBean)
    }

    /**
     * Calls with an OrderBean or PerformWaitInfoBean resolve to this overload, because the other
     * one accepts only TaskProgressBean. For OrderBean, insSource "14" gives the organizational
     * label and "12" or "13" gives the personal label. For PerformWaitInfoBean, taskClass "0" or
     * "1" picks the label. Any other value, or null, shows "--".
     */
    private fun setData(any: Any?) {
        any ?: return
        if (any is OrderBean) {
            findViewById<TextView>(R.id.tvTaskName)?.text =
                any.insName ?: "--"
            findViewById<TextView>(R.id.tvTaskContent)?.text =
                any.insText ?: "--"
            findViewById<TextView>(R.id.tvTaskClass)?.text =
                if (any.insSource == "14") {
                    "组织绩效"
                } else if (any.insSource == "13") {
                    "个人绩效"
                } else if (any.insSource == "12") {
                    "个人绩效"
                } else {
                    "--"
                }
        } else if (any is PerformWaitInfoBean) {
            findViewById<TextView>(R.id.tvTaskName)?.text =
                any.taskName ?: "--"
            findViewById<TextView>(R.id.tvTaskContent)?.text =
                any.taskContent ?: "--"
            findViewById<TextView>(R.id.tvTaskClass)?.text =
                if (any.taskClass == "0") {
                    "组织绩效"
                } else if (any.taskClass == "1") {
                    "个人绩效"
                } else {
                    "--"
                }
        }
    }

    /**
     * 设置任务进度实体类
     */
    private fun setData(taskProgressBean: TaskProgressBean) {
        // The bean is stored before the progress text is set, because setTextString fires the
        // watcher, which can check the box, and the checkbox listener reads this field.
        this.taskProgressBean = taskProgressBean
        //进度
        findViewById<EditText>(R.id.etProgress)?.setTextString(taskProgressBean.taskProgress ?: "0")
        //数量单位
        findViewById<TextView>(R.id.tvPlanNumber)?.text =
            "${taskProgressBean.planNumber}${taskProgressBean.planUnit}"
        //单位
        findViewById<TextView>(R.id.tvPlanUnit)?.text = taskProgressBean.planUnit
    }

    override fun observe() {
        // Each new value from the ViewModel replaces the stored bean and refills the form.
        mViewModel.taskProgressBean.observe(this) {
            setData(it)
        }
    }

    /**
     * 选取各类型文件
     */
    private fun pickFile() {
        val intent = IntentUtils.getPicAllTypeFileIntent()
        // Request code 1005 must match the branch in onActivityResult.
        startActivityForResult(intent, 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored before the request code is checked.
        if (resultCode != RESULT_OK)
            return
        when (requestCode) {
            1005 -> {
                val uri = data?.data ?: return
                // The picked URI is resolved to a file path; an empty path or a file with zero
                // length is rejected with a toast and not added.
                val path = DocFileUtils.getPath(this, uri)
                val isEmpty = StringUtils.isEmpty(path)
                //文件为空、直接返回
                if (isEmpty || FileUtils.getLength(path) <= 0) {
                    "未找到该文件".toastTipMiddle()
                    return
                }
                // The file is added first and the cap is checked afterward, so the 9th file is
                // accepted and its arrival removes the footer.
                fileAdapter.addData(path ?: "")
                fileAdapter.run {
                    if (this.data.size >= 9) {
                        this.removeAllFooterView()
                    } else {
                        // Footers are removed only at 9 files, so this normally finds the footer
                        // present; the check avoids adding a second one.
                        if (!hasFooterLayout()) {
                            //添加文件Footer
                            val layout = ViewUtils.layoutId2View(R.layout.main_add_file_layout).apply {
                                setOnClickListener {
                                    pickFile()
                                }
                            }
                            this.addFooterView(layout)
                        }
                    }
                }
            }
        }
    }


    override fun onSingleClick(view: View) {
        if (view.id == R.id.tvConfirm) {
            // Checks run in order and stop at the first failure with a toast: loaded progress,
            // non-empty progress, progress of at most 100, then the completion fields.
            if (null == taskProgressBean) {
                "未能获取到进度".toastTipMiddle()
                return
            }
            //进度
            val progress = findViewById<EditText>(R.id.etProgress)?.text?.toString()?.trim()
            if (StringUtils.isEmpty(progress)) {
                "请填写进度".toastTipMiddle()
                return
            } else {
                // The check uses compareTo, so "100.5" is rejected while "100" and "100.0" pass.
                if (BigDecimal(progress).compareTo(BigDecimal("100")) > 0) {
                    "进度不能超过100".toastTipMiddle()
                    return
                }
            }
            //完成数量
            val planNumber = findViewById<EditText>(R.id.etPlanNumber)?.text?.toString()?.trim()
            //完成结果
            val result = findViewById<EditText>(R.id.etInputOne)?.text?.toString()?.trim()
            //完成及时或时效性
            val timeliness = findViewById<EditText>(R.id.etInputTwo)?.text?.toString()?.trim()
            //完成创新和可复制性
            val innovation = findViewById<EditText>(R.id.etInputThree)?.text?.toString()?.trim()

            //进度100、表示为已完成订单
            if (BigDecimal(progress).compareTo(BigDecimal("100")) >= 0) {
                //四种情况、显示：1、数量：有； 单位：有；2、数量：无； 单位：有； 3、数量：有； 单位：无； 4、数量：无； 单位：无；
                taskProgressBean?.run {
                    // A completion quantity is required only when the bean has a planned number or
                    // unit and the box is checked. The watcher forces the box on at 100, so this
                    // normally applies whenever those planned values exist.
                    if (!StringUtils.isEmpty(this.planNumber) || !StringUtils.isEmpty(this.planUnit)) {
                        if (findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true)
                            if (StringUtils.isEmpty(planNumber)) {
                                "请填写完成数量".toastTipMiddle()
                                return
                            }
                    }
                }
                //结果与成果
                if (StringUtils.isEmpty(result)) {
                    "请填写结果与成果".toastTipMiddle()
                    return
                }
                //及时或时效
                if (StringUtils.isEmpty(timeliness)) {
                    "请填写及时或时效性".toastTipMiddle()
                    return
                }
                //创新和可复制性
                if (StringUtils.isEmpty(innovation)) {
                    "请填写创新和可复制性".toastTipMiddle()
                    return
                }
                //添加附件
                if (findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true) {
                    if (fileAdapter.data.isEmpty()) {
                        "请上传附件".toastTipMiddle()
                        return
                    }
                }
            }

            //弹窗提示
            CommonDialogUtils.showConfirmDialog(
                this,
                "提示",
                "确定要更新进度？",
                confirmListener = {
                    //附件
                    val files = fileAdapter.data as? ArrayList<String> ?: arrayListOf()
                    //完成数量单位：默认等于 进度实体类 顶层数量单位
                    val planUnit = taskProgressBean?.planUnit ?: ""
                    mViewModel.updateProgress(
                        taskProgressBean,
                        orderBean,
                        performWaitInfoBean,
                        files,
                        progress ?: "0",
                        planNumber ?: "",
                        planUnit,
                        findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked ?: false,
                        result ?: "",
                        timeliness ?: "",
                        innovation ?: ""
                    )
                }
            )
        }
    }

    /**
     * Only update_progress_success is handled. It posts an empty string on the refresh key so
     * subscribers to that key can reload, shows a toast, then closes the screen.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            PersonalPerformEditViewModel.update_progress_success -> {
                LiveEventBus
                    .get("refresh_perform_waiting_info_list", String::class.java)
                    .post("")
                "更新进度成功".toastTipMiddle()
                finish()
            }
        }
    }

    /**
     * Tells the base activity which ViewModel to create for mViewModel.
     */
    override fun viewModelClass() = PersonalPerformEditViewModel::class.java

    override fun getLayoutResId() = R.layout.main_personal_perform_edit_activity

}
