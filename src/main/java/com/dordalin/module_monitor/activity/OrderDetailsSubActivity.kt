/*
 * Shows one order's details as swipeable tabs. The companion's jump packs its arguments into
 * Intent extras. initEvents reads them back into fields and builds the fragment list, where the
 * first page depends on which of the rater, complaint or appeal beans arrived. It then pairs that
 * list with matching tab titles and wires up the ViewPager and TabLayout. onActivityResult reuses
 * the same list to pass results to the page on screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.fragment.AppealInfoFragment
import com.dordalin.module_monitor.fragment.ComplaintInfoFragment
import com.dordalin.module_monitor.fragment.SingleOrderFlowFragment
import com.drarerix.lib_base.adapter.SimpleFragmentPagerAdapter
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseFragment

/**
 * 指令详情
 **/
class OrderDetailsSubActivity : BaseActivity() {

  companion object {
    private const val ORDER_ID = "order_id"
    private const val GROUP_TYPE = "group_type"
    private const val RATER_BEAN = "rater_bean"
    private const val APPEAL_BEAN = "appeal_bean"
    private const val COMPLAINT_BEAN = "complaint_bean"
    private const val IS_MY_COMPLAINT = "is_my_complaint"
    private const val IS_MY_APPEAL = "is_my_appeal"
    private const val TASK_ID = "task_id"
    private const val IS_REMARK = "is_remark"
    const val PAPER_REMARK = "paper_remark"
    const val PAPER_FILE = "paper_file"

    /**
     * Starts this activity with every argument stored under the key that initEvents reads back, so
     * both sides must change together. Beans left null are stored as null extras and come back as
     * null, which leaves their tab out.
     */
    @JvmStatic
    fun jump(
      context: Context,
      insOrderId: String,
      groupType: String,
      taskId: String,
      paperRemark: String = "",
      paperFile: ArrayList<ServerFileBean> = arrayListOf(),
      raterBean: RaterBean? = null,
      appealBean: AppealBean? = null,
      complaintBean: ComplaintBean? = null,
      isMyComplaint: Boolean = false,
      isMyAppeal: Boolean = false,
      isRemark: Boolean = false
    ) {
      val intent = Intent(context, OrderDetailsSubActivity::class.java).apply {
        putExtra(ORDER_ID, insOrderId)
        putExtra(GROUP_TYPE, groupType)
        putExtra(RATER_BEAN, raterBean)
        putExtra(APPEAL_BEAN, appealBean)
        putExtra(COMPLAINT_BEAN, complaintBean)
        putExtra(IS_MY_COMPLAINT, isMyComplaint)
        putExtra(IS_MY_APPEAL, isMyAppeal)
        putExtra(TASK_ID, taskId)
        putExtra(IS_REMARK, isRemark)
        putExtra(PAPER_REMARK, paperRemark)
        putExtra(PAPER_FILE, paperFile)
      }
      context.startActivity(intent)
    }
  }

  /**
   * These defaults match the fallbacks in initEvents, so a missing extra leaves each field
   * unchanged.
   */
  private var orderID: String = ""
  private var groupType: String = "0"
  private var raterBean: RaterBean? = null
  private var appealBean: AppealBean? = null
  private var complaintBean: ComplaintBean? = null
  private var isMyComplaint: Boolean = false
  private var isMyAppeal: Boolean = false
  private var taskId: String = ""
  private var isRemark: Boolean = false
  private var paperRemark = ""
  private var paperFile = arrayListOf<ServerFileBean>()

