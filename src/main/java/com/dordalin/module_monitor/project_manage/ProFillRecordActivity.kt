/*
 * Shows one fill record of a project as tabs, after first checking whether the current user is a
 * master user of the project. initEvents requests the master user list. When the view model
 * reports success, onSuccess picks the tab set, and init builds the pager and only then requests
 * the record details. observe fills the header and pushes each list and its file JSON into the
 * matching fragment, so the details arrive after the fragments exist.
 */
package com.dordalin.module_monitor.project_manage

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.ProFillDetailsRecordViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity

class ProFillRecordActivity : BaseVmActivity<ProFillDetailsRecordViewModel>() {

    private var fragments = arrayListOf<BaseFragment>()
    private var proBean:ProBean? = null
    /**
     * "1" means the user is in the master user list and "2" means not; onSuccess sets it before
     * init reads it.
     */
    private var permissionStr = "1"

    override fun getLayoutResId() = R.layout.main_activity_pro_fill_record

    override fun viewModelClass(): Class<ProFillDetailsRecordViewModel> {
        return ProFillDetailsRecordViewModel::class.java
    }

    override fun initEvents() {
        proBean = intent?.getSerializableExtra(PRO_BEAN) as? ProBean
        // Without a bean nothing is requested, so no tabs are ever built.
        mViewModel.getMasterUserList(proBean?:return)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Other success states are ignored, so tabs are built only after the master user list has
        // loaded.
        if(successState == ProFillDetailsRecordViewModel.get_pro_user_success){
            val userId = UserInfoStore.userID
            // Matches by user ID; one match is enough to add the work hour and income tabs.
            val bean = mViewModel.masterUserList.firstOrNull {
                it.userId == userId
            }
            permissionStr = if(bean != null){
                "1"
            }else "2"
            init()
        }
    }

    private fun init(){
        // The record ID comes from the intent; a missing ID is sent as an empty string.
        val id = intent?.getStringExtra(ID)
        val titles = arrayListOf<String>()
        fragments.clear()
        if(permissionStr == "1"){
            //有人工时，产值权限
            fragments.add(ManHourFillRecordFragment.newInstance(proBean?:return))
            titles.add("工时记录")
            fragments.add(IncomeFillRecordFragment.newInstance(proBean?:return))
            titles.add("产值记录")
            fragments.add(OutcomeFillRecordFragment.newInstance(proBean?:return))
            titles.add("成本记录")
        }else{
            //没有人工时，产值权限
            fragments.add(OutcomeFillRecordFragment.newInstance(proBean?:return))
            titles.add("成本记录")
        }

        notNull(findViewById<ViewPager>(R.id.viewPager)){
            adapter = SimpleFragmentPagerAdapter(supportFragmentManager,fragments,titles)
        }
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))
        // Requested last, so the observer below finds the fragments already in the list.
        mViewModel.fillRecordDetails(id?:"")
    }

    override fun observe() {
        mViewModel.fillRecordDetailsBean.observe(this){
            notNull(findViewById<TextView>(R.id.tvFillDate)){
                // Keeps only the text before the first space, or the whole string when it has
                // none.
                text = it.fillDate.split(" ")[0]
            }
            notNull(findViewById<TextView>(R.id.tvProName)){
                text = it.projectName
            }
            notNull(findViewById<TextView>(R.id.tvUserName)){
                text = it.userName
            }
            // Each fragment gets only its own entry list and file JSON; a null file field is
            // passed as an empty string.
            fragments.forEach { f->
                if(f is ManHourFillRecordFragment){
                    f.setData(it.proIncomWorkLists)
                    f.setFiles(it.workFiles ?: "")
                }
                if(f is IncomeFillRecordFragment){
                    f.setData(it.proIncomeFillList)
                    f.setFiles(it.incomeFiles ?: "")
                }
                if(f is OutcomeFillRecordFragment){
                    f.setData(it.proOutcomeFillLists)
                    f.setFiles(it.outcomeFiles ?: "")
                }
            }
        }
    }

    companion object{

        private const val PRO_BEAN = "pro_bean"

        private const val HAS_MANAGER_PERMISSION = "has_manager_permission"

        private const val ID = "id"

        @JvmStatic
        fun jump(context: Context, bean: ProBean,id:String,hasManagerPermission:Boolean){
            val intent = Intent(context,ProFillRecordActivity::class.java)
            intent.putExtra(PRO_BEAN,bean)
            intent.putExtra(HAS_MANAGER_PERMISSION,hasManagerPermission)
            // The ID extra selects which record init requests details for.
            intent.putExtra(ID,id)
            context.startActivity(intent)
        }
    }
}
