/*
 * Hosts the three meal-report pages (reporting, records, management) in a ViewPager with tabs. On
 * start it sets the shared AppConstants.systemType, rebuilds the fragment list in a fixed order,
 * attaches the pager adapter, keeps every page in memory and binds the tabs to the pager.
 * setViewPagerCurrentItemSecond depends on that order, because it treats index 1 as the records
 * page when switching to it and reloading its data.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.MealFragment
import com.dordalin.module_monitor.fragment.MealManageFragment
import com.dordalin.module_monitor.fragment.MealRecordFragment
import com.dordalin.module_monitor.vm.FoodManageViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import kotlin.jvm.JvmStatic

/**
 * 报餐管理
 */
class FoodManageActivity : BaseVmActivity<FoodManageViewModel>() {

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, FoodManageActivity::class.java))
        }
    }

    //报餐Fragment
    private val fragments = arrayListOf<BaseFragment>()

    override fun initEvents() {
        // This writes a shared value, so any code reading AppConstants.systemType sees "3" once
        // this screen has started.
        AppConstants.systemType = "3"

        // Clearing first keeps a repeated initEvents from appending a second set of pages.
        fragments.clear()
        fragments.add(MealFragment())
        fragments.add(MealRecordFragment())
        fragments.add(MealManageFragment())

        val titles = listOf("报餐", "报餐记录", "报餐管理")
        findViewById<ViewPager>(R.id.viewPager)?.run {
            adapter = SimpleFragmentPagerAdapter(
                supportFragmentManager,
                fragments,
                titles
            )
        }

        // A limit equal to the page count (3) keeps every page alive.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun viewModelClass(): Class<FoodManageViewModel> {
        return FoodManageViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_food_manage_activity
    }

    /**
     * Switches to index 1, resets that fragment's paging to page 1 and reloads it; if that entry
     * is not a MealRecordFragment, only the page switch happens.
     */
    fun setViewPagerCurrentItemSecond() {
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 1
        (fragments[1] as? MealRecordFragment)?.pageNum = 1
        (fragments[1] as? MealRecordFragment)?.requestData()
    }
}
