/*
 * Shows a paged, filterable list of assets and sends each row's actions to other screens or to
 * web-based approval flows. initEvents sets up the list, the row handlers and the filter drawer
 * buttons, then requests the first page and the user's managed projects. Results come back through
 * observe for asset pages and through onSuccess or onError, keyed by integer state codes. Filter
 * values are kept in the activity's fields. Pickers and the checkbox write those fields at once,
 * but text inputs are read only on confirm. pageNum is shared by refresh, load-more, confirm and
 * the error rollback, so each path sets or adjusts it before calling requestData.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.AssetAdapter
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.AssetManageViewModel
import com.dordalin.module_asset.widget.AssetFilterPop
import com.dordalin.module_asset.widget.StateChangeRequestDialog
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * The screen's state lives in its own fields rather than in the view model, so each request
 * rebuilds its full parameter list from those fields.
 */
class AssetManageActivity : BaseVmActivity<AssetManageViewModel>() {
    private var mAdapter: AssetAdapter? = null

    /**
     * This is a 1-based page index. When it equals 1, the next result replaces the list instead of
     * being appended to it.
     */
    private var pageNum: Int = 1
    /**
     * Each filter field holds the value last applied, not what is currently typed in the drawer.
     * Reset and the cancel-selection entries write the empty string back.
     */
    private var code: String = ""
    private var name: String = ""
    private var searchProjectIds: String = ""
    private var category: String = ""
    private var maker: String = ""
    private var spec: String = ""
    private var status: String = ""
    private var projectName: String = ""
    private var makerCode: String = ""
    private var supplier: String = ""
    private var materialCode: String = ""
    private var stationName: String = ""
    /**
     * This is sent to the server as the string "1" when the checkbox is ticked and "0" otherwise.
     * Reset restores "0".
     */
    private var mygoods: String = "0"

    private var filterPop: AssetFilterPop? = null

    override fun getLayoutResId(): Int = R.layout.asset_manage_activity
    override fun viewModelClass(): Class<AssetManageViewModel> = AssetManageViewModel::class.java

