/*
 * Hosts two tabbed pages in a ViewPager linked to a TabLayout: a list page and a page for
 * submitting a new entry. initEvents sets AppConstants.systemType, rebuilds the fragment list and
 * keeps both pages alive. refreshList switches to the first tab and tells the list fragment to
 * reload. It relies on initEvents having filled fragments.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.AddEmailFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

/**
 * 意见箱
 */
class EmailActivity : BaseActivity() {

    /**
     * Order matters: index 0 must be the list page, because refreshList casts it.
     */
    private val fragments = ArrayList<BaseFragment>()

    companion object {

        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, EmailActivity::class.java))
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_email
    }

    override fun initEvents() {
        AppConstants.systemType = "3"
        fragments.clear()
        fragments.add(EmailListFragment.newInstance())
        fragments.add(AddEmailFragment.newInstance())
        // Titles pair with fragments by position.
        val titles = listOf("意见箱", "提意见")
        findViewById<ViewPager>(R.id.viewPager)?.let { viewPager ->
            viewPager.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        }
        findViewById<ViewPager>(R.id.viewPager)?.let { viewPager ->
            viewPager.offscreenPageLimit = fragments.size
        }
        findViewById<TabLayout>(R.id.tabLayout)?.let { tabLayout ->
            tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        }
    }

    /**
     * Shows the list tab first, then reloads it; the safe cast skips the reload if index 0 isn't
     * an EmailListFragment.
     */
    fun refreshList() {
        findViewById<ViewPager>(R.id.viewPager)?.let { viewPager ->
            viewPager.setCurrentItem(0)
        }
        (fragments.get(0) as? EmailListFragment)?.let {
            it.refreshList()
        }
    }
}
