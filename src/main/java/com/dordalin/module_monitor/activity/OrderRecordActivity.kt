/*
 * Shows a chat's order records as three swipeable tabs, each an OrderRecordFragment that gets the
 * same ChatInfoBean plus a page_tag of "-1", "0" or "1". jump puts the bean into the intent under
 * "chat_info_bean", and initEvents reads it back under that key before building the pages, the
 * ViewPager and the tab strip. The first two tabs carry red badges that start hidden.
 * refreshOrderNum asks OrderRecordViewModel for a count, and observe shows that count on the first
 * tab's badge or hides the badge when the count is zero.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.fragment.OrderRecordFragment
import com.dordalin.module_monitor.vm.OrderRecordViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils

import kotlin.jvm.JvmStatic

/**
 * 订单记录
 */
class OrderRecordActivity : BaseVmActivity<OrderRecordViewModel>() {
    /**
     * Holds the pages in tab order, so indexes 0, 1 and 2 line up with the three titles passed to
     * the adapter.
     */
    private val fragments = ArrayList<BaseFragment>()
    private var chatInfoBean: ChatInfoBean? = null

    override fun initEvents() {
        // Null when the extra is missing or is not a ChatInfoBean, and every page then gets a null
        // bean in its arguments.
        chatInfoBean = intent?.getSerializableExtra("chat_info_bean") as? ChatInfoBean?
        fragments.clear()
        fragments.add(OrderRecordFragment().apply {
            val b = Bundle()
            b.putString("page_tag", "-1")
            b.putSerializable("chat_info_bean", chatInfoBean)
            arguments = b
        })
        fragments.add(OrderRecordFragment().apply {
            val b = Bundle()
            b.putString("page_tag", "0")
            b.putSerializable("chat_info_bean", chatInfoBean)
            arguments = b
        })
        fragments.add(OrderRecordFragment().apply {
            val b = Bundle()
            b.putString("page_tag", "1")
            b.putSerializable("chat_info_bean", chatInfoBean)
            arguments = b
        })
        val titles = listOf("待办指令", "我负责的", "我发起的")
        findViewById<ViewPager>(R.id.viewPager)?.adapter =
            SimpleFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
        // The tabs are built from the adapter, so this must come after the adapter is set. The
        // badge code below must come after this, because getTabAt returns null before the tabs
        // exist.
        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(
            findViewById<ViewPager>(
                R.id.viewPager
            )
        )
        val mBadgeWaitLook =
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge
        mBadgeWaitLook?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.isVisible = false

        val mBadgeResponsible =
            findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.orCreateBadge
        mBadgeResponsible?.backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1)?.orCreateBadge?.isVisible = false

    }

    override fun observe() {
        mViewModel.countWaitMe.observe(this) {
            // A count of 5 shows 5 on the first tab's badge, and 0 or less hides the badge.
            if (it > 0) {
                findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.isVisible =
                    true
                findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.number = it
            } else {
                findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.orCreateBadge?.isVisible =
                    false
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_activity_order_record
    }

    override fun viewModelClass(): Class<OrderRecordViewModel> {
        return OrderRecordViewModel::class.java
    }


    fun refreshOrderNum() {
        // Without a chat id no request is made, and the badge keeps its last state.
        if (StringUtils.isEmpty(chatInfoBean?.chatId)) {
            return
        }
        mViewModel.countWaitMe(chatInfoBean ?: return)
    }

    fun refreshResponsibleNum(num: Int) {
    }

    val searchKeyword: String
        get() = ""

    companion object {
        const val WELL_BEAN = "well_bean"

        @JvmStatic
        fun jump(context: Context, chatInfoBean: ChatInfoBean) {
            val intent = Intent(context, OrderRecordActivity::class.java)
            intent.putExtra("chat_info_bean", chatInfoBean)
            context.startActivity(intent)
        }
    }

}
