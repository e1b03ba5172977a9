/*
 * Sets the shared AppConstants.systemType to 1 and then places a new BlocksDataFragment into
 * rlContainer, with jump starting the screen from any Context.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.BlocksDataFragment
import com.drarerix.lib_base.base.BaseActivity

class BlocksDataActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_block_data
    }

    override fun initEvents() {
        AppConstants.systemType = "1"
        val mFragment = BlocksDataFragment()
        // The synchronous commit adds the fragment before initEvents returns and skips the
        // state-loss check.
        supportFragmentManager.beginTransaction()
            .add(R.id.rlContainer, mFragment)
            .commitNowAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, BlocksDataActivity::class.java)
            context.startActivity(intent)
        }
    }
}
