/*
 * Builds a department order from intent extras and the user's choices, then hands it to the view
 * model to be created. `jump` packs the starting bean, the category and the chat info into an
 * Intent. `initEvents` reads them back, sets the labels for issue or apply mode, and calls
 * `setData` to prefill the form, dropping members, projects and norms that no longer fit. Each
 * click handler opens a picker whose callback writes straight into the single shared `orderBean`.
 * `judgeAndUpload` copies the text fields in and calls `createOrder`, and the `orderBean` observer
 * opens the chat and closes this screen. `onSuccess` checks a template's norm against the first
 * norm list that loads, and `onActivityResult` fills the picture grid and the file list, whose
 * adapters are only assigned inside `setData`.
 */
package com.dordalin.module_monitor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.DepartCreateOrderViewModel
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

/**
 * The `BaseVmActivity` base supplies `mViewModel`, built from `viewModelClass`, and the layout
 * from `getLayoutResId`. The view model both makes the network calls and holds the lists read
 * here: `normList`, `devProList` and `chatMemberAndLeader`.
 */
class DepartCreateOrderActivity : BaseVmActivity<DepartCreateOrderViewModel>() {
    /**
     * Not null once `initEvents` has run, because a missing extra is replaced by an empty
     * `OrderBean`. Every picker callback mutates this one instance, and `judgeAndUpload` passes
     * the same object to `createOrder`.
     */
    private var orderBean: OrderBean? = null//指令下发对象
    /**
     * Besides the labels, it decides whose norm list is loaded (the assignee's in mode 0, the
     * current user's in mode 1), and it is written into `insModel` on submit.
     */
    private var orderCategory = 0//指令类型：0：下发指令；1：申请指令
    private var chatInfoBean: ChatInfoBean? = null//发起指令的群组信息
    /**
     * Built lazily on first open and then reused, so its member list is fixed at that moment.
     */
    private var usersInWhoPop: CommonMemberChoosePop? = null //指派弹框
    /**
     * Cleared each time the assignee picker opens, so the next copy picker is rebuilt and excludes
     * the newly chosen assignee.
     */
    private var usersInCopyPop: CommonMemberChoosePop? = null//抄送
    private var usersCopyPop: CommonMemberChoosePop? = null
    /**
     * -1 means nothing is preselected. The picker gets this index, so the list reopens with the
     * last choice marked.
     */
    private var insImportancePos = -1//重要程度
    private var insTypePos = -1//类型

    /**
     * Backing list handed to `GridImageAdapter`. Picture results replace its contents through
     * `mAdapter.data`.
     */
    private val picData: ArrayList<LocalMedia> = ArrayList()
    private lateinit var mAdapter: GridImageAdapter
    private lateinit var fileAdapter:FileChooseAdapter  //file 数据适配器
    /**
     * Overwritten either by `getTimeGapByDeptImportance` in `setData` or by the chosen importance
     * item's remark. It is passed to `createOrder` as is.
     */
    private var competeTime = 20 //相对天日差需要多少天，由重要程度赋值
    /**
     * Stays "" until one of the two radio buttons is checked; yes stores "1" and no stores "0".
     */
    private var importantJob = ""//是否重要岗位人员
    /**
     * Lets `onSuccess` check the template's norm only after the first successful norm list load,
     * not after later reloads caused by changing the assignee.
     */
    private var isFirstTime = true

    /**
     * Labels shown by the plan unit picker; the chosen string itself is stored in `planUnit`.
     */
    private val planUnitArr = arrayOf(
        "元",
        "万元",
        "套",
        "次",
        "条",
        "项",
        "份",
        "个",
        "张",
        "批",
        "分",
        "米",
        "台",
        "只",
        "吨",
        "千克"
    )

