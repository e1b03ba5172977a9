package com.dordalin.module_asset.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.NewPartNameAdapter
import com.dordalin.module_asset.adapter.OldPartNameAdapter
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.StringUtils

/**
 * Screen for entering or viewing an overhaul record. currentStatus picks which fields are filled,
 * locked or shown: 1 to 3 are entry modes, and 4 shows the record read-only. Within status 3 and
 * 4, nodeInfo and the signed-in user's id narrow this further.
 */
class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {
    var errorPicAdapter: FileDisplayAdapter? = null //故障图纸
    var errorVideoAdapter: FileDisplayAdapter? = null
    var abnormalPicAdapter: FileDisplayAdapter? = null  //异常图纸
    var abnormalVideoAdapter: FileDisplayAdapter? = null
    private var maintainEditBean: OverhaulEditBean? = null  //维修编辑实体类
    private var oldPartAdapter: OldPartNameAdapter? = null
    private var newPartAdapter: NewPartNameAdapter? = null
    /**
     * Only the values 1 to 4 have a branch in setData. Statuses 1 to 3 add the "add file" footers
     * to the media lists and status 4 does not. Any other value still fills the lists, parts,
     * radio groups and check boxes, but leaves every other field untouched.
     */
    private var currentStatus = 1
    private var assetBean: AssetBean? = null

    /**
     * 设置数据
     */
    private fun setData(bean: OverhaulEditBean) {
        // This must be assigned before the media lists are built, because their delete-icon rule
        // reads nodeInfo from this field. It is the same object as bean, so the isTimeOut write in
        // status 1 also lands in maintainEditBean.
        maintainEditBean = bean
        // The duty unit and cost are filled for every status, but only status 4 locks them further
        // down.
        findViewById<EditText>(R.id.etDutyUnit)?.setTextString(bean.dutyUnit ?: "")
        findViewById<EditText>(R.id.etCost)?.setTextString(bean.cost ?: "")

        // Each call builds fresh adapters with empty lists, so calling setData again drops any
        // files picked since the last call and reloads them from the bean.
        var rvAbnormalPics = findViewById<RecyclerView>(R.id.recyclerViewAbnormalPic)
        rvAbnormalPics?.run {
            layoutManager = LinearLayoutManager(activity)
            abnormalPicAdapter = FileDisplayAdapter(ArrayList())
            abnormalPicAdapter?.run {
                // The picture lists show the delete icon only when nodeInfo is "1" or empty. For
                // any other node the adapter keeps its default. The video lists use currentStatus
                // instead.
                if (!StringUtils.isEmpty(maintainEditBean?.nodeInfo) && maintainEditBean?.nodeInfo == "1") {
                    isShowDeleteIcon(true)
                } else if (StringUtils.isEmpty(maintainEditBean?.nodeInfo)) {
                    isShowDeleteIcon(true)
                }

                // Any child click removes the item at that position. This includes the delete
                // icon.
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                setOnItemClickListener { adapter1, view, position ->
                    MediaPlayAdapter.playFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
                }
                // No add-file footer in status 4, so the read-only view cannot gain files.
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    addFooterView(LayoutInflater.from(activity).inflate(R.layout.main_view_add_file, null).apply {
                        setOnClickListener { v ->
                            choosePic {
                                // Picked pictures are appended after the files loaded from the
                                // bean.
                                abnormalPicAdapter?.addData(it)
                            }
                        }
                    })
                }
            }
            // The adapter is attached before any data is added. The bean's files are loaded later,
            // after all four lists exist.
            adapter = abnormalPicAdapter
        }

