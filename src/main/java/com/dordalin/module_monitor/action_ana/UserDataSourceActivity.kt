/*
 * Shows a department's data-source cards in two two-column grids and fills each card with a total
 * fetched from UserDataSourceViewModel for the selected time type (qoType) and department. The
 * department starts from UserInfoStore. The view model's deptBean LiveData and the department
 * popup can replace it. When the view model posts a department, both card lists are reloaded. Each
 * list update then sends one total query per card, and each total is copied onto the card with the
 * same sourceCode. The radio buttons and the popup reset requestTime and re-query totals for the
 * cards already shown. requestTime counts first-grid results so the loading dialog can be hidden
 * once all of them have arrived.
 */
package com.dordalin.module_monitor.action_ana

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.UserDataSourceAdapter
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.dordalin.module_monitor.vm.UserDataSourceViewModel
import com.dordalin.module_monitor.widget.DeptChoosePop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ThreadUtils

class UserDataSourceActivity: BaseVmActivity<UserDataSourceViewModel>() {

    /**
     * Counts totalBean results received since the last reset. It is compared with mAdapter1's item
     * count to hide loading, so it is set to 0 before every new round of first-grid queries.
     */
    private var requestTime = 0

    /**
     * Adapter for rv1, filled from userDataSourceList and driven by queryTotal/totalBean.
     */
    private var mAdapter1: UserDataSourceAdapter? = null

    /**
     * Adapter for rv2, filled from userDataSourceList2 and driven by queryTotal2/totalBean2; it
     * plays no part in the loading counter.
     */
    private var mAdapter2: UserDataSourceAdapter? = null

    /**
     * Created on the first showDeptPop call and reused afterwards, so it keeps the list it was
     * first built with.
     */
    private var deptChoosePop: DeptChoosePop? = null

    /**
     * Its id is sent with every total query and to the chart dialog, with "" used when it is null.
     */
    private var deptBean: DeptBean? = null

    /**
     * Runs during construction, so a department from UserInfoStore is in place before initEvents
     * or any request.
     */
    init {
        deptBean = DeptBean()
        deptBean?.id = UserInfoStore.getDeptID()
        deptBean?.name = UserInfoStore.getDeptName()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_user_data_source
    }

