/*
 * Hosts a ScoreFragment in rlContainer. It sets the shared AppConstants.systemType to "4" before
 * adding the fragment; jump starts it with no extras.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.ScoreFragment
import com.drarerix.lib_base.base.BaseActivity
import kotlin.jvm.JvmStatic

class ScoreActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.main_score_activity
    }

    override fun initEvents() {
        // This global value is set before the fragment is added, and commitNowAllowingStateLoss
        // adds it synchronously, even after state has been saved.
        AppConstants.systemType = "4"
        supportFragmentManager.beginTransaction().add(R.id.rlContainer, ScoreFragment())
            .commitNowAllowingStateLoss()
    }

    companion object {

        const val WELL_BEAN = "well_bean"

        /**
         * 跳转的方式
         * @param context Context
         */
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, ScoreActivity::class.java))
        }
    }
}
