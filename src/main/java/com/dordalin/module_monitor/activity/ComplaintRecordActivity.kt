/*
 * Hosts one or two complaint-list tabs in a ViewPager. The "my complaints" tab is always added,
 * and the full-records tab is placed first only when the user holds the complaint-list permission.
 * The titles list is built on the same condition, so titles line up with the fragments by index.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_utils.util.ColorUtils
import kotlinx.android.synthetic.main.main_activity_complaint_record.*

class ComplaintRecordActivity : BaseActivity() {

    private var fragments = arrayListOf<BaseFragment>()

    companion object{
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, ComplaintRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_complaint_record

    override fun initEvents() {
        // Overwrites the shared systemType value each time this screen starts.
        AppConstants.systemType = "3"
        val recordListPower =
            UserInfoStore.getPermission().contains("production:complaints:records:complaintsList")
        // Clearing first stops tabs from being duplicated if initEvents runs again.
        fragments.clear()
        if (recordListPower) {
            fragments.add(ComplaintListFragment.newInstance(false))
        }
        fragments.add(ComplaintListFragment.newInstance(true))
        val titles = if (recordListPower) {
            listOf("投诉记录", "我的投诉")
        } else {
            listOf("我的投诉")
        }
        viewPager?.adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            fragments, titles
        )
        // Sets the limit to the tab count so every list fragment stays loaded while switching
        // tabs.
        viewPager?.offscreenPageLimit = fragments.size
        tabLayout?.setupWithViewPager(viewPager)
        if (recordListPower) {
            // Tab 0 is the records tab only under this permission; its badge gets a colour but
            // starts hidden.
            tabLayout?.getTabAt(0)?.getOrCreateBadge()?.setBackgroundColor(ColorUtils.getColor(R.color.color_fc6969))
            tabLayout?.getTabAt(0)?.getOrCreateBadge()?.isVisible = false
        }
    }
}
