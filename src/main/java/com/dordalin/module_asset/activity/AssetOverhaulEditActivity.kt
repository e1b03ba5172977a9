/*
 * Drives one overhaul record through first report, assignment, repair and confirmation on a single
 * form. initEvents reads an asset and/or a record from the launch bundle and sets currentStatus.
 * It then either asks the view model for base data, which comes back through observe into setData,
 * or calls setData at once with the record. setData rebuilds the four media lists and the two part
 * lists, and fills, locks, shows or hides fields by currentStatus, by nodeInfo and by whether
 * UserInfoStore.userID matches the record's first, second or liable user. On tvUpload,
 * onSingleClick validates the current stage, writes the form into the shared maintainEditBean,
 * sets its next nodeInfo and passes it with the adapter lists to addOrMaintain; onSuccess then
 * closes the screen or opens the person picker.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.NewPartNameAdapter
import com.dordalin.module_asset.adapter.OldPartNameAdapter
import com.dordalin.module_asset.bean.CheckPersonBean
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.utils.ImageVideoOpenUtils
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_asset.widget.ChooseCheckPersonPop
import com.dordalin.module_asset.widget.OnChooseCheckPersonCallBack
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.Date

/**
 * Screen for entering or viewing an overhaul record. currentStatus picks which fields are filled,
 * locked or shown: 1 to 3 are entry modes, and 4 shows the record read-only. Within status 3 and
 * 4, nodeInfo and the signed-in user's id narrow this further.
 * 功能描述: 资产大修维护记录-单页面
 * Edit screen for an overhaul record, with four display states chosen from the extras in the
 * launch intent.
 */
class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {
    /**
     * Set only when the launch bundle carries an asset under "device_bean". Its presence alone
     * selects status 1. In setData its isTimeOut flag preselects the warranty buttons, and on
     * submit its id, when present, becomes the record's assetsId.
     */
    private var assetBean: AssetBean? = null
    /**
     * The record the form reads from and writes to. It starts as the bundle's bean and is replaced
     * by whatever setData receives. Every tvUpload path copies field values into it before handing
     * it to addOrMaintain, and a failed check leaves the fields copied up to that point already
     * changed on it.
     */
    private var maintainEditBean: OverhaulEditBean? = null  //维修编辑实体类

    /**
     * Both part adapters are created anew by each setData call. onActivityResult appends to them
     * and tvUpload sends their data, so a part result that arrives before the first setData meets
     * a null adapter and is dropped by the null-safe calls.
     */
    private var oldPartAdapter: OldPartNameAdapter? = null
    private var newPartAdapter: NewPartNameAdapter? = null
    /**
     * 1 means an asset was passed, 2 means neither an asset nor a maintainId, 3 means node 1 to 3,
     * and 4 means node 4 or 5.
     * Only the values 1 to 4 have a branch in setData. Statuses 1 to 3 add the "add file" footers
     * to the media lists and status 4 does not. Any other value still fills the lists, parts,
     * radio groups and check boxes, but leaves every other field untouched.
     * Selects the form stage: 1 and 2 are the first report (2 also asks for asset details), and 3
     * follows the record's nodeInfo.
     */
    private var currentStatus = 1//检修的几个状态

    /**
     * These keys must match the literals jump puts into the intent: the outer extra "bundle" and
     * the inner "device_bean" and "maintain_edit_bean".
     */
    private val BUNDLE: String = "bundle"
    private val DEVICE_BEAN: String = "device_bean"
    private val MAINTAIN_EDIT_BEAN: String = "maintain_edit_bean"

    /**
     * The four media lists pair with bean fields: abnormalPicAdapter with firPictureIds,
     * abnormalVideoAdapter with firVideoIds, errorPicAdapter with pictureIds and errorVideoAdapter
     * with videoIds. setData loads them from those fields, and tvUpload passes their data in this
     * same order to addOrMaintain.
     */
    var errorPicAdapter: FileDisplayAdapter? = null //故障图纸
    var errorVideoAdapter: FileDisplayAdapter? = null
    var abnormalPicAdapter: FileDisplayAdapter? = null  //异常图纸
    var abnormalVideoAdapter: FileDisplayAdapter? = null
    /**
     * Only the companion pickers touch these four lists. Each keeps the last batch picked for one
     * media list, and the matching adapter is rebuilt from it. The footer pickers set up in
     * setData do not use them.
     */
    private val mImageFiles = ArrayList<LocalMedia>()
    private val mVideoFiles = ArrayList<LocalMedia>()
    private val mImageFiles2 = ArrayList<LocalMedia>()
    private val mVideoFiles2 = ArrayList<LocalMedia>()

