/*
 * Hosts four maintenance-record lists in a ViewPager with a matching tab strip; each page is a
 * MaintainRecordFragment told which list to show through its "node_type" argument. Two listeners
 * keep tab taps and page swipes in step, and currentPage tracks the visible page. On each resume
 * the view model is asked for pending counts, and the redDotBean observer turns them into badges
 * on tabs 1 to 3. Once, it also jumps to the first tab that has any. The
 * "refresh_maintain_edit_list" bus event reloads only the fragment on screen.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_asset.R
import com.dordalin.module_asset.fragment.MaintainRecordFragment
import com.dordalin.module_asset.vm.MyOverhaulViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ViewUtils
import kotlin.jvm.JvmStatic

class MyOverhaulActivity : BaseVmActivity<MyOverhaulViewModel>() {

    /**
     * Entry point for callers; starts the activity with no extras.
     */
    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, MyOverhaulActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_my_overhaul
    }

    /**
     * Index of the visible page. onPageSelected writes it, and the bus handler reads it to pick
     * which fragment to reload.
     */
    private var currentPage: Int = 0

    override fun initEvents() {
        // Fragment order sets page positions 0 to 3. It must match the order the tabs are added
        // below, because tab.position is used directly as the pager index.
        val list = ArrayList<Fragment>()
        list.add(MaintainRecordFragment().apply {
            val data = Bundle()
            data.putString("node_type","")
            this.arguments = data
        })
        list.add(MaintainRecordFragment().apply {
            val data = Bundle()
            data.putString("node_type","1")
            this.arguments = data
        })
        list.add(MaintainRecordFragment().apply {
            val data = Bundle()
            data.putString("node_type","2")
            this.arguments = data
        })
        list.add(MaintainRecordFragment().apply {
            val data = Bundle()
            data.putString("node_type","3")
            this.arguments = data
        })

        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, list)

        // With the limit equal to the page count, all four fragments stay attached instead of
        // being destroyed when swiped away, so the bus handler can reach any of them through list.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = list.size

        // Each tab gets the view_red_dot layout as its custom view: tvTitle holds the label and
        // viewRedDot holds the count badge that observe fills in.
        var tab: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout)!!.newTab()
        var tab1: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout)!!.newTab()
        var tab2: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout)!!.newTab()
        var tab3: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout)!!.newTab()

        tab.customView = ViewUtils.layoutId2View(R.layout.view_red_dot)
        tab1.customView = ViewUtils.layoutId2View(R.layout.view_red_dot)
        tab2.customView = ViewUtils.layoutId2View(R.layout.view_red_dot)
        tab3.customView = ViewUtils.layoutId2View(R.layout.view_red_dot)

        tab.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "我的申请"
        tab1.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "待审核"
        tab2.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "待维修"
        tab3.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "待验证"


        findViewById<TabLayout>(R.id.tabLayout)?.addTab(tab)
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(tab1)
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(tab2)
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(tab3)

        // Selecting a tab moves the pager, and onPageSelected then selects the same tab again.
        // TabLayout reports that as a reselect, which does nothing, so the two listeners do not
        // loop.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager?>(R.id.viewPager)?.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })


        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
                findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(position)?.select()

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        })

        // Only the visible fragment is reloaded; a currentPage value outside 0 to 3 reloads
        // nothing.
        Bus.observe<String>("refresh_maintain_edit_list", this) {
            if (currentPage == 0) {
                (list[0] as MaintainRecordFragment).requestData("")
            } else if (currentPage == 1) {
                (list[1] as MaintainRecordFragment).requestData("")
            } else if (currentPage == 2) {
                (list[2] as MaintainRecordFragment).requestData("")
            }else if (currentPage == 3) {
                (list[3] as MaintainRecordFragment).requestData("")
            }
        }
    }

    /**
     * Stays true until some count is above zero. The automatic tab switch therefore happens at
     * most once per activity instance, on the first response that has pending items rather than
     * simply the first response.
     */
    private var isFirstLoad = true
    /**
     * Counts are queried again on every resume, so the badges refresh each time the user returns
     * to this screen.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.queryAllNum()
    }

    override fun viewModelClass(): Class<MyOverhaulViewModel> = MyOverhaulViewModel::class.java

    override fun observe() {
        // Tabs are checked in order 1, 2, 3, and each badge either shows its count or is hidden
        // when the count is zero. Example: dshnum 0, dwxnum 4, dyznum 2 hides tab 1's badge, shows
        // 4 on tab 2 and switches to page 2. It then shows 2 on tab 3 without switching, because
        // the flag is already cleared.
        mViewModel.redDotBean.observe(this, {
            val counts = it
            // On first load, switch to the first tab that has pending items
            var tabAtDsh = findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)
            var dshRedDot = tabAtDsh?.customView?.findViewById<TextView>(R.id.viewRedDot)
            if (counts.dshnum > 0) {
                dshRedDot?.visibility = View.VISIBLE
                dshRedDot?.text = "${counts.dshnum}"
                if (isFirstLoad) {
                    isFirstLoad = false
                    // setScrollPosition only moves the tab indicator. Setting currentItem changes
                    // the page, and its onPageSelected then selects the tab.
                    findViewById<TabLayout?>(R.id.tabLayout)?.setScrollPosition(1, 0f, true)
                    findViewById<ViewPager?>(R.id.viewPager)?.currentItem = 1
                }

            } else {
                dshRedDot?.visibility = View.GONE
            }

            var tabAtDwx = findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)
            var dwxRedDot = tabAtDwx?.customView?.findViewById<TextView>(R.id.viewRedDot)
            if (counts.dwxnum > 0) {
                dwxRedDot?.visibility = View.VISIBLE
                dwxRedDot?.text = "${counts.dwxnum}"
                if (isFirstLoad) {
                    isFirstLoad = false
                    findViewById<TabLayout?>(R.id.tabLayout)?.setScrollPosition(2, 0f, true)
                    findViewById<ViewPager?>(R.id.viewPager)?.currentItem = 2
                }
            } else {
                dwxRedDot?.visibility = View.GONE
            }

            var tabAtDyz = findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(3)
            var dyzRedDot = tabAtDyz?.customView?.findViewById<TextView>(R.id.viewRedDot)
            if (counts.dyznum > 0) {
                dyzRedDot?.visibility = View.VISIBLE
                dyzRedDot?.text = "${counts.dyznum}"
                if (isFirstLoad) {
                    isFirstLoad = false
                    findViewById<TabLayout?>(R.id.tabLayout)?.setScrollPosition(3, 0f, true)
                    findViewById<ViewPager?>(R.id.viewPager)?.currentItem = 3
                }
            } else {
                dyzRedDot?.visibility = View.GONE
            }

        })
    }
}
