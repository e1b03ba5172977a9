/*
 * Runs a screen that builds a group chat from a group type, a member selection, blocks, a
 * department and a project, then sends them to CreateGroupViewModel. In onSingleClick, a click
 * either opens a choice pop straight away or, while the list it needs is still empty, asks the
 * view model to load it. The observers in observe store the loaded members or departments and then
 * open the matching pop. Each choice is kept in an activity field until the create button passes
 * all of them to createGroup. A recordBean emission opens ChattingActivity and closes this screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ChatHeadImageAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.vm.CreateGroupViewModel
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.dordalin.module_monitor.widget.MulBlockChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle

class CreateGroupActivity : BaseVmActivity<CreateGroupViewModel>(){

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            // Starts the screen with a plain intent that carries no extras, so every choice begins
            // empty.
            context.startActivity(Intent(context, CreateGroupActivity::class.java))
        }
    }

    /**
     * Created on first use and reused, so the block pop keeps its earlier selection state between
     * openings.
     */
    private var blockPop: MulBlockChoosePop? = null

    private var memberPop: CommonMemberChoosePop? = null
    /**
     * Comma-joined ids of the chosen blocks, e.g. "3,7"; it stays empty until a block choice is
     * made.
     */
    private var blockID = ""
    private var chatOrgId = ""
    private var chatProjectId = ""
    /**
     * Holds the chosen position as text, "0" or "1", and is empty until the type pop reports a
     * choice; createGroup receives it as it stands.
     */
    private var groupType = ""
    private val chooseMemberList = arrayListOf<MemberBean>()
    private val allMemberList = arrayListOf<MemberBean>()
    private val deptList = arrayListOf<DeptBean>()
    private val allBlockList = arrayListOf<CommonWellBean>()
    private lateinit var mAdapter: ChatHeadImageAdapter

    override fun getLayoutResId(): Int {
        return R.layout.main_create_group_chat_activity
    }

    override fun viewModelClass(): Class<CreateGroupViewModel> {
        return CreateGroupViewModel::class.java
    }

    override fun initEvents() {
        // These six ids are the ones that onSingleClick handles.
        setOnClickListener(
            R.id.btnCreate,
            R.id.tvChooseGroupMember,
            R.id.tvConnectBlock,
            R.id.tvConnectPro,
            R.id.tvGroupType,
            R.id.tvChatDeptName
        )
        allBlockList.clear()
        allBlockList.addAll(MonitorConstants.allBlockList)
        val recycler = findViewById<RecyclerView>(R.id.personRecycler)
        recycler?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter is given chooseMemberList itself, so the member callback refreshes the
            // avatar row by refilling that list and calling notifyDataSetChanged.
            mAdapter = ChatHeadImageAdapter(chooseMemberList)
            adapter = mAdapter
        }
    }

    override fun observe() {
        getMViewModel().apply {
            memberList.observe(this@CreateGroupActivity, Observer {
                // An empty result leaves the stored list and the screen unchanged and opens no
                // pop. A later click then asks the view model again because allMemberList is still
                // empty.
                if(it.isNotEmpty()) {
                    allMemberList.clear()
                    allMemberList.addAll(it)
                    showChooseGroupMember()
                }
            })
            // The loaded list is copied into the activity's own deptList, which the name shadows
            // inside apply. A second click on the department field then reuses the copy instead of
            // loading again.
            deptList.observe(this@CreateGroupActivity, Observer {
                if(it.isNotEmpty()) {
                    this@CreateGroupActivity.deptList.clear()
                    this@CreateGroupActivity.deptList.addAll(it)
                    showChooseDeptPop()
                }
            })
            recordBean.observe(this@CreateGroupActivity, Observer {
                "群聊创建成功".toastTipMiddle()
                ChattingActivity.jump(this@CreateGroupActivity, it)
                // finish removes this form from the back stack after the chat opens.
                finish()
            })

        }
    }

    private fun showChooseGroupMember() {
        if(memberPop == null) {
            memberPop = CommonMemberChoosePop(
                this,
                eliminateList = arrayListOf(MemberBean().apply { userId = UserInfoStore.getUserID() }),
                allList = allMemberList,
                onChooseMemberCallback = object : OnChooseCallback() {
                    override fun onChooseMember(choosedList: ArrayList<MemberBean>) {
                        // Each confirmation replaces the whole selection rather than adding to it.
                        chooseMemberList.clear()
                        chooseMemberList.addAll(choosedList)
                        mAdapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.personRecycler)?.visibility = View.VISIBLE
                    }
                })
        }
        memberPop?.showPopView()
    }

    private fun showChooseGroupTypePop() {
        val titles = arrayListOf<String>()
        titles.add("业务群")
        titles.add("部门群")
        CommonSingleChoosePop(this, isHasSearch = false, list = titles, onChooseCallback = object : OnChooseCallback() {
            override fun onChoose(text: String, pos: Int) {
                // Position 0 shows the block and project rows and hides the department row.
                // Position 1 does the reverse.
                groupType = pos.toString()
                findViewById<TextView>(R.id.tvGroupType)?.text = (if(groupType == "0") "业务群" else "部门群")
                if(groupType == "0") {
                    findViewById<LinearLayout>(R.id.llOrg)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llBlock)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llPro)?.visibility = View.VISIBLE
                }else if(groupType == "1") {
                    findViewById<LinearLayout>(R.id.llOrg)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llBlock)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llPro)?.visibility = View.GONE
                }
            }
        }).showPopView()
    }

    private fun showMulChooseBlockPop() {
        // This local list is read from MonitorChatConstants and shadows the field of the same
        // name. The pop is built from it only the first time, because it is created once.
        val allBlockList = MonitorChatConstants.allBlockList
        if(blockPop == null) {
            blockPop = MulBlockChoosePop(this, allBlockList, callback = object : OnChooseCallback() {
                override fun onChooseBlock(blocks: java.util.ArrayList<BlockBean>) {
                    val idsSB = StringBuffer()
                    blocks.forEach {
                        idsSB.append("${it.id},")
                    }
                    // Every id is written with a trailing comma, so only the last one is cut. For
                    // ids 3 and 7, "3,7," becomes "3,7". With no blocks chosen the buffer stays
                    // empty and blockID becomes "".
                    if(idsSB.endsWith(","))
                        idsSB.deleteCharAt(idsSB.length - 1)
                    blockID = idsSB.toString()
                    val namesSB = StringBuffer()
                    blocks.forEach {
                        namesSB.append("${it.name},")
                    }
                    if(namesSB.endsWith(","))
                        namesSB.deleteCharAt(namesSB.length - 1)
                    findViewById<TextView>(R.id.tvConnectBlock)?.text = namesSB.toString()
                }
            })
        }
        blockPop?.showPopView()
    }

    private fun showChooseDeptPop() {
        val filtered = deptList.filter {
            // Departments with deptId "100" are not offered. Pos is looked up in this filtered
            // list, not in deptList.
            it.deptId != "100"
        }
        CommonSingleChoosePop(this, isHasSearch = true, list = filtered.map { it.deptName } as ArrayList<String>, onChooseCallback = object : OnChooseCallback() {
            override fun onChoose(text: String, pos: Int) {
                chatOrgId = filtered[pos].deptId
                findViewById<TextView>(R.id.tvChatDeptName)?.text = text
            }
        }).showPopView()
    }

    private fun showChooseProPop() {
        val proList = MonitorChatConstants.proList
        CommonSingleChoosePop(this, isHasSearch = true, list = proList.map { it.dictLabel } as ArrayList<String>, onChooseCallback = object : OnChooseCallback() {
            override fun onChoose(text: String, pos: Int) {
                // The stored id is the dictValue of the chosen entry, while the field shows its
                // dictLabel.
                chatProjectId = proList[pos].dictValue
                findViewById<TextView>(R.id.tvConnectPro)?.text = proList[pos].dictLabel
            }
        }).showPopView()
    }

    override fun onSingleClick(v: View) {
        when(v.id) {
            R.id.tvGroupType -> {
                showChooseGroupTypePop()
            }
            R.id.tvChatDeptName -> {
                if(deptList.isEmpty()) {
                    getMViewModel().deptList()
                }else {
                    showChooseDeptPop()
                }
            }
            R.id.btnCreate -> {
                judgeAndUpload()
            }
            R.id.tvChooseGroupMember -> {
                if(allMemberList.isNotEmpty()) {
                    showChooseGroupMember()
                }else {
                    getMViewModel().queryGroupMember()
                }
            }
            R.id.tvConnectBlock -> {
                showMulChooseBlockPop()
            }
            R.id.tvConnectPro -> {
                // Nothing in observe reacts to queryDict. This activity therefore opens the
                // project pop only on a later click, once proList is non-empty.
                if(MonitorChatConstants.proList.isEmpty()) {
                    getMViewModel().queryDict("production_project")
                }else {
                    showChooseProPop()
                }
            }
        }
    }

    private fun judgeAndUpload() {
        // A missing view or null text gives an empty name, and surrounding spaces are removed
        // before sending.
        val groupName = findViewById<EditText>(R.id.etGroupName)?.text?.toString()?.trim() ?: ""
        // Each choice goes as it stands, including empty strings for anything the user never
        // picked.
        getMViewModel().createGroup(this, groupType, groupName, chooseMemberList, blockID, chatOrgId, chatProjectId)
    }

}