    /**
     * The order of steps matters here: status and data first, then section visibility, then click
     * wiring and the person-list request. For statuses 3 and 4, setData has already run when the
     * visibility block below executes, so any view set there overrides what setData did to the
     * same view. For statuses 1 and 2, this method does not call setData at all.
     */
    override fun initEvents() {

        // Both casts target nullable types. A missing bundle or key therefore leaves the field
        // null instead of throwing, but a value of some other Serializable type would still fail
        // the cast.
        assetBean =
            intent?.getBundleExtra(BUNDLE)?.getSerializable(DEVICE_BEAN) as AssetBean?

        maintainEditBean =
            intent?.getBundleExtra(BUNDLE)?.getSerializable(MAINTAIN_EDIT_BEAN) as OverhaulEditBean?
        if (assetBean != null) {
            // An asset always wins over a record in the same bundle. Status 1 is chosen and base
            // data is requested for the asset's id. The form itself is filled only when the view
            // model's observable, watched in observe, hands a bean to setData.
            currentStatus = 1
            mViewModel.loadBaseForAdd(assetBean?.id ?: "")
        } else {
            // A null record, or one whose maintainId is null or empty, counts as a new report
            // without an asset: status 2, with base data requested for an empty id. If maintainId
            // is set but nodeInfo is none of "1" to "5", no branch below matches, currentStatus
            // stays 1 and nothing is loaded here.
            if (StringUtils.isEmpty(maintainEditBean?.maintainId)) {
                currentStatus = 2
                mViewModel.loadBaseForAdd("")
            } else if (!StringUtils.isEmpty(maintainEditBean?.maintainId) && (maintainEditBean?.nodeInfo == "1" || maintainEditBean?.nodeInfo == "2" || maintainEditBean?.nodeInfo == "3")) {
                currentStatus = 3
                maintainEditBean?.id = maintainEditBean?.maintainId //将maintainId赋值给id
                // setData runs synchronously here, so the field states it sets exist before the
                // visibility block below adjusts sections for the same node. The elvis return
                // cannot fire, because a non-empty maintainId implies a non-null bean.
                setData(maintainEditBean ?: return)
            } else if (!StringUtils.isEmpty(maintainEditBean?.maintainId) && (maintainEditBean?.nodeInfo == "4" || maintainEditBean?.nodeInfo == "5")) {
                // Nodes "4" and "5" open the record as status 4. setData's branch for that status
                // fills and locks every field and hides tvUpload.
                currentStatus = 4
                maintainEditBean?.id = maintainEditBean?.maintainId //将maintainId赋值给id
                setData(maintainEditBean ?: return)
            }

        }

        // Statuses 1 and 2 are a first report. Only the basic and abnormal sections show, while
        // parts, fault details and the maintenance result stay hidden until later nodes.
        when (currentStatus) {
            1, 2 -> {
                findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
            }
            // Status 3 adjusts the hand-off rows by node. At "1" the first-user, end-time and
            // second-user rows and the remark appear, and tvUpload reads "确定". At "2" the same
            // rows appear but are disabled. At "3" only the button text changes, leaving
            // visibility to setData.
            3 -> {
                when {
                    maintainEditBean?.nodeInfo == "1" -> {
                        findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llFirstUserRemark)?.visibility = View.VISIBLE
                        // At this node tvUpload triggers the early branch in onSingleClick, which
                        // only assigns the second user and submits.
                        findViewById<TextView>(R.id.tvUpload)?.text = "确定"
                    }
                    maintainEditBean?.nodeInfo == "2" -> { //只读展示，禁用编辑
                        findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llFirstUserRemark)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.isEnabled = false
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.isEnabled = false
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.isEnabled = false
                        findViewById<EditText>(R.id.etFirstUserRemark)?.isEnabled = false
                        findViewById<EditText>(R.id.etFirstUserRemark)?.background = null
                        findViewById<TextView>(R.id.tvUpload)?.text = "处理"
                    }
                    maintainEditBean?.nodeInfo == "3" -> {
                        findViewById<TextView>(R.id.tvUpload)?.text = "处理"
                    }
                }
            }
            // Nothing is set here for status 4. Its sections were all arranged by setData's status
            // 4 branch, which has already run by this point.
            4 -> {

            }
        }

        // These are the ids that onSingleClick branches on. A view added to the layout needs its
        // id both here and in that when block before its taps do anything.
        setOnClickListener(
            R.id.tvProjectName, R.id.tvFirTime, R.id.tvStartTime, R.id.tvEntryDate,
            R.id.tvSureTime, R.id.tvExecutorTime, R.id.tvBeijianChoose,
            R.id.tvAddPart, R.id.tvUpload, R.id.tvFirEndTime, R.id.tvFirstUser,
            R.id.tvSecondUser
        )
        // The person list is requested up front with false. The tvFirstUser click requests it
        // again with the default argument only while mViewModel.checkPersonList is still empty,
        // and onSuccess state 2 then opens the picker.
        mViewModel.getCheckPersonList(false) //  检修人
        findViewById<TextView>(R.id.tvFirstUser)?.text = "张三-装备中心"

    }
    /**
     * Handles the part pickers started from onSingleClick. Request 1234 returns a spare part for
     * oldPartAdapter and 1235 a new part for newPartAdapter, both as a PartBean under "part_bean".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The switch is on resultCode first. A cancel from either picker therefore shows the same
        // toast, and any code other than OK or CANCELED is ignored.
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == 1234) {
                    val bean = data?.getSerializableExtra("part_bean") as PartBean?
                    val num =
                        oldPartAdapter?.data?.firstOrNull { it ->
                            (it.id == bean?.id)
                        } ?: -1
                    // num is either the matching PartBean or the -1 fallback, so any match lands
                    // in the toast branch. Example: the list holds parts with ids A and B and the
                    // result has id B; firstOrNull returns that part, num is not -1, and nothing
                    // is added.
                    if (num != -1) {
                        "不能重复添加相同的备件".toastTipMiddle()
                    } else {
                        // Parts taken from the search list are marked partsUse "1" before they are
                        // shown. A null result leaves through the elvis return without adding
                        // anything.
                        bean?.partsUse = "1"
                        oldPartAdapter?.addData(bean ?: return)
                    }
                }
                //新部件添加成功后返回时刷新列表
                if (requestCode == 1235) {
                    // New parts are not checked for duplicates, so the same part returned twice
                    // appears twice in newPartAdapter.
                    val bean = data?.getSerializableExtra("part_bean") as PartBean?
                    bean?.run {
                        newPartAdapter?.addData(this)
                    }
                }
            }
            // Shown for either request code, including a cancel from a picker that returned no
            // data.
            RESULT_CANCELED -> {
                "您已取消".toastTipMiddle()
            }
        }
    }

    override fun observe() {
        mViewModel.run {
            // Inside run this resolves to the view model's observable, not the activity field.
            // setData keeps the loaded bean as the activity's maintainEditBean.
            maintainEditBean.observe(this@AssetOverhaulEditActivity) {
                setData(it)
            }

        }
    }

    /**
     * 设置数据
     */
    private fun setData(bean: OverhaulEditBean) {
        // Stored first because the adapter setup below reads maintainEditBean?.nodeInfo instead of
        // bean. When called from observe, this replaces the bean taken from the intent, so later
        // submits write into the loaded record.
        maintainEditBean = bean
        // Duty unit and cost are filled for every status before the status branches. Only status 4
        // locks them further down.
        findViewById<EditText>(R.id.etDutyUnit)?.setTextString(bean.dutyUnit ?: "")
        findViewById<EditText>(R.id.etCost)?.setTextString(bean.cost ?: "")

        // Each call replaces all four media adapters with empty ones and reloads them from the
        // bean, so files picked into earlier adapters are not carried over. The four blocks share
        // one pattern: a delete-icon rule, a child click that removes the row at its position, an
        // item click that opens the file, and an add footer in statuses 1 to 3.
        var rvAbnormalPics = findViewById<RecyclerView>(R.id.recyclerViewAbnormalPic)
        rvAbnormalPics?.run {
            layoutManager = LinearLayoutManager(activity)
            abnormalPicAdapter = FileDisplayAdapter(ArrayList())
            abnormalPicAdapter?.run {
                // For the picture lists the delete icon depends on nodeInfo: it shows when
                // nodeInfo is "1" or null or empty. The video lists use currentStatus 1 to 3
                // instead. So a status 3 record at node "2" shows delete icons on its video rows
                // but not on its picture rows.
                if (!StringUtils.isEmpty(maintainEditBean?.nodeInfo) && maintainEditBean?.nodeInfo == "1") {
                    isShowDeleteIcon(true)
                } else if (StringUtils.isEmpty(maintainEditBean?.nodeInfo)) {
                    isShowDeleteIcon(true)
                }

                // No view id is checked, so a click on any registered child of a row removes that
                // row from the adapter's data. removeAt also shifts every later position down by
                // one.
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                // The cast to ServerFileBean also holds for rows added by the footer pickers,
                // since their callback can only hand over a List<ServerFileBean>.
                setOnItemClickListener { adapter1, view, position ->
                    ImageVideoOpenUtils.openFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
                }
                // The footer appends every picked image to the current list instead of replacing
                // it. Without a footer, as in status 4, the list can only be viewed and opened.
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    addFooterView(LayoutInflater.from(activity).inflate(R.layout.main_view_add_file, null).apply {
                        setOnClickListener { v ->
                            choosePic {
                                abnormalPicAdapter?.addData(it)
                            }
                        }
                    })
                }
            }
            adapter = abnormalPicAdapter
        }

        var rvAbnormalVideos = findViewById<RecyclerView>(R.id.recyclerViewAbnormalVideo)
        rvAbnormalVideos?.run {
            layoutManager = LinearLayoutManager(activity)
            abnormalVideoAdapter = FileDisplayAdapter(ArrayList())
            abnormalVideoAdapter?.run {
                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                    isShowDeleteIcon(true)
                }
                setOnItemChildClickListener { adapter1, view, position ->
                    removeAt(position)
                }
                setOnItemClickListener { adapter1, view, position ->
                    ImageVideoOpenUtils.openFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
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
                    ImageVideoOpenUtils.openFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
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
                    ImageVideoOpenUtils.openFile(this@AssetOverhaulEditActivity, adapter1.getItem(position) as ServerFileBean)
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

        // Saved files are added only after the footers are in place, and a null list on the bean
        // adds nothing. Footers sit outside the adapter's data, so these lists, and the size
        // checks on submit, count only files.
        abnormalPicAdapter?.addData(maintainEditBean?.firPictureIds ?: ArrayList())
        abnormalVideoAdapter?.addData(maintainEditBean?.firVideoIds ?: ArrayList())
        errorPicAdapter?.addData(maintainEditBean?.pictureIds ?: ArrayList())
        errorVideoAdapter?.addData(maintainEditBean?.videoIds ?: ArrayList())

        // The part lists get no delete-icon rule and exist in every status. Status 4 instead hides
        // the buttons that add to them.
        var rvOldPart = findViewById<RecyclerView>(R.id.oldPartRecyclerView)
        rvOldPart?.run {
            oldPartAdapter = OldPartNameAdapter(ArrayList())
            oldPartAdapter?.setOnItemChildClickListener { adapter, view, position ->
                (adapter.getItem(position) as? PartBean)?.let(::partEdit)
            }
            layoutManager = LinearLayoutManager(activity)
            adapter = oldPartAdapter
            // Saved parts are loaded only when the list is non-empty. The old-part list is also
            // the one onActivityResult checks for duplicate ids.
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
            if (!maintainEditBean?.otherPartsVOList.isNullOrEmpty()) {
                newPartAdapter?.addData(maintainEditBean?.otherPartsVOList!!)
            }
        }

        // Each saved result code checks one radio button for "0" or "1". Any other value,
        // including null, leaves the group as it is. RadioGroup.check clears the previous button,
        // so a loaded value replaces any earlier selection.
        if (bean.sureResult == "0") {
            findViewById<RadioGroup>(R.id.rgMaintainResult)?.check(R.id.rbWeiXiuFu)
        } else if (bean.sureResult == "1") {
            findViewById<RadioGroup>(R.id.rgMaintainResult)?.check(R.id.rbManZu)
        }

        // repairResult maps "0" to rbDaiBinZuoYe and "1" to rbMaintainCompete, the same pairs the
        // node "2" submit writes back.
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

        // errType was split on commas just above. Submitted values start with a comma, so the
        // first piece is empty and matches no case, and the boxes are only ever ticked, never
        // cleared. firResult below maps "0" to rbYiJieJue and "1" to rbXuDanWei, matching what the
        // submit writes.
        if (bean.firResult == "0") {
            findViewById<RadioGroup>(R.id.rgCheckResult)?.check(R.id.rbYiJieJue)
        } else if (bean.firResult == "1") {
            findViewById<RadioGroup>(R.id.rgCheckResult)?.check(R.id.rbXuDanWei)
        }

        // On the first setData call this listener is attached after the saved firResult is
        // applied, so that load does not fire it. Only a later change turns the old-part add
        // control on for rbXuDanWei and off for rbYiJieJue. Each call replaces the previous
        // listener.
        findViewById<RadioGroup>(R.id.rgCheckResult)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbXuDanWei -> {
                    oldPartAdapter?.isShowAddPartEdit(true)
                }
                R.id.rbYiJieJue -> {
                    oldPartAdapter?.isShowAddPartEdit(false)
                }
            }
        }

        // Status 1 fills everything known from the asset and disables the identifying fields.
        // Clearing their backgrounds makes them read as plain text, and tvProjectName loses its
        // drawables and click.
        if (currentStatus == 1) {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("录入维修信息")
            findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName   //项目
            findViewById<TextView>(R.id.tvProjectName)?.isClickable = false
            findViewById<TextView>(R.id.tvProjectName)?.setCompoundDrawables(null, null, null, null)
            findViewById<EditText>(R.id.etDeptName)?.setTextString(bean.deptName ?: "")  //项目单位
            findViewById<EditText>(R.id.etDeptName)?.isEnabled = false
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
            // Maker and supplier are filled but stay editable in status 1, and submit requires
            // both.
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
            // Warranty state comes from the asset, not the bean, and is inverted into the bean's
            // code. isTimeOut false checks rbBaoXiuNei and stores "1"; true checks rbBaoXiuWai and
            // stores "0". With no asset neither button is set here.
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
            // Status 1 shows the raw entry date without the "请选择" placeholder, so an empty date
            // stays blank. The picker and the submit both treat blank the same as the placeholder.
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
            // Asset identity fields are locked only when the record is linked to an asset. Without
            // an assetsId they stay editable, although their values are still filled below.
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
            // Project and unit values are shown for every status 3 record, linked to an asset or
            // not; only the locking above depends on assetsId.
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
            findViewById<EditText>(R.id.etMaker)?.setTextString(bean.maker ?: "")   //制造厂家
            findViewById<EditText>(R.id.etSupplier)?.setTextString(bean.supplier ?: "")
            findViewById<EditText>(R.id.etMakerCode)?.setTextString(bean.makerCode ?: "")  //出厂编号
            // Empty dates show the "请选择" placeholder. onSingleClick's date pickers and the submit
            // checks treat that exact text as no date, so it must stay in step with those
            // comparisons.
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
            // tvStartTime is disabled in status 3. Only the status 1 and 2 submit checks read it.
            findViewById<TextView>(R.id.tvStartTime)?.isEnabled = false

            if (bean.isTimeOut == "1") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuNei)
            } else if (bean.isTimeOut == "0") {
                findViewById<RadioGroup>(R.id.rgIsTimeOut)?.check(R.id.rbBaoXiuWai)
            }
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
            findViewById<RadioButton>(R.id.rbYiJieJue)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbXuDanWei)?.isEnabled = false
            findViewById<EditText>(R.id.etFirstUserRemark)?.setTextString(bean.firstUserRemark
                ?: "")

            // At node "1" the user at firstUserId alone sees tvUpload and keeps the end time,
            // second user and remark editable. Everyone else has all of those locked. tvFirstUser
            // is locked either way.
            if (maintainEditBean?.nodeInfo == "1") {
                if (maintainEditBean?.firstUserId == UserInfoStore.userID) {
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
                }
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
            // At node "2" the user at secondUserId sees tvUpload plus the llZeRenDanWei, llCost,
            // llWeiXiuJieGuo and llPeiXun sections. Anyone else loses the fault and parts sections
            // and the button, leaving a read-only view.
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
            // From node "2" on, the first-report inputs are frozen: the category boxes,
            // tvEntryDate, tvFirTime, and the first-user, end-time and second-user pickers.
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
            // At node "3" the repair sections stay visible but their inputs are locked. Only the
            // user at liableUserId sees llMaintainResult and tvUpload, so only that user can
            // record the confirmation.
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
                // A disabled view does not perform clicks, so the date picker for tvExecutorTime
                // cannot open at this node even though its click is registered.
                findViewById<TextView>(R.id.tvExecutorTime)?.isEnabled = false //执行日期

                //责任人签字
                if (maintainEditBean?.liableUserId == UserInfoStore.userID) {
                    findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility =
                        View.VISIBLE //维修结果
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility =
                        View.GONE //维修结果
                    findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
                }
            }

            // These later-stage fields are filled for every node in status 3, so each stage shows
            // what earlier stages wrote. Empty dates fall back to the "请选择" placeholder.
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
            // Node "5" is set when the first report picks rbYiJieJue. Such a record shows only the
            // basic and abnormal sections, while node "4" leaves section visibility to the layout
            // and the lines below.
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
            // Unlike status 3, empty dates in status 4 show as blank instead of "请选择". Fields such
            // as tvFirTime take the raw value, and a null there shows as empty text.
            findViewById<TextView>(R.id.tvStartTime)?.text =
                (if (StringUtils.isEmpty(bean.startTime)) "" else bean.startTime)    //投产日期
            findViewById<TextView>(R.id.tvStartTime)?.isEnabled = false
            findViewById<EditText>(R.id.etMaker)?.setTextString(bean.maker ?: "")      //制造厂家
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
            // setEnabled on a RadioGroup does not reach its child buttons. That is why each button
            // is disabled as well.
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
            findViewById<TextView>(R.id.tvFirTime)?.text = bean.firTime
            findViewById<TextView>(R.id.tvFirTime)?.isClickable = false
            findViewById<TextView>(R.id.tvFirTime)?.setCompoundDrawables(null, null, null, null)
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
            // The part pickers are hidden and the list titles are changed, so the part lists read
            // as a record of what was chosen.
            findViewById<TextView>(R.id.tvBeijianChoose)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvChoosePart)?.text = "已选择备件"
            findViewById<TextView>(R.id.tvBeijianChoose)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvAddPartSub)?.text = "已添加备件"
            findViewById<TextView>(R.id.tvAddPart)?.visibility = View.GONE

            findViewById<RadioGroup>(R.id.rgMaintainResult)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbWeiXiuFu)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbDaiBinZuoYe)?.isEnabled = false
            findViewById<RadioButton>(R.id.rbManZu)?.isEnabled = false
            findViewById<EditText>(R.id.etSureUser)?.setTextString(bean.sureUser ?: "") //确认人
            findViewById<EditText>(R.id.etSureUser)?.isEnabled = false
            findViewById<EditText>(R.id.etSureUser)?.background = null

            findViewById<TextView>(R.id.tvSureTime)?.text = (bean.suerTime ?: "") //确认日期
            findViewById<TextView>(R.id.tvSureTime)?.isEnabled = false
            findViewById<TextView>(R.id.tvSureTime)?.background = null

            findViewById<EditText>(R.id.etResStudy)?.setTextString(bean.resStudy ?: "")
            findViewById<EditText>(R.id.etResStudy)?.isEnabled = false
            findViewById<EditText>(R.id.etResStudy)?.background = null
            findViewById<EditText>(R.id.etRemarks)?.setTextString(bean.remarks ?: "")
            findViewById<EditText>(R.id.etRemarks)?.isEnabled = false
            findViewById<EditText>(R.id.etRemarks)?.background = null

            findViewById<EditText>(R.id.etDutyUnit)?.isEnabled = false
            findViewById<EditText>(R.id.etDutyUnit)?.background = null
            findViewById<EditText>(R.id.etCost)?.isEnabled = false
            findViewById<EditText>(R.id.etCost)?.background = null

            findViewById<TextView>(R.id.tvUpload)?.visibility = View.GONE
        }
    }

    /**
     * Dispatches the clicks registered in initEvents. The six date fields share one picker
     * pattern, and tvUpload holds the whole validation and submit flow.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvProjectName -> {

            }
            R.id.tvFirTime -> {
                // The current text seeds the picker: the placeholder or blank opens at now, and
                // anything else is parsed as yyyy-MM-dd. The callback writes the chosen day back
                // in that same format, so the value round-trips. The same pattern repeats for
                // tvSureTime, tvEntryDate, tvFirEndTime, tvExecutorTime and tvStartTime.
                val launchTime = (findViewById<View>(R.id.tvFirTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvFirTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvSureTime -> {
                val launchTime = (findViewById<View>(R.id.tvSureTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvSureTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvEntryDate -> {
                val launchTime = (findViewById<View>(R.id.tvEntryDate) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvEntryDate) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvFirEndTime -> {
                val launchTime = (findViewById<View>(R.id.tvFirEndTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvFirEndTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvFirstUser -> {
                // A first tap with no loaded list only starts the request, and onSuccess state 2
                // opens the picker when the list arrives. Later taps open the picker straight
                // away.
                if (mViewModel.checkPersonList.isEmpty()) mViewModel.getCheckPersonList()
                else showCheckPersonList()
            }
            R.id.tvExecutorTime -> {
                val launchTime = (findViewById<View>(R.id.tvExecutorTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvExecutorTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvStartTime -> {
                val launchTime = (findViewById<View>(R.id.tvStartTime) as TextView?)?.text?.toString() ?: "请选择"
                TimerPickerUtils.showTimePicker(this
                    , { date, v -> (findViewById<View>(R.id.tvStartTime) as TextView).text = TimeUtils.formatTime(date.time, "yyyy-MM-dd") }
                    , TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                    currentMills = if ("请选择" == launchTime || StringUtils.isEmpty(launchTime)) TimeUtils.getNowMills() else TimeUtils.string2Millis(launchTime, "yyyy-MM-dd"),
                )

            }
            R.id.tvBeijianChoose -> {
                // Request codes 1234 and 1235 are the ones onActivityResult branches on.
                startActivityForResult(Intent(this, SearchRemarkActivity::class.java), 1234)
            }
            R.id.tvAddPart -> {

                startActivityForResult(Intent(this, AddPartActivity::class.java), 1235)
            }
            R.id.tvSecondUser -> {
                // Unlike tvFirstUser, this opens with whatever list is loaded, empty or not. The
                // choice is stored on the bean as secondUserId and secondUserName, which the node
                // "1" submit requires.
                ChooseCheckPersonPop(this, mViewModel.checkPersonList, object : OnChooseCheckPersonCallBack {
                    override fun onChoose(bean: CheckPersonBean) {
                        maintainEditBean?.secondUserId = bean.id
                        maintainEditBean?.secondUserName = bean.name
                        (findViewById<View>(R.id.tvSecondUser) as TextView?)?.text = bean.name + "-" + bean.orgName
                    }
                }).showDialog()
            }
            // Three stages share this handler. Status 3 at node "1" assigns the second user and
            // returns early. Otherwise statuses 1 and 2 run the first-report checks, status 3 at
            // node "2" or "3" runs its own checks, and every path then copies the later-stage
            // fields and submits.
            R.id.tvUpload -> {
                if (currentStatus == 3 && maintainEditBean?.nodeInfo == "1") {//当前状态为3且节点为1时，指派处理人后直接提交
                    // Both the id and the name must be set, either by the tvSecondUser picker or
                    // as carried in the loaded record.
                    if (StringUtils.isEmpty(maintainEditBean?.secondUserId) || StringUtils.isEmpty(maintainEditBean?.secondUserName)) {
                        "请指派处理人".toastTipMiddle();
                        return
                    }
                    // On this path only the remark, the end date and nodeInfo change; the rest of
                    // the bean goes out as it was loaded. The remark is trimmed, and a blank or
                    // placeholder end date is stored as empty.
                    maintainEditBean?.firstUserRemark = findViewById<EditText>(R.id.etFirstUserRemark)?.text
                        ?.toString()?.trim();
                    val firEndTime = findViewById<TextView>(R.id.tvFirEndTime)?.text.toString()
                    maintainEditBean?.firEndTime = if (StringUtils.isEmpty(firEndTime) || "请选择" == firEndTime) "" else firEndTime
                    // Moving to node "2" hands the record to the user at secondUserId, who then
                    // gets tvUpload in setData's node "2" branch.
                    maintainEditBean?.nodeInfo = "2";//赋值给修理人的类型待修复上报1-2
                    // All four media lists and both part lists go with the record, even though
                    // none of them are editable at this node. A null part adapter ends the click
                    // without submitting.
                    mViewModel.addOrMaintain(maintainEditBean ?: return, abnormalPicAdapter?.data as ArrayList<ServerFileBean>,
                        abnormalVideoAdapter?.data as ArrayList<ServerFileBean>,
                        errorPicAdapter?.data as ArrayList<ServerFileBean>,
                        errorVideoAdapter?.data as ArrayList<ServerFileBean>,
                        oldPartAdapter?.data ?: return, newPartAdapter?.data ?: return
                    )

                    return
                }
                // With no asset loaded, the record keeps its own assetsId, or "" if it has none.
                maintainEditBean?.assetsId = assetBean?.id ?: maintainEditBean?.assetsId ?: ""
                // First-report checks run in a fixed order and stop at the first failure with a
                // toast. Fields copied into the bean before that point stay written, but nothing
                // is sent.
                if (currentStatus == 1 || currentStatus == 2) {
                    val deptName = findViewById<EditText>(R.id.etDeptName)?.text?.toString()
                    if (StringUtils.isEmpty(deptName)) {
                        "请输入部门名称".toastTipMiddle()
                        return
                    } else maintainEditBean?.deptName = deptName

                    // The project name must be set and must not be the placeholder. In status 1 it
                    // comes from the bean and cannot be tapped.
                    val projName = findViewById<TextView>(R.id.tvProjectName)?.text?.toString()
                    if (StringUtils.isEmpty(projName) || "请选择" == projName) {
                        "请选择项目名称".toastTipMiddle()
                        return
                    } else maintainEditBean?.projectName = projName

                    val maker = findViewById<EditText>(R.id.etMaker)?.text?.toString()
                    // The hint text "请输入" is rejected along with blank, so a user who types
                    // exactly that cannot pass.
                    if (StringUtils.isEmpty(maker) || "请输入" == maker) {
                        "请输入制造商".toastTipMiddle()
                        return
                    } else maintainEditBean?.maker = maker

                    // Only status 2, which has no asset, requires asset name, spec and maker code.
                    // Their values are trimmed for the check but stored untrimmed further down.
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

                    // Supplier is validated here and written again, untrimmed, together with the
                    // asset fields below.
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
                    // projectAddress is required in both statuses and stored after the check.
                    // Finder name and phone are copied without any checks.
                    maintainEditBean?.projectAddress = findViewById<EditText>(R.id.etProjectAddress)?.text?.toString()
                        ?: ""
                    maintainEditBean?.finderUser = findViewById<EditText>(R.id.etFindUser)?.text?.toString()
                    maintainEditBean?.fidnerUserTel = findViewById<EditText>(R.id.etFindUserPhone)?.text?.toString()

                    //获取维修选的类型
                    val errTypeStr = StringBuffer()
                    // Each ticked box appends a comma and its code, so the string always starts
                    // with a comma. Example: boxes 1 and 4 give ",1,4", while none gives "", whose
                    // length 0 fails the check below. setData splits the value back on commas and
                    // ignores the empty first piece.
                    if (findViewById<CheckBox>(R.id.cbAnZhuang)?.isChecked == true) {
                        errTypeStr.append(",1")
                    }

                    if (findViewById<CheckBox>(R.id.abQianXi)?.isChecked == true) {
                        errTypeStr.append(",2")
                    }

                    if (findViewById<CheckBox>(R.id.cbWeiXiu)?.isChecked == true) {
                        errTypeStr.append(",3")
                    }

                    if (findViewById<CheckBox>(R.id.cbGaiZao)?.isChecked == true) {
                        errTypeStr.append(",4")
                    }

                    if (findViewById<CheckBox>(R.id.cbZhiLiang)?.isChecked == true) {
                        errTypeStr.append(",5")
                    }

                    // Any single code yields a string of length 2 or more, so a length under 2
                    // means no box is ticked.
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

                    // The local entryDate keeps the raw text, and the view is blanked if it showed
                    // the placeholder. The bean receives the cleaned value after the firUser
                    // check.
                    val entryDate = findViewById<TextView>(R.id.tvEntryDate)?.text?.toString()
                    (findViewById<View>(R.id.tvEntryDate) as TextView?)?.text = if (StringUtils.isEmpty(entryDate) || "请选择" == entryDate) "" else entryDate

                    // Repair counts and time fields are copied without checks. In status 1 they
                    // are locked, so they send back what setData loaded.
                    maintainEditBean?.curProjectRepair = findViewById<EditText>(R.id.etCurProjectRepair)?.text?.toString()
                    maintainEditBean?.deviceRepair = findViewById<EditText>(R.id.etDeviceRepair)?.text?.toString()
                    maintainEditBean?.repairAvg = findViewById<EditText>(R.id.etRepairAvg)?.text?.toString()
                    maintainEditBean?.totalTime = findViewById<EditText>(R.id.etTotalTime)?.text?.toString()
                    maintainEditBean?.curProjectTime = findViewById<EditText>(R.id.etCurProjectTime)?.text?.toString()

                    // "1" means inside warranty and "0" outside. If neither option is checked,
                    // isTimeOut keeps its previous value.
                    if (findViewById<RadioGroup>(R.id.rgIsTimeOut)?.checkedRadioButtonId == R.id.rbBaoXiuNei) {
                        maintainEditBean?.isTimeOut = "1"
                    } else if (findViewById<RadioGroup>(R.id.rgIsTimeOut)?.checkedRadioButtonId == R.id.rbBaoXiuWai) {
                        maintainEditBean?.isTimeOut = "0"
                    }

                    // The view is blanked if it showed the placeholder, so the anomalyDate read
                    // further down sees an empty string and fails. That check guarantees startTime
                    // holds a real date by the time the order comparison runs.
                    val startTime = findViewById<TextView>(R.id.tvStartTime)?.text?.toString()
                    (findViewById<View>(R.id.tvStartTime) as TextView?)?.text =
                        if (StringUtils.isEmpty(startTime) || "请选择" == startTime) "" else startTime

                    //故障后非空校验
                    val faultDescription = findViewById<EditText>(R.id.etGuZhangDes)?.text?.toString()
                    if (StringUtils.isEmpty(faultDescription)) {
                        "请输入故障描述".toastTipMiddle()
                        return
                    }

                    maintainEditBean?.firAnomalies = faultDescription
                    // The reason may be blank. Description, temporary measure, handler and both
                    // dates are required.
                    maintainEditBean?.firReason = findViewById<EditText>(R.id.etFirReason)?.text?.toString() ?: ""
                    if (currentStatus == 1 || currentStatus == 2) {
                        // Statuses 1 and 2 need 1 to 6 abnormal pictures and at most 6 videos.
                        // Zero pictures or 7 fail, 6 pass, and zero videos are accepted.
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

                    // entryDate here is the text read before the view was blanked, so it is
                    // cleaned the same way before being stored.
                    maintainEditBean?.entryDate = if (StringUtils.isEmpty(entryDate) || "请选择" == entryDate) "" else entryDate
                    val anomalyDate = findViewById<TextView>(R.id.tvStartTime)?.text.toString()
                    if (StringUtils.isEmpty(anomalyDate) || "请选择" == anomalyDate) {
                        "请选择异常发生日期".toastTipMiddle()
                        return
                    }

                    val disposalDate = findViewById<TextView>(R.id.tvFirTime)?.text.toString()
                    if (StringUtils.isEmpty(disposalDate) || "请选择" == disposalDate) {
                        "请选择处置日期".toastTipMiddle()
                        return
                    }

                    maintainEditBean?.firTime = disposalDate

                    // -1 is RadioGroup's value for no checked button, so a temporary result must
                    // be chosen.
                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == -1) {
                        "请选择临时处置结果".toastTipMiddle()
                        return
                    }

                    // rbYiJieJue gives firResult "0" and node "5", which initEvents later opens
                    // read-only as status 4. rbXuDanWei gives firResult "1" and node "1", which
                    // makes tvFirEndTime required below; initEvents later opens such a record as
                    // status 3 at node "1".
                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == R.id.rbYiJieJue) {
                        maintainEditBean?.firResult = "0"
                        maintainEditBean?.nodeInfo = "5"//赋值给报修人5-3
                    }

                    if (findViewById<RadioGroup>(R.id.rgCheckResult)?.checkedRadioButtonId == R.id.rbXuDanWei) {
                        maintainEditBean?.firResult = "1"
                        maintainEditBean?.nodeInfo = "1"//赋值给下处人
                    }

                    if ((maintainEditBean?.firResult ?: "") == "1") {
                        val disposalEnd = findViewById<TextView>(R.id.tvFirEndTime)?.text.toString()
                        if (StringUtils.isEmpty(disposalEnd) || "请选择" == disposalEnd) {
                            "请选择要求完成时间".toastTipMiddle()
                            return
                        }
                    }

                    // tvSureTime is read here only for the order check. The confirmation date
                    // itself is stored in the common tail.
                    val disposalEnd = findViewById<TextView>(R.id.tvSureTime)?.text?.toString()
                    // Dates compare as yyyy-MM-dd milliseconds. The anomaly start may equal but
                    // not follow the disposal date, and likewise for the confirmation date when
                    // tvSureTime shows something other than the placeholder. startTime is stored
                    // only when both comparisons pass.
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

                    // Fault pictures follow the same 1-to-6 rule as the abnormal ones, and fault
                    // videos may number 0 to 6.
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
                    // Duty unit and cost are checked only as non-blank text; cost is not parsed as
                    // a number here.
                    val responseUnit = findViewById<EditText>(R.id.etDutyUnit)
                    if (StringUtils.isEmpty(responseUnit?.text.toString())) {
                        "请输入责任单位".toastTipMiddle()
                        return
                    }

                    val cost = findViewById<EditText>(R.id.etCost)
                    if (StringUtils.isEmpty(cost?.text.toString())) {
                        "请输入费用".toastTipMiddle()
                        return
                    }

                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == -1) {
                        "请选择维修结果".toastTipMiddle()
                        return
                    }

                    // rbDaiBinZuoYe keeps the record at node "2" with repairResult "0".
                    // rbMaintainCompete moves it to node "3" with repairResult "1", where the user
                    // at liableUserId confirms it.
                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == R.id.rbDaiBinZuoYe) {
                        maintainEditBean?.repairResult = "0"
                        maintainEditBean?.nodeInfo = "2"//待维修生成
                    }

                    if (findViewById<RadioGroup>(R.id.rgDealResult)?.checkedRadioButtonId == R.id.rbMaintainCompete) {
                        maintainEditBean?.repairResult = "1"
                        maintainEditBean?.nodeInfo = "3"//待验证
                    }
                } else if (currentStatus == 3 && maintainEditBean?.nodeInfo == "3") {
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
                // Every path that reaches this point copies the later-stage fields from the form,
                // including fields the current stage could not edit. Locked fields therefore write
                // back the values setData put in them.
                val disposalEnd = findViewById<TextView>(R.id.tvFirEndTime)?.text.toString()
                maintainEditBean?.firEndTime = if (StringUtils.isEmpty(disposalEnd) || "请选择" == disposalEnd) "" else disposalEnd
                // These use ?.text.toString(), so each stores whatever the field shows, blank
                // included.
                maintainEditBean?.content = findViewById<EditText>(R.id.etContent)?.text.toString()
                maintainEditBean?.firDutyUnit = findViewById<EditText>(R.id.etFirDutyUnit)?.text.toString()
                maintainEditBean?.disposalScheme = findViewById<EditText>(R.id.etDisposalScheme)?.text.toString()
                maintainEditBean?.executorUser = findViewById<EditText>(R.id.etExecutorUser)?.text.toString()

                val executorTime = findViewById<TextView>(R.id.tvExecutorTime)?.text.toString()
                maintainEditBean?.executorTime =
                    if (StringUtils.isEmpty(executorTime) || "请选择" == executorTime) "" else executorTime
                // These run after every stage branch. Whenever rgMaintainResult has a checked
                // button, in any status, nodeInfo becomes "4" and overrides the node chosen above.
                // Example: a node "3" record with rbManZu checked is sent with sureResult "1" and
                // node "4", and it reopens read-only.
                if (findViewById<RadioGroup>(R.id.rgMaintainResult)?.checkedRadioButtonId == R.id.rbWeiXiuFu) {
                    maintainEditBean?.sureResult = "0"
                    maintainEditBean?.nodeInfo = "4"
                }

                if (findViewById<RadioGroup>(R.id.rgMaintainResult)?.checkedRadioButtonId == R.id.rbManZu) {
                    maintainEditBean?.sureResult = "1"
                    maintainEditBean?.nodeInfo = "4"//待关闭
                }

                // A blank or placeholder verification date is stored as empty; the other texts are
                // stored as typed.
                maintainEditBean?.sureUser = findViewById<EditText>(R.id.etSureUser)?.text.toString()
                val yanzhengTime = findViewById<TextView>(R.id.tvSureTime)?.text.toString()
                maintainEditBean?.suerTime = if (StringUtils.isEmpty(yanzhengTime) || "请选择" == yanzhengTime) "" else yanzhengTime
                maintainEditBean?.dutyUnit = findViewById<EditText>(R.id.etDutyUnit)?.text.toString()
                maintainEditBean?.cost = findViewById<EditText>(R.id.etCost)?.text.toString()
                maintainEditBean?.resStudy = findViewById<EditText>(R.id.etResStudy)?.text.toString()
                maintainEditBean?.remarks = findViewById<EditText>(R.id.etRemarks)?.text.toString()

                // The six lists go out in the order abnormal pictures, abnormal videos, fault
                // pictures, fault videos, old parts and new parts. A null part adapter ends the
                // click without sending anything.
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

    // Date picker callbacks: each writes the chosen day into its time field
    private fun pickFirTime(date: Date, view: View) {
        // These helpers format with date2String in the same yyyy-MM-dd pattern the onSingleClick
        // pickers use, so either route yields text that the submit checks and string2Millis can
        // read.
        findViewById<TextView>(R.id.tvFirTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickSureTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvSureTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickEntryDate(date: Date, view: View) {
        findViewById<TextView>(R.id.tvEntryDate)?.text = TimeUtils.date2String(date, "yyyy-MM-dd")
    }

    private fun pickFirEndTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvFirEndTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickExecutorTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvExecutorTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    private fun pickStartTime(date: Date, view: View) {
        findViewById<TextView>(R.id.tvStartTime)?.run {
            this.text = TimeUtils.date2String(date, "yyyy-MM-dd")
        }
    }

    /**
     * State 1 shows the success toast, posts an empty string on the "refresh_maintain_edit_list"
     * bus key for any listening list, and finishes the screen. State 2 opens the first-user picker
     * once the person list has loaded. Any other state is ignored.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            1 -> {
                "上报维修成功".toastSuccessMiddle()
                //通知列表刷新
                Bus.with<String>("refresh_maintain_edit_list").post("")
                finish()
            }
            2 -> {
                showCheckPersonList()
            }
        }
    }

    /**
     * Opens the picker over mViewModel.checkPersonList and stores the chosen person as the first
     * user. The name and organisation are shown joined by a hyphen, the same format tvSecondUser
     * uses.
     */
    private fun showCheckPersonList() {
        ChooseCheckPersonPop(this, mViewModel.checkPersonList, object : OnChooseCheckPersonCallBack {
            override fun onChoose(bean: CheckPersonBean) {
                maintainEditBean?.firstUserId = bean.id
                maintainEditBean?.firstUserName = bean.name
                findViewById<TextView>(R.id.tvFirstUser)?.text = "${bean.name}-${bean.orgName}"
            }
        }).showDialog()
    }

    /**
     * Both wrappers append instead of replacing: onPicked receives only the new batch, and the
     * caller adds it to its own adapter.
     */
    private fun choosePic(onPicked: (List<ServerFileBean>) -> Unit) = pickFiles(PicSelectorType.TYPE_IMAGE, onPicked)

    private fun chooseVideo(onPicked: (List<ServerFileBean>) -> Unit) = pickFiles(PicSelectorType.TYPE_VIDEO, onPicked)

    // Picked media become local ServerFileBeans (localPath set), as the result listeners build them.
    private fun pickFiles(type: PicSelectorType, onPicked: (List<ServerFileBean>) -> Unit) {
        PicUtils.choose(this, type, listener = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                // A null or empty selection, like a cancel, leaves the list untouched.
                if (!result.isNullOrEmpty()) onPicked(result.map { RecordFileBean.createByLocalMedia(it) })
            }
            override fun onCancel() {}
        })
    }

    // A child click on a part row (its tvDelete) takes the part off its list.
    private fun partEdit(bean: PartBean) { oldPartAdapter?.remove(bean) }

    /**
     * Same as partEdit, but for the new-part list: remove(bean) drops the row equal to bean and
     * leaves the others in order.
     */
    private fun newPartEdit(bean: PartBean) { newPartAdapter?.remove(bean) }

    /**
     * Provides every view id looked up here. Most lookups are null-safe, so an id missing from the
     * layout silently skips that step.
     */
    override fun getLayoutResId() = R.layout.main_activity_asset_overhaul_edit

    override fun viewModelClass() = AssetOverhaulEditViewModel::class.java
    /**
     * Launch entry point. Passing an asset opens status 1. Passing only a record opens status 2, 3
     * or 4 by its maintainId and nodeInfo, and passing neither opens status 2. When both are
     * passed, the asset decides.
     */
    companion object {
        @JvmStatic
        fun jump(context: Context, deviceBean: AssetBean?, maintainEditBean: OverhaulEditBean?, status: String = "") {
            val intent = Intent(context, AssetOverhaulEditActivity::class.java)
            val bundle = Bundle()
            // Each bean is put in only when non-null, so initEvents reads a missing key as null.
            deviceBean?.run {
                bundle.putSerializable("device_bean", this)
            }
            maintainEditBean?.run {
                bundle.putSerializable("maintain_edit_bean", this)
            }
            if (!StringUtils.isEmpty(status)) {
            }
            // The bundle always goes in under "bundle", even when empty, matching the key
            // initEvents reads.
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
        // Click and selection handlers used when editing an asset overhaul: file removal, file opening,
        // image and video picking, part list item removal, and the resolution state radio group.
        private fun removeImageFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Unlike the listeners set up in setData, this removes a file only when the tapped
            // child is tvDeleteFile.
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openImageFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Takes the item from adapter.data by position and casts it to ServerFileBean before
            // opening it.
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickImageForFirst(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Replace-on-pick: the new batch replaces mImageFiles, the adapter's
                            // data is cleared, and setList shows only the newly picked images.
                            // Earlier picks and files loaded from the record are dropped from
                            // abnormalPicAdapter. A null or empty result returns before anything
                            // is cleared.
                            host.mImageFiles.clear()
                            host.mImageFiles.addAll(result)
                            host.abnormalPicAdapter?.data?.clear()
                            host.abnormalPicAdapter?.setList(host.mImageFiles.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeVideoFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openVideoFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickVideoForFirst(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_VIDEO, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Same replace-on-pick rule, applied to videos through mVideoFiles and
                            // abnormalVideoAdapter.
                            host.mVideoFiles.clear()
                            host.mVideoFiles.addAll(result)
                            // If abnormalVideoAdapter is null, mVideoFiles still takes the new
                            // pick but nothing is shown until an adapter exists.
                            host.abnormalVideoAdapter?.data?.clear()
                            host.abnormalVideoAdapter?.setList(host.mVideoFiles.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeSecondImageFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openSecondImageFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickSecondImageFile(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Same replace-on-pick rule as the first image list, applied to
                            // mImageFiles2 and errorPicAdapter.
                            host.mImageFiles2.clear()
                            host.mImageFiles2.addAll(result)
                            host.errorPicAdapter?.data?.clear()
                            host.errorPicAdapter?.setList(host.mImageFiles2.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeSecondVideoFileClick(fileAdapter: FileDisplayAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDeleteFile) fileAdapter.remove(position)
        }
        private fun openSecondVideoFileClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            ImageVideoOpenUtils.openFile(host, adapter.data[position] as ServerFileBean)
        }
        private fun pickSecondVideoFile(host: AssetOverhaulEditActivity, view: View) {
            host.activity?.let {
                PicUtils.choose(it, PicSelectorType.TYPE_VIDEO, selectList = ArrayList(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {}
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            result ?: return
                            if (result.isEmpty()) return
                            // Same replace-on-pick rule as the first video list. A null
                            // errorVideoAdapter leaves the list unshown.
                            host.mVideoFiles2.clear()
                            host.mVideoFiles2.addAll(result)
                            host.errorVideoAdapter?.data?.clear()
                            host.errorVideoAdapter?.setList(host.mVideoFiles2.map { RecordFileBean.createByLocalMedia(it) })
                        }
                    })
            }
        }
        private fun removeOldPartClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Removes by position from the part list, and only for taps on tvDelete. partEdit and
            // newPartEdit remove by bean instead.
            if (view.id == R.id.tvDelete) host.oldPartAdapter?.removeAt(position)
        }
        private fun removeNewPartClick(host: AssetOverhaulEditActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.tvDelete) host.newPartAdapter?.removeAt(position)
        }
        private fun onRepairStateChanged(host: AssetOverhaulEditActivity, group: RadioGroup, checkedId: Int) {
            // rbYiJieJue hides the first-user and end-time rows. Any other id, including the -1 a
            // cleared group reports, shows them.
            if (checkedId == R.id.rbYiJieJue) {
                host.findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.GONE
                host.findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.GONE
            } else {
                host.findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                host.findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
            }
        }
    }
}
