/*
 * Hosts two tabbed pages in a ViewPager: the conversation list and the order list opened with page
 * tag "-2". The host activity can switch back to the first page or ask for the unread count to be
 * refreshed.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * 生产管理：会话列表（MessageFragment）与我负责的指令（OrderRecordFragment，page_tag "-2"）
 */
class ChatFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.main_chat_fragment

    override fun initEvents() {
        val order = OrderRecordFragment().apply { arguments = Bundle().apply { putString(OrderRecordFragment.PAGE_TAG, "-2") } }
        findViewById<ViewPager>(R.id.viewPager)?.let {
            // Fragments and titles line up by index, and setCurrentItemMessageFragment relies on
            // the message page being at index 0.
            it.adapter = SimpleFragmentPagerAdapter(childFragmentManager, listOf(MessageFragment(), order), listOf("消息", "我负责的"))
            findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(it)
        }
    }

    /** 切到会话列表 */
    fun setCurrentItemMessageFragment() {
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
    }

    /** 指令有变化时，刷新底部“生产管理”的未读数 */
    fun refreshOrderNum() {
        (activity as? MonitorMainActivity)?.mViewModel?.chatUnReadCount()
    }
}
