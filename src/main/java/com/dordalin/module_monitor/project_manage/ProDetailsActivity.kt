/*
 * Opens a project's detail screen as tabbed pages for the ProBean passed in the intent. Users with
 * the all-projects summary permission, or whose user ID equals the project's manager ID, get
 * overview, budget, execution and fill record tabs. Everyone else gets only the fill record tab.
 * The permission result is also handed to the fill record fragment.
 */
package com.dordalin.module_monitor.project_manage

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.BudgetFragment
import com.dordalin.module_monitor.fragment.ExecuteFragment
import com.dordalin.module_monitor.fragment.FillRecordFragment
import com.dordalin.module_monitor.fragment.ProDetailsFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

class ProDetailsActivity : BaseActivity() {

    private var bean:ProBean? = null
    private var fragments = arrayListOf<BaseFragment>()
    //是否有项目详情查看权限
    private var hasManagePermission = false

    override fun initEvents() {
        bean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        // Elvis binds tighter than ==, so a null manager ID or a null bean compares the user ID
        // with an empty string.
        hasManagePermission = UserInfoStore.permission.contains("supplies:summary:allpro") || UserInfoStore.userID == bean?.managerUserId?:""
        val titles = arrayListOf<String>()
        fragments.clear()
        // Each bean?:return leaves initEvents before the pager is configured when no bean was
        // passed, so the screen shows no tabs.
        if(hasManagePermission){
            fragments.add(ProDetailsFragment.newInstance(bean?:return))
            // Titles are added in the same order as the fragments, so each title sits at the same
            // index as its page.
            titles.add("项目概览")
            fragments.add(BudgetFragment.newInstance(bean?:return))
            titles.add("项目预算")
            fragments.add(ExecuteFragment.newInstance(bean?:return))
            titles.add( "项目执行")
            fragments.add(FillRecordFragment.newInstance(bean?:return,hasManagePermission))
            titles.add("填报记录")
        }else{
            fragments.add(FillRecordFragment.newInstance(bean?:return,hasManagePermission))
            titles.add("填报记录")
        }

        notNull(findViewById<ViewPager>(R.id.viewPager)){
            adapter = SimpleFragmentPagerAdapter(supportFragmentManager,fragments,titles)
        }
        // Keeps every tab alive off screen, so pages are not recreated when the user switches
        // tabs.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))
    }

    companion object{

        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun jump(context: Context,bean: ProBean){
            // The bean goes under the same key that initEvents reads, so callers must pass a
            // non-null ProBean here.
            val intent = Intent(context,ProDetailsActivity::class.java)
            intent.putExtra(PRO_BEAN,bean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_pro_details
}
