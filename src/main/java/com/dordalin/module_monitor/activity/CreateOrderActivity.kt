/*
 * Builds and submits an instruction (order) form from inside a chat, optionally pre-filled from an
 * OrderBean passed through jump(). initEvents reads the intent extras, sets the labels for the
 * order category and registers the listeners. It then calls setData, which fills the form and
 * clears any pre-filled field that no longer matches the chat, its members or the lookup lists in
 * MonitorChatConstants. Each branch of onSingleClick writes the user's pick into the single
 * mutable orderBean and asks CreateOrderViewModel for the lists that depend on it: stations for a
 * block, wells for a station, norms for an assignee, and the asset code. judgeAndUpload copies the
 * text fields into orderBean and calls createOrder. observe reacts to the created order by opening
 * ChattingActivity. onActivityResult fills the image and file adapters that setData created.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.CreateOrderViewModel
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_customview.SwitchButton
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * orderCategory drives the two modes named on ORDER_CATEGORY. Category 0 loads norms for the
 * chosen assignee, and category 1 loads them for the logged-in user.
 */
class CreateOrderActivity : BaseVmActivity<CreateOrderViewModel>() {

    /**
     * Assigned in initEvents before setData runs. setData, onSingleClick and judgeAndUpload all
     * read chatType and the chat ids from it, so it must be set before any of them. chatType "1"
     * is handled as a group chat, and the copy picker rejects "0" as a single chat.
     */
    private lateinit var chatInfoBean: ChatInfoBean
    /**
     * Created in setData only when uploadFileRV exists. judgeAndUpload sends its data as file
     * paths, and onActivityResult appends to it.
     */
    private lateinit var fileAdapter: FileChooseAdapter
    /**
     * Wraps picData. onActivityResult replaces its contents with each new picture selection, and
     * judgeAndUpload passes its data to createOrder.
     */
    private lateinit var mAdapter: GridImageAdapter
    /**
     * The draft that every picker and input writes into. It is non-null after initEvents, because
     * a missing extra is replaced by an empty OrderBean.
     */
    private var orderBean: OrderBean? = null
    /**
     * Read from the intent. It defaults to 0 when the extra is absent.
     */
    private var orderCategory: Int = 0

    // 创建指令弹窗
    private var usersCopyPop: CommonMemberChoosePop? = null
    /**
     * Built lazily with the assignee as its preselection. It is reset to null each time the
     * assignee popup opens, so the next copy click rebuilds it with the current assignee.
     */
    private var usersInCopyPop: CommonMemberChoosePop? = null
    /**
     * Built once on the first assignee click and reused afterwards. Its preselected list holds
     * only the logged-in user's id.
     */
    private var usersInWhoPop: CommonMemberChoosePop? = null

    // 指令重要程度
    private var insImportancePos = -1

    // 业务类型
    private var insTypePos = -1

    // 选择图片
    private val picData = ArrayList<LocalMedia>()


    // 选择区块
    private var blockChoosePos = -1

    // 选择平台
    private var stationChoosePos = -1

    // 计划数量单位
    private var planUnitArr = arrayOf("元", "万元", "套", "次", "条", "项", "份", "个", "张", "批", "分", "米", "台", "只", "吨", "千克")

    // 是否重要指令
    private var importantJob = ""

    // 响应时长，随重要程度变化
    private var competeTime = 20

    // 只在第一次 onSuccess 时处理
    private var isFirstTime = true

    override fun getLayoutResId(): Int = R.layout.main_create_order_activity

    override fun viewModelClass(): Class<CreateOrderViewModel> = CreateOrderViewModel::class.java