    override fun initEvents() {
        AppConstants.systemType = "8"
        //列表
        findViewById<EmptyLayout?>(R.id.emptyLayout)?.run {
            mAdapter = AssetAdapter(arrayListOf())
            setAdapter(mAdapter)
            // Retrying from the error view reuses the current pageNum without resetting it. After
            // a first-page failure it is still 1.
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh restarts at page 1, so observe clears the old rows before
                    // adding the new page.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // The page number goes up before the request. If the request fails, onError
                    // rolls it back so the same page is asked for again.
                    pageNum++
                    requestData()
                }
            })
        }

        mAdapter?.run {
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as AssetBean
                when (view.id) {
                    R.id.tvStateChange -> {
                        //资产状态变更
                        StateChangeActivity.jump(this@AssetManageActivity, bean)
                    }

                    R.id.tvAssetTransfer -> {
                        //资产调拔
                        if (!StringUtils.isEmpty(bean.parentId)) {
                            "该资产有绑定的父资产，无法发起调拨".toastTipMiddle()
                            return@setOnItemChildClickListener
                        }
                        AssetTransferActivity.jump(
                            this@AssetManageActivity, bean.id
                        )
                    }

                    R.id.ivMoreOperation -> {
                        // The menu result is matched on the label text, not on pos. A label
                        // renamed in the array must also be renamed in the matching when branch,
                        // or that item will do nothing.
                        CommonDialogUtils.showCenterListWithCheckPop(
                            this@AssetManageActivity,
                            "更多操作",
                            arrayListOf(
                                "新增资产维修",
                                "折旧变更",
                                "状态变更记录",
                                "资产调拨记录",
                                "维修记录",
                                "保养记录",
                                "折旧变更记录"
                            ).toTypedArray()
                        ) { pos, resultName ->
                            when (resultName) {
                                "折旧变更记录" -> {
                                    DepRecordActivity.jump(
                                        this@AssetManageActivity,
                                        bean.id
                                    )
                                }

                                "保养记录" -> {
                                    //保养详情
                                    AssetMaintainRecordActivity.jump(this@AssetManageActivity, bean)
                                }

                                "资产调拨记录" -> {
                                    AssetTransferRecordActivity.jump(
                                        this@AssetManageActivity, bean.id
                                    )
                                }

                                "新增资产维修" -> {
                                    //资产维修流程
                                    val url =
                                        HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_ASSET_OVERHAUL&detailId=" + bean.id + "&userToken=" + UserInfoStore.getToken() + "&showApplyer=true"
                                    WebActivity.jump(this@AssetManageActivity, url, "资产维修")
                                }

                                "维修记录" -> {
                                    //维修记录
                                    OverhaulRecordActivity.jump(
                                        this@AssetManageActivity,
                                        bean
                                    )
                                }

                                "折旧变更" -> {
                                    // This follows the same URL pattern as the repair entry but
                                    // with a different procInsType. The page title passed to
                                    // WebActivity is the menu label.
                                    val url =
                                        HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_ASSETS_STOP&detailId=" + bean.id + "&userToken=" + UserInfoStore.getToken() + "&showApplyer=true"
                                    WebActivity.jump(this@AssetManageActivity, url, "折旧变更")
                                }

                                "状态变更记录" -> {
                                    StateChangeRecordActivity.jump(
                                        this@AssetManageActivity,
                                        bean.id
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Tapping the row itself, rather than a child view, opens the detail screen by asset
            // id.
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as AssetBean
                AssetDetailsActivity.jump(this@AssetManageActivity, bean.id)
            }
        }

        findViewById<CheckBox?>(R.id.cbMyGoods)?.run {
            // This only updates the field. The list is not reloaded until confirm is pressed.
            setOnCheckedChangeListener { buttonView, isChecked -> mygoods = if (isChecked) "1" else "0" }
        }

        // The first page is requested before the picker lists below are filled. Those lists are
        // only needed when the user opens a picker.
        requestData()

        setOnClickListener(
            R.id.tvReset,
            R.id.tvConfirm,
            R.id.ivAssetFilter,
            R.id.tvSearchProjectIds,
            R.id.tvCategory,
            R.id.tvStatus
        )

        // This call is asynchronous. The project picker stays empty until onSuccess receives state
        // 3 and copies the results.
        getMViewModel().findMyManageProject()

        // The local picker lists copy the shared constants and append a cancel-selection entry at
        // the end. Every real entry therefore keeps the same index it has in AssetConstants, which
        // the picker callbacks depend on.
        assetTypeList.clear()
        assetTypeList.addAll(AssetConstants.assetTypeList)
        assetTypeList.add(DataDictBean().apply {
            dictLabel = "取消选择"
        })
        assetStateList.clear()
        assetStateList.addAll(AssetConstants.assetStateBeanList)
        assetStateList.add(DataDictBean().apply {
            dictLabel = "取消选择"
        })
    }

    private fun requestData() {
        // The full-screen loading view appears only for a first page with no rows showing. A
        // refresh over existing rows keeps them visible. A null adapter compares as not equal to
        // 0, so no loading view is shown.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()
        }
        getMViewModel().assetInfoList(
            pageNum,
            code,
            name,
            searchProjectIds,
            category,
            maker,
            spec,
            status,
            projectName,
            makerCode,
            supplier,
            materialCode,
            stationName,
            mygoods,
        )
    }

    override fun observe() {
        // Each emitted page goes through this observer, whether it came from first load, refresh,
        // load-more or confirm.
        getMViewModel().assetList.observe(this) {
            // The old rows are cleared only for page 1. For example, load-more at pageNum 3
            // appends to the rows from pages 1 and 2.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // orEmpty treats a missing adapter as an empty list, so the empty view is shown in
            // that case.
            if (mAdapter?.data.orEmpty().size == 0) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
            }
            // This is called on every result so that both the refresh and the load-more indicators
            // stop.
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
            // The end-of-data flag is based on the last page. For example, a page of 12 items sets
            // no-more-data; a full page of 20 keeps load-more enabled.
            if (it.size < AppConstants.PAGE_SIZE) {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            // Reset clears both the drawer inputs and the applied filter fields. It does not
            // reload or close the drawer, so the list keeps its old results until confirm is
            // pressed.
            R.id.tvReset -> {
                findViewById<EditText?>(R.id.etCode)?.setTextString("")
                code = ""
                findViewById<EditText?>(R.id.etName)?.setTextString("")
                name = ""
                findViewById<TextView?>(R.id.tvSearchProjectIds)?.text = "请选择"
                searchProjectIds = ""
                findViewById<TextView?>(R.id.tvCategory)?.text = "请选择"
                category = ""
                findViewById<EditText?>(R.id.etMaker)?.setTextString("")
                maker = ""
                findViewById<EditText?>(R.id.etSpec)?.setTextString("")
                spec = ""
                findViewById<TextView?>(R.id.tvStatus)?.text = "请选择"
                status = ""
                findViewById<EditText?>(R.id.etProjectName)?.setTextString("")
                projectName = ""
                findViewById<EditText?>(R.id.etMakerCode)?.setTextString("")
                makerCode = ""
                findViewById<EditText?>(R.id.etSupplier)?.setTextString("")
                supplier = ""
                findViewById<EditText?>(R.id.etMaterialCode)?.setTextString("")
                materialCode = ""
                findViewById<EditText?>(R.id.etStationName)?.setTextString("")
                stationName = ""

                findViewById<CheckBox?>(R.id.cbMyGoods)?.isChecked = false
                mygoods = "0"
            }

            // Confirm copies the text inputs into the fields. Picker-based fields and the checkbox
            // were already set when chosen, so they are not read here.
            R.id.tvConfirm -> {
                code = findViewById<EditText?>(R.id.etCode)?.text?.toString().orEmpty()
                name = findViewById<EditText?>(R.id.etName)?.text?.toString().orEmpty()
                maker = findViewById<EditText?>(R.id.etMaker)?.text?.toString().orEmpty()
                spec = findViewById<EditText?>(R.id.etSpec)?.text?.toString().orEmpty()
                projectName =
                    findViewById<EditText?>(R.id.etProjectName)?.text?.toString().orEmpty()
                makerCode = findViewById<EditText?>(R.id.etMakerCode)?.text?.toString().orEmpty()
                supplier = findViewById<EditText?>(R.id.etSupplier)?.text?.toString().orEmpty()
                materialCode =
                    findViewById<EditText?>(R.id.etMaterialCode)?.text?.toString().orEmpty()
                stationName = findViewById<EditText?>(R.id.etStationName)?.text?.toString().orEmpty()

                // Applying filters always starts again from page 1, so the list is replaced rather
                // than extended.
                pageNum = 1
                requestData()
                findViewById<DrawerLayout?>(R.id.rootLayout)?.closeDrawer(Gravity.END)
            }

            R.id.ivAssetFilter -> {
                // The filter drawer slides in from the end edge. Confirm closes it from the same
                // edge.
                findViewById<DrawerLayout?>(R.id.rootLayout)?.openDrawer(Gravity.END)
            }

            R.id.tvSearchProjectIds -> {
                // The picker shows myManageProList, which has the cancel entry appended last.
                // Passing -1 means no item starts checked.
                CommonDialogUtils.showCenterListWithCheckPop(
                    this@AssetManageActivity, "请选择", myManageProList.map {
                        it.projectName
                    }.toTypedArray(), -1
                ) { result, resultName ->
                    if (resultName == "取消选择") {
                        searchProjectIds = ""
                        findViewById<TextView?>(R.id.tvSearchProjectIds)?.text = "请选择"
                    } else {
                        // The index goes into the view model's list, not the local copy. This
                        // works because the local copy has the same order with one extra entry at
                        // the end, and that entry is handled in the branch above.
                        searchProjectIds = getMViewModel().myManageProList[result].id
                        findViewById<TextView?>(R.id.tvSearchProjectIds)?.text =
                            getMViewModel().myManageProList[result].projectName
                    }
                }
            }

            R.id.tvCategory -> {
                // The category picker uses the list built in initEvents, with the cancel label
                // last.
                CommonDialogUtils.showBottomListPop(
                    this@AssetManageActivity, "请选择", assetTypeList.map {
                        it.dictLabel
                    }.toTypedArray(), -1
                ) { result, resultName ->
                    if (resultName == "取消选择") {
                        findViewById<TextView?>(R.id.tvCategory)?.text = "请选择"
                        category = ""
                    } else {
                        // The chosen index is looked up in the original constants list. Any
                        // non-cancel index is a position shared by both lists. The label is shown,
                        // and dictValue becomes the category filter.
                        findViewById<TextView?>(R.id.tvCategory)?.text =
                            AssetConstants.assetTypeList[result].dictLabel
                        category = AssetConstants.assetTypeList[result].dictValue
                    }
                }
            }

            R.id.tvStatus -> {
                CommonDialogUtils.showBottomListPop(
                    this@AssetManageActivity, "请选择", assetStateList.map {
                        it.dictLabel
                    }.toTypedArray(), -1
                ) { result, resultName ->
                    if (resultName == "取消选择") {
                        findViewById<TextView?>(R.id.tvStatus)?.text = "请选择"
                        status = ""
                    } else {
                        // This uses the same index mapping as category, taking the label and value
                        // from the shared status constants.
                        findViewById<TextView?>(R.id.tvStatus)?.text =
                            AssetConstants.assetStateBeanList[result].dictLabel
                        status = AssetConstants.assetStateBeanList[result].dictValue
                    }
                }
            }
        }
    }

    /**
     * Only error state 0 is handled here. Any other state code is ignored.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            0 -> {
                findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()
                // With no rows loaded, the error view with its retry action replaces the list.
                // Otherwise the loaded rows stay visible and a toast is shown instead.
                if (mAdapter?.data.orEmpty().size == 0) {
                    findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()
                    // This undoes the load-more increment. For example, a failure while loading
                    // page 3 returns pageNum to 2, so the next load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    errorMsg.toastFailedMiddle()
                }
            }
        }
    }

    /**
     * The success codes map as follows: 1 means a transfer was requested, 2 means a state change
     * was requested, and 3 means the managed projects arrived.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        super.onSuccess(successState, successMsg)
        when (successState) {
            1 -> {
                "资产调拨申请成功，请等待审批".toastSuccessMiddle()
            }

            2 -> {
                "资产状态变更申请成功，请等待审批".toastSuccessMiddle()
            }

            // The project list is rebuilt from the view model with the cancel entry last, matching
            // the index rule used by the project picker.
            3 -> {
                myManageProList.clear()
                myManageProList.addAll(getMViewModel().myManageProList)
                myManageProList.add(ProBean().apply {
                    projectName = "取消选择"
                })
            }
        }
    }

    /**
     * This is the working list for the state-change dialog. It is rebuilt from the constants on
     * each call, so edits made to it do not last between calls.
     */
    var assetStateBeanList: ArrayList<DataDictBean> = arrayListOf()
    private var assetTypeList: ArrayList<DataDictBean> = arrayListOf()
    private var assetStateList: ArrayList<DataDictBean> = arrayListOf()
    private var myManageProList: ArrayList<ProBean> = arrayListOf()

    /**
     * 展示资产状态变更弹出框
     */
    private fun showAssetStateChangeDialog(bean: AssetBean) {
        // Only the first status whose label contains the repair word is removed from the choices.
        // If there are more matches, the later ones stay in the list, and if there are none,
        // nothing is removed.
        assetStateBeanList.clear()
        assetStateBeanList.addAll(AssetConstants.assetStateBeanList)
        assetStateBeanList.indexOfFirst {
            it.dictLabel.contains("维修")
        }.let {
            if (it != -1) {
                assetStateBeanList.removeAt(it)
            }
        }
        CommonDialogUtils.showCenterListWithCheckPop(
            this@AssetManageActivity, data = assetStateBeanList.map {
                it.dictLabel
            }.toTypedArray(), checkedPosition = -1
        ) { result, resultName ->
            if (assetStateBeanList[result].dictValue == bean.status) {
                "不能与当前资产状态一致".toastTipMiddle()
                return@showCenterListWithCheckPop
            }
            val assetStateBean = assetStateBeanList[result]
            showRequestDialog(bean, assetStateBean)
        }
    }

    /**
     * The dialog collects remarks and a name. The state change request is sent only when the
     * positive button is pressed, and its result is reported as success code 2.
     */
    private fun showRequestDialog(bean: AssetBean, choosedStateBean: DataDictBean) {
        StateChangeRequestDialog(bean, choosedStateBean, object : DialogOperationCallback {
            override fun onClickPositiveBtn(remarks: String, nameText: String) {
                getMViewModel().assetStateChange(
                    bean,
                    nameText,
                    remarks,
                    choosedStateBean.dictValue
                )
            }
        }).show(supportFragmentManager, true)
    }

    companion object {
        const val ASSET_TYPE = "asset_type"

        @JvmStatic
        public fun jump(
            context: Context
        ) {
            // The screen is started with no extras, so all filters begin empty and mygoods starts
            // at "0".
            val intent = Intent(context, AssetManageActivity::class.java)
            context.startActivity(intent)
        }

    }

}
