/*
 * Hosts a two-level stack of fragments for one data source: a department list fragment first, then
 * a user-data fragment chosen by the source bean's sourceCode. A caller starts it through jump,
 * which packs a department, a qoType string, a selfDept string and the source bean as intent
 * extras. initEvents reads those extras back and pushes CommonDeptListFragment into rlContainer.
 * addCommonUserDataFragment then pushes the matching user-data fragment on top of it. Every
 * fragment goes onto the back stack, and the back-stack count decides both whether tvBackPage is
 * shown and whether a back press pops a fragment or finishes the activity.
 */
package com.dordalin.module_monitor.action_ana

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.approve_dur.ApproveDurUserDataFragment
import com.dordalin.module_monitor.action_ana.attend_exception.AttendExceptionUserDataFragment
import com.dordalin.module_monitor.action_ana.avg_score.AvgScoreUserDataFragment
import com.dordalin.module_monitor.action_ana.daily_annotation_num.DailyAnnotationNumUserDataFragment
import com.dordalin.module_monitor.action_ana.daily_pass_num.DailyNumPassUserDataFragment
import com.dordalin.module_monitor.action_ana.doc_alarm.DocAlarmUserDataFragment
import com.dordalin.module_monitor.action_ana.doc_nums.DocNumsUserDataFragment
import com.dordalin.module_monitor.action_ana.group_feedback.GroupFeedBackUserDataFragment
import com.dordalin.module_monitor.action_ana.order_over_time.OrderOverTimeUserDataFragment
import com.dordalin.module_monitor.action_ana.order_time_out_nums.OrderTimeOutNumsUserDataFragment
import com.dordalin.module_monitor.action_ana.org_score_num.OrgScoreNumUserDataFragment
import com.dordalin.module_monitor.action_ana.paper_not_pass.PaperNotPassUserDataFragment
import com.dordalin.module_monitor.action_ana.perform_annotation_num.PerformAnnotationNumUserDataFragment
import com.dordalin.module_monitor.action_ana.personal_feedback.PersonalFeedBackUserDataFragment
import com.dordalin.module_monitor.action_ana.security_certificate.SecurityCertificateUserDataFragment
import com.dordalin.module_monitor.action_ana.system_login.CommonDeptListFragment
import com.dordalin.module_monitor.action_ana.system_login.SystemLoginUserDataFragment
import com.dordalin.module_monitor.action_ana.use_time.UseTimeUserDataFragment
import com.dordalin.module_monitor.vm.ActionAnaViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView

import java.io.Serializable

class ActionAnaActivity : BaseVmActivity<ActionAnaViewModel>() {

    /**
     * Source bean read from the starting intent; its sourceCode selects the fragments and its
     * sourceName becomes the title.
     */
    private var bean: UserDataSourceBean? = null
    /**
     * initEvents assigns this field unconditionally from the DEPT_BEAN extra, and the value
     * becomes null when that extra is absent or not a DeptBean, so this default is never passed to
     * a fragment.
     */
    private var deptBean :DeptBean? = DeptBean().apply {
        id = "101"
        name = "示例单位"
    }
    /**
     * Both fields are replaced in initEvents; a missing extra yields an empty string there, not
     * the "0" shown for selfDept.
     */
    private var qoType = ""
    private var selfDept = "0"


    companion object{

        /**
         * Extra keys shared by jump and initEvents; the writer and the reader must use the same
         * constant, or the read returns null and falls back as described below.
         */
        const val DEPT_BEAN = "dept_bean"
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val QO_TYPE = "qo_type"
        const val SELF_DEPT = "self_dept"

        /**
         * Starts the activity with all four arguments as extras. deptBean and bean are cast to
         * Serializable so that the putExtra(String, Serializable) overload is chosen; that cast
         * throws ClassCastException at run time if either class does not implement Serializable.
         */
        @JvmStatic
        fun jump(context: Context, deptBean: DeptBean, qoType:String, selfDept:String,bean: UserDataSourceBean) {
            val intent = Intent(context, ActionAnaActivity::class.java)
            intent.putExtra(DEPT_BEAN,deptBean as Serializable)
            intent.putExtra(QO_TYPE,qoType)
            intent.putExtra(SELF_DEPT,selfDept)
            intent.putExtra(USER_DATA_SOURCE_BEAN,bean as Serializable)
            context.startActivity(intent)
        }
    }



    override fun viewModelClass(): Class<ActionAnaViewModel> =
        ActionAnaViewModel::class.java