        var rvAbnormalVideos = findViewById<RecyclerView>(R.id.recyclerViewAbnormalVideo)
        rvAbnormalVideos?.run {
            layoutManager = LinearLayoutManager(activity)
            abnormalVideoAdapter = FileDisplayAdapter(ArrayList())
            abnormalVideoAdapter?.run {
                // Unlike the picture lists, the video delete icon depends on the status, not on
                // nodeInfo.
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    isShowDeleteIcon(true)
                }
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                setOnItemClickListener { adapter1, view, position ->
                    MediaPlayAdapter.playFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
                }
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    addFooterView(LayoutInflater.from(activity).inflate(R.layout.main_view_add_file, null).apply {
                        setOnClickListener { v ->
                            chooseVideo {
                                abnormalVideoAdapter?.addData(it)
                            }
                        }
                    })
                }
            }
            adapter = abnormalVideoAdapter
        }

        var rvFailPics = findViewById<RecyclerView>(R.id.recyclerViewErrorPic)
        rvFailPics?.run {
            layoutManager = LinearLayoutManager(activity)
            errorPicAdapter = FileDisplayAdapter(ArrayList())
            errorPicAdapter?.run {
                if (!StringUtils.isEmpty(maintainEditBean?.nodeInfo) && maintainEditBean?.nodeInfo == "1") {
                    isShowDeleteIcon(true)
                } else if (StringUtils.isEmpty(maintainEditBean?.nodeInfo)) {
                    isShowDeleteIcon(true)
                }
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                setOnItemClickListener { adapter1, view, position ->
                    MediaPlayAdapter.playFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
                }
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    addFooterView(LayoutInflater.from(activity).inflate(R.layout.main_view_add_file, null).apply {
                        setOnClickListener { v ->
                            choosePic {
                                errorPicAdapter?.addData(it)
                            }
                        }
                    })
                }
            }
            // The error lists hold pictureIds and videoIds, while the abnormal lists above hold
            // the fir* ids.
            adapter = errorPicAdapter
        }

        var rvFailVideos = findViewById<RecyclerView>(R.id.recyclerViewErrorVideo)
        rvFailVideos?.run {
            layoutManager = LinearLayoutManager(activity)
            errorVideoAdapter = FileDisplayAdapter(ArrayList())
            errorVideoAdapter?.run {
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    isShowDeleteIcon(true)
                }
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                setOnItemClickListener { adapter1, view, position ->
                    MediaPlayAdapter.playFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
                }
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    addFooterView(LayoutInflater.from(activity).inflate(R.layout.main_view_add_file, null).apply {
                        setOnClickListener { v ->
                            chooseVideo {
                                errorVideoAdapter?.addData(it)
                            }
                        }
                    })
                }
            }
            adapter = errorVideoAdapter
        }

        // A null list in the bean adds nothing, so the list shows only its footer, if any.
        abnormalPicAdapter?.addData(maintainEditBean?.firPictureIds ?: ArrayList())
        abnormalVideoAdapter?.addData(maintainEditBean?.firVideoIds ?: ArrayList())
        errorPicAdapter?.addData(maintainEditBean?.pictureIds ?: ArrayList())
        errorVideoAdapter?.addData(maintainEditBean?.videoIds ?: ArrayList())

        var rvOldPart = findViewById<RecyclerView>(R.id.oldPartRecyclerView)
        rvOldPart?.run {
            oldPartAdapter = OldPartNameAdapter(ArrayList())
            // The as? cast skips any item that is not a PartBean instead of throwing.
            oldPartAdapter?.setOnItemChildClickListener { adapter, view, position ->
                (adapter.getItem(position) as? PartBean)?.let(::partEdit)
            }
            layoutManager = LinearLayoutManager(activity)
            adapter = oldPartAdapter
            // The check above means a null or empty parts list adds nothing, and the non-null
            // assertion is reached only with a non-empty list.
            if (!maintainEditBean?.partsVOList.isNullOrEmpty()) {
                oldPartAdapter?.addData(maintainEditBean?.partsVOList!!)
            }
        }
        var rvNewPart = findViewById<RecyclerView>(R.id.newPartRecyclerView)
        rvNewPart?.run {
            newPartAdapter = NewPartNameAdapter(ArrayList())
            newPartAdapter?.setOnItemChildClickListener { adapter, view, position ->
                (adapter.getItem(position) as? PartBean)?.let(::newPartEdit)
            }
            layoutManager = LinearLayoutManager(activity)
            adapter = newPartAdapter
            // The other-parts list follows the same rule: null or empty adds nothing.
            if (!maintainEditBean?.otherPartsVOList.isNullOrEmpty()) {
                newPartAdapter?.addData(maintainEditBean?.otherPartsVOList!!)
            }
        }

        // sureResult uses the codes "0" and "1". Any other value leaves the group with whatever it
        // already had checked.
        if (bean.sureResult == "0") {
            findViewById<RadioGroup>(R.id.rgMaintainResult)?.check(R.id.rbWeiXiuFu)
        } else if (bean.sureResult == "1") {
            findViewById<RadioGroup>(R.id.rgMaintainResult)?.check(R.id.rbManZu)
        }

        // repairResult uses the same two codes. Other values check nothing.
        if (bean.repairResult == "0") {
            findViewById<RadioGroup>(R.id.rgDealResult)?.check(R.id.rbDaiBinZuoYe)
        } else if (bean.repairResult == "1") {
            findViewById<RadioGroup>(R.id.rgDealResult)?.check(R.id.rbMaintainCompete)
        }

        (maintainEditBean?.errType?.split(",") ?: ArrayList()).forEach { type ->
            when (type) {
                "1" -> findViewById<CheckBox>(R.id.cbAnZhuang)?.isChecked = true
                "2" -> findViewById<CheckBox>(R.id.abQianXi)?.isChecked = true
                "3" -> findViewById<CheckBox>(R.id.cbWeiXiu)?.isChecked = true
                "4" -> findViewById<CheckBox>(R.id.cbGaiZao)?.isChecked = true
                "5" -> findViewById<CheckBox>(R.id.cbZhiLiang)?.isChecked = true
            }
        }

        // errType above is a comma-separated code list. For example, "1,3" checks cbAnZhuang and
        // cbWeiXiu. Unknown codes and an empty string match nothing, and no box is ever unchecked
        // there. firResult uses "0" and "1" like the other result groups.
        if (bean.firResult == "0") {
            findViewById<RadioGroup>(R.id.rgCheckResult)?.check(R.id.rbYiJieJue)
        } else if (bean.firResult == "1") {
            findViewById<RadioGroup>(R.id.rgCheckResult)?.check(R.id.rbXuDanWei)
        }

        // The listener is attached after the initial check() calls, so loading firResult from the
        // bean does not fire it. Only later changes do.
        findViewById<RadioGroup>(R.id.rgCheckResult)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbXuDanWei -> {
                    partAdapter.isShowAddPartEdit(true)
                }
                R.id.rbYiJieJue -> {
                    partAdapter.isShowAddPartEdit(false)
                }
            }
        }

        // Status 1 locks the asset identity fields but leaves maker and supplier editable.
        if (currentStatus == 1) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("录入维修信息")
            findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName   //项目
            findViewById<TextView>(R.id.tvProjectName)?.isClickable = false
            // Passing null for all four slots removes the drawables, so the project field no
            // longer looks selectable.
            findViewById<TextView>(R.id.tvProjectName)?.setCompoundDrawables(null, null, null, null)
            findViewById<EditText>(R.id.etDeptName)?.setTextString(bean.deptName ?: "")  //项目单位
            findViewById<EditText>(R.id.etDeptName)?.isEnabled = false
            // Clearing the background removes the input underline, so a locked field reads as
            // plain text.
            findViewById<EditText>(R.id.etDeptName)?.background = null
            findViewById<EditText>(R.id.etAssetCode)?.setTextString(bean.assetsCode ?: "")    //规定编号
            findViewById<EditText>(R.id.etAssetCode)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetCode)?.background = null
            findViewById<EditText>(R.id.etAssetName)?.setTextString(bean.assetsName ?: "") //设备名称
            findViewById<EditText>(R.id.etAssetName)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetName)?.background = null
            findViewById<EditText>(R.id.etAssetsSpec)?.setTextString(bean.assetsSpec ?: "")   //设备型号
            findViewById<EditText>(R.id.etAssetsSpec)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetsSpec)?.background = null
            findViewById<EditText>(R.id.etMaker)?.setTextString(bean.maker ?: "")      //制造厂家
            findViewById<EditText>(R.id.etSupplier)?.setTextString(bean.supplier ?: "")
            findViewById<EditText>(R.id.etMakerCode)?.setTextString(bean.makerCode ?: "")  //出厂编号
            findViewById<EditText>(R.id.etMakerCode)?.isEnabled = false
            findViewById<EditText>(R.id.etMakerCode)?.background = null
            findViewById<EditText>(R.id.etTotalTime)?.setTextString(bean.totalTime ?: "")  //自有年限
            findViewById<EditText>(R.id.etTotalTime)?.isEnabled = false
            findViewById<EditText>(R.id.etTotalTime)?.background = null
            findViewById<EditText>(R.id.etCurProjectTime)?.setTextString(bean.curProjectTime
                ?: "")   //本项目年限
            findViewById<EditText>(R.id.etCurProjectTime)?.isEnabled = false
            findViewById<EditText>(R.id.etCurProjectTime)?.background = null
            // The warranty state comes from assetBean, not from the bean. A live asset (isTimeOut
            // false) is stored as "1" and checks rbBaoXiuNei, and a timed-out asset is stored as
            // "0". With no assetBean, neither the bean nor the radio group is changed.
            if (assetBean != null && !assetBean!!.isTimeOut) {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuNei)
                bean.isTimeOut = "1"
            } else if (assetBean != null && assetBean!!.isTimeOut) {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuWai)
                bean.isTimeOut = "0"
            }
            findViewById<EditText>(R.id.etProjectAddress)?.setTextString(bean.projectAddress ?: "")  //项目地点
            findViewById<EditText>(R.id.etFindUser)?.setTextString(bean.finderUser ?: "")      //发现人
            findViewById<EditText>(R.id.etFindUserPhone)?.setTextString(bean.fidnerUserTel ?: "") //发现人电话
            findViewById<TextView>(R.id.tvEntryDate)?.text = (bean.entryDate ?: "")    //录入时间
            findViewById<EditText>(R.id.etCurProjectRepair)?.setTextString(bean.curProjectRepair
                ?: "")    //本项目维修
            findViewById<EditText>(R.id.etDeviceRepair)?.setTextString(bean.deviceRepair
                ?: "")       //本设备维修
            findViewById<EditText>(R.id.etRepairAvg)?.setTextString(bean.repairAvg ?: "")   //平均月修
        } else if (currentStatus == 2) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("录入维修信息")
            findViewById<EditText>(R.id.etDeptName)?.setTextString(bean.deptName ?: "")  //项目单位
            findViewById<EditText>(R.id.etDeptName)?.isEnabled = false
            findViewById<EditText>(R.id.etDeptName)?.background = null
            findViewById<EditText>(R.id.etFindUser)?.setTextString(bean.finderUser ?: "")      //发现人
            findViewById<EditText>(R.id.etFindUser)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUser)?.background = null
            findViewById<EditText>(R.id.etFindUserPhone)?.setTextString(bean.fidnerUserTel ?: "") //发现人电话
            findViewById<EditText>(R.id.etFindUserPhone)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUserPhone)?.background = null
            findViewById<EditText>(R.id.etMaker)?.hint = "请输入"
            findViewById<EditText>(R.id.etSupplier)?.hint = "请输入"
        } else if (currentStatus == 3) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("录入维修信息")
            // Status 3 locks the asset fields only when the record already has an assetsId. Text
            // is set below either way, because setting text does not depend on the enabled state.
            if (!StringUtils.isEmpty(maintainEditBean?.assetsId)) {
                findViewById<TextView>(R.id.tvProjectName)?.isClickable = false
                findViewById<TextView>(R.id.tvProjectName)?.setCompoundDrawables(null, null, null, null)
                findViewById<EditText>(R.id.etDeptName)?.isEnabled = false
                findViewById<EditText>(R.id.etDeptName)?.background = null
                findViewById<EditText>(R.id.etAssetCode)?.isEnabled = false
                findViewById<EditText>(R.id.etAssetCode)?.background = null
                findViewById<EditText>(R.id.etAssetName)?.isEnabled = false
                findViewById<EditText>(R.id.etAssetName)?.background = null
                findViewById<EditText>(R.id.etAssetsSpec)?.isEnabled = false
                findViewById<EditText>(R.id.etAssetsSpec)?.background = null
                findViewById<EditText>(R.id.etMaker)?.isEnabled = false
                findViewById<EditText>(R.id.etMaker)?.background = null
                findViewById<EditText>(R.id.etSupplier)?.isEnabled = false
                findViewById<EditText>(R.id.etSupplier)?.background = null
                findViewById<EditText>(R.id.etMakerCode)?.isEnabled = false
                findViewById<EditText>(R.id.etMakerCode)?.background = null
                findViewById<EditText>(R.id.etTotalTime)?.isEnabled = false
                findViewById<EditText>(R.id.etTotalTime)?.background = null
                findViewById<EditText>(R.id.etCurProjectTime)?.isEnabled = false
                findViewById<EditText>(R.id.etCurProjectTime)?.background = null
            }
            findViewById<EditText>(R.id.etDeptName)?.setTextString(bean.deptName ?: "")  //项目单位
            findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName   //项目
            findViewById<EditText>(R.id.etProjectAddress)?.setTextString(bean.projectAddress
                ?: "")  //项目地点
            findViewById<EditText>(R.id.etProjectAddress)?.isEnabled = false
            findViewById<EditText>(R.id.etProjectAddress)?.background = null
            findViewById<EditText>(R.id.etFindUser)?.setTextString(bean.finderUser ?: "")      //发现人
            findViewById<EditText>(R.id.etFindUser)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUser)?.background = null
            findViewById<EditText>(R.id.etFindUserPhone)?.setTextString(bean.fidnerUserTel ?: "") //发现人电话
            findViewById<EditText>(R.id.etFindUserPhone)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUserPhone)?.background = null
            findViewById<EditText>(R.id.etAssetCode)?.setTextString(bean.assetsCode ?: "")    //规定编号
            findViewById<EditText>(R.id.etAssetName)?.setTextString(bean.assetsName ?: "") //设备名称
            findViewById<EditText>(R.id.etAssetsSpec)?.setTextString(bean.assetsSpec ?: "")   //设备型号
            findViewById<EditText>(R.id.etMaker)?.setTextString(bean.supplier ?: "")   //供应商
            findViewById<EditText>(R.id.etSupplier)?.setTextString(bean.supplier ?: "")
            findViewById<EditText>(R.id.etMakerCode)?.setTextString(bean.makerCode ?: "")  //出厂编号
            // An empty date shows the placeholder 请选择, so this view's text is never empty in
            // status 3. Statuses 1 and 4 show an empty string instead.
            findViewById<TextView>(R.id.tvEntryDate)?.text =
                (if (StringUtils.isEmpty(bean.entryDate)) "请选择" else bean.entryDate)    //录入时间
            findViewById<EditText>(R.id.etCurProjectRepair)?.setTextString(bean.curProjectRepair
                ?: "")    //本项目维修
            findViewById<EditText>(R.id.etCurProjectRepair)?.isEnabled = false
            findViewById<EditText>(R.id.etCurProjectRepair)?.background = null
            findViewById<EditText>(R.id.etDeviceRepair)?.setTextString(bean.deviceRepair ?: "")       //本设备维修
            findViewById<EditText>(R.id.etDeviceRepair)?.isEnabled = false
            findViewById<EditText>(R.id.etDeviceRepair)?.background = null
            findViewById<EditText>(R.id.etRepairAvg)?.setTextString(bean.repairAvg ?: "")   //平均月修
            findViewById<EditText>(R.id.etRepairAvg)?.isEnabled = false
            findViewById<EditText>(R.id.etRepairAvg)?.background = null

            findViewById<EditText>(R.id.etTotalTime)?.setTextString(bean.totalTime ?: "")  //自有年限
            findViewById<EditText>(R.id.etCurProjectTime)?.setTextString(bean.curProjectTime
                ?: "")   //本项目年限
            findViewById<TextView>(R.id.tvStartTime)?.text =
                (if (StringUtils.isEmpty(bean.startTime)) "请选择" else bean.startTime)
            findViewById<TextView>(R.id.tvStartTime)?.isEnabled = false

            // Status 3 reads the warranty code stored in the bean rather than recomputing it from
            // assetBean as status 1 does.
            if (bean.isTimeOut == "1") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuNei)
            } else if (bean.isTimeOut == "0") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuWai)
            }
            // Both buttons are disabled so the stored warranty state cannot be changed here.
            findViewById<RadioButton>(R.id.rbBaoXiuNei)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbBaoXiuWai)?.isEnabled = false

            //故障信息
            findViewById<EditText>(R.id.etGuZhangDes)?.setTextString(bean.firAnomalies ?: "")  //故障描述
            findViewById<EditText>(R.id.etGuZhangDes)?.isEnabled = false
            findViewById<EditText>(R.id.etGuZhangDes)?.background = null
            findViewById<EditText>(R.id.etFirReason)?.setTextString(bean.firReason ?: "")       //原因分析
            findViewById<EditText>(R.id.etFirReason)?.isEnabled = false
            findViewById<EditText>(R.id.etFirReason)?.background = null
            findViewById<EditText>(R.id.etFirToDo)?.setTextString(bean.firTodo ?: "")    //采取措施
            findViewById<EditText>(R.id.etFirToDo)?.isEnabled = false
            findViewById<EditText>(R.id.etFirToDo)?.background = null
            // With both buttons disabled, the user cannot fire the check-result listener set above
            // in this status or in status 4.
            findViewById<RadioButton>(R.id.rbYiJieJue)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbXuDanWei)?.isEnabled = false
            findViewById<EditText>(R.id.etFirstUserRemark)?.setTextString(bean.firstUserRemark
                ?: "")

            // At node "1", the upload action is visible only to the user whose id equals
            // firstUserId.
            if (maintainEditBean?.nodeInfo == "1") {
                if (maintainEditBean?.firstUserId == UserInfoStore.userID) {
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
                }
                // Other users get the first-repair fields locked. The first user keeps the end
                // time, second user and remark editable, but not tvFirstUser itself.
                if (maintainEditBean?.firstUserId != UserInfoStore.userID) {
                    findViewById<TextView>(R.id.tvFirEndTime)?.isEnabled = false

                    findViewById<TextView>(R.id.tvFirstUser)?.isEnabled = false

                    findViewById<TextView>(R.id.tvSecondUser)?.isEnabled = false
                    findViewById<EditText>(R.id.etFirstUserRemark)?.isEnabled = false
                    findViewById<EditText>(R.id.etFirstUserRemark)?.background = null
                } else {
                    findViewById<TextView>(R.id.tvFirstUser)?.isEnabled = false
                }
            }
            // At node "2", the second user sees the result sections and the upload action. Anyone
            // else loses the error and part sections as well as upload.
            if (maintainEditBean?.nodeInfo == "2") {
                if (maintainEditBean?.secondUserId == UserInfoStore.userID) {
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llZeRenDanWei)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llCost)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llWeiXiuJieGuo)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llPeiXun)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
                }
            }
            // From node "2" on, the fault types, dates and repairers filled in earlier are locked
            // for everyone.
            if (maintainEditBean?.nodeInfo == "2" || maintainEditBean?.nodeInfo == "3") {
                findViewById<CheckBox>(R.id.cbAnZhuang)?.isEnabled = false  //故障类别
                findViewById<CheckBox>(R.id.abQianXi)?.isEnabled = false
                findViewById<CheckBox>(R.id.cbWeiXiu)?.isEnabled = false
                findViewById<CheckBox>(R.id.cbGaiZao)?.isEnabled = false
                findViewById<CheckBox>(R.id.cbZhiLiang)?.isEnabled = false
                findViewById<TextView>(R.id.tvEntryDate)?.isEnabled = false  //录入日期
                findViewById<TextView>(R.id.tvEntryDate)?.background = null
                findViewById<TextView>(R.id.tvFirTime)?.isEnabled = false  //发现日期
                findViewById<TextView>(R.id.tvFirTime)?.background = null
                findViewById<TextView>(R.id.tvFirstUser)?.isEnabled = false //首次维修人
                findViewById<TextView>(R.id.tvFirEndTime)?.isEnabled = false //维修完成时间
                findViewById<TextView>(R.id.tvSecondUser)?.isEnabled = false //复修人
            }
            // At node "3", the result sections are shown to every user, and the construction
            // details are locked.
            if (maintainEditBean?.nodeInfo == "3") {
                findViewById<LinearLayout>(R.id.llZeRenDanWei)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llCost)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llWeiXiuJieGuo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPeiXun)?.visibility = View.VISIBLE
                findViewById<EditText>(R.id.etContent)?.isEnabled = false //施工项目内容
                findViewById<EditText>(R.id.etContent)?.background = null
                findViewById<EditText>(R.id.etFirDutyUnit)?.isEnabled = false  //施工单位
                findViewById<EditText>(R.id.etFirDutyUnit)?.background = null
                findViewById<EditText>(R.id.etDisposalScheme)?.isEnabled = false //处理方案
                findViewById<EditText>(R.id.etDisposalScheme)?.background = null
                findViewById<EditText>(R.id.etExecutorUser)?.isEnabled = false //执行人
                findViewById<EditText>(R.id.etExecutorUser)?.background = null
                findViewById<TextView>(R.id.tvExecutorTime)?.isEnabled = false //执行日期

                //责任人签字
                if (maintainEditBean?.liableUserId == UserInfoStore.userID) {
                    // Only the user whose id equals liableUserId sees the maintenance result and
                    // the upload action.
                    findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility =
                        View.VISIBLE //维修结果
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility =
                        View.GONE //维修结果
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
                }
            }

            // These fields are filled at every node in status 3. An empty date or second-user name
            // shows 请选择.
            findViewById<TextView>(R.id.tvSecondUser)?.text =
                (if (StringUtils.isEmpty(bean.secondUserName)) "请选择" else bean.secondUserName)
            findViewById<EditText>(R.id.etFirUser)?.setTextString(bean.firUser ?: "")  //隐患存在及部位
            findViewById<TextView>(R.id.tvFirTime)?.text =
                (if (StringUtils.isEmpty(bean.firTime)) "请选择" else bean.firTime)  //隐患排查日期
            findViewById<TextView>(R.id.tvFirEndTime)?.text =
                (if (StringUtils.isEmpty(bean.firEndTime)) "请选择" else bean.firEndTime)
            findViewById<EditText>(R.id.etContent)?.setTextString(bean.content ?: "")  //施工项目内容
            findViewById<EditText>(R.id.etFirDutyUnit)?.setTextString(bean.firDutyUnit
                ?: "") //责任单位
            findViewById<EditText>(R.id.etDisposalScheme)?.setTextString(bean.disposalScheme
                ?: "") //处理方案
            findViewById<EditText>(R.id.etExecutorUser)?.setTextString(bean.executorUser ?: "") //执行人
            findViewById<TextView>(R.id.tvExecutorTime)?.text =
                (if (StringUtils.isEmpty(bean.executorTime)) "请选择" else bean.executorTime) //执行日期
            findViewById<EditText>(R.id.etSureUser)?.setTextString(bean.sureUser ?: "") //确认人
            findViewById<TextView>(R.id.tvSureTime)?.text =
                (if (StringUtils.isEmpty(bean.suerTime)) "请选择" else bean.suerTime) //确认日期
            findViewById<EditText>(R.id.etResStudy)?.setTextString(bean.resStudy ?: "")
            findViewById<EditText>(R.id.etRemarks)?.setTextString(bean.remarks ?: "")
        } else if (currentStatus == 4) {
            // Node "5" hides the part, error and maintenance-result sections. The four sections
            // below are shown for every node in status 4.
            if (maintainEditBean?.nodeInfo == "5") {
                findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.llZeRenDanWei)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCost)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llWeiXiuJieGuo)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPeiXun)?.visibility = View.VISIBLE
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("维修信息")
            findViewById<EditText>(R.id.etDeptName)?.setTextString(bean.deptName ?: "")  //项目单位
            findViewById<EditText>(R.id.etDeptName)?.isEnabled = false
            findViewById<EditText>(R.id.etDeptName)?.background = null
            findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName   //项目
            findViewById<TextView>(R.id.tvProjectName)?.isClickable = false
            findViewById<TextView>(R.id.tvProjectName)?.setCompoundDrawables(null, null, null, null)
            findViewById<EditText>(R.id.etProjectAddress)?.setTextString(bean.projectAddress
                ?: "")  //项目地点
            findViewById<EditText>(R.id.etProjectAddress)?.isEnabled = false
            findViewById<EditText>(R.id.etProjectAddress)?.background = null
            findViewById<EditText>(R.id.etFindUser)?.setTextString(bean.finderUser ?: "")      //发现人
            findViewById<EditText>(R.id.etFindUser)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUser)?.background = null
            findViewById<EditText>(R.id.etFindUserPhone)?.setTextString(bean.fidnerUserTel ?: "") //发现人电话
            findViewById<EditText>(R.id.etFindUserPhone)?.isEnabled = false
            findViewById<EditText>(R.id.etFindUserPhone)?.background = null
            findViewById<CheckBox>(R.id.cbAnZhuang)?.isEnabled = false  //故障类别
            findViewById<CheckBox>(R.id.abQianXi)?.isEnabled = false
            findViewById<CheckBox>(R.id.cbWeiXiu)?.isEnabled = false
            findViewById<CheckBox>(R.id.cbGaiZao)?.isEnabled = false
            findViewById<CheckBox>(R.id.cbZhiLiang)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetCode)?.setTextString(bean.assetsCode ?: "")    //规定编号
            findViewById<EditText>(R.id.etAssetCode)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetCode)?.background = null
            findViewById<EditText>(R.id.etAssetName)?.setTextString(bean.assetsName ?: "") //设备名称
            findViewById<EditText>(R.id.etAssetName)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetName)?.background = null
            findViewById<EditText>(R.id.etAssetsSpec)?.setTextString(bean.assetsSpec ?: "")   //设备型号
            findViewById<EditText>(R.id.etAssetsSpec)?.isEnabled = false
            findViewById<EditText>(R.id.etAssetsSpec)?.background = null
            // Status 4 shows an empty start date instead of the 请选择 placeholder.
            findViewById<TextView>(R.id.tvStartTime)?.text =
                (if (StringUtils.isEmpty(bean.startTime)) "" else bean.startTime)    //投产日期
            findViewById<TextView>(R.id.tvStartTime)?.isEnabled = false
            findViewById<EditText>(R.id.etMaker)?.setTextString(bean.supplier ?: "")      //制造厂家
            findViewById<EditText>(R.id.etMaker)?.isEnabled = false
            findViewById<EditText>(R.id.etMaker)?.background = null
            findViewById<EditText>(R.id.etSupplier)?.setTextString(bean.supplier ?: "")
            findViewById<EditText>(R.id.etSupplier)?.isEnabled = false
            findViewById<EditText>(R.id.etSupplier)?.background = null
            findViewById<EditText>(R.id.etMakerCode)?.setTextString(bean.makerCode ?: "")  //出厂编号
            findViewById<EditText>(R.id.etMakerCode)?.isEnabled = false
            findViewById<EditText>(R.id.etMakerCode)?.background = null
            findViewById<TextView>(R.id.tvEntryDate)?.text = (bean.entryDate ?: "")    //录入时间
            findViewById<TextView>(R.id.tvEntryDate)?.isEnabled = false
            findViewById<TextView>(R.id.tvEntryDate)?.background = null
            findViewById<EditText>(R.id.etCurProjectRepair)?.setTextString(bean.curProjectRepair
                ?: "")    //本项目维修
            findViewById<EditText>(R.id.etCurProjectRepair)?.isEnabled = false
            findViewById<EditText>(R.id.etCurProjectRepair)?.background = null
            findViewById<EditText>(R.id.etDeviceRepair)?.setTextString(bean.deviceRepair ?: "")       //本设备维修
            findViewById<EditText>(R.id.etDeviceRepair)?.isEnabled = false
            findViewById<EditText>(R.id.etDeviceRepair)?.background = null
            findViewById<EditText>(R.id.etRepairAvg)?.setTextString(bean.repairAvg ?: "")   //平均月修
            findViewById<EditText>(R.id.etRepairAvg)?.isEnabled = false
            findViewById<EditText>(R.id.etRepairAvg)?.background = null
            findViewById<EditText>(R.id.etTotalTime)?.setTextString(bean.totalTime ?: "")  //自有年限
            findViewById<EditText>(R.id.etTotalTime)?.isEnabled = false
            findViewById<EditText>(R.id.etTotalTime)?.background = null
            findViewById<EditText>(R.id.etCurProjectTime)?.setTextString(bean.curProjectTime
                ?: "")   //本项目年限
            findViewById<EditText>(R.id.etCurProjectTime)?.isEnabled = false
            findViewById<EditText>(R.id.etCurProjectTime)?.background = null

            if (bean.isTimeOut == "1") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuNei)
            } else if (bean.isTimeOut == "0") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuWai)
            }
            // Disabling a RadioGroup does not disable its child buttons, so each button is also
            // disabled below.
            findViewById<RadioGroup>(R.id.rgIsTimeOut)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbBaoXiuNei)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbBaoXiuWai)?.isEnabled = false
            //故障信息
            findViewById<EditText>(R.id.etGuZhangDes)?.setTextString(bean.firAnomalies ?: "")  //故障描述
            findViewById<EditText>(R.id.etGuZhangDes)?.isEnabled = false
            findViewById<EditText>(R.id.etGuZhangDes)?.background = null
            findViewById<EditText>(R.id.etFirReason)?.setTextString(bean.firReason ?: "")       //原因分析
            findViewById<EditText>(R.id.etFirReason)?.isEnabled = false
            findViewById<EditText>(R.id.etFirReason)?.background = null
            findViewById<EditText>(R.id.etFirToDo)?.setTextString(bean.firTodo ?: "")    //采取措施
            findViewById<EditText>(R.id.etFirToDo)?.isEnabled = false
            findViewById<EditText>(R.id.etFirToDo)?.background = null
            findViewById<EditText>(R.id.etFirUser)?.setTextString(bean.firUser ?: "")
            findViewById<EditText>(R.id.etFirUser)?.isEnabled = false
            findViewById<EditText>(R.id.etFirUser)?.background = null
            // A null firTime shows as empty text, because a TextView treats null text as empty.
            findViewById<TextView>(R.id.tvFirTime)?.text = bean.firTime
            // View.setOnClickListener sets clickable back to true, so a click listener attached
            // after this call would make the field selectable again.
            findViewById<TextView>(R.id.tvFirTime)?.isClickable = false
            findViewById<TextView>(R.id.tvFirTime)?.setCompoundDrawables(null, null, null, null)
            // As with the warranty group, the buttons are disabled one by one because the group's
            // state does not reach them.
            findViewById<RadioGroup>(R.id.rgCheckResult)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbYiJieJue)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbXuDanWei)?.isEnabled = false
            findViewById<TextView>(R.id.tvFirEndTime)?.text = bean.firEndTime
            findViewById<TextView>(R.id.tvFirEndTime)?.isClickable = false
            findViewById<TextView>(R.id.tvFirEndTime)?.setCompoundDrawables(null, null, null, null)
            findViewById<EditText>(R.id.etContent)?.setTextString(bean.content ?: "")  //施工项目内容
            findViewById<EditText>(R.id.etContent)?.isEnabled = false
            findViewById<EditText>(R.id.etContent)?.background = null
            findViewById<EditText>(R.id.etFirDutyUnit)?.setTextString(bean.firDutyUnit
                ?: "") //责任单位
            findViewById<EditText>(R.id.etFirDutyUnit)?.isEnabled = false  //施工单位
            findViewById<EditText>(R.id.etFirDutyUnit)?.background = null
            findViewById<EditText>(R.id.etDisposalScheme)?.setTextString(bean.disposalScheme
                ?: "") //处理方案
            findViewById<EditText>(R.id.etDisposalScheme)?.isEnabled = false
            findViewById<EditText>(R.id.etDisposalScheme)?.background = null
            findViewById<EditText>(R.id.etExecutorUser)?.setTextString(bean.executorUser ?: "") //执行人
            findViewById<EditText>(R.id.etExecutorUser)?.isEnabled = false
            findViewById<EditText>(R.id.etExecutorUser)?.background = null
            findViewById<TextView>(R.id.tvExecutorTime)?.text = bean.executorTime //执行日期
            findViewById<TextView>(R.id.tvExecutorTime)?.isClickable = false
            findViewById<TextView>(R.id.tvExecutorTime)?.setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.tvBeijianChoose)?.visibility = View.GONE
            // In status 4 the part headers say the parts are already chosen or added, and the add
            // actions are hidden.
            findViewById<TextView>(R.id.tvChoosePart)?.text = "已选择备件"
            findViewById<TextView>(R.id.tvBeijianChoose)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvAddPartSub)?.text = "已添加备件"
            findViewById<TextView>(R.id.tvAddPart)?.visibility = View.GONE

            // The group is disabled and each result button is disabled separately, for the same
            // reason as the groups above.
            findViewById<RadioGroup>(R.id.rgMaintainResult)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbWeiXiuFu)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbDaiBinZuoYe)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbManZu)?.isEnabled = false
            findViewById<EditText>(R.id.etSureUser)?.setTextString(bean.sureUser ?: "") //确认人
            findViewById<EditText>(R.id.etSureUser)?.isEnabled = false
            findViewById<EditText>(R.id.etSureUser)?.background = null

            // A null confirmation date shows empty, with no placeholder.
            findViewById<TextView>(R.id.tvSureTime)?.text = (bean.suerTime ?: "") //确认日期
            findViewById<TextView>(R.id.tvSureTime)?.isEnabled = false
            findViewById<TextView>(R.id.tvSureTime)?.background = null

            findViewById<EditText>(R.id.etResStudy)?.setTextString(bean.resStudy ?: "")
            findViewById<EditText>(R.id.etResStudy)?.isEnabled = false
            findViewById<EditText>(R.id.etResStudy)?.background = null
            findViewById<EditText>(R.id.etRemarks)?.setTextString(bean.remarks ?: "")
            findViewById<EditText>(R.id.etRemarks)?.isEnabled = false
            findViewById<EditText>(R.id.etRemarks)?.background = null

            // This is the only branch that locks the duty unit and cost filled at the top of
            // setData.
            findViewById<EditText>(R.id.etDutyUnit)?.isEnabled = false
            findViewById<EditText>(R.id.etDutyUnit)?.background = null
            findViewById<EditText>(R.id.etCost)?.isEnabled = false
            findViewById<EditText>(R.id.etCost)?.background = null

            // Status 4 never offers the upload action, whatever the node or the user.
            findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
        }
    }
}
