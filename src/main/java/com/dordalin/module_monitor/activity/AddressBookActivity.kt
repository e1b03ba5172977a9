/*
 * Shows two tabs, the address book and the organisation structure, in a ViewPager linked to a
 * TabLayout. AppConstants.systemType is set before the fragments are created, and the titles list
 * must keep the same order as fragments.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.AddressBookFragment
import com.dordalin.module_monitor.fragment.OrgArchFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

class AddressBookActivity : BaseActivity() {

    private val fragments = arrayListOf<BaseFragment>()

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_address_book
    }

    override fun initEvents() {
        // Sets the shared AppConstants.systemType value before the fragments are built.
        AppConstants.systemType = "3"
        // Clearing first keeps the list at two fragments if initEvents runs again.
        fragments.clear()
        fragments.add(AddressBookFragment())
        fragments.add(OrgArchFragment())
        val titles = listOf("通讯录", "组织架构")
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // Keeps every tab alive offscreen, so switching tabs does not recreate either fragment.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, AddressBookActivity::class.java)
            context.startActivity(intent)
        }
    }
}
