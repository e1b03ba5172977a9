/*
 * Shows the approval flows a user may start, sorted into four icon grids, and opens the chosen
 * flow in a web page. initEvents sets up each grid with four columns and a shared click handler,
 * then asks the view model for the flow list. observe splits each result by category into the four
 * backing lists and refills the adapters. A click stores the chosen bean first, because the car
 * flow waits for the view model's isShowAnnCarTip answer, and jumpToAssetCar reads that stored
 * bean later. A failed list load puts the empty layout into its error view, and a click there
 * retries the request.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.NewProcessSubAdapter
import com.dordalin.module_monitor.fragment.NewProcessBean
import com.dordalin.module_monitor.vm.NewProcessViewModel
import com.dordalin.module_monitor.widget.CarAnnBottomDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.StringUtils

class NewProcessActivity : BaseVmActivity<NewProcessViewModel>() {

    companion object {
        //投放岗位permission
        const val POST_DUTY_PERMISSION = "user:postDuty:collect"

        //批量展期permission
        const val ORDER_BATCH_DELAY_PERMISSION = "order:multiple:delay"

        /**
         * 跳转页面
         */
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, NewProcessActivity::class.java)
            // Plain explicit start with no extras, so the screen needs nothing from its caller.
            context.startActivity(intent)
        }
    }

    //当前点击的流程
    private var bean: NewProcessBean? = null
    /**
     * Sent with every list request, and nothing in this class changes it, so page 1 is always
     * requested.
     */
    private var pageNum = 1

    /**
     * Read once when the activity is built, so a permission change while the screen is open is not
     * seen by the filters in observe.
     */
    private val permission = UserInfoStore.getPermission()

    private var renshiAdapter: NewProcessSubAdapter? = null
    /**
     * Each list backs one grid and is rebuilt from scratch on every result before being copied
     * into its adapter.
     */
    private val renshiList = ArrayList<NewProcessBean>()
    private var xingzhengAdapter: NewProcessSubAdapter? = null
    private val xingzhengList = ArrayList<NewProcessBean>()
    private var caiwuAdapter: NewProcessSubAdapter? = null
    private val caiwuList = ArrayList<NewProcessBean>()
    private var yewuAdapter: NewProcessSubAdapter? = null
    private val yewuList = ArrayList<NewProcessBean>()

    override fun initEvents() {
        // Set on every initEvents, replacing whatever value this shared field held before.
        AppConstants.systemType = "3"
        findViewById<RecyclerView>(R.id.renshiRV)?.let {
            it.layoutManager = GridLayoutManager(this, 4)
            // Starts empty and is filled in observe; all four grids route clicks to onIconClick,
            // casting the tapped item to NewProcessBean.
            renshiAdapter = NewProcessSubAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    onIconClick(adapter.data[position] as NewProcessBean)
                }
            }
            it.adapter = renshiAdapter
        }
        findViewById<RecyclerView>(R.id.xingzhengRV)?.let {
            it.layoutManager = GridLayoutManager(this, 4)
            xingzhengAdapter = NewProcessSubAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    onIconClick(adapter.data[position] as NewProcessBean)
                }
            }
            it.adapter = xingzhengAdapter
        }
        findViewById<RecyclerView>(R.id.caiwuRV)?.let {
            it.layoutManager = GridLayoutManager(this, 4)
            caiwuAdapter = NewProcessSubAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    onIconClick(adapter.data[position] as NewProcessBean)
                }
            }
            it.adapter = caiwuAdapter
        }
        findViewById<RecyclerView>(R.id.yewuRV)?.let {
            it.layoutManager = GridLayoutManager(this, 4)
            yewuAdapter = NewProcessSubAdapter(ArrayList()).apply {
                setOnItemClickListener { adapter, _, position ->
                    onIconClick(adapter.data[position] as NewProcessBean)
                }
            }
            it.adapter = yewuAdapter
        }
        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            // Retrying reuses requestData, so the loading view and request run again exactly as on
            // first open.
            it.setErrorClickListener {
                requestData()
            }
        }
        requestData()
        //关闭页面事件
        Bus.observe<String>("finish_new_process_activity") {
            finish()
        }
    }


    /**
     * 加载数据
     */
    private fun requestData() {
        // The loading view stays up until observe calls showView or onError calls showError.
        findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        mViewModel.newProcessList(pageNum)
    }

    override fun observe() {
        mViewModel.newProcessList.observe(this) { list ->
            val renShiDDZX = list.find { it.flowableBusinessModel == "INS_GOODS_APPLICATION" }
            val nlwxy = list.find { it.flowableBusinessModel == "INS_FUNCTION" }
            // Clearing first keeps a retry or a second result from duplicating items.
            renshiList.clear()
            xingzhengList.clear()
            caiwuList.clear()
            yewuList.clear()
            // Only entries with an empty flowableBusinessModel and without the marker text in
            // processName are sorted. Any unlisted category falls through to yewuList. For
            // example, "asset_car" lands in xingzhengList, and an unknown "abc" lands in yewuList.
            list.filter { StringUtils.isEmpty(it.flowableBusinessModel) }.filter { !it.processName.contains("弃用") }.forEach {
                when (it.category) {
                    "attendance_dimission_apply" -> renshiList.add(it)
                    "Attendance_Approval_Leave" -> renshiList.add(it)
                    "attendance_prove_apply" -> xingzhengList.add(it)
                    "Attendance_Approval_Fix_Card" -> renshiList.add(it)
                    "Attendance_Approval_OverTime" -> renshiList.add(it)
                    "Attendance_Approval_Out" -> renshiList.add(it)
                    "Attendance_Approval_Trip" -> renshiList.add(it)
                    "Promotion_JS" -> renshiList.add(it)
                    "room_apply_in" -> xingzhengList.add(it)
                    "room_apply_out" -> xingzhengList.add(it)
                    "room_meal_apply" -> xingzhengList.add(it)
                    "project_deposit_apply" -> caiwuList.add(it)
                    "product_function_authorization" -> yewuList.add(it)
                    "user_post_duty_apply" -> {
                        // Without the permission the item is dropped entirely rather than placed
                        // in another grid.
                        if (permission.contains(POST_DUTY_PERMISSION)) renshiList.add(it)
                    }
                    "user_goods_apply" -> xingzhengList.add(it)
                    "user_chapter_apply" -> xingzhengList.add(it)
                    "user_pro_work_apply" -> yewuList.add(it)
                    "project_wbjs" -> yewuList.add(it)
                    "project_wbsy" -> yewuList.add(it)
                    "asset_supplier_sp" -> xingzhengList.add(it)
                    "batch_delay" -> {
                        // Same rule as above: this flow shows in renshiList only when the
                        // permission matches, and is dropped otherwise.
                        if (permission.contains(ORDER_BATCH_DELAY_PERMISSION)) renshiList.add(it)
                    }
                    "asset_stop_batch" -> yewuList.add(it)
                    "asset_allocate_batch" -> yewuList.add(it)
                    "station_permission_apply" -> yewuList.add(it)
                    "asset_car" -> xingzhengList.add(it)
                    "attendance_Approval_car" -> renshiList.add(it)
                    "eam_asset_apply" -> xingzhengList.add(it)
                    "asset_disposal" -> xingzhengList.add(it)
                    "eam_asset_allot" -> xingzhengList.add(it)
                    "parking_apply_in" -> xingzhengList.add(it)
                    else -> yewuList.add(it)
                }
            }
            // Appended after the sorted items, so this entry appears last in its grid.
            renShiDDZX?.let {
                xingzhengList.add(renShiDDZX)
            }
            nlwxy?.let {
                yewuList.add(nlwxy)
            }
            // Adapter data is cleared before adding, so each grid shows only the latest result.
            renshiAdapter?.data?.clear()
            renshiAdapter?.addData(renshiList)
            xingzhengAdapter?.data?.clear()
            xingzhengAdapter?.addData(xingzhengList)
            caiwuAdapter?.data?.clear()
            caiwuAdapter?.addData(caiwuList)
            yewuAdapter?.data?.clear()
            yewuAdapter?.addData(yewuList)
            // Ends any pull-refresh state, then swaps the loading view for the content.
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
        }
        // True shows the notice dialog, whose confirm callback opens the page; false opens it at
        // once.
        mViewModel.isShowAnnCarTip.observe(this) {
            if (it) {
                CarAnnBottomDialog {
                    jumpToAssetCar()
                }.show(supportFragmentManager, true)
            } else {
                jumpToAssetCar()
            }
        }
    }

    /**
     * 跳转到申请用车
     */
    private fun jumpToAssetCar() {
        // Uses the bean stored by onIconClick. If that bean is null, Kotlin string concatenation
        // writes "null" for both ids, and the title falls back to the fixed text.
        WebActivity.jump(
            this,
            HttpConstants.h5_base_url + "workflow?definitionId=" + bean?.definitionId + "&deploymentId=" + bean?.deploymentId + "&system=10&userToken=" + UserInfoStore.getSessionID(),
            bean?.processName ?: "园区用车",
            true
        )
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            NewProcessViewModel.QUERY_LIST_FAILED -> {
                // Only list-query failures are shown; other error states are ignored here.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            }
        }
    }

    /**
     * No success state needs handling on this screen.
     */
    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun getLayoutResId() = R.layout.main_activity_new_process_list

    override fun viewModelClass(): Class<NewProcessViewModel> = NewProcessViewModel::class.java

    /**
     * Storing the bean before branching is what lets jumpToAssetCar find it when the asynchronous
     * car answer arrives.
     */
    private fun onIconClick(bean: NewProcessBean) {
        this.bean = bean
        // The car flow is the only one that first goes through the view model; every other branch
        // opens a page immediately.
        if (bean.category == "asset_car") {
            mViewModel.carAnnList()
        } else if (bean.category == "user_goods_apply") {
            // Environment 2 selects one start page and any other value selects the other; user id
            // and token are appended as query parameters.
            val url = if (UserInfoStore.getCurrentEnv() == 2) "https://www.portal.example/goodsApplicationStart?system=10&userId=${UserInfoStore.getUserID()}&userToken=${UserInfoStore.getToken()}&platformName=app"
            else "http://203.0.113.10:10022/goodsApplicationStart?system=10&userId=${UserInfoStore.getUserID()}&userToken=${UserInfoStore.getToken()}&platformName=app"
            WebActivity.jump(
                this,
                url,
                bean.processName,
                true
            )
        } else if (bean.category == "product_function_authorization") {
            // Uses the same environment choice as the goods branch, with a different start path.
            val url = if (UserInfoStore.getCurrentEnv() == 2) "https://www.portal.example/authorizeStart?system=10&userId=${UserInfoStore.getUserID()}&userToken=${UserInfoStore.getToken()}&platformName=app"
            else "http://203.0.113.10:10022/authorizeStart?system=10&userId=${UserInfoStore.getUserID()}&userToken=${UserInfoStore.getToken()}&platformName=app"
            WebActivity.jump(
                this,
                url,
                bean.processName,
                true
            )
        } else {
            // Default route: a generic workflow page keyed by definitionId and deploymentId,
            // authenticated with the session id instead of the token used above.
            WebActivity.jump(
                this,
                HttpConstants.h5_base_url + "workflow?definitionId=" + bean.definitionId + "&deploymentId=" + bean.deploymentId + "&system=10&userToken=" + UserInfoStore.getSessionID(),
                bean.processName,
                true
            )
        }
    }
}