    override fun initEvents() {
        // Writes a shared global in AppConstants before any request is made from this screen.
        AppConstants.systemType = "3"

        findViewById<RecyclerView>(R.id.rv1)?.also {

            it.layoutManager = GridLayoutManager(this, 2)

            mAdapter1 = UserDataSourceAdapter(arrayListOf())
            // Each adapter holds its own copy of qoType. requestTotalNum and requestTotalNum2
            // re-send it whenever qoType changes.
            mAdapter1?.setQoType(qoType)
            mAdapter1?.setOnItemClickListener { adapter, _, position ->
                val itemBean = adapter.data[position] as UserDataSourceBean

                // Only these sourceCodes open the detail screen and every other code shows a
                // toast. The same list is repeated at the chart-button check below, and the two
                // must change together.
                if (itemBean.sourceCode == SYSTEM_LOGIN || itemBean.sourceCode == AVGSCORE || itemBean.sourceCode == ZZJXFKCS ||
                    itemBean.sourceCode == GRGSFKCS || itemBean.sourceCode == ORDER_OVER_TIME|| itemBean.sourceCode == ZLYSPJSC
                    || itemBean.sourceCode == SYSC|| itemBean.sourceCode == DAILY_PASS_NUM
                    || itemBean.sourceCode == WDSYCS
                    || itemBean.sourceCode == ORDER_TIME_OUT_NUM || itemBean.sourceCode == PERFORM_ANNOTATION_NUM
                    || itemBean.sourceCode == DAILY_ANNOTATION_NUM || itemBean.sourceCode == MEAL_NUM
                    || itemBean.sourceCode == ORG_SCORE_NUM|| itemBean.sourceCode == DOC_ALARM
                ) {
                    // Without a department the lambda returns early and nothing opens.
                    ActionAnaActivity.jump(this,deptBean?:return@setOnItemClickListener,qoType,"0",itemBean)
                } else {
                    "正在开发，敬请期待...".toastTipMiddle()
                }
            }
            mAdapter1?.setOnItemChildClickListener { adapter, view, position ->
                val itemBean = adapter.data[position] as UserDataSourceBean
                // Only clicks on the tvMpChart child are handled; other child views do nothing.
                if(view.id == R.id.tvMpChart){
                    if(itemBean.sourceCode == SYSTEM_LOGIN || itemBean.sourceCode == AVGSCORE || itemBean.sourceCode == ZZJXFKCS ||
                        itemBean.sourceCode == GRGSFKCS || itemBean.sourceCode == ORDER_OVER_TIME|| itemBean.sourceCode == ZLYSPJSC
                        || itemBean.sourceCode == SYSC|| itemBean.sourceCode == DAILY_PASS_NUM
                        || itemBean.sourceCode == WDSYCS
                        || itemBean.sourceCode == ORDER_TIME_OUT_NUM || itemBean.sourceCode == PERFORM_ANNOTATION_NUM
                        || itemBean.sourceCode == DAILY_ANNOTATION_NUM|| itemBean.sourceCode == MEAL_NUM
                        || itemBean.sourceCode == ORG_SCORE_NUM|| itemBean.sourceCode == DOC_ALARM)
                    {
                        // Gets the same sourceCode filter as the card click and an empty
                        // department id when none is set.
                        AnaChartCenterDialog(deptBean?.id?:"",qoType,selfDept = "0",itemBean).show(supportFragmentManager, true)
                    }else {
                        "正在开发，敬请期待...".toastTipMiddle()
                    }
                }
            }
            // The adapter is attached only after its listeners are registered.
            it.adapter = mAdapter1
        }


        findViewById<RecyclerView>(R.id.rv2)?.also {

            it.layoutManager = GridLayoutManager(this, 2)

            mAdapter2 = UserDataSourceAdapter(arrayListOf())
            mAdapter2?.setQoType(qoType)
            mAdapter2?.setOnItemClickListener { adapter, _, position ->
                val itemBean = adapter.data[position] as UserDataSourceBean

                // The second grid has its own, shorter whitelist; DOC_ALARM is the only code in
                // both lists.
                if (itemBean.sourceCode == SECURITY_CERTIFICATE_NUM ||
                    itemBean.sourceCode == ATTEND_EXCEPTION_ANA || itemBean.sourceCode == PAPER_INFO_NOT_PASS
                    || itemBean.sourceCode == DOC_ALARM) {
                    ActionAnaActivity.jump(this,deptBean?:return@setOnItemClickListener,qoType,"0",itemBean)
                } else {
                    "正在开发，敬请期待...".toastTipMiddle()
                }
            }
            mAdapter2?.setOnItemChildClickListener { adapter, view, position ->
                val itemBean = adapter.data[position] as UserDataSourceBean
                if(view.id == R.id.tvMpChart) {
                    if (itemBean.sourceCode == SECURITY_CERTIFICATE_NUM ||
                        itemBean.sourceCode == ATTEND_EXCEPTION_ANA|| itemBean.sourceCode == PAPER_INFO_NOT_PASS
                        || itemBean.sourceCode == DOC_ALARM) {
                        AnaChartCenterDialog(deptBean?.id?:"",qoType,selfDept = "0",itemBean).show(supportFragmentManager, true)
                    } else {
                        "正在开发，敬请期待...".toastTipMiddle()
                    }
                }
            }
            it.adapter = mAdapter2
        }

        // Each time-type button sets qoType, resets the counter and re-queries both grids'
        // existing cards; the card lists themselves are not reloaded.
        findViewById<RadioButton>(R.id.tvQOType2)?.setOnClickListener {
            requestTime = 0
            qoType = "2"
            requestTotalNum()
            requestTotalNum2()
        }

        findViewById<RadioButton>(R.id.tvQOType3)?.setOnClickListener {
            requestTime = 0
            qoType = "3"
            requestTotalNum()
            requestTotalNum2()
        }

        findViewById<RadioButton>(R.id.tvQOType4)?.setOnClickListener {
            requestTime = 0
            qoType = "4"
            requestTotalNum()
            requestTotalNum2()
        }

        findViewById<RadioButton>(R.id.tvQOType5)?.setOnClickListener {
            requestTime = 0
            qoType = "5"
            requestTotalNum()
            requestTotalNum2()
        }

        findViewById<RadioButton>(R.id.tvQOType6)?.setOnClickListener {
            requestTime = 0
            qoType = "6"
            requestTotalNum()
            requestTotalNum2()
        }

        findViewById<RadioButton>(R.id.tvQOType7)?.setOnClickListener {
            requestTime = 0
            qoType = "7"
            requestTotalNum()
            requestTotalNum2()
        }

        // Sends clicks on the department row through the base class to onSingleClick.
        setOnClickListener(R.id.rlDeptChoose)

        // First view-model request on screen start. Card lists are loaded only from the deptBean
        // observer in observe.
        mViewModel.getTopDept()

    }