    /**
     * The order of steps matters: `orderBean`, `orderCategory` and `chatInfoBean` must all be read
     * before `setData`, because `setData` branches on all three. Click ids are registered before
     * `setData`, which also builds the adapters.
     */
    override fun initEvents() {
        // `as?` turns a missing or wrongly typed extra into null, and the next check then replaces
        // it with a blank bean.
        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean
        // Defaults to 0 when the extra is absent, so the screen falls back to issue-order mode.
        orderCategory = intent?.getIntExtra(ORDER_CATEGORY, 0) ?: 0
        if (orderBean == null) {
            orderBean = OrderBean()
        }
        if (orderCategory == 0) {
            findViewById<TextView>(R.id.tvInsWhoTip)?.text = "*指派："
            findViewById<AppCompatButton>(R.id.btnCreate)?.text = "下发指令"
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("下发指令(部门)")
        } else {
            findViewById<TextView>(R.id.tvInsWhoTip)?.text = "*审核人："
            findViewById<AppCompatButton>(R.id.btnCreate)?.text = "申请指令"
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("申请指令(部门)")
        }
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as? ChatInfoBean
        // The ids are spread into varargs, and clicks arrive in `onSingleClick`.
        setOnClickListener(*intArrayOf(
            R.id.btnCreate,
            R.id.tvUserInsWho,
            R.id.tvUserInsCopy,
            R.id.tvInsType,
            R.id.tvChooseGroupMember,
            R.id.tvConnectBlock,
            R.id.tvInsImportance,
            R.id.tvProName,
            R.id.tvNorm,
            R.id.tvPlanUnit,
            R.id.tvDevProName
        ))
        // Always runs, since `orderBean` was made non-null just above.
        orderBean?.let { setData(it) }

        // Only toggles the template flag and the name row's visibility. `insTemName` is still read
        // from its EditText on submit, whatever the switch says.
        findViewById<SwitchButton>(R.id.sbIsCreateTemplate)?.setOnCheckedChangeListener { buttonView, isChecked ->
            orderBean?.isCreateTemplate = isChecked
            findViewById<LinearLayout>(R.id.llInsTemName)?.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<RadioGroup>(R.id.rgImportantJob)?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbImportantJobYes) {
                importantJob = "1"
            } else if (checkedId == R.id.rbImportantJobNo) {
                importantJob = "0"
            }
        }
        // Loads `devProList` ahead of time, which the dev project picker reads.
        mViewModel.getDevPro()
    }

    /**
     * The `orderBean` LiveData emits the created order. The emitted bean is forwarded to
     * `ChattingActivity`, and `finish` removes this form from the back stack.
     * `chatMemberAndLeader` emits the single-chat copy candidates fetched from `tvUserInsCopy`.
     */
    override fun observe() {
        mViewModel.orderBean.observe(this, Observer {
            toastTipMiddle("指令创建成功")
            val intent = Intent(this, ChattingActivity::class.java)
            intent.putExtra("order_bean", it)
            startActivity(intent)
            finish()
        })
        mViewModel.chatMemberAndLeader.observe(this, Observer {
            // `showCopyPop` builds its pop only when none is cached, so only the first emitted
            // list becomes the candidate list.
            showCopyPop(it)
        })
    }

    /**
     * Prefills the form from a template or a passed-in bean. In a group chat (`chatType` "1") the
     * assignee is kept only when `insTemType` is 1 and the user is still a member with `isRemove`
     * "0"; otherwise it is cleared. In a single chat the assignee is forced to the chat partner
     * and the row is hidden.
     */
    private fun setData(orderBean: OrderBean) {
        findViewById<EditText>(R.id.etInsName)?.setTextString(orderBean.insName)
        findViewById<EditText>(R.id.etInsText)?.setTextString(orderBean.insText)
        val isGroupChat = chatInfoBean?.chatType == "1" //群组聊天
        if (isGroupChat) {
            if (orderBean.insTemType == 1) {
                if (!StringUtils.isEmpty(orderBean.userInsWho)) {
                    // Only members whose `isRemove` is "0" count as present. A removed assignee
                    // falls through to the else branch and is blanked.
                    if (MonitorChatConstants.membersList.any { it.userId == orderBean.userInsWho && it.isRemove == "0" }) {
                        findViewById<TextView>(R.id.tvUserInsWho)?.text =
                            MonitorChatConstants.getUserNameFromGroup(orderBean.userInsWho)
                    } else {
                        orderBean.userInsWho = ""
                    }
                }
            } else {
                orderBean.userInsWho = ""
            }
        } else {
            findViewById<TextView>(R.id.tvUserInsWho)?.text = chatInfoBean?.singleUserNickName ?: ""
            orderBean.userInsWho = chatInfoBean?.singleUserId ?: ""
            findViewById<LinearLayout>(R.id.llInsWho)?.visibility = View.GONE
        }
        // Copy ids come as a comma list. For example, "a,b,c" where b is no longer a present
        // member displays as "nameA,nameC". Only the displayed text is filtered, and `userInsCopy`
        // keeps the ids it arrived with.
        if (orderBean.insTemType == 1) {
            if (!StringUtils.isEmpty(orderBean.userInsCopy)) {
                val insUsersArray = orderBean.userInsCopy.split(",")
                val stringBuilder = StringBuffer()
                insUsersArray.forEach {
                    if (MonitorChatConstants.membersList.any { item -> item.userId == it && item.isRemove == "0" }) {
                        stringBuilder.append(
                            MonitorChatConstants.getUserNameFromGroup(it) + ","
                        )
                    }
                }
                // The loop appends a comma after every name, so the last one is trimmed. If no id
                // matched, the builder stays empty and the label becomes "".
                if (stringBuilder.endsWith(",")) {
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }
                findViewById<TextView>(R.id.tvUserInsCopy)?.text = stringBuilder.toString()
            }
        } else {
            orderBean.userInsCopy = ""
        }
        // Prefills the importance label and derives `competeTime` from the same dict value. With
        // no importance set, the default of 20 stays.
        if (!StringUtils.isEmpty(orderBean.insImportance)) {
            findViewById<TextView>(R.id.tvInsImportance)?.text =
                MonitorChatConstants.getLabelByDeptImportance(orderBean.insImportance)
            competeTime =
                MonitorChatConstants.getTimeGapByDeptImportance(orderBean.insImportance).toInt()
        }
        // The norm list depends on whose positions apply: the assignee's in mode 0, skipped while
        // none is chosen, or the current user's in mode 1. The result arrives through `onSuccess`.
        if (orderCategory == 0) {
            if (!StringUtils.isEmpty(orderBean.userInsWho)) {
                mViewModel.orderNormList(orderBean.userInsWho)
            }
        } else if (orderCategory == 1) {
            //申请指令,查询自己的岗位列表
            mViewModel.orderNormList(UserInfoStore.getUserID())
        }
        if (!StringUtils.isEmpty(this.orderBean?.insType)) {
            findViewById<TextView>(R.id.tvInsType)?.text =
                MonitorChatConstants.getLabelByDeptOrderType(orderBean.insType) //指令类型
        }
        // A group chat always uses the chat's project. Otherwise a template's project id is kept
        // only if `getLabelByProjectId` still finds a label for it, and is cleared if not.
        if (chatInfoBean?.chatType == "1") {
            //群组聊天，使用群组所属的工程
            findViewById<TextView>(R.id.tvProName)?.text = chatInfoBean?.chatProjectName ?: ""
            this.orderBean?.userInsProjectId = chatInfoBean?.chatProjectId ?: ""
        } else {
            if (!StringUtils.isEmpty(orderBean.userInsProjectId)) {
                val userInsProjectName =
                    MonitorChatConstants.getLabelByProjectId(orderBean.userInsProjectId)
                if (!StringUtils.isEmpty(userInsProjectName)) {
                    findViewById<TextView>(R.id.tvProName)?.text = userInsProjectName
                } else {
                    orderBean.userInsProjectId = ""
                }
            }
        }
        //图片展示
        findViewById<RecyclerGridView>(R.id.picRV)?.let {
            // `mAdapter` is lateinit and assigned only here when the view exists. Submitting and
            // picture results both read it.
            mAdapter = GridImageAdapter(this, picData)
            it.adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.uploadFileRV)?.let {
            it.layoutManager = LinearLayoutManager(this)
            // The file list starts empty. Entries are file paths, and tapping one opens it with
            // `DocFileUtils`.
            fileAdapter = FileChooseAdapter(arrayListOf<String>())
            fileAdapter.setOnItemClickListener { adapter, view, position ->
                DocFileUtils.openDocFile(this@DepartCreateOrderActivity,adapter.data[position] as String)
            }
            val footer = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            footer.setOnClickListener(View.OnClickListener {
                // Request code 1005 is matched in `onActivityResult` to handle the picked file.
                startActivityForResult(DocFileUtils.getPicDocFileIntent(), 1005)
            })
            fileAdapter.addFooterView(footer)

            it.adapter = fileAdapter
        }
    }

    /**
     * Routes every id registered in `initEvents`. Most branches open a picker whose callback
     * writes the choice into both `orderBean` and the row's TextView.
     */
    override fun onSingleClick(v: View) {
        when (v.id) {
            R.id.btnCreate -> judgeAndUpload()
            R.id.tvUserInsWho -> {
                // Only group chats offer an assignee picker, since in a single chat `setData`
                // fixes the assignee and hides the row.
                if (chatInfoBean?.chatType == "1") {
                    if (null == usersInWhoPop) {
                        // The current user is put in the eliminate list so they cannot assign the
                        // order to themselves; only `userId` is set on this placeholder bean.
                        val disableList: ArrayList<MemberBean> = ArrayList()
                        val tempDevBean = MemberBean()
                        tempDevBean.userId = UserInfoStore.getUserID()
                        disableList.add(tempDevBean)
                        usersInWhoPop = CommonMemberChoosePop(
                            this@DepartCreateOrderActivity,
                            isSingleChoose = true,
                            eliminateList = disableList,
                            allList = MonitorChatConstants.membersList.filterTo(ArrayList()) { it.isRemove == "0" },
                            onChooseMemberCallback = object : OnChooseCallback() {
                                override fun onChooseMember(selectMemberList: ArrayList<MemberBean>) {
                                    val insWhoStr = StringBuffer()
                                    val insWhoNameStr = StringBuffer()
                                    selectMemberList.forEach {
                                        // Ids go into `insWhoNameStr`, which becomes `userInsWho`,
                                        // and names go into `insWhoStr`, which is shown. Single
                                        // choose means one entry, e.g. "u7," trimmed to "u7".
                                        insWhoNameStr.append(it.userId + ",")
                                        insWhoStr.append(it.userName + ",")
                                    }
                                    insWhoNameStr.deleteCharAt(insWhoNameStr.length - 1)
                                    insWhoStr.deleteCharAt(insWhoStr.length - 1)
                                    orderBean?.userInsWho = insWhoNameStr.toString()
                                    findViewById<TextView>(R.id.tvUserInsWho)?.text = insWhoStr
                                    //制定人切换之后，岗位信息回清空，重新查询
                                    orderBean?.normId = ""
                                    orderBean?.normName = ""
                                    orderBean?.normType = ""
                                    findViewById<TextView>(R.id.tvNorm)?.text = ""
                                    when (orderCategory) {
                                        0 -> {
                                            mViewModel.orderNormList(orderBean?.userInsWho ?: "")
                                        }
                                        1 -> {
                                            // In apply mode the list is the current user's own and
                                            // does not change with the assignee, so it is fetched
                                            // only if still empty.
                                            if (mViewModel.normList.isEmpty()) {
                                                mViewModel.orderNormList(UserInfoStore.getUserID())
                                            }
                                        }
                                    }
                                }
                            })
                    }
                    usersInWhoPop?.showPopView()
                    // Dropping the cached copy pop forces the next copy picker to be rebuilt with
                    // the new assignee excluded.
                    usersInCopyPop = null
                }
            }
            R.id.tvUserInsCopy -> {
                // In a single chat (`chatType` "0") the candidates come from the server's
                // member-and-leader list for the chat and the assignee. The first tap fetches it,
                // and the observer then opens the pop; later taps reuse the cached LiveData value.
                val isSingleChat = chatInfoBean?.chatType == "0"
                if (isSingleChat) {
                    // 单聊
                    if (StringUtils.isEmpty(orderBean?.userInsWho)) {
                        toastTipMiddle("请先选择指派人员")
                    } else {
                        //从成员及领导中选人
                        if(!mViewModel.chatMemberAndLeader.value.isNullOrEmpty()){
                            showCopyPop(mViewModel.chatMemberAndLeader.value!!)
                        }else{
                            mViewModel.chatMemberAndLeader(orderBean?.userInsWho?:"",chatInfoBean?.chatId?:"")
                        }
                    }
                } else {
                    // In a group chat the current assignee is excluded from copy candidates,
                    // matched by `userId` only.
                    val disableList: ArrayList<MemberBean> = ArrayList()
                    if (!StringUtils.isEmpty(orderBean?.userInsWho)) {
                        val tempDevBean = MemberBean()
                        tempDevBean.userId = orderBean?.userInsWho ?: ""
                        disableList.add(tempDevBean)
                    }
                    //从全体成员中选人,忽略指派人
                    if (usersInCopyPop == null) {
                        usersInCopyPop = CommonMemberChoosePop(
                            this@DepartCreateOrderActivity,
                            false,
                            true,
                            disableList,
                            MonitorChatConstants.membersList.filterTo(ArrayList()) { it.isRemove == "0" },
                            object : OnChooseCallback() {
                                override fun onChooseMember(selectMemberList: ArrayList<MemberBean>) {
                                    // Clearing every choice is allowed and resets both the stored
                                    // copy ids and the label.
                                    if (selectMemberList.isEmpty()) {
                                        orderBean?.userInsCopy = ""
                                        findViewById<TextView>(R.id.tvUserInsCopy)?.text = ""
                                        return
                                    }

                                    val insWhoStr = StringBuffer()
                                    val insWhoNameStr = StringBuffer()
                                    selectMemberList.forEach {
                                        insWhoNameStr.append(it.userId + ",")
                                        insWhoStr.append(it.userName + ",")
                                    }
                                    insWhoNameStr.deleteCharAt(insWhoNameStr.length - 1)
                                    insWhoStr.deleteCharAt(insWhoStr.length - 1)
                                    orderBean?.userInsCopy = insWhoNameStr.toString()
                                    findViewById<TextView>(R.id.tvUserInsCopy)?.text = insWhoStr
                                }
                            })
                    }
                    usersInCopyPop?.showPopView()
                }
            }
            R.id.tvInsType -> {
                // The labels and the stored value come from the same `deptOrderTypeList`, so `pos`
                // indexes both consistently.
                val listArray =
                    MonitorChatConstants.deptOrderTypeList.map { it.dictLabel }.toTypedArray()
                CommonDialogUtils.showBottomListPop(
                    this,
                    "请选择",
                    listArray,
                    insTypePos
                ) { pos, item ->
                    insTypePos = pos
                    orderBean?.insType = MonitorChatConstants.deptOrderTypeList[pos].dictValue
                    findViewById<TextView>(R.id.tvInsType)?.text = MonitorChatConstants.deptOrderTypeList[pos].dictLabel
                }
            }
            R.id.tvInsImportance -> {
                val listArray =
                    MonitorChatConstants.deptImportanceList.map { it.dictLabel }.toTypedArray()
                CommonDialogUtils.showBottomListPop(
                    this,
                    "请选择",
                    listArray, insImportancePos
                ) { pos, item ->
                    val insImportanceItem = MonitorChatConstants.deptImportanceList[pos]
                    insImportancePos = pos
                    orderBean?.insImportance = insImportanceItem.dictValue
                    findViewById<TextView>(R.id.tvInsImportance)?.text = insImportanceItem.dictLabel
                    competeTime =
                        insImportanceItem.remark?.toIntOrNull() ?: 20 //完成天时时长赋值
                }
            }
            R.id.tvNorm -> {
                //岗位列表为空时提示
                if (mViewModel.normList.isEmpty()) {
                    if (orderCategory == 0) {
                        //未选择指派人员
                        toastTipMiddle("请先选择指派人或配置指派人的岗位")
                    } else {
                        //申请指令，但是未设置岗位
                        toastTipMiddle("您还未配置岗位")
                    }
                    return
                }

                CommonSingleChoosePop(
                    this@DepartCreateOrderActivity,
                    list = mViewModel.normList.mapTo(ArrayList()) { it.normName },
                    onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(content: String, position: Int) {
                            findViewById<TextView>(R.id.tvNorm)?.text = content
                            // `position` indexes `normList` as it was when the pop was built. An
                            // `isDev` of "1" reveals the dev project row, and any other value
                            // hides it.
                            val norm = mViewModel.normList[position]
                            orderBean?.normId = norm.normId
                            orderBean?.normName = norm.normName
                            orderBean?.normType = norm.type
                            orderBean?.isDev = norm.isDev
                            if (orderBean?.isDev == "1") {
                                findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.llDevPro)?.visibility = View.GONE
                            }
                        }
                    }).showPopView()
            }
            R.id.tvProName -> {
                // The list is captured once, so the index from the callback matches the labels
                // that were shown.
                val proList = MonitorChatConstants.proList
                CommonSingleChoosePop(
                    this@DepartCreateOrderActivity,
                    list = proList.mapTo(ArrayList()) { it.dictLabel },
                    onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(content: String, position: Int) {
                            findViewById<TextView>(R.id.tvProName)?.text = content
                            orderBean?.userInsProjectId =
                                proList[position].dictValue //工程Id赋值
                        }
                    }).showPopView()
            }
            R.id.tvPlanUnit->{
                // -1 opens with nothing checked. The unit string itself is stored, not its index.
                CommonDialogUtils.showCenterListWithCheckPop(this, "请选择计划数量单位", planUnitArr,-1) { pos, unit ->
                    orderBean?.planUnit = unit
                    findViewById<TextView>(R.id.tvPlanUnit)?.text = unit
                }
            }
            R.id.tvDevProName->{
                // Captured at open time, and it depends on `getDevPro` from `initEvents` having
                // returned; if the list is still empty the picker has no entries.
                val devProList = mViewModel.devProList
                CommonSingleChoosePop(
                    this@DepartCreateOrderActivity,
                    list = devProList.mapTo(ArrayList()) { it.projectName },
                    onChooseCallback = object : OnChooseCallback() {
                        override fun onChoose(content: String, position: Int) {
                            findViewById<TextView>(R.id.tvDevProName)?.text = content
                            orderBean?.devProjectId=devProList.get(position).id
                            orderBean?.devProjectName=devProList.get(position).projectName
                        }
                    }).showPopView()
            }
        }
    }


    /**
     * Builds the multi-select copy picker for single chats from the given list with nobody
     * excluded, and caches it. A member without a `userName` is shown by `nickName`, or an empty
     * name if that is null. Ids still go into `userInsCopy`.
     */
    private fun showCopyPop(memberList:ArrayList<MemberBean>) {
        if (usersInCopyPop == null) {
            usersInCopyPop = CommonMemberChoosePop(
                this@DepartCreateOrderActivity,
                isSingleChoose = false,
                isCanEmpty = true,
                eliminateList = arrayListOf(),
                allList = memberList,
                onChooseMemberCallback = object : OnChooseCallback() {
                    override fun onChooseMember(selectMemberList: ArrayList<MemberBean>) {
                        if (selectMemberList.isEmpty()) {
                            orderBean?.userInsCopy = ""
                            findViewById<TextView>(R.id.tvUserInsCopy)?.text = ""
                            return
                        }

                        val insWhoStr = StringBuffer()
                        val insWhoNameStr = StringBuffer()
                        selectMemberList.forEach {
                            insWhoNameStr.append(it.userId + ",")
                            if (StringUtils.isEmpty(it.userName)) {
                                insWhoStr.append((it.nickName ?: "") + ",")
                            } else {
                                insWhoStr.append(it.userName + ",")
                            }
                        }
                        insWhoNameStr.deleteCharAt(insWhoNameStr.length - 1)
                        insWhoStr.deleteCharAt(insWhoStr.length - 1)
                        orderBean?.userInsCopy = insWhoNameStr.toString()
                        findViewById<TextView>(R.id.tvUserInsCopy)?.text = insWhoStr
                    }
                })
        }
        usersInCopyPop?.showPopView()
    }


    /**
     * Copies every free-text field into the bean, stamps the category and chat id, and submits.
     * Without `chatInfoBean` it returns silently with no message.
     */
    private fun judgeAndUpload() {
        orderBean?.insName = findViewById<EditText>(R.id.etInsName)?.text?.toString()?.trim() ?: ""
        orderBean?.insText = findViewById<EditText>(R.id.etInsText)?.text?.toString()?.trim() ?: ""
        orderBean?.planNumber = findViewById<EditText>(R.id.etPlanNumber)?.text?.toString()?.trim() ?: ""
        orderBean?.insModel = orderCategory
        orderBean?.chatId = chatInfoBean?.chatId?:""  //下单的聊天室Id
        orderBean?.insTemName = findViewById<EditText>(R.id.etInsTemName)?.text?.toString()?.trim() ?: ""
        // With no template id the order is treated as built on the spot, so `insTemType` is set to
        // 1.
        if (StringUtils.isEmpty(orderBean?.insTemId)) {
            //现场设置是否存为模板，同时需要设置模板值
            orderBean?.insTemType = 1
        }
        orderBean?.insRemark = findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim() ?: ""
        orderBean?.importantJob = importantJob
        val bean = orderBean ?: return
        val chatInfo = chatInfoBean ?: return
        // Passes the picture list and the file paths. The files' adapter data is cast to
        // `ArrayList<String>`, the element type given to `FileChooseAdapter` in `setData`.
        mViewModel.createOrder(bean, chatInfo, competeTime, mAdapter.data, fileAdapter.data as ArrayList<String>)
    }

    /**
     * Reacts only to the norm list loading, and only the first time. A template's `normId` is kept
     * and shown only if it appears in the loaded list; otherwise all three norm fields and the
     * label are cleared.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == DepartCreateOrderViewModel.get_order_norm_success) {
            if (isFirstTime) {
                isFirstTime = false
                //可能是模板带过来的岗位值，需要查询岗位之后去给岗位字段赋值
                if (!StringUtils.isEmpty(orderBean?.insTemId)) {
                    var normIndex = -1
                    // The loop does not stop at a match, so if ids repeat, the last matching index
                    // wins.
                    mViewModel.normList.forEachIndexed { index, normBean ->
                        if (normBean.normId == orderBean?.normId) {
                            normIndex = index
                        }
                    }
                    if (normIndex == -1) {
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

    /**
     * Pictures replace the whole grid, while files are appended one at a time. Cancelled results
     * are ignored because of the `RESULT_OK` check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //图片选择
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainSelectorList(data)
                    // An empty selection leaves the previously chosen pictures in place.
                    if (selectList.isNotEmpty()) {
                        runOnUiThread {
                            mAdapter.apply {
                                this.data.clear()
                                this.data.addAll(selectList)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
                //文件选择
                1005->{
                    val selectPath = data?.data
                    selectPath?.let {
                        val returnPath: String? = DocFileUtils.getPath(this, selectPath)
                        LogUtils.e("---------file path = $returnPath-----------------")
                        LogUtils.e("---------file length = ${FileUtils.getLength(returnPath)}-----------------")
                        // Rejects a path that cannot be resolved or a file whose length is 0 or
                        // less, with a "file not found" toast.
                        if (StringUtils.isEmpty(returnPath) || FileUtils.getLength(returnPath) <= 0L) {
                            toastTipMiddle("未找到该文件")
                        } else {
                            fileAdapter.addData(returnPath?:"")
                            //添加项目按钮
                            if (fileAdapter.data.size >= 9) {
                                fileAdapter.removeAllFooterView()
                            } else {
                                // Re-adds the footer only if it is missing, so repeated picks
                                // below the limit never stack a second add button.
                                if (!fileAdapter.hasFooterLayout()){
                                    val footer = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                    footer.setOnClickListener(View.OnClickListener {
                                        startActivityForResult(DocFileUtils.getPicDocFileIntent(), 1005)
                                    })
                                    fileAdapter.addFooterView(footer)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These keys are shared by `jump`, which writes the extras, and `initEvents`, which reads
         * them.
         */
        private const val ORDER_BEAN = "order_bean"
        private const val ORDER_CATEGORY = "order_category"
        private const val CHAT_INFO_BEAN = "chat_info_bean"


        /**
         * 打开部门指令创建页面
         */
        @JvmStatic
        fun jump(
            context: Context,
            orderBean: OrderBean?,
            orderCategory: Int = 0,
            chatInfoBean: ChatInfoBean
        ) {

            val intent = Intent(context, DepartCreateOrderActivity::class.java)
            // A null bean is simply left out, and `initEvents` then starts from an empty
            // `OrderBean`.
            if (orderBean != null) {
                intent.putExtra(ORDER_BEAN, orderBean)
            }
            intent.putExtra(ORDER_CATEGORY, orderCategory)
            // `chatInfoBean` is always put, while `initEvents` still reads it with a safe cast.
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_depart_create_order_activity
    }

    /**
     * The base activity creates `mViewModel` from this class.
     */
    override fun viewModelClass(): Class<DepartCreateOrderViewModel> {
        return DepartCreateOrderViewModel::class.java
    }
}
