/*
 * Builds a tabbed screen where a TabLayout labels the fragment pages of a ViewPager. initEvents
 * fills the parallel fragments and titles lists, with the board page first only when the user has
 * one permission, and then gives both lists to the pager adapter. A boolean extra set by jump can
 * open the project list page, and several view model loads start after the pages exist.
 */
package com.dordalin.module_monitor.project_manage

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.CheckBillFragment
import com.dordalin.module_monitor.fragment.MyFillCalendarFragment
import com.dordalin.module_monitor.fragment.ProBoardFragment
import com.dordalin.module_monitor.fragment.ProListFragment
import com.dordalin.module_monitor.vm.ProManagerViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity

class ProManageActivity : BaseVmActivity<ProManagerViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_pro_manage
    }

    override fun viewModelClass(): Class<ProManagerViewModel> {
        return ProManagerViewModel::class.java
    }

    private val fragments = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    override fun initEvents() {
        AppConstants.systemType = "7"
        // This permission decides whether there are five pages or four, so every later page index
        // moves by one depending on it.
        val btnPBoard: Boolean = UserInfoStore.getPermission().contains("project:manager:index")
        fragments.clear()
        if (btnPBoard) {
            fragments.add(ProBoardFragment.newInstance())
            titles.add("项目看板")
        }
        fragments.add(ProListFragment.newInstance())
        titles.add("项目")
        fragments.add(MyFillCalendarFragment.newInstance(UserInfoStore.getUserID(), UserInfoStore.getNickName()))
        titles.add("我的日历")
        fragments.add(CheckBillFragment.newInstance("1"))
        titles.add("过程监造")
        fragments.add(CheckBillFragment.newInstance("2"))
        titles.add("现场验收")
        // fragments and titles must keep the same length and order, because the adapter pairs them
        // by position.
        findViewById<ViewPager>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager,fragments,titles)
        // Setting the limit to the page count keeps every page alive when the user swipes away, so
        // fragments are not recreated.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        mViewModel.customTypeList()

        // Opened from the quick menu: jump straight to the project list tab
        if (intent?.getBooleanExtra(IS_FROM_QUICK_MENU, false) == true) {
            // The page is found by its title rather than a fixed index, because the list page is
            // at index 1 with the board page and at index 0 without it.
            val pos = titles.indexOfFirst { it == "项目" }
            if (pos != -1) findViewById<ViewPager>(R.id.viewPager)?.currentItem = pos
        }

        mViewModel.proIncomeTypeList()
        mViewModel.proOutcomeTypeList()
        mViewModel.proOutcomeMaterialTypeDetailList()
        mViewModel.proOutcomeTypePackageList()
        mViewModel.proOutcomeTypePeriodList()
        mViewModel.proIncomeTaxRateList()
    }

    /**
     * Positions follow the same permission-dependent order, so a caller passing a fixed index must
     * allow for the board page.
     */
    fun setCurrentItem(pos: Int) {
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = pos
    }

    companion object {
        private var LEADER_BOARD = "project:leader:index"
        private var IS_FROM_QUICK_MENU = "is_from_quick_menu"

        @JvmStatic
        fun jump(context: Context, isFromQuickMenu: Boolean = false) {
            val intent = Intent(context, ProManageActivity::class.java)
            intent.putExtra(IS_FROM_QUICK_MENU, isFromQuickMenu)
            context.startActivity(intent)
        }
    }
}
