/*
 * Shows the clock-in screen. initEvents sets the system type, places a ClockInFragment in
 * rlContainer, and then calls GaodeLoc.startLoc.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.drarerix.gaode.GaodeLoc
import com.drarerix.lib_base.base.BaseActivity

class ClockInActivity: BaseActivity() {
    companion object{
        @JvmStatic
        fun jump(context: Context){
            context.startActivity(Intent(context,ClockInActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int  = R.layout.main_clock_in_activity

    override fun initEvents() {
        AppConstants.setSystemType("3")

        // The commit runs at once and is allowed after state saving. Each call to initEvents adds
        // another fragment.
        supportFragmentManager.beginTransaction().add(R.id.rlContainer,ClockInFragment()).commitNowAllowingStateLoss()

        GaodeLoc.startLoc()
    }

}
