package com.dordalin.module_asset.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.NewPartNameAdapter
import com.dordalin.module_asset.adapter.OldPartNameAdapter
import com.dordalin.module_asset.bean.CheckPersonBean
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_asset.widget.ChooseCheckPersonPop
import com.dordalin.module_asset.widget.OnChooseCheckPersonCallBack
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

/**
 * 功能描述: 资产大修维护记录-单页面
 */
class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {
    /**
     * The record being edited. Every field is written into it before submitting, and when it is
     * null the submit does nothing.
     */
    private var maintainEditBean: OverhaulEditBean? = null

    /**
     * Selects the form stage: 1 and 2 are the first report (2 also asks for asset details), and 3
     * follows the record's nodeInfo.
     */
    private var currentStatus = 1

    private var abnormalPicAdapter: FileDisplayAdapter? = null
    private var abnormalVideoAdapter: FileDisplayAdapter? = null
    private var errorPicAdapter: FileDisplayAdapter? = null
    private var errorVideoAdapter: FileDisplayAdapter? = null
    private var newPartAdapter: NewPartNameAdapter? = null
    private var oldPartAdapter: OldPartNameAdapter? = null
    private var assetBean: AssetBean? = null
    /**
     * Handles date pickers, person choosers and the submit. Submit checks the fields for the
     * current stage, sets the next nodeInfo, and passes the record with its files and parts to the
     * view model.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvProjectName -> {

            }
            R.id.tvFirTime -> {
                // The picker opens at the current time when the field still shows the placeholder
                // or is empty. Otherwise it opens at the shown date, parsed as yyyy-MM-dd. The
                // same pattern repeats for each date field below.
                val launchTime = (findViewById<View>(R.id.tvFirTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvFirTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvSureTime -> {
                val launchTime = (findViewById<View>(R.id.tvSureTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvSureTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvEntryDate -> {
                val launchTime = (findViewById<View>(R.id.tvEntryDate) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvEntryDate) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvFirEndTime -> {
                val launchTime = (findViewById<View>(R.id.tvFirEndTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvFirEndTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvFirstUser -> {
                // When the person list is empty, this tap only asks the view model to load it, and
                // the list is not shown on this tap. Once loaded, a later tap shows it directly.
                if (mViewModel.checkPersonList.isEmpty()) mViewModel.getCheckPersonList()
                else showCheckPersonList()
            }
            R.id.tvExecutorTime -> {
                val launchTime = (findViewById<View>(R.id.tvExecutorTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvExecutorTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvStartTime -> {
                val launchTime = (findViewById<View>(R.id.tvStartTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvStartTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    millis = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvBeijianChoose -> {
                // The two screens use different request codes, so their results can be told apart.
                startActivityForResult(Intent(this, SearchRemarkActivity::class.java), 1234)
            }
            R.id.tvAddPart -> {

                startActivityForResult(Intent(this, AddPartActivity::class.java), 1235)
            }
            // This uses the person list as already loaded; nothing is fetched here, so the list
            // can be empty.
            R.id.tvSecondUser -> {
                ChooseCheckPersonPop(this, mViewModel.checkPersonList, object : OnChooseCheckPersonCallBack {
                    override fun onChoose(bean: CheckPersonBean) {
                        // Both id and name are set together, since the status 3 shortcut rejects
                        // the submit if either one is empty.
                        maintainEditBean?.secondUserId = bean.id
                        maintainEditBean?.secondUserName = bean.name
                        (findViewById<View>(R.id.tvSecondUser) as TextView?)?.text = bean.name + "-" + bean.orgName
                    }
                }).showDialog()
            }
            R.id.tvUpload -> {
                // Shortcut for status 3 at node "1": it needs only the assigned second user and
                // the remark, moves the record to node "2" and submits at once. None of the checks
                // below run for this case.
                if (currentStatus == 3 && maintainEditBean?.nodeInfo == "1") {//当前状态为3且节点为1时，指派处理人后直接提交
                    if (StringUtils.isEmpty(maintainEditBean?.secondUserId) || StringUtils.isEmpty(maintainEditBean?.secondUserName)) {
                        "请指派处理人".toastTipMiddle();
                        return
                    }
                    // The remark is trimmed before it is stored.
                    maintainEditBean?.firstUserRemark = findViewById<EditText>(R.id.etFirstUserRemark)?.text
                        ?.toString()?.trim();
                    maintainEditBean?.nodeInfo = "2";//赋值给修理人的类型待修复上报1-2
                    // Each adapter's data is cast to ArrayList, so all four file adapters must be
                    // set before submitting. A null bean or a null part list ends the click
                    // without submitting.
                    mViewModel.addOrMaintain(maintainEditBean ?: return, abnormalPicAdapter?.data as ArrayList<ServerFileBean>,
                        abnormalVideoAdapter?.data as ArrayList<ServerFileBean>,
                        errorPicAdapter?.data as ArrayList<ServerFileBean>,
                        errorVideoAdapter?.data as ArrayList<ServerFileBean>,
                        oldPartAdapter?.data ?: return, newPartAdapter?.data ?: return
                    )

                    return
                }
                // With no asset loaded, assetsId is sent as "".
                maintainEditBean?.assetsId = assetBean?.id ?: ""
                // Statuses 1 and 2 fill the first-stage report. Each required field stops the
                // submit with a toast at the first one that fails, in screen order.
                if (currentStatus == 1 || currentStatus == 2) {
                    val deptName = findViewById<EditText>(R.id.etDeptName)?.text?.toString()
                    if (StringUtils.isEmpty(deptName)) {
                        "请输入部门名称".toastTipMiddle()
                        return
                    } else maintainEditBean?.deptName = deptName

                    val projName = findViewById<TextView>(R.id.tvProjectName)?.text?.toString()
                    if (StringUtils.isEmpty(projName) || "请选择" == projName) {
                        "请选择项目名称".toastTipMiddle()
                        return
                    } else maintainEditBean?.projectName = projName

                    val maker = findViewById<EditText>(R.id.etMaker)?.text?.toString()
                    if (StringUtils.isEmpty(maker) || "请输入" == maker) {
                        "请输入制造商".toastTipMiddle()
                        return
                    } else maintainEditBean?.maker = maker

                    // Status 2 also needs name, spec and maker code. These values are trimmed only
                    // for the check; lines 224–227 store the untrimmed text.
                    if (currentStatus == 2) {
                        val assetName = findViewById<EditText>(R.id.etAssetName)?.text?.toString()?.trim() ?: ""
                        if (StringUtils.isEmpty(assetName)) {
                            "请输入资产名称".toastTipMiddle()
                            return
                        }

                        val assetSpec = findViewById<EditText>(R.id.etAssetsSpec)?.text?.toString()?.trim() ?: ""
                        if (StringUtils.isEmpty(assetSpec)) {
                            "请输入规格型号".toastTipMiddle()
                            return
                        }

                        val makerCode = findViewById<EditText>(R.id.etMakerCode)?.text?.toString()?.trim() ?: ""
                        if (StringUtils.isEmpty(makerCode)) {
                            "请输入厂家编号".toastTipMiddle()
                            return
                        }
                    }

                    val supplier = findViewById<EditText>(R.id.etSupplier)?.text?.toString()
                    if (StringUtils.isEmpty(supplier) || "请输入" == supplier) {
                        "请输入供应商".toastTipMiddle()
                        return
                    } else maintainEditBean?.supplier = supplier

                    if (currentStatus == 1 || currentStatus == 2)
                        if (StringUtils.isEmpty(findViewById<EditText>(R.id.etProjectAddress)?.text?.toString())) {
                            "请输入项目地址".toastTipMiddle()
                            return
                        }
                    maintainEditBean?.projectAddress = findViewById<EditText>(R.id.etProjectAddress)?.text?.toString()
                        ?: ""
                    maintainEditBean?.finderUser = findViewById<EditText>(R.id.etFindUser)?.text?.toString()
                    maintainEditBean?.fidnerUserTel = findViewById<EditText>(R.id.etFindUserPhone)?.text?.toString()

                    //获取维修选的类型
                    val errTypeStr = StringBuffer()
                    if (findViewById<CheckBox>(R.id.cbAnZhuang).isChecked) {
                        errTypeStr.append(",1")
                    }

                    if (findViewById<CheckBox>(R.id.abQianXi).isChecked) {
                        errTypeStr.append(",2")
                    }

                    if (findViewById<CheckBox>(R.id.cbWeiXiu).isChecked) {
                        errTypeStr.append(",3")
                    }

                    if (findViewById<CheckBox>(R.id.cbGaiZao).isChecked) {
                        errTypeStr.append(",4")
                    }

                    if (findViewById<CheckBox>(R.id.cbZhiLiang).isChecked) {
                        errTypeStr.append(",5")
                    }

                    // Each checked box adds exactly two characters, so a length under 2 means
                    // nothing was checked. With the first and third boxes checked, the value is
                    // ",1,3", and the leading comma is stored as is.
                    if (errTypeStr.toString().length < 2) {
                        "请选择维修性质".toastTipMiddle()
                        return
                    } else maintainEditBean?.errType = errTypeStr.toString()

                    //资产编码、规格等进行重新修改维护
                    maintainEditBean?.assetsCode = findViewById<EditText>(R.id.etAssetCode)?.text?.toString()
                    maintainEditBean?.assetsName = findViewById<EditText>(R.id.etAssetName)?.text?.toString()
                    maintainEditBean?.assetsSpec = findViewById<EditText>(R.id.etAssetsSpec)?.text?.toString()
                    maintainEditBean?.supplier = findViewById<EditText>(R.id.etSupplier)?.text?.toString()
                    maintainEditBean?.makerCode = findViewById<EditText>(R.id.etMakerCode)?.text?.toString()

                    // An unpicked entry date clears the view to "". The local entryDate keeps the
                    // text read before, and line 290 stores it as "" when it is empty or the
                    // placeholder.
                    val entryDate = findViewById<TextView>(R.id.tvEntryDate)?.text?.toString()
                    (findViewById<View>(R.id.tvEntryDate) as TextView?)?.text = if (StringUtils.isEmpty(entryDate) || "请选择" == entryDate) "" else entryDate

                    maintainEditBean?.curProjectRepair = findViewById<EditText>(R.id.etCurProjectRepair)?.text?.toString()
                    maintainEditBean?.deviceRepair = findViewById<EditText>(R.id.etDeviceRepair)?.text?.toString()
                    maintainEditBean?.repairAvg = findViewById<EditText>(R.id.etRepairAvg)?.text?.toString()
                    maintainEditBean?.totalTime = findViewById<EditText>(R.id.etTotalTime)?.text?.toString()
                    maintainEditBean?.curProjectTime = findViewById<EditText>(R.id.etCurProjectTime)?.text?.toString()

                    // "1" means inside warranty and "0" outside. If neither option is checked,
                    // timeOut keeps its previous value.
                    if (findViewById<RadioGroup>(R.id.rgIsTimeOut).checkedRadioButtonId == R.id.rbBaoXiuNei) {
                        maintainEditBean?.timeOut = "1"
                    } else if (findViewById<RadioGroup>(R.id.rgIsTimeOut).checkedRadioButtonId == R.id.rbBaoXiuWai) {
                        maintainEditBean?.timeOut = "0"
                    }

                    // Placeholder text in the start date view is replaced with "". The local
                    // startTime still holds the original text, which the order checks below
                    // compare against the placeholder.
                    val startTime = findViewById<TextView>(R.id.tvStartTime)?.text?.toString()
                    (findViewById<View>(R.id.tvStartTime) as TextView?)?.text =
                        if (StringUtils.isEmpty(startTime) || "请选择" == startTime) "" else startTime

                    //故障后非空校验
                    val todo = findViewById<EditText>(R.id.etGuZhangDes)?.text?.toString()
                    if (StringUtils.isEmpty(todo)) {
                        "请输入故障描述".toastTipMiddle()
                        return
                    }

                    maintainEditBean?.firAnomalies = todo
                    // The reason is optional and is stored as "" when the field cannot be read.
                    maintainEditBean?.firReason = findViewById<EditText>(R.id.etFirReason)?.text?.toString() ?: ""
                    if (currentStatus == 1 || currentStatus == 2) {
                        // At least one abnormal picture is required. Pictures and videos are each
                        // capped at 6 files, and exactly 6 passes.
                        if (abnormalPicAdapter?.data?.isEmpty() == true) {
                            "请上传异常图片".toastTipMiddle()
                            return
                        }
                        val errCount = abnormalPicAdapter?.data?.size  ?: 0
                        if (errCount > 6) {
                            "异常图片上传数量应少于6个".toastTipMiddle()
                            return
                        }

                        val errVideoCount = abnormalVideoAdapter?.data?.size  ?: 0
                        if (errVideoCount > 6) {
                            "异常视频上传数量应少于6个".toastTipMiddle()
                            return
                        }

                    }

                    val tempDisposal = findViewById<EditText>(R.id.etFirToDo)?.text?.toString()
                    if (StringUtils.isEmpty(tempDisposal)) {
                        "请填写临时处置措施".toastTipMiddle()
                        return
                    }
                    maintainEditBean?.firTodo = tempDisposal

                    val firUser = findViewById<EditText>(R.id.etFirUser)?.text?.toString()
                    if (StringUtils.isEmpty(firUser)) {
                        "请填写处置人".toastTipMiddle()
                        return
                    }
                    maintainEditBean?.firUser = firUser

                    maintainEditBean?.entryDate = if (StringUtils.isEmpty(entryDate) || "请选择" == entryDate) "" else entryDate
                    // This reads the view after it was cleared above, so an unpicked start date
                    // shows up here as empty.
                    val anomalyDate = findViewById<TextView>(R.id.tvStartTime)?.text.toString()
                    if (StringUtils.isEmpty(anomalyDate) || "请选择" == anomalyDate) {
                        "请选择异常发生日期".toastTipMiddle()
                        return
                    }

                    // The disposal date is required, and it is also the upper bound for the start
                    // date checked below.
                    val disposalDate = findViewById<TextView>(R.id.tvFirTime)?.text.toString()
                    if (StringUtils.isEmpty(disposalDate) || "请选择" == disposalDate) {
                        "请选择处置日期".toastTipMiddle()
                        return
                    }

                    maintainEditBean?.firTime = disposalDate

                    // A value of -1 means no option in the group is checked.
                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == -1) {
                        "请选择临时处置结果".toastTipMiddle()
                        return
                    }

                    // Resolved: firResult "0" and node "5". Needs a further unit: firResult "1"
                    // and node "1", which leads to the status 3 shortcut above.
                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == R.id.rbYiJieJue) {
                        maintainEditBean?.firResult = "0"
                        maintainEditBean?.nodeInfo = "5"//赋值给报修人5-3
                    }

                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == R.id.rbXuDanWei) {
                        maintainEditBean?.firResult = "1"
                        maintainEditBean?.nodeInfo = "1"//赋值给下处人
                    }

                    // The required completion date is needed only when the temporary result hands
                    // the record to the next handler ("1").
                    if (maintainEditBean?.firResult ?: "" == "1") {
                        val disposalEnd = findViewById<TextView>(R.id.tvFirEndTime)?.text.toString()
                        if (StringUtils.isEmpty(disposalEnd) || "请选择" == disposalEnd) {
                            "请选择要求完成时间".toastTipMiddle()
                            return
                        }
                    }

                    val disposalEnd = findViewById<TextView>(R.id.tvSureTime)?.text?.toString()
                    // The start date may equal the disposal or verification date; only a later
                    // start date is rejected. A comparison is skipped when its other date is still
                    // the placeholder.
                    if ("请选择" != startTime && "请选择" != disposalDate && TimeUtils.string2Millis(
                            startTime,
                            "yyyy-MM-dd"
                        ) > TimeUtils.string2Millis(disposalDate, "yyyy-MM-dd")
                    ) {
                        "异常开始日期应小于临时处置日期".toastTipMiddle()
                        return
                    } else if ("请选择" != startTime && "请选择" != disposalEnd && TimeUtils.string2Millis(
                            startTime,
                            "yyyy-MM-dd"
                        ) > TimeUtils.string2Millis(disposalEnd, "yyyy-MM-dd")
                    ) {
                        "异常开始日期应小于验证日期".toastTipMiddle()
                        return
                    } else {
                        maintainEditBean?.startTime = startTime
                    }
                }
                //下处人员
                if (currentStatus == 3 && maintainEditBean?.nodeInfo == "2") {
                    val firDutyUnit = findViewById<EditText>(R.id.etContent)
                    if (StringUtils.isEmpty(firDutyUnit?.text.toString())) {
                        "请输入故障原因".toastTipMiddle()
                        return
                    }

                    if (errorPicAdapter?.data?.isEmpty() == true) {
                        "请上传故障图片".toastTipMiddle()
                        return
                    }
                    val errCount = errorPicAdapter?.data?.size ?: 0
                    if (errCount > 6) {
                        "故障图片上传应少于6个".toastTipMiddle()
                        return
                    }


                    val errVideoCount = errorVideoAdapter?.data?.size ?: 0
                    if (errVideoCount > 6) {
                        "故障视频上传应少于6个".toastTipMiddle()
                        return
                    }

                    val firUnit = findViewById<EditText>(R.id.etFirDutyUnit)
                    if (StringUtils.isEmpty(firUnit?.text.toString())) {
                        "请输入处置单位".toastTipMiddle()
                        return
                    }

                    val disposalSchema = findViewById<EditText>(R.id.etDisposalScheme)
                    if (StringUtils.isEmpty(disposalSchema?.text.toString())) {
                        "请输入处置方案".toastTipMiddle()
                        return
                    }

                    val firUser = findViewById<EditText>(R.id.etExecutorUser)
                    if (StringUtils.isEmpty(firUser?.text.toString())) {
                        "请输入处置人".toastTipMiddle()
                        return
                    }

                    val firTime = findViewById<TextView>(R.id.tvExecutorTime)?.text.toString()
                    if ("请选择" == firTime || StringUtils.isEmpty(firTime)) {
                        "请输入处置日期".toastTipMiddle()
                        return
                    }
                    val responseUnit = findViewById<EditText>(R.id.etDutyUnit)
                    if (StringUtils.isEmpty(responseUnit?.text.toString())) {
                        "请输入责任单位".toastTipMiddle()
                        return
                    }

                    // Cost only has to be non-empty; it is not parsed as a number here.
                    val cost = findViewById<EditText>(R.id.etCost)
                    if (StringUtils.isEmpty(cost?.text.toString())) {
                        "请输入费用".toastTipMiddle()
                        return
                    }

                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == -1) {
                        "请选择维修结果".toastTipMiddle()
                        return
                    }

                    // Waiting for further work keeps the node at "2", so the record comes back to
                    // this same stage. A completed repair moves it to "3".
                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == R.id.rbDaiBinZuoYe) {
                        maintainEditBean?.repairResult = "0"
                        maintainEditBean?.nodeInfo = "2"//待维修生成
                    }

                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == R.id.rbMaintainCompete) {
                        maintainEditBean?.repairResult = "1"
                        maintainEditBean?.nodeInfo = "3"//待验证
                    }
                } else if (currentStatus == 3 && maintainEditBean?.nodeInfo == "3") {
                    // Verification stage: a confirmation result, a verifier and a verification
                    // date are all required.
                    if (findViewById<RadioGroup>(R.id.rgMaintainResult)?.checkedRadioButtonId == -1) {
                        "请选择使用方结果确认".toastTipMiddle()
                        return
                    }

                    val firUser = findViewById<EditText>(R.id.etSureUser)
                    if (StringUtils.isEmpty(firUser?.text.toString())) {
                        "请输入验证人".toastTipMiddle()
                        return
                    }
                    val yanzhengTime = findViewById<TextView>(R.id.tvSureTime)?.text.toString()
                    if ("请选择" == yanzhengTime || StringUtils.isEmpty(yanzhengTime)) {
                        "请选择验证日期".toastTipMiddle()
                        return
                    }
                }
                // The fields from here on are written for every status, whether or not the stage
                // filled them. Placeholder dates are stored as "".
                val disposalEnd = findViewById<TextView>(R.id.tvFirEndTime)?.text.toString()
                maintainEditBean?.firEndTime = if (StringUtils.isEmpty(disposalEnd) || "请选择" == disposalEnd) "" else disposalEnd
                maintainEditBean?.content = findViewById<EditText>(R.id.etContent)?.text.toString()
                maintainEditBean?.firDutyUnit = findViewById<EditText>(R.id.etFirDutyUnit)?.text.toString()
                maintainEditBean?.disposalScheme = findViewById<EditText>(R.id.etDisposalScheme)?.text.toString()
                maintainEditBean?.executorUser = findViewById<EditText>(R.id.etExecutorUser)?.text.toString()

                val executorTime = findViewById<TextView>(R.id.tvExecutorTime)?.text.toString()
                maintainEditBean?.executorTime =
                    if (StringUtils.isEmpty(executorTime) || "请选择" == executorTime) "" else executorTime
                // This step is not limited by status. If any option in rgMaintainResult is
                // checked, nodeInfo becomes "4" and replaces whatever value the earlier branches
                // set, including "5", "1", "2" or "3".
                if (findViewById<RadioGroup>(R.id.rgMaintainResult)?.checkedRadioButtonId == R.id.rbWeiXiuFu) {
                    maintainEditBean?.sureResult = "0"
                    maintainEditBean?.nodeInfo = "4"
                }

                if (findViewById<RadioGroup>(R.id.rgMaintainResult)?.checkedRadioButtonId == R.id.rbManZu) {
                    maintainEditBean?.sureResult = "1"
                    maintainEditBean?.nodeInfo = "4"//待关闭
                }

                maintainEditBean?.sureUser = findViewById<EditText>(R.id.etSureUser)?.text.toString()
                val yanzhengTime = findViewById<TextView>(R.id.tvSureTime)?.text.toString()
                maintainEditBean?.suerTime = if (StringUtils.isEmpty(yanzhengTime) || "请选择" == yanzhengTime) "" else yanzhengTime
                maintainEditBean?.dutyUnit = findViewById<EditText>(R.id.etDutyUnit)?.text.toString()
                maintainEditBean?.cost = findViewById<EditText>(R.id.etCost)?.text.toString()
                maintainEditBean?.resStudy = findViewById<EditText>(R.id.etResStudy)?.text.toString()
                maintainEditBean?.remarks = findViewById<EditText>(R.id.etRemarks)?.text.toString()

                mViewModel.addOrMaintain(
                    maintainEditBean ?: return,
                    abnormalPicAdapter?.data as ArrayList<ServerFileBean>,
                    abnormalVideoAdapter?.data as ArrayList<ServerFileBean>,
                    errorPicAdapter?.data as ArrayList<ServerFileBean>,
                    errorVideoAdapter?.data as ArrayList<ServerFileBean>,
                    oldPartAdapter?.data ?: return,
                    newPartAdapter?.data ?: return
                )
            }
        }
    }

}
