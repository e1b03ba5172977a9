/*
 * Hosts a ViewPager with a single QualityListFragment and binds a TabLayout to it. An add button
 * is shown only when the user's permission list contains the add-quality permission, and tapping
 * it opens AddQualityActivity. refreshList is public so that other code can return to the first
 * page and have the list fragment reload.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

/**
问题反馈
 */
class QualityActivity : BaseActivity() {
    /**
     * Rebuilt on each initEvents. Index 0 must hold the QualityListFragment, because refreshList
     * reads fragments[0].
     */
    private var fragments: ArrayList<BaseFragment> = ArrayList()
    companion object {
        // Matched with contains against UserInfoStore.permission to decide whether the add button
        // is visible.
        val addQualityManagePermission = "qualityexception:record:add"//添加质量问题权限
        @JvmStatic
        fun jump(context: Context) {
            Intent(context, QualityActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_quality
    }

    override fun initEvents() {
        setOnClickListener(R.id.ivAdd)
        fragments.clear()
        fragments.add(QualityListFragment.newInstance())
        // A single blank title, matching the single fragment.
        val titles: List<String> = listOf(" ")
        findViewById<ViewPager?>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // The limit equals the fragment count, which is 1 here.
        findViewById<ViewPager?>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        findViewById<TabLayout?>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager?>(R.id.viewPager))
        if(UserInfoStore.permission.contains(addQualityManagePermission)){
            findViewById<ImageView?>(R.id.ivAdd)?.visibility = View.VISIBLE
        }else{
            findViewById<ImageView?>(R.id.ivAdd)?.visibility = View.GONE
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.ivAdd->{
                AddQualityActivity.jump(this)
            }
        }
    }

    fun refreshList(){
        // Switches to the first page first. If fragments[0] is not a QualityListFragment, the safe
        // cast leaves the refresh call a no-op.
        findViewById<ViewPager?>(R.id.viewPager)?.currentItem = 0
        (fragments[0] as? QualityListFragment)?.refreshList()
    }
}