    override fun initEvents() {

        // as? turns a missing or wrongly typed extra into null instead of throwing, and intent is
        // null-checked the same way.
        bean = intent?.getSerializableExtra(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptBean = intent?.getSerializableExtra(DEPT_BEAN) as? DeptBean
        qoType = intent?.getStringExtra(QO_TYPE)?:""
        selfDept = intent?.getStringExtra(SELF_DEPT)?:""

        // A null sourceName is passed straight through to setTitleText.
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setTitleText(bean?.sourceName)
        }

        setOnClickListener(R.id.tvBackPage)

        // Registered before the first fragment is committed, so it also fires for that commit. A
        // count of 1 means only the department list is on the stack and the button stays hidden; a
        // count of 2 or more, e.g. the list plus one user-data page, shows it.
        supportFragmentManager.addOnBackStackChangedListener {
            val backStackEntryCount = supportFragmentManager.backStackEntryCount
            findViewById<TextView>(R.id.tvBackPage)?.apply {
                visibility = if (backStackEntryCount>=2)  View.VISIBLE else View.GONE
            }
        }

        // Each listed sourceCode takes the same branch. A code that is not listed adds no
        // fragment, so the container stays empty. ?:return leaves initEvents without adding
        // anything when deptBean or bean is null, e.g. when the DEPT_BEAN extra was missing.
        if (bean?.sourceCode == "dlcs"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "zlspcs"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "zlyspjsc"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "sysc"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "avgscore"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "zzjxfk"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "grgsx"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "dailypassnum"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "wdsycs"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "timeoutnum"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "performannotationnum"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "dailyannotationnum"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "rbbhg"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "aqzs01"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "kqycfx2"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "bcsl"){
            // bcsl opens the department list, but addCommonUserDataFragment has no bcsl branch, so
            // a later call for this code adds nothing.
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "orgscorenum"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }else if (bean?.sourceCode == "wdxzyj"){
            addCommonDeptFragment(deptBean?:return, qoType, selfDept, bean?:return)
        }
    }

    /**
     * Pushes the first level. add keeps any earlier fragment in the container beneath the new one
     * rather than replacing it, and addToBackStack lets popBackStack undo the push.
     */
    fun addCommonDeptFragment(deptBean: DeptBean, qoType: String, selfDept: String,bean: UserDataSourceBean){
        supportFragmentManager.beginTransaction()
            .add(R.id.rlContainer, CommonDeptListFragment.newInstance(deptBean,qoType,selfDept, bean))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Pushes the second level on top of the department list. The fragment class is picked by
     * bean.sourceCode, and every branch passes the same deptId, qoType, userId and bean to its
     * newInstance. A code with no branch leaves the stack unchanged, so the back button stays
     * hidden.
     */
    fun addCommonUserDataFragment(deptId: String, qoType: String,userId: String, bean: UserDataSourceBean){
        if (bean.sourceCode == "dlcs"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, SystemLoginUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "avgscore"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, AvgScoreUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        } else if (bean.sourceCode == "zzjxfk"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, GroupFeedBackUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "grgsx"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, PersonalFeedBackUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "zlspcs"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, OrderOverTimeUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "zlyspjsc"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, ApproveDurUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "sysc"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, UseTimeUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "dailypassnum"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, DailyNumPassUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "wdsycs"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, DocNumsUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "timeoutnum"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, OrderTimeOutNumsUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "performannotationnum"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, PerformAnnotationNumUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "dailyannotationnum"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, DailyAnnotationNumUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        } else if (bean.sourceCode == "rbbhg"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, PaperNotPassUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "aqzs01"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, SecurityCertificateUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "kqycfx2"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, AttendExceptionUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "orgscorenum"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, OrgScoreNumUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }else if (bean.sourceCode == "wdxzyj"){
            supportFragmentManager.beginTransaction()
                .add(R.id.rlContainer, DocAlarmUserDataFragment.newInstance(deptId,qoType,userId, bean))
                .addToBackStack(null)
                .commit()
        }

    }


    override fun onSingleClick(view: View) {
        // Pops one level when the stack is non-empty. The button is only made visible at a count
        // of 2 or more, so in that state a click returns to the department list.
        if (view.id == R.id.tvBackPage){
            if (supportFragmentManager.backStackEntryCount>0){
                supportFragmentManager.popBackStack()
            }
        }
    }


    /**
     * 当有多个 fragment 时 回退页面需要fragment回退 Activity finish 掉
     */
    override fun onBackPressed() {
        // With a count of 2 (list plus user-data page) this pops back to the list; with a count of
        // 1 or 0 it finishes, so the back key never pops the department list itself.
        if (supportFragmentManager.backStackEntryCount > 1){
            supportFragmentManager.popBackStack()
        }else{
            finish()
        }
    }

    /**
     * The layout supplies rlContainer, which every fragment transaction targets, plus titleBar and
     * tvBackPage. Those last two are looked up with safe calls, so a missing view is skipped
     * rather than crashing.
     */
    override fun getLayoutResId(): Int =
        R.layout.main_action_ana_activity

    override fun onError(errorState: Int, errorMsg: String) {

    }
}
