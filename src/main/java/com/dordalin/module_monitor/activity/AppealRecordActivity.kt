/*
 * Shows appeal records in tabs chosen by the user's permissions. Users holding the appeal-list
 * permission get a handling tab (flag false) before their own appeals (flag true); everyone else
 * gets only their own appeals. initEvents builds the fragments and titles in matching order, wires
 * them into the pager and tab bar, and gives the handling tab a hidden badge.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_utils.util.ColorUtils

class AppealRecordActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, AppealRecordActivity::class.java))
        }
    }

    private val fragments = ArrayList<BaseFragment>()

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_appeal_record
    }

    override fun initEvents() {
        // This is a shared global, so the value stays set after this screen closes.
        AppConstants.systemType = "4"
        //监管有处理权限
        val isSupervisoryHandle =
            UserInfoStore.getPermission().contains("production:complaints:records:appealList")
        // Clearing keeps pages from piling up if initEvents runs more than once.
        fragments.clear()
        if (isSupervisoryHandle) {
            fragments.add(AppealListFragment.newInstance(false))
        }
        fragments.add(AppealListFragment.newInstance(true))
        // Titles pair with fragments by index, so this order must match the order they were added
        // above.
        val titles = if (isSupervisoryHandle) {
            listOf("申诉处理", "我的申诉")
        } else {
            listOf("我的申诉")
        }
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // The limit equals the page count, so both tabs stay loaded when there are two.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))
        if (isSupervisoryHandle) {
            // Tab 0 is the handling tab only inside this branch. Its badge is coloured here but
            // left hidden.
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.backgroundColor =
                ColorUtils.getColor(R.color.color_fc6969)
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.isVisible = false
        }
    }
}
