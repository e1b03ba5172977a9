/*
 * Shows a chat's message history in six tabs, one per message type, and holds the search filters
 * that the tabs share: keyword, time range, member, department, platform (station) and well. The
 * caller passes the chat, an optional message and a search type through jump. initEvents reads
 * these extras, pre-fills the filters, builds the tabs, and connects the click handlers. Each
 * pop-up choice stores its filter in a field, updates the matching label, and calls refreshList,
 * which refreshes only the tab on screen. The public getters return the current filter values.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.fragment.ChatHistoryFragment
import com.dordalin.module_monitor.listener.OnChooseCallback
import com.dordalin.module_monitor.listener.OnTimeChooseCallback
import com.dordalin.module_monitor.vm.ChatGroupHistoryViewModel
import com.dordalin.module_monitor.widget.ChatHistoryTimePop
import com.dordalin.module_monitor.widget.CommonMemberChoosePop
import com.dordalin.module_monitor.widget.CommonSingleChoosePop
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils

/**
 * 群聊天记录
 */

class ChatGroupHistoryActivity : BaseVmActivity<ChatGroupHistoryViewModel>() {

    /**
     * Read from the intent extras in initEvents; stays null if the extra is missing or is not a
     * ChatInfoBean.
     */
    private var chatInfoBean: ChatInfoBean? = null
    /**
     * Optional message used only to pre-fill the platform and well filters; null leaves them
     * empty.
     */
    private var messageBean: MessageBean? = null

    companion object {
        /**
         * Both beans travel as Serializable extras. searchType "1" pre-selects the message's
         * platform, "2" pre-selects its platform and well, and the default "-1" pre-selects
         * nothing.
         */
        @JvmStatic
        fun jump(
            context: Context,
            chatInfoBean: ChatInfoBean,
            messageBean: MessageBean?,
            searchType: String = "-1",
        ) {
            val intent = Intent(context, ChatGroupHistoryActivity::class.java)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            intent.putExtra(MESSAGE_BEAN, messageBean)
            intent.putExtra(SEARCH_TYPE, searchType)
            context.startActivity(intent)
        }

        const val CHAT_INFO_BEAN = "chat_info_bean"

        const val MESSAGE_BEAN = "message_bean"

        const val SEARCH_TYPE = "search_type"
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_chat_history
    }

    override fun getStatusBarBacColor(): Int {
        return R.color.color_white
    }

    override fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun viewModelClass(): Class<ChatGroupHistoryViewModel> {
        return ChatGroupHistoryViewModel::class.java
    }

    override fun initEvents() {
        setOnClickListener(
            R.id.ivBack, R.id.tvSearch, R.id.tvReset, R.id.tvTimeGap, R.id.ivClearContent,
            R.id.tvUser, R.id.tvStation, R.id.tvWell, R.id.tvDept
        )

        // The safe cast turns a missing or mismatched extra into null instead of throwing.
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as? ChatInfoBean

        messageBean = intent?.getSerializableExtra(MESSAGE_BEAN) as? MessageBean

        // A missing extra falls back to "-1", the same default that jump uses.
        searchType = intent?.getStringExtra(SEARCH_TYPE)?:"-1"

        // With type "1", only the platform id is copied into a new CommonWellBean. That is enough
        // for showWellPop, which matches wells on subID alone. The name is shown only on the
        // label.
        if(!StringUtils.isEmpty(messageBean?.msgStationId) && searchType=="1"){
            curStationBean = CommonWellBean()
            curStationBean?.subID = messageBean?.msgStationId
            findViewById<TextView>(R.id.tvStation)?.text = messageBean?.msgStationName
        }else if(!StringUtils.isEmpty(messageBean?.msgStationId) && !StringUtils.isEmpty(messageBean?.msgWellId)&& searchType=="2"){
            curStationBean = CommonWellBean()
            curStationBean?.subID = messageBean?.msgStationId

            curWellBean = CommonWellBean()
            curWellBean?.subID = messageBean?.msgWellId

            findViewById<TextView>(R.id.tvStation)?.text = messageBean?.msgStationName
            findViewById<TextView>(R.id.tvWell)?.text = messageBean?.msgWellName

        }

        // The platform and well filters are made visible only for chatType "1" with groupType "0".
        // Otherwise their visibility stays as the layout sets it.
        if (chatInfoBean?.chatType == "1") {
            if (chatInfoBean?.groupType == "0") {
                //正式群
                findViewById<TextView>(R.id.tvStation)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWell)?.visibility = View.VISIBLE
            }
        }

