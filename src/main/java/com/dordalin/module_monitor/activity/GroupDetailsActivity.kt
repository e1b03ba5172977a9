/*
 * Shows the details of one group chat and lets the user change it. jump puts a message record and
 * chat info into the intent, and initEvents reads them back, sets up the member grid and asks
 * GroupDetailsViewModel for members and details. LiveData observers in observe render what the
 * view model returns. Clicks open dialogs or pop-ups whose callbacks call view model actions (add
 * or remove members, rename, link blocks, quit, dissolve). onSuccess then reloads data or leaves
 * the screen, based on the result code. Admin status is read once and controls who may edit and
 * which controls are visible.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ChatHeadImageAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.GroupDetailsBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.GroupDetailsViewModel
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.dordalin.module_monitor.widget.MulBlockChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_customview.SettingBar
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class GroupDetailsActivity : BaseVmActivity<GroupDetailsViewModel>() {

    /**
     * Assigned in initEvents only when the memberRV list is found; the group member observer
     * clears and refills it on every update.
     */
    private lateinit var mAdapter: ChatHeadImageAdapter
    /**
     * Read from the intent in initEvents; its chatId is used by most view model calls, and "" is
     * sent when it is null.
     */
    private var chatInfoBean: ChatInfoBean? = null
    private var blockPop: MulBlockChoosePop? = null
    /**
     * Set by setData when details arrive; while it is null, the rename and block-link callbacks
     * return without calling editGroup.
     */
    private var groupDetailsBean: GroupDetailsBean? = null

    companion object {

        /**
         * Extra keys shared by jump, which writes them, and initEvents, which reads them with
         * getSerializableExtra.
         */
        private const val CHAT_INFO_BEAN = "chat_info_bean"
        private const val MESSAGE_RECORD_BEAN = "message_record_bean"

        @JvmStatic
        fun jump(context: Context, recordBean: MessageRecordBean, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, GroupDetailsActivity::class.java)
            intent.putExtra(MESSAGE_RECORD_BEAN, recordBean)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_group_details_activity

    /**
     * Evaluated once when the activity is constructed, so a later change of role is not seen here.
     * It is true only when the current user's member bean has isAdmin "1"; a missing bean gives ""
     * and so false.
     */
    private var isAdmin =
        (MonitorChatConstants.getMemberBeanFromUserID(UserInfoStore.getUserID())?.isAdmin ?: "") == "1"

    /**
     * Replaced in initEvents by a copy of MonitorConstants.allBlockList.
     */
    private var allBlockList: ArrayList<CommonWellBean> = arrayListOf()
    /**
     * Members whose isRemove is "0". It is passed as the already-selected list to the add pop-up
     * and as the candidate list to the remove pop-up.
     */
    private var actMemberList: ArrayList<MemberBean> = arrayListOf()

    /**
     * Handles the view ids registered with setOnClickListener in initEvents.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            // Returns without navigating when the chat info is missing.
            R.id.sbChatHistory -> ChatGroupHistoryActivity.jump(this, chatInfoBean ?: return, null)

            R.id.btnExitGroup -> {
                //退出群聊
                showQuitGroupPop()
            }

            R.id.btnDeleteGroup -> {
                showConfirmDeleteGroupPop()
            }
            R.id.sbAddMember -> {
                // Does not open a pop-up directly; the candidate list comes back through the
                // allMemberList observer, which opens it.
                mViewModel.queryGroupMember()
            }

            R.id.sbDecMember -> {
                showDelUserPop()
            }

            R.id.sbGroupName -> {
                if (isAdmin) showChangeGroupNamePop()
                else "只有管理员才能编辑群名称".toastTipMiddle()
            }

            R.id.sbRelateBlock -> {
                if (isAdmin) showMulChooseBlockPop()
                else "只有管理员才能编辑关联区块".toastTipMiddle()

            }

            else -> {}
        }
    }

    /**
     * Offers only blocks whose id is not already in the comma-separated chatBlockId. For example,
     * with "3,7" linked, blocks 3 and 7 are left out. The method returns silently if no block
     * remains.
     */
    private fun showMulChooseBlockPop() {
        val allList = MonitorChatConstants.allBlockList
        val list = allList.filter { it ->
            !(groupDetailsBean?.chatBlockId ?: "").split(",").contains(it.id)
        }
        if (list.isEmpty()) return

        MulBlockChoosePop(
            this,
            list as ArrayList<BlockBean>,
            groupDetailsBean?.chatBlockId ?: "",
            object : OnChooseCallback() {
                override fun onChooseBlock(choosedList: ArrayList<BlockBean>) {
                    // Joins the chosen names for the confirm text, e.g. "A,B," then trimmed to
                    // "A,B".
                    val buffer = StringBuffer()
                    choosedList.forEach {
                        buffer.append("${it.name},")
                    }

                    if (buffer.endsWith(",")) {
                        buffer.deleteCharAt(buffer.length - 1)
                    }

                    // When confirmed, the new ids are put in front of the existing ones. Choosing
                    // 5 and 9 with "3,7" linked gives "5,9,3,7". With nothing linked, "5,9," is
                    // trimmed to "5,9".
                    CommonDialogUtils.showConfirmDialog(
                        this@GroupDetailsActivity, "提示", "确定新增关联区块[$buffer]？",
                        onConfirm = {
                            val newBuffer = StringBuffer()
                            choosedList.forEach {
                                newBuffer.append("${it.id},")
                            }
                            newBuffer.append(groupDetailsBean?.chatBlockId ?: "")

                            if (newBuffer.endsWith(",")) {
                                newBuffer.deleteCharAt(newBuffer.length - 1)
                            }

                            mViewModel.editGroup(
                                groupDetailsBean ?: return@showConfirmDialog,
                                chatId = chatInfoBean?.chatId ?: "",
                                chatName = groupDetailsBean?.chatName ?: "",
                                chatBlockId = newBuffer.toString(),
                            )
                        }
                    )
                }
            }).showPopView()
    }

    override fun initEvents() {
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as ChatInfoBean?

        setOnClickListener(
            R.id.btnDeleteGroup, R.id.btnExitGroup, R.id.sbAddMember, R.id.sbDecMember,
            R.id.sbGroupName, R.id.sbRelateBlock, R.id.sbChatHistory,
        )

        // Its chatId drives the first details load, and its chatName fills the rename dialog.
        recordBean = (intent?.getSerializableExtra(MESSAGE_RECORD_BEAN) as? MessageRecordBean)

        // Clear before addAll so each call replaces the list instead of adding to it.
        allBlockList.clear()
        allBlockList.addAll(MonitorConstants.allBlockList)

        findViewById<RecyclerView?>(R.id.memberRV)?.apply {
            // Five head images per row.
            layoutManager = GridLayoutManager(context, 5)
            val adapter = ChatHeadImageAdapter(arrayListOf())
            // Tapping a head image opens that member's profile.
            adapter.setOnItemClickListener { baseAdapter, view, position ->
                val bean = baseAdapter.data[position] as MemberBean
                OtherInfoActivity.jump(this@GroupDetailsActivity, bean)
            }
            mAdapter = adapter
            this.adapter = adapter
        }

        // The remove-member and dissolve controls become visible only for admins. There is no else
        // branch, so non-admins keep the layout's default visibility.
        if (isAdmin) {
            findViewById<SettingBar?>(R.id.sbDecMember)?.visibility = View.VISIBLE
            findViewById<AppCompatButton?>(R.id.btnDeleteGroup)?.visibility = View.VISIBLE
        }

        // Members are loaded by the chat info's chatId, and details by the record's chatId.
        mViewModel.groupMembers(chatInfoBean?.chatId ?: "")
        mViewModel.groupDetails(recordBean?.chatId ?: "")
    }

    override fun observe() {
        /**
         * 可添加的成员数据
         */
        mViewModel.allMemberList.observe(this) {
            // An empty candidate list gives a toast instead of an empty pop-up.
            if (it.isNotEmpty()) {
                showAddUserPop(it)
            } else {
                "暂无数据可供选择".toastTipMiddle()
            }
        }

        /**
         * 群成员数据
         */
        mViewModel.groupMemberList.observe(this) { members ->
            val filterList = members.filter { it.isRemove == "0" }
            // Keeps only active members, marked isRemove "0"; the count posted and shown in the
            // title uses this filtered list.
            actMemberList.clear()
            actMemberList.addAll(filterList)

            //传递数值
            LiveEventBus.get("update_group_members_number", String::class.java)
                .post(filterList.size.toString())

            // The grid is emptied before each refill, so repeated updates do not pile up entries.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            findViewById<TitleBarView?>(R.id.titleBar)?.apply {
                setTitleText("群聊详情(${filterList.size})")
            }
            // At most 15 heads are shown. With 20 members, the first 15 appear plus a footer that
            // opens the full list. With 15 or fewer, all are shown and any footer is removed.
            val displayNumGroupMembers = 15
            if (filterList.size > displayNumGroupMembers) {
                mAdapter.addData(filterList.subList(0, displayNumGroupMembers))
                // The check stops a second footer being added on later updates.
                if (!mAdapter.hasFooterLayout()) {
                    val footerView = ViewUtils.layoutId2View(R.layout.main_query_more_group_member)
                    mAdapter.addFooterView(footerView)
                    footerView.setOnClickListener {
                        AllMembersActivity.jump(
                            this,
                            chatInfoBean ?: return@setOnClickListener
                        )
                    }
                }
            } else {
                mAdapter.addData(filterList)
                if (mAdapter.hasFooterLayout()) {
                    mAdapter.removeAllFooterView()
                }
            }
        }

        /**
         * 群详情
         */
        mViewModel.groupDetailsBean.observe(this) {
            setData(it)
        }
    }

    /**
     * Current members go in with the candidates; the chosen members are sent to addUsers, and the
     * member list reloads in onSuccess.
     */
    private fun showAddUserPop(
        list: ArrayList<MemberBean>
    ) {
        CommonMemberChoosePop(
            this@GroupDetailsActivity,
            false, false, actMemberList,
            list,
            object : OnChooseCallback() {
                override fun onChooseMember(list: ArrayList<MemberBean>) {
                    mViewModel.addUsers(chatInfoBean?.chatId ?: "", list)
                }
            }).showPopView()
    }


    /**
     * Candidates are the active members; the chosen ones are sent to delUsers.
     */
    private fun showDelUserPop() {

        CommonMemberChoosePop(
            this@GroupDetailsActivity,
            false, false, arrayListOf(), actMemberList,
            object : OnChooseCallback() {
                override fun onChooseMember(list: ArrayList<MemberBean>) {
                    mViewModel.delUsers(chatInfoBean?.chatId ?: "", list)
                }
            }).showPopView()
    }

    /**
     * Stores the bean for later edits and posts the chat name on the event bus. groupType "0"
     * shows 业务群 with the block and project rows visible. Any other value shows 部门群 and hides both
     * rows.
     */
    private fun setData(bean: GroupDetailsBean) {
        this.groupDetailsBean = bean

        //传递数值
        LiveEventBus.get("update_group_chat_name", String::class.java)
            .post(bean.chatName)

        findViewById<SettingBar?>(R.id.sbGroupType)?.setRightText(
            if (bean.groupType == "0") {
                "业务群"
            } else {
                "部门群"
            }
        )
        findViewById<SettingBar?>(R.id.sbGroupName)?.setRightText(bean.chatName)

        if (bean.groupType == "0") {
            findViewById<SettingBar?>(R.id.sbRelateBlock)?.setRightText(bean.chatBlockName ?: "")
            findViewById<SettingBar?>(R.id.sbRelateBlock)?.visibility = View.VISIBLE
            findViewById<SettingBar?>(R.id.sbRelatePro)?.setRightText(bean.chatProjectName ?: "")
            findViewById<SettingBar?>(R.id.sbRelatePro)?.visibility = View.VISIBLE
        } else {
            findViewById<SettingBar?>(R.id.sbRelateBlock)?.visibility = View.GONE
            findViewById<SettingBar?>(R.id.sbRelatePro)?.visibility = View.GONE
        }
    }

    /**
     * Each result code from GroupDetailsViewModel gets a toast. Edits reload the details, member
     * changes reload the members, and quit or dissolve go to MonitorMainActivity.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            GroupDetailsViewModel.quit_group_success -> {
                //退出群聊
                "退出群聊成功".toastTipMiddle()
                startActivity(MonitorMainActivity::class.java)
            }
            GroupDetailsViewModel.edit_group_success -> {
                "修改成功".toastTipMiddle()
                // Reloads by the chat info's chatId, so the observer runs setData again with the
                // new name or blocks.
                mViewModel.groupDetails(chatInfoBean?.chatId ?: "")
            }
            GroupDetailsViewModel.add_member_success -> {
                "添加群成员成功".toastTipMiddle()
                mViewModel.groupMembers(chatInfoBean?.chatId ?: "")
            }
            GroupDetailsViewModel.del_member_success -> {
                "移除群成员成功".toastTipMiddle()
                mViewModel.groupMembers(chatInfoBean?.chatId ?: "")
            }
            GroupDetailsViewModel.dis_solve_success -> {
                "解散群聊成功".toastTipMiddle()
                startActivity(MonitorMainActivity::class.java)
            }
        }
    }

    override fun viewModelClass(): Class<GroupDetailsViewModel> =
        GroupDetailsViewModel::class.java

    /**
     * Set once in initEvents from the intent.
     */
    private var recordBean: MessageRecordBean? = null

    /**
     * The input is prefilled from the record's chatName, not from the loaded details. An empty
     * input or one longer than 15 characters (e.g. 16) only shows a toast. A valid name goes to
     * editGroup with the current chatBlockId unchanged.
     */
    private fun showChangeGroupNamePop() {
        CommonDialogUtils.showInputDialog(
            this@GroupDetailsActivity,
            title = "修改群聊名称",
            inputContent = recordBean?.chatName ?: "",
            rightBtnText = "请输入",
            onConfirmCallback = {
                if (StringUtils.isEmpty(it)) {
                    "请输入群聊名称".toastTipMiddle()
                } else if (it.length > 15) {
                    "群聊名称不能超过15个字符".toastTipMiddle()
                } else {
                    mViewModel.editGroup(
                        groupDetailsBean ?: return@showInputDialog,
                        chatId = chatInfoBean?.chatId ?: "",
                        chatName = it,
                        chatBlockId = groupDetailsBean?.chatBlockId ?: ""
                    )
                }
            }
        )
    }

    /**
     * Quitting needs confirmation first; the result comes back as quit_group_success in onSuccess.
     */
    private fun showQuitGroupPop() {
        CommonDialogUtils.showConfirmDialog(this@GroupDetailsActivity,
            "提示",
            "确定要退出该群聊吗？",
            onConfirm = {
                mViewModel.quitGroup(chatInfoBean?.chatId ?: "")
            }
        )
    }

    /**
     * Dissolving needs confirmation first; the result comes back as dis_solve_success in
     * onSuccess.
     */
    private fun showConfirmDeleteGroupPop() {

        CommonDialogUtils.showConfirmDialog(this@GroupDetailsActivity,
            "提示",
            "解散群聊后，群成员和管理员都将被移出群聊。确定要解散该群聊？",
            onConfirm = {
                mViewModel.disSolve(chatInfoBean?.chatId ?: "")
            }
        )
    }
}
