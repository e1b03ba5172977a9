/*
 * Hosts a three-tab list of board tasks with an add button. initEvents sets the system type,
 * builds one BoardTaskListFragment per tab with arguments 1 to 3, and gives the fragments and
 * their titles to the pager adapter. It then links the tab bar to the pager, and taps on the add
 * icon are handled in onSingleClick.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.BoardTaskListFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

class BoardTaskActivity : BaseActivity() {


    /**
     * Pager pages, kept in the same index order as the tab titles built in initEvents.
     */
    private val fragments = ArrayList<BaseFragment>()


    companion object {
        @JvmStatic
        fun jump(context: Context){
            context.startActivity(Intent(context,BoardTaskActivity::class.java))
        }
    }


    override fun initEvents() {

        AppConstants.setSystemType("3")

        // Clearing first keeps the list at three pages if initEvents runs more than once.
        fragments.clear()
        fragments.add(BoardTaskListFragment.newInstance(1))
        fragments.add(BoardTaskListFragment.newInstance(2))
        fragments.add(BoardTaskListFragment.newInstance(3))
        // Titles match the fragments above by index: all, published by me, claimed by me.
        val tabList = listOf("全部", "我发布的", "我认领的")
        findViewById<ViewPager>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager,fragments,tabList)
        // The limit equals the page count (3), so no tab's fragment is torn down while switching
        // tabs.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        //viewpager 和 tablayout 关联
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(
            findViewById(
                R.id.viewPager
            )
        )


        setOnClickListener(R.id.ivAddBoardTask)
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.ivAddBoardTask->{
                AddOrEditBoardTaskActivity.jump(this,null)
            }
        }
    }



    override fun getLayoutResId(): Int = R.layout.main_board_task_activity

}
