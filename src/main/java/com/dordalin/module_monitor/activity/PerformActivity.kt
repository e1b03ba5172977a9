/*
 * Shows two or three tabbed pages in a ViewPager and keeps red number badges on the first two
 * tabs. initEvents builds the pages and titles from the user's permissions, links the TabLayout to
 * the pager, and creates both badges hidden. Each onResume asks the view model for counts. observe
 * turns the "isHaveNeedReportProcess" count into the first tab's badge, while setWaitRaterNum sets
 * the second tab's badge from whatever number its caller passes.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.PerformViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_utils.util.ColorUtils

/**
 *
 * 绩效考官
 */
class PerformActivity : BaseVmActivity<PerformViewModel>() {


    /**
     * Cleared before it is refilled in initEvents, so a repeated call does not stack duplicate
     * pages.
     */
    private var fragments = ArrayList<BaseFragment>()
    /**
     * Only users whose permission list contains this string get the third, ranking page.
     */
    private val RANK_PERMISSION = "goupPerform:deptPerformance:kanban"

    companion object {

        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, PerformActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun initEvents() {
        AppConstants.systemType = "4"
        val permission = UserInfoStore.getPermission()
        fragments.clear()
        fragments.add(PerformWaitInfoFragment.newInstance())
        fragments.add(RaterListFragment.newInstance("0"))
        if (permission.contains(RANK_PERMISSION)) {
            fragments.add(PerformRankFragment.newInstance())
        }
        // Checks the same permission as the fragment list, so the title count always matches the
        // page count (three or two).
        val titleList: List<String> = if (permission.contains(RANK_PERMISSION)) {
            listOf("进度填报", "绩效评分", "绩效排名")
        } else {
            listOf("进度填报", "绩效评分")
        }

        findViewById<ViewPager>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titleList)
        // Setting the limit to the page count keeps every page alive once it has loaded, so
        // swiping back does not recreate it.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Badges are created and coloured on tabs 0 and 1 now but left hidden, so later updates
        // only change their number and visibility.
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.getOrCreateBadge()?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.getOrCreateBadge()?.isVisible = false
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.getOrCreateBadge()?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.getOrCreateBadge()?.isVisible = false
    }

    override fun observe() {
        mViewModel.countBean.observe(this) { countBean ->
            val filterItem = countBean.list.firstOrNull { it.key == "isHaveNeedReportProcess" }
            // If the list has no matching key, the badge keeps its current state. A value of 3
            // shows "3", and a value of 0 hides it.
            if (filterItem != null) {
                if (filterItem.value > 0) {
                    findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.getOrCreateBadge()?.number = filterItem.value
                    findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.getOrCreateBadge()?.isVisible = true
                } else {
                    findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.getOrCreateBadge()?.isVisible = false
                }
            }
        }
    }

    fun setWaitRaterNum(num: Int) {
        // A count of zero or less hides the badge rather than showing "0".
        if (num > 0) {
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.getOrCreateBadge()?.number = num
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.getOrCreateBadge()?.isVisible = true
        } else {
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.getOrCreateBadge()?.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen fetches fresh counts and the
        // observer updates the first badge.
        mViewModel.getUserCount()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_rater
    }

    override fun viewModelClass(): Class<PerformViewModel> {
        return PerformViewModel::class.java
    }
}
