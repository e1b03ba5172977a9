/*
 * Shows a two-tab pager of report screens: a report list and the form for filing a new report.
 * initEvents picks the list screen by whether the user's permissions contain PERMISSION_REPORT,
 * builds the pager adapter with fixed titles, keeps every page loaded and links the TabLayout to
 * the pager. refreshList switches to the first tab and reloads whichever list screen is present.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.AddReportFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

/**
 * 举报
 */
class ReportActivity : BaseActivity() {

    /**
     * Order matters: index 0 is always a list fragment and index 1 the add form, matching the
     * titles by position.
     */
    private val fragments = ArrayList<BaseFragment>()

    companion object {
        const val PERMISSION_REPORT = "system:user:complaints"

        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, ReportActivity::class.java))
        }
    }

    override fun initEvents() {
        AppConstants.systemType = "3"

        // Clearing first keeps a repeated initEvents from adding duplicate pages.
        fragments.clear()
        // Users who may handle reports (PERMISSION_REPORT) get the report list, the others their own reports.
        fragments.add(if (UserInfoStore.getPermission().contains(PERMISSION_REPORT)) ReportListFragment.newInstance()
            else MyReportListFragment.newInstance())
        fragments.add(AddReportFragment.newInstance())

        val titles = listOf("举报信", "发起举报")
        findViewById<ViewPager>(R.id.viewPager)?.run {
            adapter = SimpleFragmentPagerAdapter(
                supportFragmentManager,
                fragments,
                titles
            )
        }

        findViewById<ViewPager>(R.id.viewPager)?.run {
            // Equals the page count, so no tab is destroyed and rebuilt while the user swipes
            // between them.
            offscreenPageLimit = fragments.size
        }

        findViewById<TabLayout>(R.id.tabLayout)?.run {
            // The tab labels come from the titles given to the pager adapter.
            setupWithViewPager(this@ReportActivity.findViewById(R.id.viewPager))
        }
    }


    fun refreshList() {
        // Exactly one list fragment is in the list, so only one branch runs; AddReportFragment
        // matches neither.
        for (fragment in fragments) {
            if (fragment is ReportListFragment) {
                findViewById<ViewPager>(R.id.viewPager)?.run {
                    currentItem = 0
                }
                fragment.refreshList()
            } else if (fragment is MyReportListFragment) {
                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                fragment.refreshList()
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_report
}