  override fun initEvents() {
    taskId = intent?.getStringExtra(TASK_ID) ?: ""
    orderID = intent?.getStringExtra(ORDER_ID) ?: ""
    groupType = intent?.getStringExtra(GROUP_TYPE) ?: "0"
    raterBean = intent?.getSerializableExtra(RATER_BEAN) as? RaterBean
    appealBean = intent?.getSerializableExtra(APPEAL_BEAN) as? AppealBean
    complaintBean = intent?.getSerializableExtra(COMPLAINT_BEAN) as? ComplaintBean
    isMyComplaint = intent?.getBooleanExtra(IS_MY_COMPLAINT, false) ?: false
    isMyAppeal = intent?.getBooleanExtra(IS_MY_APPEAL, false) ?: false
    isRemark = intent?.getBooleanExtra(IS_REMARK, false) ?: false
    paperRemark = intent?.getStringExtra(PAPER_REMARK) ?: ""
    paperFile = intent?.getSerializableExtra(PAPER_FILE) as ArrayList<ServerFileBean>
    // The list is cleared first so a later call rebuilds it rather than appending. Pages go in
    // this order: the optional rater, complaint and appeal pages, then the order-flow page, then
    // the details page.
    fragments.apply {
      clear()
      if (raterBean != null) {
        // A status of "1" picks a rating page, and any other status, including null, picks a done
        // page. A groupTaskClass of "0" picks the group variant and anything else picks the
        // personal one. For example, status "2" with groupTaskClass "0" adds
        // GroupRaterDoneFragment.
        if (raterBean?.status == "1") {
          if (raterBean?.groupTaskClass == "0") {
            raterBean?.let {
              add(GroupRatingFragment.newInstance(it))
            }
          } else {
            raterBean?.let {
              add(PersonalRatingFragment.newInstance(it))
            }
          }
        } else {
          if (raterBean?.groupTaskClass == "0") {
            raterBean?.let {
              add(GroupRaterDoneFragment.newInstance(it))
            }
          } else {
            raterBean?.let {
              add(PersonalRaterDoneFragment.newInstance(it))
            }
          }
        }
      }
      if (complaintBean != null) {
        // A null id is passed as an empty string.
        add(ComplaintInfoFragment.newInstance(complaintBean?.id ?: "", isMyComplaint))
      }
      if (appealBean != null) {
        add(AppealInfoFragment.newInstance(appealBean?.id ?: "", isMyAppeal, orderID))
      }
      // The third argument is true when an appeal or a complaint bean was given.
      add(
        SingleOrderFlowFragment.newInstance(
          orderID,
          groupType,
          appealBean != null || complaintBean != null, taskId, paperRemark, paperFile
        )
      )
      add(OrderDetailsFragment.newInstance(orderID, groupType))
    }
    // 标题
    val titles = if (raterBean != null) {
      // Titles are chosen in the order rater, complaint, appeal, giving three titles when one bean
      // is present and two when none is.
      listOf("绩效评分", "指令记录", "指令详情")
    } else if (complaintBean != null) {
      listOf("投诉信息", "指令记录", "指令详情")
    } else if (appealBean != null) {
      listOf("申诉信息", "指令记录", "指令详情")
    } else {
      listOf("指令记录", "指令详情")
    }
    // 配置ViewPager
    findViewById<ViewPager>(R.id.viewPager)?.adapter = SimpleFragmentPagerAdapter(
      supportFragmentManager,
      fragments,
      titles
    )
    // Setting the limit to the page count keeps every page alive, so switching tabs does not
    // rebuild them. With three pages, the limit is 3.
    findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = fragments.size
    findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById(R.id.viewPager))
    if (isRemark) {
      // With a bean present, index 1 is the order-flow page. Without one, index 1 is the details
      // page.
      findViewById<ViewPager>(R.id.viewPager)?.currentItem = 1
    }
  }

  /**
   * Only the page on screen gets the result, and only if it is an order-flow, appeal or complaint
   * fragment. If the ViewPager is not found, index 0 is used.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (fragments.isNotEmpty()) {
      if (fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] is SingleOrderFlowFragment) {
        val fragment = fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] as? SingleOrderFlowFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
      }
      if (fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] is AppealInfoFragment) {
        val fragment =
          fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] as? AppealInfoFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
      }
      if (fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] is ComplaintInfoFragment) {
        val fragment =
          fragments[findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0] as? ComplaintInfoFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
      }
    }
  }

  /**
   * Kotlin property initializers run during construction, so this list exists before initEvents
   * uses it even though it is declared later.
   */
  private val fragments = arrayListOf<BaseFragment>()

  /**
   * This layout has to contain the viewPager and tabLayout ids. If either is missing, the safe
   * calls above just skip that setup.
   */
  override fun getLayoutResId(): Int = R.layout.main_order_details_sub_activity
}