    override fun initEvents() {
        // The safe cast yields null when no bean was passed. The null check below then replaces it
        // with a fresh OrderBean.
        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean
        orderCategory = intent?.getIntExtra(ORDER_CATEGORY, 0) ?: 0
        if (orderBean == null) {
            orderBean = OrderBean()
        }
        // Any category other than 0 gets the application wording, with a reviewer instead of an
        // assignee.
        if (orderCategory == 0) {
            findViewById<TextView>(R.id.tvInsWhoTip)?.text = "*指派："
            findViewById<AppCompatButton>(R.id.btnCreate)?.text = "下发指令"
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("下发指令(业务)")
        } else {
            findViewById<TextView>(R.id.tvInsWhoTip)?.text = "*审核人："
            findViewById<AppCompatButton>(R.id.btnCreate)?.text = "申请指令"
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("申请指令(业务)")
        }
        // The hard cast throws when the extra is missing. The assignment must stay ahead of
        // setData, which reads chatInfoBean at once.
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as ChatInfoBean
        setOnClickListener(
            R.id.btnCreate,
            R.id.tvUserInsWho,
            R.id.tvBlockName,
            R.id.tvInsCraftId,
            R.id.tvDevice,
            R.id.tvUserInsCopy,
            R.id.tvInsType,
            R.id.tvChooseGroupMember,
            R.id.tvConnectBlock,
            R.id.tvInsImportance,
            R.id.tvNorm,
            R.id.tvWell,
            R.id.tvStation,
            R.id.tvProName,
            R.id.tvPlanUnit,
            R.id.tvDevProName,
        )
        // orderBean is always non-null at this point, so setData runs for both new and
        // template-based orders.
        orderBean?.let {
            setData(it)
        }
        // 是否创建指令模板
        findViewById<SwitchButton>(R.id.sbIsCreateTemplate)?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                // Only the flag and the visibility of the name row change here. judgeAndUpload
                // reads etInsTemName whether or not the switch is on.
                orderBean?.isCreateTemplate = isChecked
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.llInsTemName)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llInsTemName)?.visibility = View.GONE
                }
            }
        })
        // 是否重要指令
        findViewById<RadioGroup>(R.id.rgImportantJob)?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbImportantJobYes) {
                // importantJob stays "" until one of the two radio buttons is checked, and
                // judgeAndUpload copies it as it is.
                importantJob = "1"
            } else if (checkedId == R.id.rbImportantJobNo) {
                importantJob = "0"
            }
        }
        // Dev projects are requested up front, so devProList is already loaded when the
        // tvDevProName popup opens.
        getMViewModel().getDevPro()
        // 设备编号 输入后处理资产编码资产名称
        findViewById<EditText>(R.id.etInsDeviceNumber)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Each edit stores the untrimmed text and retries the asset lookup. The lookup
                // only fires once the type, device, station and number are all set. judgeAndUpload
                // later stores the trimmed text.
                orderBean?.insDeviceNumber = p0?.toString() ?: ""
                queryAssetCodeAndName()
            }

        })
    }

    override fun observe() {
        getMViewModel().apply {
            // The emitted value is the created order. It is forwarded to the chat screen, and
            // finish() removes the form from the back stack.
            orderBean.observe(this@CreateOrderActivity) {
                "指令创建成功".toastTipMiddle()
                val intent = Intent(this@CreateOrderActivity, ChattingActivity::class.java)
                intent.putExtra(ORDER_BEAN, it)
                startActivity(intent)
                finish()
            }
            // 处理资产编码以及名称
            assetCodeAndNameBean.observe(this@CreateOrderActivity) {
                // Null fields show "--". judgeAndUpload reads these four TextViews back, so
                // whatever is shown here, "--" included, becomes the submitted asset value.
                findViewById<TextView>(R.id.tvInsAssetCode)?.text = it.insAssetCode ?: "--"
                findViewById<TextView>(R.id.tvInsAssetName)?.text = it.insAssetName ?: "--"
                findViewById<TextView>(R.id.tvInsAssetSpec)?.text = it.insAssetSpec ?: "--"
                findViewById<TextView>(R.id.tvInsAssetMakerCode)?.text = it.insAssetMakerCode ?: "--"
            }
        }

    }

    /**
     * Reconciles a pre-filled bean with the current chat. Fields that no longer resolve are
     * cleared on the bean itself, not only on screen, so a later submission does not carry them.
     */
    private fun setData(bean: OrderBean) {
        findViewById<EditText>(R.id.etInsName)?.setTextString(bean.insName)
        findViewById<EditText>(R.id.etInsText)?.setTextString(bean.insText)
        // In a group chat the assignee survives only when insTemType is 1 and the user is still an
        // active member, meaning isRemove is "0".
        if (chatInfoBean.chatType == "1") {
            // 群聊
            if (bean.insTemType == 1) {
                // 校验指派人是否仍在群内
                if (!StringUtils.isEmpty(bean.userInsWho)) {
                    val findItem = MonitorChatConstants.membersList.find {
                        it.userId == bean.userInsWho && it.isRemove == "0"
                    }
                    if (findItem != null) {
                        // 指派信息有效
                        findViewById<TextView>(R.id.tvUserInsWho)?.text = MonitorChatConstants.getUserNameFromGroup(bean.userInsWho)
                    } else {
                        // 找不到指派人信息 清空bean指派人
                        bean.userInsWho = ""
                    }
                }
            } else {
                // 指派人字段置空
                bean.userInsWho = ""
            }
        } else {
            // 单聊
            findViewById<TextView>(R.id.tvUserInsWho)?.text = chatInfoBean.singleUserNickName ?: ""
            // In a single chat the assignee is always the other participant, whatever the template
            // held. Copy is hidden because the copy picker refuses single chats.
            bean.userInsWho = chatInfoBean.singleUserId ?: ""
            findViewById<LinearLayout>(R.id.rlCopy)?.visibility = View.GONE
        }
        // 抄送
        if (bean.insTemType == 1) {
            if (!StringUtils.isEmpty(bean.userInsCopy)) {
                val stringBuffer = StringBuffer()
                // Example: userInsCopy is "a,b,c" and b has left the group. The buffer becomes
                // "NameA,NameC," and then "NameA,NameC" after the trailing comma is trimmed. Only
                // the displayed names are rebuilt here.
                bean.userInsCopy.split(",").forEach {
                    val firstOrNull = MonitorChatConstants.membersList.find { findItem ->
                        findItem.userId == it && findItem.isRemove == "0"
                    }
                    if (firstOrNull != null) {
                        // 有效数据
                        stringBuffer.append("${MonitorChatConstants.getUserNameFromGroup(it)},")
                    }
                }
                // When no id matched, the buffer stays empty and the label is set to empty text.
                if (stringBuffer.endsWith(",")) {
                    stringBuffer.deleteCharAt(stringBuffer.length - 1)
                }
                findViewById<TextView>(R.id.tvUserInsCopy)?.text = stringBuffer.toString()
            }
        } else {
            // Beans whose insTemType is not 1 drop any copy list.
            bean.userInsCopy = ""
        }
        if (!StringUtils.isEmpty(bean.insImportance)) {
            findViewById<TextView>(R.id.tvInsImportance)?.text = MonitorChatConstants.getLabelByImportance(bean.insImportance)
            // Replaces the default of 20 with the time for the pre-filled importance. Picking an
            // importance later recomputes it from the entry's remark.
            competeTime = MonitorChatConstants.getTimeGapByImportance(bean.insImportance).toInt()
        }
        // Norms depend on who receives the order. Category 0 asks for the assignee's norms, and
        // only when an assignee survived the pruning above. Category 1 asks for the logged-in
        // user's norms.
        if (orderCategory == 0) {
            // 指派人
            if (!StringUtils.isEmpty(bean.userInsWho)) {
                getMViewModel().orderNormList(bean.userInsWho)
            }
        } else if (orderCategory == 1) {
            getMViewModel().orderNormList(UserInfoStore.getUserID())
        }
        // setData is called with orderBean itself, so bean and orderBean are the same object. The
        // business type is always cleared, so the user must pick it again, and the asset rows only
        // appear through that picker.
        if (!StringUtils.isEmpty(orderBean?.insType)) {
            // 业务类型
            orderBean?.insType = ""
            findViewById<TextView>(R.id.tvInsType)?.text = "请选择"
        }
        if (!StringUtils.isEmpty(orderBean?.insCraftId)) {
            // 工艺
            findViewById<TextView>(R.id.tvInsCraftId)?.text = MonitorChatConstants.getLabelByInsCraftId(bean.insCraftId)
        }
        if (!StringUtils.isEmpty(orderBean?.insDeviceId)) {
            // 设备
            findViewById<TextView>(R.id.tvDevice)?.text = MonitorChatConstants.getLabelByInsDeviceId(bean.insDeviceId)
        }
        // In a group chat the block is fixed to the chat's block and the well is cleared. The
        // station is kept only if it belongs to that block. Example: if the station's blockId is
        // B2 and the chat's block is B1, the station is cleared.
        if (chatInfoBean.chatType == "1") {
            // 群聊直接用群聊的区块
            findViewById<TextView>(R.id.tvBlockName)?.isEnabled = false
            findViewById<TextView>(R.id.tvBlockName)?.text = chatInfoBean.chatBlockName
            findViewById<TextView>(R.id.tvWell)?.text = ""
            bean.userInsBlockId = chatInfoBean.chatBlockId
            bean.userInsWellId = ""
            if (!StringUtils.isEmpty(chatInfoBean.chatBlockId)) {
                // Fills stationList in the view model so the station picker has entries.
                getMViewModel().stationListByBlockID(chatInfoBean.chatBlockId)
            }
            if (!StringUtils.isEmpty(bean.userInsStationId)) {
                val chooseStation = MonitorChatConstants.allStationList.find {
                    it.id == bean.userInsStationId
                }
                val blockId = chooseStation?.blockId ?: ""
                if (chatInfoBean.chatBlockId == blockId) {
                    // 如果chooseStation 所属区块为群聊所在的区块
                    findViewById<TextView>(R.id.tvStation)?.text = MonitorChatConstants.getStationNameByStationID(bean.userInsStationId)
                } else {
                    // 不是 置空
                    bean.userInsStationId = ""
                    findViewById<TextView>(R.id.tvStation)?.text = ""
                }
            }
        } else {
            // 区块
            if (!StringUtils.isEmpty(bean.userInsBlockId)) {
                findViewById<TextView>(R.id.tvBlockName)?.text = MonitorChatConstants.getBlockNameByBlockID(bean.userInsBlockId)
            }
            if (!StringUtils.isEmpty(bean.userInsStationId)) {
                // 平台
                findViewById<TextView>(R.id.tvStation)?.text = MonitorChatConstants.getStationNameByStationID(bean.userInsStationId)
            }
            if (!StringUtils.isEmpty(bean.userInsWellId)) {
                // 井号
                findViewById<TextView>(R.id.tvWell)?.text = MonitorChatConstants.getWellNameByWellID(bean.userInsWellId)
            }
            // In a single chat, stations are loaded for the pre-filled block so the station picker
            // works without choosing the block again.
            if (!StringUtils.isEmpty(orderBean?.userInsBlockId)) {
                // 获取区块下的平台
                getMViewModel().stationListByBlockID(orderBean?.userInsBlockId ?: "")
            }
        }
        // Runs after the group-chat pruning above, so a cleared station loads no wells.
        if (!StringUtils.isEmpty(orderBean?.userInsStationId)) {
            // 获取井号
            getMViewModel().queryWell(orderBean?.userInsStationId ?: "")
        }
        // In a group chat the project is always the chat's project and the view is disabled.
        // Otherwise a pre-filled project is kept only if its label still resolves.
        if (chatInfoBean.chatType == "1") {
            // 群聊使用群聊所属项目，不允许修改
            findViewById<TextView>(R.id.tvProName)?.isEnabled = false
            findViewById<TextView>(R.id.tvProName)?.text = chatInfoBean.chatProjectName
            orderBean?.userInsProjectId = chatInfoBean.chatProjectId
        } else {
            if (!StringUtils.isEmpty(bean.userInsProjectId)) {
                // 项目
                val labelByProjectId = MonitorChatConstants.getLabelByProjectId(bean.userInsProjectId)
                if (!StringUtils.isEmpty(labelByProjectId)) {
                    // 如果不为空
                    findViewById<TextView>(R.id.tvProName)?.text = labelByProjectId
                } else {
                    // 否则置空该字段
                    bean.userInsProjectId = ""
                }
            }
        }
        // 图片
        findViewById<RecyclerGridView>(R.id.picRV)?.also {
            // The adapter wraps picData directly. onActivityResult clears and refills that same
            // list through mAdapter.data.
            mAdapter = GridImageAdapter(this, picData)
            it.adapter = mAdapter
        }
        // 文件
        findViewById<RecyclerView>(R.id.uploadFileRV)?.also {
            it.layoutManager = LinearLayoutManager(this)
            // Starts empty. The footer row launches the document picker with request 1005, and
            // onActivityResult handles that result.
            fileAdapter = FileChooseAdapter(arrayListOf())
            fileAdapter.setOnItemClickListener { adapter, _, position ->
                val filePath = adapter.data[position] as String
                DocFileUtils.openDocFile(this, filePath)
            }
            val picDocLayout = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            picDocLayout.setOnClickListener {
                // 选择文档
                startActivityForResult(DocFileUtils.getPicDocFileIntent(), 1005)
            }
            // The footer stays until the list holds 9 files, when onActivityResult removes it.
            fileAdapter.addFooterView(picDocLayout)
            it.adapter = fileAdapter
        }
    }

    /**
     * 业务类型为 4 时，按设备、平台以及设备编号查询设备资产编码、名称
     */
    private fun queryAssetCodeAndName() {
        // This path is reached from the device-number text watcher, the business-type picker, the
        // device picker and the station picker. Example: type "4" with a device, a station and the
        // number "A12" sends all three values. An empty value at any level sends nothing.
        if (orderBean?.insType == "4") {
            // 设备、平台、设备编号都有值时
            if (!StringUtils.isEmpty(orderBean?.insDeviceId)) {
                if (!StringUtils.isEmpty(orderBean?.userInsStationId)) {
                    if (!StringUtils.isEmpty(orderBean?.insDeviceNumber)) {
                        getMViewModel().queryAssetCodeAndName(orderBean?.insDeviceId ?: "", orderBean?.userInsStationId ?: "", orderBean?.insDeviceNumber ?: "")
                    }
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.btnCreate -> {
                // 判断参数字段并上传
                judgeAndUpload()
            }
            // Only group chats react to this click. In a single chat, setData has already fixed
            // the assignee.
            R.id.tvUserInsWho -> {
                // 指派人
                if (chatInfoBean.chatType == "1") {
                    // 群聊
                    if (usersInWhoPop == null) {
                        // The preselected list holds a MemberBean carrying only the logged-in
                        // user's id. The candidates are the group members whose isRemove is "0".
                        usersInWhoPop = CommonMemberChoosePop(this, true, false, ArrayList<MemberBean>().apply {
                            add(MemberBean().apply {
                                userId = UserInfoStore.getUserID()
                            })
                        }, MonitorChatConstants.membersList.filter {
                            it.isRemove == "0"
                        } as ArrayList<MemberBean>, object : OnChooseCallback() {
                            override fun onChooseMember(list: ArrayList<MemberBean>) {
                                val userNamesBuffer = StringBuffer()
                                val userIdsBuffer = StringBuffer()
                                // Selected members are joined with commas. Example: u1 and u2 give
                                // "u1,u2", and the names are joined the same way for the label.
                                list.forEach {
                                    userIdsBuffer.append("${it.userId},")
                                    userNamesBuffer.append("${it.userName},")
                                }
                                userIdsBuffer.deleteCharAt(userIdsBuffer.length - 1)
                                userNamesBuffer.deleteCharAt(userNamesBuffer.length - 1)
                                orderBean?.userInsWho = userIdsBuffer.toString()
                                findViewById<TextView>(R.id.tvUserInsWho)?.text = userNamesBuffer
                                // 置空工种
                                orderBean?.normId = ""
                                orderBean?.normName = ""
                                orderBean?.normType = ""
                                findViewById<TextView>(R.id.tvNorm)?.text = ""
                                // In category 0 the comma-joined ids are sent as the norm query.
                                // In category 1 the norms belong to the logged-in user, so they
                                // are fetched only when the list is still empty.
                                if (orderCategory == 0) {
                                    getMViewModel().orderNormList(orderBean?.userInsWho ?: "")
                                } else if (orderCategory == 1) {
                                    // 岗位列表为空时才请求
                                    if (getMViewModel().normList.isEmpty()) {
                                        getMViewModel().orderNormList(UserInfoStore.getUserID())
                                    }
                                }

                            }
                        })
                    }
                    usersInWhoPop?.showPopView()
                    // Clearing the cached copy popup makes the next copy click rebuild it with the
                    // new assignee preselected.
                    usersInCopyPop = null
                }
            }
            R.id.tvUserInsCopy -> {
                // 人员抄送
                if (chatInfoBean.chatType == "0") {
                    "单聊不能抄送".toastTipMiddle()
                    return
                }
                // The current assignee id is preselected in the copy popup whenever one is set.
                val memberChoosedList = ArrayList<MemberBean>()
                if (!StringUtils.isEmpty(orderBean?.userInsWho)) {
                    val memberBean = MemberBean()
                    memberBean.userId = orderBean?.userInsWho ?: ""
                    memberChoosedList.add(memberBean)
                }
                if (usersInCopyPop == null) {
                    usersInCopyPop = CommonMemberChoosePop(this, false, true, memberChoosedList, MonitorChatConstants.membersList.filter {
                        it.isRemove == "0"
                    } as ArrayList<MemberBean>, object : OnChooseCallback() {
                        override fun onChooseMember(list: ArrayList<MemberBean>) {
                            // Deselecting everyone clears both the stored ids and the label.
                            if (list.isEmpty()) {
                                orderBean?.userInsCopy = ""
                                findViewById<TextView>(R.id.tvUserInsCopy)?.text = ""
                                return
                            }
                            val userNamesBuffer = StringBuffer()
                            val userIdsBuffer = StringBuffer()
                            list.forEach {
                                userIdsBuffer.append("${it.userId},")
                                userNamesBuffer.append("${it.userName},")
                            }
                            userIdsBuffer.deleteCharAt(userIdsBuffer.length - 1)
                            userNamesBuffer.deleteCharAt(userNamesBuffer.length - 1)
                            orderBean?.userInsCopy = userIdsBuffer.toString()
                            findViewById<TextView>(R.id.tvUserInsCopy)?.text = userNamesBuffer
                        }
                    })
                }
                usersInCopyPop?.showPopView()
            }
            // insTypePos preselects the last choice. Type "4" reveals the device-number and asset
            // rows and retries the lookup. Any other type hides them, but the values already
            // looked up stay in the hidden TextViews.
            R.id.tvInsType -> {
                // 业务类型
                CommonDialogUtils.showBottomListPop(
                    this@CreateOrderActivity,
                    "请选择",
                    MonitorChatConstants.orderTypeList.map { bean -> bean.dictLabel }.toTypedArray(),
                    insTypePos
                ) { index, _ ->
                    insTypePos = index
                    orderBean?.insType = MonitorChatConstants.orderTypeList[index].dictValue
                    findViewById<TextView>(R.id.tvInsType)?.text = MonitorChatConstants.orderTypeList[index].dictLabel
                    if (orderBean?.insType == "4") {
                        findViewById<LinearLayout>(R.id.llInsDeviceNumber)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llInsAssetCode)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llInsAssetName)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llInsAssetSpec)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llInsAssetMakerCode)?.visibility = View.VISIBLE
                        queryAssetCodeAndName()
                    } else {
                        findViewById<LinearLayout>(R.id.llInsDeviceNumber)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llInsAssetCode)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llInsAssetName)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llInsAssetSpec)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llInsAssetMakerCode)?.visibility = View.GONE
                    }
                }
            }
            // competeTime comes from the entry's remark. A null or non-numeric remark falls back
            // to 20.
            R.id.tvInsImportance -> {
                // 指令重要程度
                CommonDialogUtils.showBottomListPop(
                    this@CreateOrderActivity,
                    "请选择",
                    MonitorChatConstants.importanceList.map { bean -> bean.dictLabel }.toTypedArray(),
                    insImportancePos
                ) { index, _ ->
                    val importance = MonitorChatConstants.importanceList[index]
                    insImportancePos = index
                    orderBean?.insImportance = importance.dictValue
                    findViewById<TextView>(R.id.tvInsImportance)?.text = importance.dictLabel
                    competeTime = importance.remark?.toIntOrNull() ?: 20
                }
            }
            // The unit list opens with no preselection each time, and the chosen text itself is
            // stored as planUnit.
            R.id.tvPlanUnit -> {
                // 计划数量单位
                CommonDialogUtils.showCenterListWithCheckPop(
                    this@CreateOrderActivity,
                    "请选择计划数量单位",
                    planUnitArr,
                    -1
                ) { _, text ->
                    orderBean?.planUnit = text
                    findViewById<TextView>(R.id.tvPlanUnit)?.text = text
                }
            }
            // The list is empty until a norm query has returned. The message tells category 0
            // users to pick an assignee first, and tells category 1 users they have no norm
            // configured.
            R.id.tvNorm -> {
                // 指派工种
                if (getMViewModel().normList.isEmpty()) {
                    if (orderCategory == 0) {
                        "请先选择指派人或配置指派人的岗位".toastTipMiddle()
                    } else {
                        "您还未配置岗位".toastTipMiddle()
                    }
                    return
                }
                // pos indexes normList as it was when the popup was built. The view model's list
                // is read again on each choice.
                CommonSingleChoosePop(this@CreateOrderActivity, false, true, false, getMViewModel().normList.map { it.normName } as ArrayList<String>, object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        // 选定标记
                        findViewById<TextView>(R.id.tvNorm)?.text = text
                        orderBean?.normId = getMViewModel().normList[pos].normId
                        orderBean?.normName = getMViewModel().normList[pos].normName
                        orderBean?.normType = getMViewModel().normList[pos].type
                        orderBean?.isDev = getMViewModel().normList[pos].isDev
                        // A null isDev counts as "0". Only "1" shows the dev project row.
                        if (orderBean?.isDev ?: "0" == "1") {
                            // 开发工种 显示开发项目
                            findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.GONE
                        }
                    }
                }).showPopView()
            }
            R.id.tvInsCraftId -> {
                // 工艺
                val techList = MonitorChatConstants.techList
                CommonSingleChoosePop(this@CreateOrderActivity,false,true,false,techList.map { it.dictLabel } as ArrayList<String>, object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        // The dictValue is stored while the label is shown, and setData maps it
                        // back with getLabelByInsCraftId.
                        orderBean?.insCraftId = techList[pos].dictValue
                        findViewById<TextView>(R.id.tvInsCraftId)?.text = text
                    }

                }).showPopView()
            }
            R.id.tvDevice -> {
                // 设备
                val deviceList = MonitorChatConstants.deviceList
                CommonSingleChoosePop(this@CreateOrderActivity,false,true,false,deviceList.map { it.dictLabel } as ArrayList<String>,object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        orderBean?.insDeviceId = deviceList[pos].dictValue
                        findViewById<TextView>(R.id.tvDevice)?.text = text
                        // A device change can complete the asset lookup's inputs, so the lookup is
                        // retried.
                        queryAssetCodeAndName()
                    }

                }).showPopView()
            }
            // Only reachable in single chats, because setData disables this view in group chats.
            R.id.tvBlockName -> {
                // 区块
                val allBlockList = MonitorChatConstants.allBlockList
                CommonSingleChoosePop(this@CreateOrderActivity,false,true,false,allBlockList.map { it.name } as ArrayList<String>,object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        orderBean?.userInsBlockId = allBlockList[pos].id
                        findViewById<TextView>(R.id.tvBlockName)?.text = text
                        // 清空后面选择
                        findViewById<TextView>(R.id.tvStation)?.text = ""
                        findViewById<TextView>(R.id.tvWell)?.text = ""
                        orderBean?.userInsStationId = ""
                        orderBean?.userInsWellId = ""
                        getMViewModel().stationListByBlockID(orderBean?.userInsBlockId ?: "")
                    }

                }).showPopView()
            }
            R.id.tvStation -> {
                // 平台
                if (StringUtils.isEmpty(orderBean?.userInsBlockId)) {
                    "请先选择区块".toastTipMiddle()
                    return
                }
                // The list is captured when the popup opens, so pos matches the names it showed.
                val stationList = getMViewModel().stationList
                CommonSingleChoosePop(this@CreateOrderActivity,false,true,false,stationList.map { it.name } as ArrayList<String>,object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        if (StringUtils.isEmpty(orderBean?.userInsBlockId)) {
                            "请先选择区块".toastTipMiddle()
                            return
                        }
                        stationChoosePos = pos
                        orderBean?.userInsStationId = stationList[pos].id
                        findViewById<TextView>(R.id.tvStation)?.text = text
                        // A new station invalidates the well, so wells are reloaded and the well
                        // is cleared. The asset lookup is retried because it uses the station.
                        getMViewModel().queryWell(orderBean?.userInsStationId ?: "")
                        findViewById<TextView>(R.id.tvWell)?.text = ""
                        orderBean?.userInsWellId = ""
                        queryAssetCodeAndName()
                    }

                }).showPopView()
            }
            R.id.tvWell -> {
                // Wells are loaded per station, so a station is required before the picker opens.
                if (StringUtils.isEmpty(orderBean?.userInsStationId)) {
                    "请先选择平台".toastTipMiddle()
                    return
                }
                val wellList = getMViewModel().wellList
                CommonSingleChoosePop(this@CreateOrderActivity, true, true, false, wellList.map { it.name } as ArrayList<String>, object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        if (StringUtils.isEmpty(orderBean?.userInsBlockId)) {
                            "请先选择区块".toastTipMiddle()
                            return
                        }
                        if (StringUtils.isEmpty(orderBean?.userInsStationId)) {
                            "请先选择平台".toastTipMiddle()
                            return
                        }
                        // The "置空" entry clears the well instead of selecting one from wellList.
                        if ("置空" == text) {
                            orderBean?.userInsWellId = ""
                            findViewById<TextView>(R.id.tvWell)?.text = ""
                        } else {
                            orderBean?.userInsWellId = wellList[pos].id
                            findViewById<TextView>(R.id.tvWell)?.text = text
                        }
                    }

                }).showPopView()
            }
            // Only reachable outside group chats, because setData disables this view there.
            R.id.tvProName -> {
                // 项目
                val proList = MonitorChatConstants.proList
                CommonSingleChoosePop(this@CreateOrderActivity, false, true, false, proList.map { it.dictLabel } as ArrayList<String>, object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        findViewById<TextView>(R.id.tvProName)?.text = text
                        orderBean?.userInsProjectId = proList[pos].dictValue
                    }

                }).showPopView()
            }
            // devProList was requested in initEvents. The row is visible only after a norm with
            // isDev "1" is picked.
            R.id.tvDevProName -> {
                // 开发项目
                val devProList = getMViewModel().devProList
                CommonSingleChoosePop(this@CreateOrderActivity, false, true, false, devProList.map { it.projectName } as ArrayList<String>, object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        findViewById<TextView>(R.id.tvDevProName)?.text = text
                        // id
                        orderBean?.devProjectId = devProList[pos].id
                        // 开发项目名称
                        orderBean?.devProjectName = devProList[pos].projectName
                    }

                }).showPopView()
            }
        }
    }

    /**
     * Collects the typed values into orderBean just before sending, so text edits are never
     * written into the bean earlier, except the device number from the watcher. competeTime, the
     * image list and the file paths go to createOrder alongside the bean.
     */
    private fun judgeAndUpload() {
        orderBean?.insName = findViewById<EditText>(R.id.etInsName)?.text?.toString()?.trim() ?: ""
        orderBean?.insText = findViewById<EditText>(R.id.etInsText)?.text?.toString()?.trim() ?: ""
        orderBean?.planNumber = findViewById<EditText>(R.id.etPlanNumber)?.text?.toString()?.trim() ?: ""
        // insModel carries the category: 0 for issuing, 1 for applying.
        orderBean?.insModel = orderCategory
        orderBean?.chatId = chatInfoBean.chatId
        orderBean?.insTemName = findViewById<EditText>(R.id.etInsTemName)?.text?.toString()?.trim() ?: ""
        // Orders without a template id are marked with insTemType 1, the same value that setData
        // treats as keeping the assignee and copy lists.
        if (StringUtils.isEmpty(orderBean?.insTemId)) {
            orderBean?.insTemType = 1
        }
        orderBean?.insDeviceNumber = findViewById<EditText>(R.id.etInsDeviceNumber)?.text?.toString()?.trim() ?: ""
        orderBean?.insRemark = findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: ""
        // importantJob is "" unless a radio button was checked.
        orderBean?.importantJob = importantJob
        orderBean?.insAssetCode = findViewById<TextView>(R.id.tvInsAssetCode)?.text?.toString()?.trim() ?: ""
        orderBean?.insAssetName = findViewById<TextView>(R.id.tvInsAssetName)?.text?.toString()?.trim() ?: ""
        orderBean?.insAssetSpec = findViewById<TextView>(R.id.tvInsAssetSpec)?.text?.toString()?.trim() ?: ""
        orderBean?.insAssetMakerCode = findViewById<TextView>(R.id.tvInsAssetMakerCode)?.text?.toString()?.trim() ?: ""
        getMViewModel().createOrder(
            orderBean!!,
            chatInfoBean,
            competeTime,
            mAdapter.data,
            fileAdapter.data as ArrayList<String>
        )
    }

    /**
     * Only the first norm-list result checks the template's norm. Later results come from assignee
     * changes, and the assignee callback clears the norm itself.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == CreateOrderViewModel.get_order_norm_success) {
            // 首次回调时校验模板中的岗位
            if (isFirstTime) {
                isFirstTime = false
                if (!StringUtils.isEmpty(orderBean?.insTemId)) {
                    // Example: the template's normId is N3 but the loaded list holds N1 and N2.
                    // The index is -1, so the norm is cleared and the user must pick it again.
                    val indexOfFirst = getMViewModel().normList.indexOfFirst {
                        it.normId == orderBean?.normId
                    }
                    if (indexOfFirst == -1) {
                        // 找不到 清除信息 需要重新选择
                        findViewById<TextView>(R.id.tvNorm)?.text = ""
                        orderBean?.normId = ""
                        orderBean?.normName = ""
                        orderBean?.normType = ""
                    } else {
                        findViewById<TextView>(R.id.tvNorm)?.text = orderBean?.normName
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored. Only RESULT_OK results are handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188, 909 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainSelectorList(data)
                    if (selectList.isNotEmpty()) {
                        runOnUiThread {
                            mAdapter.data?.clear()
                            mAdapter.data?.addAll(selectList)
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // 1005 is the request code that the "add file" footer uses.
            if (requestCode == 1005) {
                // 文档文件选择结果回调
                val uri = data?.data
                if (uri != null) {
                    val filePath = com.drarerix.lib_utils.util.DocFileUtils.getPath(this, uri)
                    LogUtils.e("---------file path = $filePath-----------------")
                    LogUtils.e("---------file length = ${FileUtils.getLength(filePath)}-----------------")
                    // A file is added only when its path resolves and its length is positive.
                    // Otherwise the user sees a not-found toast.
                    if (!StringUtils.isEmpty(filePath) && FileUtils.getLength(filePath) > 0) {
                        fileAdapter.addData(filePath ?: "")
                        // Example: adding the ninth file makes the size 9, so the footer is
                        // removed and no more files can be picked.
                        if (fileAdapter.data.size >= 9) {
                            fileAdapter.removeAllFooterView()
                        } else {
                            if (!fileAdapter.hasFooterLayout()) {
                                val picDocLayout = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                picDocLayout.setOnClickListener {
                                    // 选择文档
                                    startActivityForResult(com.drarerix.lib_utils.util.DocFileUtils.getPicDocFileIntent(), 1005)
                                }
                                fileAdapter.addFooterView(picDocLayout)
                            }
                        }
                    } else {
                        "未找到该文件".toastTipMiddle()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The keys are private, so jump is the way other screens build this activity's intent.
         */
        private const val ORDER_BEAN = "order_bean"
        private const val ORDER_CATEGORY = "order_category" // 0：下发指令 1：申请指令
        private const val CHAT_INFO_BEAN = "chat_info_bean"

        @JvmStatic
        fun jump(context: Context, orderBean: OrderBean?, orderCategory: Int = 0, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, CreateOrderActivity::class.java)
            if (orderBean != null) {
                intent.putExtra(ORDER_BEAN, orderBean)
            }
            intent.putExtra(ORDER_CATEGORY, orderCategory)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }
}