        // The list is cleared first so a second call does not add the tabs twice.
        fragments.clear()
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            // Tab order is fixed: "" (all), then "1" to "5". The titles list below must keep the
            // same order, because the adapter pairs fragments and titles by position.
            bundle.putString("msg_type", "")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            bundle.putString("msg_type", "1")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            bundle.putString("msg_type", "2")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            bundle.putString("msg_type", "3")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            bundle.putString("msg_type", "4")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })
        fragments.add(ChatHistoryFragment().also {
            val bundle = Bundle()
            bundle.putString("msg_type", "5")
            bundle.putSerializable("chat_info_bean", chatInfoBean)
            it.arguments = bundle
        })

        val title = listOf(
            "全部",
            "文本",
            "图片",
            "文件",
            "视频",
            "指令"
        )
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments, title)
        // Setting the limit to the tab count keeps all six fragments alive, so switching tabs does
        // not recreate them.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager((findViewById<ViewPager>(R.id.viewPager)))

        findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon is shown only while the keyword box holds text. Emptying the box does
            // not refresh the list by itself.
            override fun afterTextChanged(s: Editable?) {
                if (!StringUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                }
            }
        })
    }

    override fun observe() {
        // Only a non-empty result replaces the cache and opens the picker, so an empty reply
        // leaves the old list and shows nothing.
        mViewModel.deptList.observe(this) {
            if (!it.isNullOrEmpty()) {
                deptList.clear()
                deptList.addAll(it)
                showChooseDeptPop()
            }
        }
    }


    /**
     * Six ChatHistoryFragment instances, filled in initEvents. refreshList indexes this list by
     * tab position.
     */
    private var fragments = arrayListOf<BaseFragment>()
    /**
     * Every filter change below ends in refreshList, so only the visible tab reloads right away.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }

            R.id.ivClearContent -> {
                // Clearing the text also hides the clear icon through the text watcher, then
                // reloads with an empty keyword.
                findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
                refreshList()
            }

            R.id.tvSearch -> {
                refreshList()
            }

            R.id.tvTimeGap -> {
                //显示时间确定pop
                showTimeChoosePop()
            }

            // The department list is loaded on the first tap only. observe opens the picker when
            // the data arrives, and later taps use the cached list.
            R.id.tvDept -> {
                if (deptList.isNullOrEmpty()) {
                    mViewModel.deptList()
                } else {
                    showChooseDeptPop()
                }
            }

            R.id.tvUser -> {
                //显示群成员选择
                showMemberChoosePop()
            }

            R.id.tvStation -> {
                //平台
                showStationPop()
            }

            R.id.tvWell -> {
                //井
                showWellPop()
            }

            // Clears every filter except the keyword text and searchType, then restores the
            // default labels. The refresh still applies whatever keyword is typed.
            R.id.tvReset -> {
                curStationBean = null
                curWellBean = null

                // Zero for both ends is the "no time range" value passed to the time pop-up and
                // returned by getTimeGap.
                startMills = 0
                endMills = 0
                userID = ""
                deptID = ""

                findViewById<TextView>(R.id.tvTimeGap)?.setText("时间")
                findViewById<TextView>(R.id.tvUser)?.setText("人员")
                findViewById<TextView>(R.id.tvDept)?.setText("部门")
                findViewById<TextView>(R.id.tvStation)?.setText("平台")
                findViewById<TextView>(R.id.tvWell)?.setText("井")
                refreshList()
            }
        }
    }

    /**
     * Uses the selected tab index to pick the fragment. If the tab layout is missing, the method
     * returns without refreshing anything.
     */
    private fun refreshList() {
        (fragments[findViewById<TabLayout>(R.id.tabLayout)?.selectedTabPosition ?: return] as? ChatHistoryFragment)?.refreshList()
    }

    /**
     * 展示部门列表
     */
    private var deptList = arrayListOf<DeptBean>()
    /**
     * The entry with deptId "100" is removed before display. The picker list and the lookup both
     * use filtered, so pos 0 is the first remaining department, not deptList[0].
     */
    private fun showChooseDeptPop() {
        val filtered = deptList.filter { it.deptId != "100" }
        CommonSingleChoosePop(
                this,
                false,
                true,
                false,
                list = ((filtered.map { it.deptName } as ArrayList<String>)),
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        deptID = filtered[pos].deptId
                        findViewById<TextView>(R.id.tvDept)?.text = text

                        refreshList()
                    }
                }
        ).showPopView()
    }

    /**
     * 查询文本
     */
    fun getQueryText(): String {
        // The text is trimmed, and the method returns "" when the view or its text is missing.
        return findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString()?.trim() ?: ""
    }

    /**
     * 查询时间段
     */
    private var startMills = 0L
    /**
     * Milliseconds set by the time pop-up. Both are 0 until a range is chosen and again after a
     * reset.
     */
    private var endMills = 0L
    /**
     * Returns the pair as (start, end), for example (0, 0) when no range is set.
     */
    fun getTimeGap(): Pair<Long, Long> {
        return Pair(startMills, endMills)
    }

    /**
     * Empty string means no department filter. A department is set only through the picker.
     */
    private var deptID = ""
    fun getDeptID(): String {
        return deptID
    }

    /**
     * Read only in initEvents to decide how to pre-fill the filters.
     */
    private var searchType = "-1"

    /**
     * 被查询人ID
     */
    private var userID = ""
    /**
     * Empty string means no member filter. The value is the first chosen member's userId.
     */
    fun getQueryUserID(): String {
        return userID
    }

    /**
     * 平台
     */
    private var curStationBean: CommonWellBean? = null
    /**
     * Either a full entry picked from the list or a bare bean holding only subID from the intent.
     */
    fun getStationBean(): CommonWellBean? {
        return curStationBean
    }

    /**
     * 井
     */
    private var curWellBean: CommonWellBean? = null
    /**
     * Null means no well filter. Choosing a new platform resets it to null.
     */
    fun getWellBean(): CommonWellBean? {
        return curWellBean
    }

    private fun showTimeChoosePop() {
        // The pop-up opens with the current range, so a reopened picker shows the previous choice.
        ChatHistoryTimePop(
                this,
                startMills,
                endMills,
                onTimeChooseCallBack = object : OnTimeChooseCallback() {
                    override fun onTimeChoose(startMills: Long, endMills: Long) {
                        this@ChatGroupHistoryActivity.startMills = startMills
                        this@ChatGroupHistoryActivity.endMills = endMills
                        refreshList()
                    }
                }
        ).showPopView()
    }

    private fun showStationPop() {
        val group = MonitorConstants.newAllWellList.filter {
            // chatBlockId is a comma-separated list of parent ids. For "a,b", entries of type "3"
            // whose pid is exactly "a" or "b" are offered. With no chatBlockId, nothing matches.
            chatInfoBean?.chatBlockId?.split(",")?.contains(it.pid) == true && it.type == "3"
        }
        // If no platform matches, the method returns without any feedback.
        if (group.isNullOrEmpty()) {
            return
        }
        CommonSingleChoosePop(
                this,
                false,
                true,
                false,
                list = ((group.map { it.name }) as ArrayList<String>),
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        curStationBean = group[pos]
                        findViewById<TextView>(R.id.tvStation)?.text = curStationBean?.name ?: ""

                        // A new platform makes any chosen well stale, so the well is cleared and
                        // its label asks for a new choice.
                        findViewById<TextView>(R.id.tvWell)?.text = "请选择"
                        curWellBean = null
                        refreshList()
                    }
                }
        ).showPopView()
    }

    private fun showWellPop() {
        // Wells are listed under a platform, so a platform must be chosen first.
        if (curStationBean == null) {
            "请先选择平台".toastTipMiddle()
            return
        }
        val group = MonitorConstants.newAllWellList.filter {
            // Type "4" entries whose pid equals the platform's subID are the wells of that
            // platform.
            it.pid == curStationBean?.subID && it.type == "4"
        }
        if (group.isNullOrEmpty()) {
            return
        }
        CommonSingleChoosePop(
                this,
                false,
                true,
                false,
                list = ((group.map { it.name }) as ArrayList<String>),
                onChooseCallback = object : OnChooseCallback() {
                    override fun onChoose(text: String, pos: Int) {
                        curWellBean = group[pos]
                        findViewById<TextView>(R.id.tvWell)?.text = curWellBean?.name ?: ""
                        refreshList()
                    }
                }
        ).showPopView()
    }

    private fun showMemberChoosePop() {
        // The whole member list is offered with nothing excluded.
        CommonMemberChoosePop(
                this,
                true,
                eliminateList = arrayListOf(),
                allList = MonitorChatConstants.membersList,
                onChooseMemberCallback = object : OnChooseCallback() {
                    override fun onChooseMember(list: ArrayList<MemberBean>) {
                        // Only the first chosen member is used. An empty choice changes nothing
                        // and does not refresh.
                        if (!list.isNullOrEmpty()) {
                            userID = list[0].userId
                            findViewById<TextView>(R.id.tvUser)?.text = list[0].nickName ?: ""
                            refreshList()
                        }
                    }
                }
        ).showPopView()
    }

}
