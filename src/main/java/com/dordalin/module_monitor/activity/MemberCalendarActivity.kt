/*
 * Shows the work-hour calendar for one user. jump packs the user id and name into a nested Bundle,
 * and initEvents unpacks it to set the title and host a MyFillCalendarFragment in rlContainer.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.MyFillCalendarFragment
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.widget.TitleBarView

/**
 * 工时日历
 */
class MemberCalendarActivity : BaseActivity() {

    companion object {
        /**
         * Extra key of the nested Bundle. CUR_USER_ID and CUR_USER_NAME are keys inside that
         * Bundle, not on the Intent itself.
         */
        const val BUNDLE = "bundle"
        const val CUR_USER_ID = "cur_user_id"
        const val CUR_USER_NAME = "cur_user_name"

        @JvmStatic
        fun jump(context: Context, curUserID:String, curUserName: String) {
            val intent = Intent(context, MemberCalendarActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CUR_USER_ID, curUserID)
            bundle.putString(CUR_USER_NAME, curUserName)
            intent.putExtra(BUNDLE, bundle)
            context.startActivity(intent)
        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.main_member_calendar_activity
    }

    override fun initEvents() {
        // A missing bundle or key becomes an empty string, so the title and fragment still get
        // non-null values.
        val curUserID = intent?.getBundleExtra(BUNDLE)?.getString(CUR_USER_ID) ?: ""
        val curUserName = intent?.getBundleExtra(BUNDLE)?.getString(CUR_USER_NAME) ?: ""
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setTitleText("工时日历(${curUserName})")
        }
        // If the container already holds a fragment, for example one restored after the activity
        // was recreated, a second one is not added.
        if (supportFragmentManager.findFragmentById(R.id.rlContainer) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.rlContainer, MyFillCalendarFragment.newInstance(curUserID, curUserName))
        // Commits at once, so the fragment is attached before initEvents returns, even if state
        // has already been saved.
        transaction.commitNowAllowingStateLoss()
    }
}
