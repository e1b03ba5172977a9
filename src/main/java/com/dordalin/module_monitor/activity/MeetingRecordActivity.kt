/*
 * Shows the meeting-records screen: two MeetingListFragment pages, built with the flags true and
 * false, sit in a ViewPager tied to a TabLayout. The first tab gets a red badge that starts
 * hidden.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_utils.util.ColorUtils

/**
 * 会议纪要
 */
class MeetingRecordActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, MeetingRecordActivity::class.java))
        }
    }

    private var fragments = arrayListOf<BaseFragment>()

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_meeting_record
    }

    override fun initEvents() {
        // Global value shared through AppConstants, set before the pages are built.
        AppConstants.systemType = "3"

        // Clearing first keeps a second call from adding duplicate pages.
        fragments.clear()
        fragments.add(MeetingListFragment.newInstance(true))
        fragments.add(MeetingListFragment.newInstance(false))


        // Titles match the fragment order: index 0 is the true page, index 1 is the false page.
        val tabTitles = listOf("我的会议", "会议管理")
        findViewById<ViewPager>(R.id.viewPager)?.apply {
            adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, tabTitles)
        }
        findViewById<ViewPager>(R.id.viewPager)?.apply {
            // With the limit equal to the page count (2), both pages are kept alive and are not
            // recreated when the user swipes.
            offscreenPageLimit = fragments.size
        }

        findViewById<TabLayout>(R.id.tabLayout)?.apply {
            setupWithViewPager(this@MeetingRecordActivity.findViewById(R.id.viewPager))
        }
        // Created on the first tab only, so it can be shown later without building it again.
        val badge = findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge
        badge?.

        backgroundColor = ColorUtils.getColor(R.color.color_fc6969)


        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.isVisible = false
    }


}
