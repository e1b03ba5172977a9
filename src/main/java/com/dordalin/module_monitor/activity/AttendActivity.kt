/*
 * Hosts a CalendarFragment in the rlContainer view and sets the shared AppConstants.systemType to
 * 3 before adding it, with jump as the entry point.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.CalendarFragment
import com.drarerix.lib_base.base.BaseActivity

class AttendActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.main_attend_activity
    }

    override fun initEvents() {
        AppConstants.systemType = "3"
        val mFragment = CalendarFragment()
        // Adding only when the container is empty keeps the fragment restored after recreation
        // instead of stacking a second one on top of it.
        if (supportFragmentManager.findFragmentById(R.id.rlContainer) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, mFragment)
                .commitNowAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, AttendActivity::class.java)
            context.startActivity(intent)
        }
    }
}