    override fun viewModelClass(): Class<UserDataSourceViewModel> {
        return UserDataSourceViewModel::class.java
    }


    /**
     * Sends one queryTotal per first-grid card and hides loading once that many totalBean results
     * have come in, or on QUERY_TOTAL_FAILED. For example, 6 cards give 6 queries, and the 6th
     * result hides the dialog.
     */
    private fun requestTotalNum() {
        showLoading("正在加载...")
        mAdapter1?.setQoType(qoType)
        // If the adapter is null or its data is not an ArrayList, an empty list is used and no
        // query is sent.
        val allData = mAdapter1?.data as? ArrayList ?: arrayListOf()
        // An empty grid yields no results to count, so loading is hidden at once.
        if (allData.isEmpty()) hideLoading()
        allData.forEach { it ->
            mViewModel.queryTotal(it,deptBean?.id ?: "",qoType)
        }
    }

    /**
     * Same as requestTotalNum for the second grid, but with no loading dialog or counter.
     */
    private fun requestTotalNum2() {
        mAdapter2?.setQoType(qoType)
        val allData = mAdapter2?.data as? ArrayList ?: arrayListOf()
        allData.forEach { it ->
            mViewModel.queryTotal2(it,deptBean?.id ?: "",qoType)
        }
    }

    override fun observe() {

        mViewModel.apply {

            // Each department posted by the view model updates the label, becomes the query
            // department and reloads both card lists.
            deptBean.observe(this@UserDataSourceActivity){ it ->
                findViewById<TextView>(R.id.tvDeptChoose)?.text = it.name ?: "请选择"

                // Qualified because inside apply the bare name refers to the view model's deptBean
                // LiveData.
                this@UserDataSourceActivity.deptBean = it

                showLoading("正在加载...")
                mViewModel.getUserDataSource()
                mViewModel.getUserDataSource2()
            }

            // Shows the popup as soon as the department list arrives, which is the path taken
            // after deptTreeLeaderP.
            deptList.observe(this@UserDataSourceActivity) { list ->
                showDeptPop(list)
            }

            // Replaces the first grid's cards, then resets the counter before querying totals for
            // the new cards.
            userDataSourceList.observe(this@UserDataSourceActivity) {
                mAdapter1?.data?.clear()
                mAdapter1?.addData(it)
                requestTime = 0
                requestTotalNum()
            }


            userDataSourceList2.observe(this@UserDataSourceActivity) {
                mAdapter2?.data?.clear()
                mAdapter2?.addData(it)
                requestTotalNum2()
            }

            // Every result is counted, including one that matches no card, so the count reaches
            // the card total even when some results are not shown.
            totalBean.observe(this@UserDataSourceActivity){ it ->
                requestTime++

                if(requestTime >= (mAdapter1?.data?.size ?: 0)){
                    hideLoading()
                }


                // Finds the first card whose sourceCode equals the result's. With no match (-1)
                // the result is dropped.
                val index =  mAdapter1?.data?.indexOfFirst { child->
                    it.sourceCode == child.sourceCode
                }
                if(index != null && index != -1){
                    // Copies the five result fields onto the matched card and redraws only that
                    // row.
                    ThreadUtils.runOnUiThread {
                        mAdapter1?.data?.get(index)?.num = it.dataTotal
                        mAdapter1?.data?.get(index)?.dataStatus = it.dataStatus
                        mAdapter1?.data?.get(index)?.trendType = it.trendType
                        mAdapter1?.data?.get(index)?.diffTotal = it.diffTotal
                        mAdapter1?.data?.get(index)?.unitName = it.unitName
                        mAdapter1?.notifyItemChanged(index)
                    }

                }


            }


            // Same card update for the second grid, without touching requestTime.
            totalBean2.observe(this@UserDataSourceActivity){ it ->


                val index =  mAdapter2?.data?.indexOfFirst { child->
                    it.sourceCode == child.sourceCode
                }
                if(index != null && index != -1){
                    ThreadUtils.runOnUiThread {
                        mAdapter2?.data?.get(index)?.num = it.dataTotal
                        mAdapter2?.data?.get(index)?.dataStatus = it.dataStatus
                        mAdapter2?.data?.get(index)?.trendType = it.trendType
                        mAdapter2?.data?.get(index)?.diffTotal = it.diffTotal
                        mAdapter2?.data?.get(index)?.unitName = it.unitName
                        mAdapter2?.notifyItemChanged(index)
                    }
                }


            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.rlDeptChoose -> {
                // A cached non-empty department list is reused. Otherwise it is requested, and the
                // popup then opens from the deptList observer.
                if(mViewModel.deptList.value != null && mViewModel.deptList.value?.isNotEmpty() == true){
                    showDeptPop(mViewModel.deptList.value!!)
                }else{
                    //查询区域列表
                    mViewModel.deptTreeLeaderP()
                }
            }
            else -> {

            }
        }
    }

    /**
     * Defaults to "2", the value also set by tvQOType2. It is initialized during construction,
     * before initEvents reads it.
     */
    private var qoType: String = "2"

    /**
     * 显示区域列表弹框
     */
    private fun showDeptPop(deptList: ArrayList<DeptBean>) {

        // Built only once; later calls show the same instance.
        if (deptChoosePop == null) {
            deptChoosePop = DeptChoosePop(this, deptList,object : OnChooseDeptCallback{
                override fun onChooseDept(item: DeptBean) {
                    // A chosen department replaces deptBean and re-queries totals for the current
                    // cards. Unlike the deptBean observer, it does not reload the card lists.
                    deptBean = item
                    findViewById<TextView>(R.id.tvDeptChoose)?.text = item.name

                    deptChoosePop?.dismiss()

                    requestTime = 0
                    requestTotalNum()
                    requestTotalNum2()
                }

            })
        }

        deptChoosePop?.showPopView()
    }

    /**
     * Only QUERY_TOTAL_FAILED closes the loading dialog; any other error state leaves it as it is.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == UserDataSourceViewModel.QUERY_TOTAL_FAILED) {
            hideLoading()
        }
    }

    /**
     * sourceCode values compared with each card's sourceCode in the click filters above.
     */
    companion object {

        /**
         * 系统登录
         */
        const val SYSTEM_LOGIN = "dlcs"

        const val PAPER_INFO_NOT_PASS = "rbbhg"

        const val SYSC = "sysc"

        const val ORDER_TIME_OUT_NUM = "timeoutnum"

        const val DAILY_PASS_NUM = "dailypassnum"

        const val PERFORM_ANNOTATION_NUM = "performannotationnum"

        const val DAILY_ANNOTATION_NUM = "dailyannotationnum"

        const val MEAL_NUM = "bcsl"

        const val ORG_SCORE_NUM = "orgscorenum"

        const val AVGSCORE = "avgscore"

        /*医生预警*/
        const val DOC_ALARM = "wdxzyj"

        const val GRGSFKCS = "grgsx"

        const val ORDER_OVER_TIME = "zlspcs"

        /**
         * 更多测试数据
         */
        const val MORE_TEST = "moreTest"

        /**
         * 安全证书
         */
        const val SECURITY_CERTIFICATE_NUM = "aqzs01"

        const val ATTEND_EXCEPTION_ANA = "kqycfx2"

        const val ZLYSPJSC = "zlyspjsc"

        const val ZZJXFKCS = "zzjxfk"

        const val WDSYCS = "wdsycs"

        /**
         * Starts the screen with no extras; the starting department comes from UserInfoStore in
         * init.
         */
        @JvmStatic fun jump(context: Context) {
            val param = Intent(context, UserDataSourceActivity::class.java)
            context.startActivity(param)
        }

    }
}
