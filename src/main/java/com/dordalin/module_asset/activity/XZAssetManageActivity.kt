/*
 * Shows a paged, filterable list of assets and sends each row's actions to other screens or to web
 * pages. The view model is asked for data through requestData, and the results come back through
 * the assetList observer, onSuccess and onError. pageNum and the filter fields are the shared
 * state between the request side and the result side. pageNum must be set before requestData is
 * called, because the observer reads it again to decide whether to replace the list or append to
 * it. A right-side drawer holds the filters; the pickers set their fields at once, while the text
 * fields are read only on confirm.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.XZAssetAdapter
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.XZAssetManageViewModel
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
import kotlin.jvm.JvmStatic

/**
 * Set as the content view by the base activity; it holds the EmptyLayout list and the DrawerLayout
 * with the filter form.
 */
class XZAssetManageActivity : BaseVmActivity<XZAssetManageViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.asset_xz_manage_activity
    }
    /**
     * Created in initEvents; everything that touches it uses a safe call, so code that runs before
     * creation does nothing.
     */
    private var mAdapter : XZAssetAdapter?=null
    private var assetFilterPop: AssetFilterPop? = null
    /**当前页码*/
    private var pageNum = 1
    /**
     * These filter values are sent with every list request. Reset and the pickers' cancel entry
     * set them back to an empty string.
     */
    private var code = ""    //资产编码
    private var name = ""    //资产名称
    private var searchProjectIds = ""    //项目名称
    private var category = ""    //资产分类
    private var maker = ""    //生产厂家
    private var spec = ""    //规格型号
    private var status = ""   // 资产状态
    private var projectName = ""    //项目名称
    private var makerCode = ""    //厂家编码
    private var supplier = ""    //供应商
    private var materialCode = ""   // 物料编码
    /**
     * Holds "1" while the my-goods checkbox is checked and "0" otherwise, and is sent as that
     * string.
     */
    private var mygoods = "0"   // 我的物品 0 否 1是
    //获取我负责的项目列表
    private var myManageProList = arrayListOf<ProBean>()
    /**
     * Picker copies of the constant dictionary lists with a cancel entry at the end, so each real
     * entry keeps its index in AssetConstants.
     */
    private var assetTypeList = arrayListOf<DataDictBean>()
    private var assetStateList = arrayListOf<DataDictBean>()
    /**
     * Wires up the list, the row actions, the filter controls and the pickers' source lists, then
     * starts the first page load and the project-list fetch.
     */
    override fun initEvents() {
         findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
             mAdapter = XZAssetAdapter(arrayListOf())
             setAdapter(mAdapter)
             // Tapping the error view repeats the request with the current pageNum.
             setErrorClickListener { requestData() }
             setMode(1)
             setOnRefreshListener(object : MaterialRefreshListener {
                 override fun onRefresh() {
                     pageNum = 1
                     requestData()
                 }
                 // If this page fails, onError moves pageNum back, so the next load-more asks for
                 // the same page again.
                 override fun onRefreshLoadMore() {
                     pageNum++
                     requestData()
                 }
             })
         }

        mAdapter?.apply {
            //子view点击事件
            setOnItemChildClickListener { adapter, view, position ->
                val assetBean = adapter.data[position] as AssetBean
                when(view.id){
                    R.id.tvStateChange->{
                        StateChangeActivity.jump(this@XZAssetManageActivity,assetBean)
                    }
                    R.id.tvAssetTransfer->{
                        // An asset that has a parentId is not sent to the transfer screen; the
                        // user only sees a tip.
                        if (!StringUtils.isEmpty(assetBean.parentId)) {
                            "该资产有绑定的父资产，无法发起调拨".toastTipMiddle()
                        } else {
                            AssetTransferActivity.jump(this@XZAssetManageActivity, assetBean.id,)
                        }
                    }
                    R.id.ivMoreOperation->{
                        // Dispatch below matches on the chosen label text, so each string here
                        // must equal its when branch exactly; a label with no matching branch does
                        // nothing.
                        val moreList = arrayListOf<String>()
                        moreList.add("新增资产维修")
                        moreList.add("折旧变更")
                        moreList.add("状态变更记录")
                        moreList.add("资产调拨记录")
                        moreList.add("维修记录")
                        moreList.add("保养记录")
                        moreList.add("折旧变更记录")
                        CommonDialogUtils.showCenterListWithCheckPop(this@XZAssetManageActivity,"更多操作",moreList.toTypedArray()){position , type->
                            when(type){
                                "新增资产维修"->{
                                    // Opens the web business-flow page for this asset id and
                                    // passes the user's token and showApplyer; only procInsType
                                    // differs from the depreciation-change entry below.
                                    val url = "${HttpConstants.h5_base_url}businessFlow?system=10&procInsType=INS_ASSET_OVERHAUL&detailId=${assetBean.id}&userToken=${UserInfoStore.token}&showApplyer=true"
                                    WebActivity.jump(this@XZAssetManageActivity, url, "资产维修")
                                }
                                "状态变更记录"->{
                                    StateChangeRecordActivity.jump(this@XZAssetManageActivity,assetBean.id)
                                }
                                "资产调拨记录"->{
                                    AssetTransferRecordActivity.jump(this@XZAssetManageActivity,assetBean.id)
                                }
                                "维修记录"->{
                                    OverhaulRecordActivity.jump(this@XZAssetManageActivity,assetBean)
                                }
                                "保养记录"->{
                                    AssetMaintainRecordActivity.jump(this@XZAssetManageActivity,assetBean)
                                }
                                "折旧变更记录"->{
                                    DepRecordActivity.jump(this@XZAssetManageActivity,assetBean.id)
                                }
                                "折旧变更"->{
                                    val url = "${HttpConstants.h5_base_url}businessFlow?system=10&procInsType=INS_ASSETS_STOP&detailId=${assetBean.id}&userToken=${UserInfoStore.token}&showApplyer=true"
                                    WebActivity.jump(this@XZAssetManageActivity, url, "折旧变更")
                                }
                            }
                        }
                    }
                }
            }
            //item点击事件（查看资产详情）
            setOnItemClickListener { adapter, _, position ->
                val assetBean = adapter.data[position] as AssetBean
                AssetDetailsActivity.jump(this@XZAssetManageActivity,assetBean.id)
            }
        }
        //我的物品
        findViewById<CheckBox>(R.id.cbMyGoods)?.setOnCheckedChangeListener { buttonView, isChecked ->
            mygoods = if (isChecked) {
                //传递 1
                "1"
            } else {
                //传递0
                "0"
            }
        }

        requestData()
        // Clicks on these ids are routed to onSingleClick.
        setOnClickListener(R.id.tvReset, R.id.tvConfirm,R.id.ivAssetFilter,R.id.tvSearchProjectIds,R.id.tvCategory,R.id.tvStatus)
        // Asynchronous; until onSuccess state 3 fills myManageProList, the project picker has no
        // entries.
        mViewModel.findMyManageProject()

        //资产分类列表
        assetTypeList.clear()
        // Appending the cancel label last keeps picker positions equal to indices in
        // AssetConstants.assetTypeList, which the tvCategory handler relies on.
        assetTypeList.addAll(AssetConstants.assetTypeList)
        assetTypeList.add(DataDictBean().apply {
            dictLabel = "取消选择"
        })
        //资产状态列表
        assetStateList.clear()
        assetStateList.addAll(AssetConstants.assetStateBeanList)
        assetStateList.add(DataDictBean().apply {
            dictLabel = "取消选择"
        })
    }

    /**请求数据*/
    private fun requestData(){
        // The full-screen loading view appears only for a first page with no rows. A refresh over
        // existing rows keeps them on screen.
        if(pageNum==1){
            if(mAdapter?.data?.size == 0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        // Every filter is sent, even when empty, together with mygoods as "0" or "1".
        mViewModel.assetInfoList(pageNum,code,name,searchProjectIds,category,maker,spec,status,projectName,makerCode,supplier,materialCode,mygoods
        )
    }

    /**
     * Applies each loaded page and sets the empty, content and no-more-data states.
     */
    override fun observe() {
        //资产信息的列表
        mViewModel.assetList.observe(this, Observer {
            // The pageNum that the request used decides whether the list is replaced or extended,
            // so pageNum must not change while the request is in flight.
            if(pageNum==1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            // Checked after adding, so an empty first page shows the empty view, while an empty
            // later page leaves the rows in place.
            if((mAdapter?.data?.size ?: 0) == 0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()

            // This counts the rows of the latest page: with 15 rows, load-more is switched off;
            // with a full page of 20 it stays on.
            if(it.size<AppConstants.PAGE_SIZE){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
        })
    }

    /**
     * jump starts the screen with no extras.
     */
    companion object{
        const val ASSET_TYPE = "asset_type"
        @JvmStatic
        fun jump(context: Context) {
            val intent = Intent(context, XZAssetManageActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Handles the ids registered in initEvents. Reset and the pickers change filters without
     * reloading; only confirm sends a new request.
     */
    override fun onSingleClick(view: View) {
        when(view.id){
            // Clears the drawer's widgets and their fields together, so the form and the next
            // request agree.
            R.id.tvReset->{
                findViewById<EditText>(R.id.etCode)?.setTextString("")
                code = ""    //资产编码
                findViewById<EditText>(R.id.etName)?.setTextString("")
                name = ""    //资产名称
                findViewById<TextView>(R.id.tvSearchProjectIds)?.text = "请选择"
                searchProjectIds = ""    //项目名称
                findViewById<TextView>(R.id.tvCategory)?.text = "请选择"
                category = ""    //资产分类
                findViewById<EditText>(R.id.etMaker)?.setTextString("")
                maker = ""    //生产厂家
                findViewById<EditText>(R.id.etSpec)?.setTextString("")
                spec = ""    //规格型号
                findViewById<TextView>(R.id.tvStatus)?.text = "请选择"
                status = ""   //资产状态
                findViewById<EditText>(R.id.etProjectName)?.setTextString("")
                projectName = ""    //项目名称
                findViewById<EditText>(R.id.etMakerCode)?.setTextString("")
                makerCode = ""    //厂家编码
                findViewById<EditText>(R.id.etSupplier)?.setTextString("")
                supplier = ""    //供应商
                findViewById<EditText>(R.id.etMaterialCode)?.setTextString("")
                materialCode = ""    //物料编码
                findViewById<CheckBox>(R.id.cbMyGoods)?.isChecked = false   // 我的物品 0 否 1是
                mygoods = "0"
            }
            R.id.tvConfirm->{
                // Only the text fields are read here; the project, category and status fields were
                // already set by their pickers.
                code = findViewById<EditText>(R.id.etCode)?.text?.toString() ?: ""   //资产编码
                name = findViewById<EditText>(R.id.etName)?.text?.toString() ?: ""    //资产名称
                maker = findViewById<EditText>(R.id.etMaker)?.text?.toString() ?: ""   //生产厂家
                spec = findViewById<EditText>(R.id.etSpec)?.text?.toString() ?: ""    //规格型号
                projectName = findViewById<EditText>(R.id.etProjectName)?.text?.toString() ?: ""    //项目名称
                makerCode = findViewById<EditText>(R.id.etMakerCode)?.text?.toString() ?: ""    //厂家编码
                supplier = findViewById<EditText>(R.id.etSupplier)?.text?.toString() ?: ""    //供应商
                materialCode = findViewById<EditText>(R.id.etMaterialCode)?.text?.toString() ?: ""    //物料编码
                // Confirm always starts again from page 1, so the observer replaces the list
                // instead of appending to it.
                pageNum = 1
                requestData()
                //关闭抽屉
                findViewById<DrawerLayout>(R.id.rootLayout)?.closeDrawer(GravityCompat.END)
            }
            R.id.ivAssetFilter->{
                findViewById<DrawerLayout>(R.id.rootLayout)?.openDrawer(GravityCompat.END)
            }
            //选择项目 我负责的
            R.id.tvSearchProjectIds->{
                CommonDialogUtils.showCenterListWithCheckPop(
                    this,
                    "请选择",
                    myManageProList.map { it.projectName }.toTypedArray(),
                    -1){position , type->
                    if(type == "取消选择"){
                        searchProjectIds = ""    //项目
                        findViewById<TextView>(R.id.tvSearchProjectIds)?.text = "请选择"
                    }else{
                        searchProjectIds = mViewModel.myManageProList[position].id    //项目
                        findViewById<TextView>(R.id.tvSearchProjectIds)?.text = mViewModel.myManageProList[position].projectName
                    }
                }
            }
            R.id.tvCategory->{
                CommonDialogUtils.showBottomListPop(  this,"请选择",
                    assetTypeList.map { it.dictLabel }.toTypedArray(),-1){position , type->
                    if(type == "取消选择"){
                        findViewById<TextView>(R.id.tvCategory)?.text = "请选择"
                        category = ""    //资产分类
                    }else{
                        findViewById<TextView>(R.id.tvCategory)?.text = AssetConstants.assetTypeList[position].dictLabel
                        category = AssetConstants.assetTypeList[position].dictValue
                    }
                }
            }
            R.id.tvStatus->{
                CommonDialogUtils.showBottomListPop(  this,"请选择",
                    assetStateList.map { it.dictLabel }.toTypedArray(),-1){position , type->
                    if(type == "取消选择"){
                        findViewById<TextView>(R.id.tvStatus)?.text = "请选择"
                        status = ""   //资产状态
                    }else{
                        findViewById<TextView>(R.id.tvStatus)?.text = AssetConstants.assetStateBeanList[position].dictLabel
                        status = AssetConstants.assetStateBeanList[position].dictValue
                    }
                }
            }
        }
    }

    /**
     * Only errorState 0 is handled; other states do nothing here.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if(errorState==0){
            // Undoes the load-more increment, so a failed page 3 leaves pageNum at 2 and the next
            // load-more asks for page 3 again.
            if(pageNum>1){
                pageNum--
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // With no rows the error view takes the screen; with rows the list stays and the
            // message shows as a toast.
            if((mAdapter?.data?.size ?: 0) == 0){
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            }else{
                findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        super.onSuccess(successState, successMsg)
        // States 1 and 2 only show a toast; state 3 copies the view model's project list.
        when(successState){
            1->{
                "资产调拨申请成功，请等待审批".toastSuccessMiddle()
            }
            2->{
                "资产状态变更申请成功，请等待审批".toastSuccessMiddle()
            }
            3->{
                // Rebuilt from scratch each time, so repeated successes do not add duplicate
                // projects or duplicate cancel entries.
                myManageProList.clear()
                myManageProList.addAll(mViewModel.myManageProList)
                myManageProList.add(ProBean().apply {
                    projectName = "取消选择"
                })
            }
        }
    }

    /**
     * 资产状态变更
     */
    private fun showAssetStateChangeDialog(dataBean: AssetBean) {
        // The shared list is cleared and refilled on each call, so removals from an earlier call
        // do not pile up.
        assetStateBeanList.clear()
        assetStateBeanList.addAll(AssetConstants.assetStateBeanList)
        //去掉第一个含“维修”的状态
        val repairIndex = assetStateBeanList.indexOfFirst {
            it.dictLabel.contains("维修")
        }
        if (repairIndex != -1) {
            assetStateBeanList.removeAt(repairIndex)
        }
        CommonDialogUtils.showCenterListWithCheckPop(this, null,
            assetStateBeanList.map { it.dictLabel }.toTypedArray(),
            -1
        ) { it, _ ->
            if (assetStateBeanList[it].dictValue == dataBean.status) {
                "不能与当前资产状态一致".toastTipMiddle()
            } else {
                showRequestDialog(dataBean,assetStateBeanList[it])
            }
        }
    }

    /**
     * 状态变更申请弹框
     */
    private fun showRequestDialog(dataBean: AssetBean,choosedStateBean : DataDictBean) {
        // Sends the dialog's name text and remarks, with the chosen status value, to the view
        // model's state-change request.
        StateChangeRequestDialog(dataBean,choosedStateBean,object : DialogOperationCallback {
            override fun onClickPositiveBtn(remarks: String, nameText: String) {
                mViewModel.assetStateChange(dataBean, nameText, remarks,choosedStateBean.dictValue)
            }
        }).show(supportFragmentManager, true)
    }

    override fun viewModelClass(): Class<XZAssetManageViewModel> {
        return XZAssetManageViewModel::class.java
    }

    /**
     * Working list for the state-change dialog, rebuilt each time from
     * AssetConstants.assetStateBeanList.
     */
    var assetStateBeanList = arrayListOf<DataDictBean>()
}
