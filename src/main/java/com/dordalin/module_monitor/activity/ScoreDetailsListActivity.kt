/*
 * Shows a screen with two tabs in a pager, driven by the search type and order count that the
 * launching intent carries. initEvents reads those extras and passes the search type to both child
 * fragments through their arguments. It then binds the tabs to the pager and gives each tab a
 * hidden red badge. The public badge setters use tab indices 0 and 1, so they take effect only
 * after initEvents has created those tabs. The companion's jump builds the intent that supplies
 * the extras.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.OrderRecordFragment
import com.dordalin.module_monitor.fragment.PlanTaskFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_utils.util.ColorUtils
import kotlinx.android.synthetic.main.main_score_list_activity.*

class ScoreDetailsListActivity : BaseActivity() {
    // Only initEvents fills this list, and it clears it first so a repeated call does not add a
    // second pair. The add order fixes the tab indices that the badge setters address.
    private val fragments = ArrayList<BaseFragment>()
    private var orderNumSum = 1
    private var searchType = "todayWaitMe"
    override fun getLayoutResId(): Int {
        return R.layout.main_score_list_activity
    }

    override fun initEvents() {
        // The fallbacks match the field initializers, so a missing extra leaves the defaults
        // "todayWaitMe" and 1 in place.
        searchType = intent?.getStringExtra(SEARCH_TYPE) ?: "todayWaitMe"
        orderNumSum = intent?.getIntExtra(ORDER_NUM,1) ?: 1
        fragments.clear()
        val orderRecordFragment = OrderRecordFragment();
        val bundles = Bundle();
        bundles.putString("search_type", searchType);
        // Only the order record fragment gets page_tag "5"; the plan task fragment receives just
        // the search type.
        bundles.putString("page_tag", "5");
        orderRecordFragment.arguments = bundles;
        fragments.add(orderRecordFragment)
        val planTaskFragment = PlanTaskFragment();
        val bundle_plan = Bundle();
        bundle_plan.putString("search_type", searchType);
        planTaskFragment.arguments = bundle_plan;
        fragments.add(planTaskFragment)
        val titles = listOf(
            "指令待办",
            "计划任务"
        )
        viewPager?.adapter = SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // The limit equals the fragment count, 2, so both pages stay attached while the user
        // switches tabs.
        viewPager?.offscreenPageLimit = fragments.size
        tabLayout?.setupWithViewPager(viewPager)
        // Each badge is created and hidden here, so the setters only toggle its visibility and set
        // its number.
        tabLayout?.getTabAt(0)?.orCreateBadge?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        tabLayout?.getTabAt(0)?.orCreateBadge?.isVisible = false
        tabLayout?.getTabAt(1)?.orCreateBadge?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        tabLayout?.getTabAt(1)?.orCreateBadge?.isVisible = false
    }

    private fun setTitleNumText(orderNum: Int) {
        // An unlisted search type leaves the title untouched. For example, "weekWaitMe" with 12
        // sets a title ending in "(12)".
        when(searchType){
            "todayWaitMe" ->{
                titleBar?.setTitleText("今日待办(${orderNum})")
            }
            "weekWaitMe" ->{
                titleBar?.setTitleText("本周待办(${orderNum})")
            }
            "monthWaitMe" ->{
                titleBar?.setTitleText("本月待办(${orderNum})")
            }
            "monthPlanTask" ->{
                titleBar?.setTitleText("本月计划任务(${orderNum})")
            }
            "monthLate" ->{
                titleBar?.setTitleText("逾期未完成(${orderNum})")
            }
            "monthRealTask" ->{
                titleBar?.setTitleText("本月临时任务(${orderNum})")
            }else ->{

        }
        }
    }

    fun setWaitMeNumber(waitMeNum : Int) {
        // A count of zero or below hides the badge instead of showing 0. A count of 3 shows the
        // badge with 3.
        if(waitMeNum > 0){
            tabLayout?.getTabAt(0)?.orCreateBadge?.isVisible = true
            tabLayout?.getTabAt(0)?.orCreateBadge?.number = waitMeNum

        }else{
            tabLayout?.getTabAt(0)?.orCreateBadge?.isVisible = false
        }
    }

    fun setPlanTaskNumber(planTaskNum : Int) {
        // This follows the same rule as setWaitMeNumber, applied to the plan task tab at index 1.
        if(planTaskNum > 0){
            tabLayout?.getTabAt(1)?.orCreateBadge?.isVisible = true
            tabLayout?.getTabAt(1)?.orCreateBadge?.number = planTaskNum

        }else{
            tabLayout?.getTabAt(1)?.orCreateBadge?.isVisible = false
        }
    }

    companion object {
        const val SEARCH_TYPE = "search_type"
        const val ORDER_NUM = "order_num"

        /**
         * JvmStatic lets Java code call jump directly on the activity class.
         */
        @JvmStatic
        fun jump(context: Context, searchType: String, orderNum : Int) {
            val intent = Intent(context, ScoreDetailsListActivity::class.java)
            intent.putExtra(SEARCH_TYPE, searchType)
            intent.putExtra(ORDER_NUM, orderNum)
            context.startActivity(intent)
        }
    }
}
