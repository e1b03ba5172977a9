/*
 * Shows one performance task passed in through the Intent, lets the user adjust its progress
 * percentage, and at 100 requires five text fields and attachments before the task can be
 * submitted. jump puts an OrderBean or a PerformWaitInfoBean into the Intent. initEvents reads
 * them back, wires the file list, the +/- buttons, the progress watcher and the completion
 * checkbox, fills the header, and asks the view model to load the current progress. observe caches
 * the loaded TaskProgressBean, which gates both the plan fields and submission. onSingleClick
 * validates the input and, after a confirm dialog, calls updateProgress; onSuccess broadcasts a
 * refresh and closes the screen.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.bean.TaskProgressBean
import com.dordalin.module_monitor.vm.GroupPerformEditViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.math.BigDecimal

/**
 * 个人/组织绩效 进度填写页
 */
class GroupPerformEditActivity : BaseVmActivity<GroupPerformEditViewModel>() {

    /**
     * Read from the launching Intent in initEvents and passed to the view model for both loading
     * and updating; it fills the header only when orderBean is null.
     */
    private var performWaitInfoBean: PerformWaitInfoBean? = null
    /**
     * Also read from the Intent; when non-null it takes precedence over performWaitInfoBean for
     * the header text.
     */
    private var orderBean: OrderBean? = null
    /**
     * Set only by the observer in observe; while it is null the confirm button refuses to submit,
     * and checking the completion box shows no plan fields.
     */
    private var taskProgressBean: TaskProgressBean? = null

    /**
     * Created in initEvents only if the uploadFileRV view is found, yet onActivityResult and
     * onSingleClick use it directly, so that view must exist in the layout.
     */
    private lateinit var fileAdapter: FileChooseAdapter

