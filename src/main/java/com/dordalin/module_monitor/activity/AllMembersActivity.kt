/*
 * Shows a chat's current members in a five-column grid and opens a member's profile when one is
 * tapped. initEvents reads the ChatInfoBean from the intent, builds the adapter and asks
 * AllMembersViewModel for the members of that chatId. observe then takes each groupMemberList
 * emission, keeps the members not marked as removed, puts their count in the title and replaces
 * the adapter's rows. observe writes to mAdapter, which is lateinit and assigned only in
 * initEvents, so the observer must not fire before initEvents has run.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ChatHeadImageAdapter
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.vm.AllMembersViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView

class AllMembersActivity : BaseVmActivity<AllMembersViewModel>() {
    private lateinit var mAdapter: ChatHeadImageAdapter
    private var chatInfoBean: ChatInfoBean? = null

    override fun getLayoutResId(): Int = R.layout.main_all_members_activity

    override fun viewModelClass(): Class<AllMembersViewModel> = AllMembersViewModel::class.java

    override fun observe() {
        // An empty emission is ignored, so the previous rows and title stay on screen.
        mViewModel.groupMemberList.observe(this) { data ->
            if (data.isNotEmpty()) {
                // Keeps only members whose isRemove is exactly the string "0". For example, 8
                // fetched members with 2 marked otherwise give a title count of 6.
                val finalList = data.filter { it.isRemove == "0" }
                findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("聊天成员(${finalList.size})")
                // Clearing before adding makes each emission replace the grid rather than append
                // to it.
                mAdapter.data.clear()
                mAdapter.addData(finalList)
            }
        }
    }

    override fun initEvents() {
        chatInfoBean = intent?.getSerializableExtra(CHAT_INFO_BEAN) as? ChatInfoBean

        // If memberRV is not found, mAdapter is never assigned and the observer fails when it
        // reaches it.
        findViewById<RecyclerView>(R.id.memberRV)?.let {
            it.layoutManager = GridLayoutManager(it.context, 5)
            mAdapter = ChatHeadImageAdapter(ArrayList()).also { mA ->
                mA.setOnItemClickListener { _adapter, _, position ->
                    val bean: MemberBean = _adapter.data[position] as MemberBean
                    OtherInfoActivity.jump(this, bean)
                }
            }
            it.adapter = mAdapter
        }
        // A missing bean or chatId sends an empty string as the id.
        mViewModel.groupMembers(chatInfoBean?.chatId?:"")
    }

    companion object {
        private const val CHAT_INFO_BEAN = "chat_info_bean"
        @JvmStatic
        fun jump(context: Context, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, AllMembersActivity::class.java)
            intent.putExtra(CHAT_INFO_BEAN, chatInfoBean)
            context.startActivity(intent)
        }
    }
}
