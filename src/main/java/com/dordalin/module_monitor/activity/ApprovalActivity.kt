/*
 * Hosts a tabbed approval screen: a ViewPager of eight or nine fragment pages, one of them a web
 * page for ERP approvals, with red badges on the first six tabs showing pending counts. initEvents
 * builds the page list and matching titles, wires tabs and badges, and subscribes to LiveEventBus
 * refresh events. onResume asks the ViewModel for fresh counts, which come back through
 * userCountBean and onSuccess and are written to badges by the set…Num methods. The web page's URL
 * is built once by getUrl with a time-stamped signature, and back presses on that tab navigate
 * inside the web page rather than closing the activity.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.activity.WebFragment
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.CopyFragment
import com.dordalin.module_monitor.fragment.FinishedFragment
import com.dordalin.module_monitor.fragment.OrderRecordFragment
import com.dordalin.module_monitor.fragment.PlanApproveFragment
import com.dordalin.module_monitor.fragment.PlanConfirmFragment
import com.dordalin.module_monitor.fragment.SureInfoFragment
import com.dordalin.module_monitor.fragment.WaitingTaskFragment
import com.dordalin.module_monitor.utils.ThirdPartyUtils
import com.dordalin.module_monitor.vm.ApprovalViewModel
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseFragment
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_utils.util.ColorUtils
import kotlinx.android.synthetic.main.main_approval_activity.*

class ApprovalActivity : BaseVmActivity<ApprovalViewModel>() {

    // Page order here fixes the tab indexes used by every badge setter and by the back handling,
    // which assumes index 1 is the web page.
    private val fragments = ArrayList<BaseFragment>()
    // Read once when the activity is constructed, so the number of tabs stays fixed for the life
    // of this instance.
    private val isDeptLeader = UserInfoStore.getIsDeptLeader()

    override fun getLayoutResId(): Int {
        return R.layout.main_approval_activity
    }


    override fun initEvents() {
        AppConstants.systemType = "3"
        // Cleared first so a repeated call does not append a second set of pages.
        fragments.clear()
        fragments.add(WaitingTaskFragment())
        // The URL, and so its signature and timestamp, is computed only here, when the page is
        // created.
        fragments.add(WebFragment.newInstance(getUrl(), null, false))
        fragments.add(SureInfoFragment())
        val orderRecordFragment = OrderRecordFragment()
        // Passed as fragment arguments rather than a setter, so the value is restored if the
        // fragment is recreated.
        val bundle = Bundle()
        bundle.putString("page_tag", "9")
        orderRecordFragment.arguments = bundle
        fragments.add(orderRecordFragment)
        fragments.add(PlanApproveFragment())
        if (isDeptLeader) {
            fragments.add(PlanConfirmFragment())
        }
        fragments.add(OwnProcessFragment())
        fragments.add(FinishedFragment())
        fragments.add(CopyFragment())

        // Each title list has exactly as many entries as fragments for the same isDeptLeader value
        // (nine or eight), since the adapter pairs them by position.
        val titles = if (isDeptLeader) {
            listOf(
                "\u5f85\u5904\u7406",
                "ERP\u5ba1\u6279",
                "\u586b\u62a5\u786e\u8ba4",
                "\u6307\u4ee4\u5ba1\u6279",
                "\u8ba1\u5212\u5ba1\u6279",
                "\u8ba1\u5212\u786e\u8ba4",
                "\u6211\u53d1\u8d77\u7684",
                "\u5df2\u5904\u7406",
                "\u6284\u9001\u6211\u7684"
            )
        } else {
            listOf(
                "\u5f85\u5904\u7406",
                "ERP\u5ba1\u6279",
                "\u586b\u62a5\u786e\u8ba4",
                "\u6307\u4ee4\u5ba1\u6279",
                "\u8ba1\u5212\u5ba1\u6279",
                "\u6211\u53d1\u8d77\u7684",
                "\u5df2\u5904\u7406",
                "\u6284\u9001\u6211\u7684"
            )
        }


        viewPager?.adapter =
            SimpleFragmentPagerAdapter(
                supportFragmentManager,
                fragments,
                titles
            )
        // Set to the page count so the pager keeps every page alive once created, including the
        // loaded web page.
        viewPager?.offscreenPageLimit = fragments.size
        tabLayout?.setupWithViewPager(viewPager)

        // Badges for tabs 0 to 5 are created up front, coloured and hidden, so the setters below
        // only toggle visibility and the number; tab 5 exists in both layouts because at least
        // eight tabs are built.
        tabLayout?.getTabAt(0)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(0)?.orCreateBadge?.run {
            isVisible = false
        }
        tabLayout?.getTabAt(1)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(1)?.orCreateBadge?.run {
            isVisible = false
        }
        tabLayout?.getTabAt(2)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(2)?.orCreateBadge?.run {
            isVisible = false
        }
        tabLayout?.getTabAt(3)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(3)?.orCreateBadge?.run {
            isVisible = false
        }
        tabLayout?.getTabAt(4)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(4)?.orCreateBadge?.run {
            isVisible = false
        }
        tabLayout?.getTabAt(5)?.orCreateBadge?.run {
            backgroundColor = ColorUtils.getColor(R.color.color_fc6969)
        }
        tabLayout?.getTabAt(5)?.orCreateBadge?.run {
            isVisible = false
        }

        titleBarView?.setOnLeftBtnClickListener {
            // On the web tab the arrow steps back in the web history; the safe cast means a
            // non-WebFragment at index 1 makes the tap do nothing.
            if (viewPager?.currentItem == 1) {
                (fragments[1] as? WebFragment)?.goBack()
            } else {
                finish()
            }

        }
        // Observers are bound to this activity's lifecycle, so they stop when it is destroyed.
        LiveEventBus
            .get("refresh_ERP_NUM", String::class.java)
            .observe(this) {
                mViewModel.getErpNum()
            }

        LiveEventBus
            .get("refresh_plan_approve_list", String::class.java)
            .observe(this) {
                mViewModel.getUserCount()
            }
    }

    override fun observe() {
        // The plan-confirm badge is only written for department leaders, the only case where the
        // plan-confirm page is added.
        mViewModel.userCountBean.observe(this) {
            setWaitApproveOrderNum(it.unApproveBusinessAndFunctionNum)
            setUnApprovePlanNum(it.unApprovePlan)
            if (isDeptLeader) {
                setPlanConfirmNum(it.unPlanConfirmNum)
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            ApprovalViewModel.get_erp_num_success -> {
                // The success message carries the ERP count as text; for example "4" shows a badge
                // of 4 on tab 1, and "0" hides it.
                val num = successMsg.toInt()
                if (num > 0) {
                    tabLayout?.getTabAt(1)?.orCreateBadge?.run {
                        isVisible = true
                    }
                    tabLayout?.getTabAt(1)?.orCreateBadge?.run {
                        number = num
                    }
                } else {
                    tabLayout?.getTabAt(1)?.orCreateBadge?.run {
                        isVisible = false
                    }
                }
            }
        }
    }

    // Besides updating tab 0, posts the count as a string on refresh_board_approve_num so any
    // listener there sees the same figure.
    fun setWaitingTaskNum(num: Int) {
        // Zero or negative hides the badge rather than showing 0; for example 3 makes it visible
        // with 3.
        if (num > 0) {
            tabLayout?.getTabAt(0)?.orCreateBadge?.run {
                isVisible = true
            }
            tabLayout?.getTabAt(0)?.orCreateBadge?.run {
                number = num
            }
        } else {
            tabLayout?.getTabAt(0)?.orCreateBadge?.run {
                isVisible = false
            }
        }

        LiveEventBus
            .get("refresh_board_approve_num", String::class.java)
            .post(num.toString())
    }

    // Same show/hide rule as the other setters, applied to tab 2.
    fun setSureInfoNum(num: Int) {
        if (num > 0) {
            tabLayout?.getTabAt(2)?.orCreateBadge?.run {
                isVisible = true
            }
            tabLayout?.getTabAt(2)?.orCreateBadge?.run {
                number = num
            }
        } else {
            tabLayout?.getTabAt(2)?.orCreateBadge?.run {
                isVisible = false
            }
        }
    }

    // Applied to tab 3, fed from unApproveBusinessAndFunctionNum in observe.
    fun setWaitApproveOrderNum(num: Int) {
        if (num > 0) {
            tabLayout?.getTabAt(3)?.orCreateBadge?.run {
                isVisible = true
            }
            tabLayout?.getTabAt(3)?.orCreateBadge?.run {
                number = num
            }
        } else {
            tabLayout?.getTabAt(3)?.orCreateBadge?.run {
                isVisible = false
            }
        }
    }


    // Applied to tab 4, fed from unApprovePlan in observe.
    fun setUnApprovePlanNum(num: Int) {
        if (num > 0) {
            tabLayout?.getTabAt(4)?.orCreateBadge?.run {
                isVisible = true
            }
            tabLayout?.getTabAt(4)?.orCreateBadge?.run {
                number = num
            }
        } else {
            tabLayout?.getTabAt(4)?.orCreateBadge?.run {
                isVisible = false
            }
        }
    }


    // Applied to tab 5, fed from unPlanConfirmNum for department leaders only.
    fun setPlanConfirmNum(num: Int) {
        if (num > 0) {
            tabLayout?.getTabAt(5)?.orCreateBadge?.run {
                isVisible = true
            }
            tabLayout?.getTabAt(5)?.orCreateBadge?.run {
                number = num
            }
        } else {
            tabLayout?.getTabAt(5)?.orCreateBadge?.run {
                isVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both counts are requested again each time the screen returns to the foreground, so
        // badges reflect work done on other screens.
        mViewModel.getErpNum()
        mViewModel.getUserCount()
    }


    override fun onBackPressed() {
        // Mirrors the title bar's left button, so the system back key and that button behave the
        // same.
        if (viewPager?.currentItem == 1) {
            (fragments[1] as? WebFragment)?.goBack()
        } else {
            finish()
        }
    }


    // Builds the signed ERP mobile approval list URL for the current user
    private fun getUrl(): String {
        // currentEnv 2 gives 1 and picks the first acctid; any other value gives 0 and picks the
        // second.
        val publicUrl =
            if (UserInfoStore.currentEnv == 2) 1 else 0
        var id: String = UserInfoStore.erpCode
        var acctid: String
        if (publicUrl != 0) {
            acctid = "67bc9db1bfb50e"
        } else {
            acctid = "67ea6dc24020ef"
        }
        val time = ThirdPartyUtils.currentTimeMillis()
        // Milliseconds are cut to whole seconds; for example 1,700,000,123,456 ms becomes
        // 1,700,000,123.
        val date = time / 1000

        // The signature covers account, user code, app id, secret and the second timestamp, in
        // this order.
        val paramArr = arrayOf(
            acctid,
            id,
            "YOUR_ERP_APP_ID",
            "YOUR_ERP_APP_SECRET",
            date.toString()
        )

        // The signature and the same timestamp are packed together into the sign query value.
        val signature = ThirdPartyUtils.getSignature(paramArr)
        val signParam = ThirdPartyUtils.getBase64String(
            "YOUR_ERP_APP_ID",
            id,
            signature,
            date
        )

        // The user code and timestamp reach the server only inside sign; pkid is left empty.
        val erpUrl =
            "${HttpConstants.k3_cloud_url}xmobile/cloud.html?entryrole=oo&acctid=$acctid&lcid=2052&sign=$signParam&formid=Mob_XWfListEdit&formtype=mobile&pkid="
        return erpUrl
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ApprovalActivity::class.java
                )
            )
        }
    }

    // Tells the base activity which ViewModel class to use for mViewModel.
    override fun viewModelClass(): Class<ApprovalViewModel> =
        ApprovalViewModel::class.java
}