    companion object {
        private const val PERFORM_WAIT_INFO_BEAN = "perform_wait_info_bean"
        private const val ORDER_BEAN = "order_bean"

        /**
         * JvmStatic lets Java callers call jump as a plain static method.
         */
        @JvmStatic
        fun jump(
            context: Context,
            orderBean: OrderBean?,
            performWaitInfoBean: PerformWaitInfoBean?
        ) {
            // Either bean may be null. initEvents reads both back with getSerializableExtra and a
            // safe cast, so an extra that fails the cast arrives as null.
            val intent = Intent(context, GroupPerformEditActivity::class.java)
            intent.putExtra(ORDER_BEAN, orderBean)
            intent.putExtra(PERFORM_WAIT_INFO_BEAN, performWaitInfoBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_group_perform_edit_activity
    }

    override fun viewModelClass(): Class<GroupPerformEditViewModel> {
        return GroupPerformEditViewModel::class.java
    }

    override fun initEvents() {
        // The safe casts turn a missing or wrongly typed extra into null instead of throwing.
        performWaitInfoBean = intent?.getSerializableExtra(PERFORM_WAIT_INFO_BEAN) as? PerformWaitInfoBean
        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean

        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@GroupPerformEditActivity)
            // The list starts empty and holds file path strings, which the click handler casts
            // back to String and opens as a document.
            fileAdapter =
                FileChooseAdapter(ArrayList())
            fileAdapter.setOnItemClickListener { adapter, _, position ->
                val filePath = adapter.data[position] as String
                DocFileUtils.openDocFile(this@GroupPerformEditActivity, filePath)
            }
            // The footer works as the add-file button; onActivityResult removes it at nine files
            // and re-adds it when it is missing below that.
            val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            footerView.setOnClickListener {
                pickFile()
            }
            fileAdapter.addFooterView(footerView)
            adapter = fileAdapter
        }
        
        // 进度增加5的操作
        findViewById<ImageView>(R.id.ivAdd)?.setOnClickListener {
            // The try/catch swallows the exception BigDecimal throws on text it cannot parse, so
            // the field stays unchanged.
            try {
                val progressString =
                    findViewById<EditText>(R.id.etProgress)?.text?.toString()?.trim()
                if (StringUtils.isEmpty(progressString)) {
                    findViewById<EditText>(R.id.etProgress)?.setTextString("5")
                } else {
                    // BigDecimal keeps decimal input exact. For example, 92.5 + 5 gives 97.5,
                    // which is written back, while 97.5 + 5 gives 102.5, which exceeds 100 and is
                    // clamped to "100".
                    val progressInt = BigDecimal(progressString)
                    val result = progressInt.add(BigDecimal(5))
                    if (result.compareTo(BigDecimal(100)) <= 0) {
                        findViewById<EditText>(R.id.etProgress)?.setTextString(
                            (result.toString())
                        )
                    } else {
                        findViewById<EditText>(R.id.etProgress)?.setTextString("100")
                    }
                }
            } catch (exception: Exception) {
                // ignore
            }
        }
        // 进度减少5的操作
        findViewById<ImageView>(R.id.ivDec)?.setOnClickListener {
            // Mirrors the add button: an empty field becomes "0" and unparsable text is left as it
            // is.
            try {
                val progressString =
                    findViewById<EditText>(R.id.etProgress)?.text?.toString()?.trim()
                if (StringUtils.isEmpty(progressString)) {
                    findViewById<EditText>(R.id.etProgress)?.setTextString("0")
                } else {
                    val progressInt = BigDecimal(progressString)
                    // The result is clamped at zero: 3 - 5 = -2 becomes "0", and 7.5 - 5 = 2.5 is
                    // written as is.
                    val result = progressInt.subtract(BigDecimal(5))
                    if (result.compareTo(BigDecimal(0)) <= 0) {
                        findViewById<EditText>(R.id.etProgress)?.setTextString("0")
                    } else {
                        findViewById<EditText>(R.id.etProgress)?.setTextString(
                            (result.toString())
                        )
                    }
                }
            } catch (exception: Exception) {
                // ignore
            }
        }
        // 进度监听
        findViewById<EditText>(R.id.etProgress)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every change, including setTextString calls from the +/- buttons and the
            // observer, so the completion UI also follows programmatic updates.
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    return
                }
                val progress = s?.toString() ?: "0"
                // Text that is not a number returns early and leaves the UI untouched; both "100"
                // and "120" count as complete here.
                if ((progress.toBigDecimalOrNull() ?: return).compareTo(BigDecimal("100")) >= 0) {
                    // 填写完成
                    findViewById<LinearLayout>(R.id.llCompleteOrder)?.setVisibility(View.VISIBLE)
                    // If the box was unchecked, setChecked(true) fires its change listener, which
                    // may show the plan fields. Disabling the box then stops the user from
                    // unchecking it while progress is at 100.
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.setChecked(true)
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.setEnabled(false)
                    // The asterisk prefix marks the five inputs and the attachment as required,
                    // matching what onSingleClick checks when progress is at 100.
                    findViewById<TextView>(R.id.tvInputOneTip)?.setText("*结果与成果")
                    findViewById<TextView>(R.id.tvInputTwoTip)?.setText("*及时或时效性")
                    findViewById<TextView>(R.id.tvInputThreeTip)?.setText("*沟通协作")
                    findViewById<TextView>(R.id.tvInputFourTip)?.setText("*创新性")
                    findViewById<TextView>(R.id.tvInputFiveTip)?.setText("*可复制性")
                    findViewById<TextView>(R.id.tvFileTip)?.setText("*附件")
                } else {
                    // 填写未完成
                    findViewById<LinearLayout>(R.id.llCompleteOrder)?.setVisibility(View.GONE)
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.setChecked(false)
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.setEnabled(true)
                    findViewById<CheckBox>(R.id.cbCompleteOrder)?.setChecked(false)
                    // The plan fields are hidden directly here because setChecked(false) fires the
                    // change listener only when the box was previously checked.
                    findViewById<LinearLayout>(R.id.llPlanNumber)?.setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.llPlanUnit)?.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvInputOneTip)?.setText("结果与成果")
                    findViewById<TextView>(R.id.tvInputTwoTip)?.setText("及时或时效性")
                    findViewById<TextView>(R.id.tvInputThreeTip)?.setText("沟通协作")
                    findViewById<TextView>(R.id.tvInputFourTip)?.setText("创新性")
                    findViewById<TextView>(R.id.tvInputFiveTip)?.setText("可复制性")
                    findViewById<TextView>(R.id.tvFileTip)?.setText("附件")
                }
            }
        })
        // 填写完成的处理
        findViewById<CheckBox>(R.id.cbCompleteOrder)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 填写完成了
                if (taskProgressBean == null) {
                    // Without a loaded progress record there is no plan to show, so the plan
                    // fields stay hidden.
                    return@setOnCheckedChangeListener
                }
                // The plan fields appear only when the loaded record carries a non-empty
                // planNumber.
                if (StringUtils.isEmpty(taskProgressBean?.planNumber)) {
                    return@setOnCheckedChangeListener
                }
                findViewById<LinearLayout>(R.id.llPlanNumber)?.setVisibility(View.VISIBLE)
                findViewById<RelativeLayout>(R.id.llPlanUnit)?.setVisibility(View.VISIBLE)
            } else {
                // 填写未完成
                findViewById<LinearLayout>(R.id.llPlanNumber)?.setVisibility(View.GONE)
                findViewById<RelativeLayout>(R.id.llPlanUnit)?.setVisibility(View.GONE)
            }
        }
        // 点击事件
        setOnClickListener(R.id.tvConfirm)

        // 设置数据
        if (orderBean != null) {
            // When both extras are present, the OrderBean drives the header.
            setData(orderBean)
        } else if (performWaitInfoBean != null) {
            setData(performWaitInfoBean)
        }

        // Loads asynchronously; the result arrives through the taskProgressBean observer in
        // observe.
        mViewModel.loadTaskProgress(orderBean, performWaitInfoBean)
    }

    /**
     * Takes Any so that one method serves both bean types; null and any other type leave the
     * layout's default text in place.
     */
    private fun setData(any: Any?) {
        if (any == null) {
            return
        }
        if (any is OrderBean) {
            // A missing name or content falls back to "--".
            findViewById<TextView>(R.id.tvTaskName)?.setText(any?.insName ?: "--")
            findViewById<TextView>(R.id.tvTaskContent)?.setText(any?.insText ?: "--")
            // Source codes "12" and "13" both map to the personal-performance label, "14" maps to
            // the organisational label, and any other value shows "--".
            findViewById<TextView>(R.id.tvTaskClass)?.setText(
                when(any?.insSource) {
                    "13" -> "个人绩效"
                    "14" -> "组织绩效"
                    "12" -> "个人绩效"
                    else -> "--"
                }
            )
        } else if (any is PerformWaitInfoBean) {
            findViewById<TextView>(R.id.tvTaskName)?.setText(any?.taskName ?: "--")
            findViewById<TextView>(R.id.tvTaskContent)?.setText(any?.taskContent ?: "--")
            // PerformWaitInfoBean uses its own codes: "0" maps to the organisational label and "1"
            // to the personal label.
            findViewById<TextView>(R.id.tvTaskClass)?.setText(
                when (any?.taskClass) {
                    "0" -> "组织绩效"
                    "1" -> "个人绩效"
                    else -> "--"
                }
            )
        }
    }

    override fun observe() {
        // Each emission replaces the cached record and rewrites the progress field, which in turn
        // drives the text watcher's completion UI.
        mViewModel.taskProgressBean.observe(this, Observer {
            taskProgressBean = it
            findViewById<EditText>(R.id.etProgress)?.setTextString(
                it?.taskProgress ?: "0"
            )
            // Number and unit are shown joined with no separator, for example "10" and "pcs"
            // display as "10pcs".
            findViewById<TextView>(R.id.tvPlanNumber)?.setText(it.planNumber + it.planUnit)
            findViewById<TextView>(R.id.tvPlanUnit)?.setText(it.planUnit)
        })
    }

    private fun pickFile() {
        // Request code 1005 links this call to the matching branch in onActivityResult.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(), 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1005 -> {
                    data?.data?.let { uri ->
                        val path = DocFileUtils.getPath(this@GroupPerformEditActivity, uri)
                        // Only a path that resolves and points to a file with non-zero length is
                        // added; otherwise a not-found toast is shown.
                        if (!StringUtils.isEmpty(path) && FileUtils.getLength(path) > 0) {
                            fileAdapter.addData(path ?: "")
                            // The eighth file leaves the size at 8 and keeps the footer; the ninth
                            // brings it to 9 and removes the footer, so no further picks are
                            // offered.
                            if (fileAdapter.data.size >= 9) {
                                fileAdapter.removeAllFooterView()
                            } else {
                                if (!fileAdapter.hasFooterLayout()) {
                                    val footerView =
                                        ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                    footerView.setOnClickListener {
                                        pickFile()
                                    }
                                    fileAdapter.addFooterView(footerView)
                                }
                            }
                        } else {
                            "未找到该文件".toastTipMiddle()
                        }
                    }
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id) {
            R.id.tvConfirm -> {
                // Submission needs the loaded record, because updateProgress receives it along
                // with the planUnit taken from it.
                if (taskProgressBean == null) {
                    "未能获取到进度".toastTipMiddle()
                    return
                }
                val progress = findViewById<EditText>(R.id.etProgress)?.text?.toString()?.trim()
                if (StringUtils.isEmpty(progress)) {
                    "请填写进度".toastTipMiddle()
                    return
                }
                // Progress above 100 is rejected; exactly 100 passes here and triggers the full
                // completion checks below.
                if (BigDecimal(progress).compareTo(BigDecimal("100")) > 0) {
                    "进度不能超过100".toastTipMiddle()
                    return
                }
                val planNumber = findViewById<EditText>(R.id.etPlanNumber)?.text?.toString()?.trim()
                val inputOne = findViewById<EditText>(R.id.etInputOne)?.text?.toString()?.trim()
                val inputTwo = findViewById<EditText>(R.id.etInputTwo)?.text?.toString()?.trim()
                val inputThree = findViewById<EditText>(R.id.etInputThree)?.text?.toString()?.trim()
                val inputFour = findViewById<EditText>(R.id.etInputFour)?.text?.toString()?.trim()
                val inputFive = findViewById<EditText>(R.id.etInputFive)?.text?.toString()?.trim()
                // At 100 the completion fields become mandatory. Below 100 they are still read and
                // sent, possibly empty, without any check.
                if (BigDecimal(progress).compareTo(BigDecimal("100")) >= 0) {
                    // 有计划数量或单位时才校验完成数量
                    if (!StringUtils.isEmpty(taskProgressBean?.planNumber) || !StringUtils.isEmpty(taskProgressBean?.planUnit)) {
                        if (findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true) {
                            if (StringUtils.isEmpty(planNumber)) {
                                "请填写完成数量".toastTipMiddle()
                                return
                            }
                        }
                    }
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
                    // Attachments are required only when the completion box is checked, and the
                    // watcher forces it checked at 100.
                    if (findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked == true) {
                        if (fileAdapter.data.isEmpty()) {
                            "请上传附件".toastTipMiddle()
                            return
                        }
                    }
                }
                // Nothing is sent until the user confirms. The text values were read before the
                // dialog, while the file list and checkbox state are read when confirm runs.
                CommonDialogUtils.showConfirmDialog(
                    context = this,
                    title = "提示",
                    content = "确定要更新进度？",
                    confirm = {
                        // 上传
                        mViewModel.updateProgress(
                            taskProgressBean = taskProgressBean,
                            orderBean = orderBean,
                            performWaitInfoBean = performWaitInfoBean,
                            fileList = fileAdapter.data as? ArrayList<String> ?: ArrayList(),
                            progress = progress ?: "0",
                            planNumber = planNumber ?: "",
                            planUnit = taskProgressBean?.planUnit ?: "",
                            submitIns = findViewById<CheckBox>(R.id.cbCompleteOrder)?.isChecked
                                ?: false,
                            inputOneText = inputOne ?: "",
                            inputTwoText = inputTwo ?: "",
                            inputThreeText = inputThree ?: "",
                            inputFourText = inputFour ?: "",
                            inputFiveText = inputFive ?: ""
                        )
                    }
                )
            }
        }
    }

    /**
     * Only update_progress_success is handled here; any other success state does nothing.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState) {
            GroupPerformEditViewModel.update_progress_success -> {
                // Posts an event under this key so that subscribers can reload their list, then
                // confirms the update and closes the screen.
                Bus.post("refresh_perform_waiting_info_list", "")
                "更新进度成功".toastTipMiddle()
                finish()
            }
        }
    }
}
