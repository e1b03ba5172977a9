/*
 * Shows one asset's details. The asset ID arrives as an intent extra written by jump. initEvents
 * builds four read-only file lists, registers the click targets and asks the view model for the
 * details. observe receives the loaded AssetBean, keeps it in assetBean and renders it through
 * setDataToView, and the click handlers in onSingleClick then act on that stored bean. Tapping a
 * file goes through openOrDownloadFile, which opens a document straight from its download folder
 * or asks the view model to fetch it; the finished path comes back through downloadFilePath.
 * onSuccess turns success codes into toasts.
 */
package com.dordalin.module_asset.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetHttpConstants
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.AssetDetailsViewModel
import com.dordalin.module_asset.widget.AssetInfoPop
import com.dordalin.module_asset.widget.ChildAssetListPop
import com.dordalin.module_asset.widget.StateChangeRequestDialog
import com.dordalin.module_asset.widget.TransferRequestDialog
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.MathUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * Generic-bound to AssetDetailsViewModel, and viewModelClass returns that same class, so every
 * mViewModel call below targets its assetDetails, downloadFile, assetStateChange and assetTransfer
 * methods.
 */
class AssetDetailsActivity : BaseVmActivity<AssetDetailsViewModel>() {


    /**
     * Each adapter backs one file section: instructions, reports, certificates and other files.
     * Each is created in initEvents and filled in setDataToView. If initEvents has not run, or the
     * RecyclerView id is missing from the layout, it stays null and every ?. call on it is
     * skipped.
     */
    private var mAdapterOne: FileDisplayAdapter? = null
    private var mAdapterTwo: FileDisplayAdapter? = null
    private var mAdapterThree: FileDisplayAdapter? = null
    private var mAdapterFour: FileDisplayAdapter? = null
    /**
     * Filled from the intent in initEvents, and an empty string when the extra is missing. It is
     * used both for the details request and for the transfer screen.
     */
    private var assetID = ""
    /**
     * Null until the view model's assetBean first emits. onSingleClick reads it, so parent, child,
     * state-change and transfer actions do nothing before the details have loaded.
     */
    private var assetBean: AssetBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_asset_details
    }


    private fun setListener() {
    }

    override fun viewModelClass(): Class<AssetDetailsViewModel> {
        return AssetDetailsViewModel::class.java
    }

    override fun initEvents() {
        // Reads the key that jump writes. A missing extra still triggers a details request, with
        // an empty ID.
        assetID = intent?.getStringExtra(ASSET_ID) ?: ""


        //使用说明书
        findViewById<RecyclerView>(R.id.recyclerViewOne)?.let {
            it.layoutManager = LinearLayoutManager(getActivity())
            // Starts from an empty list, and setDataToView appends the server files later.
            mAdapterOne = FileDisplayAdapter(ArrayList<ServerFileBean>())
            // The lists only display and open files, so the delete icon is turned off.
            mAdapterOne?.isShowDeleteIcon(false)
            it.adapter = mAdapterOne
            // The item is cast to ServerFileBean, which matches the list type the adapter was
            // built with. All four lists share this same open-or-download handling.
            mAdapterOne?.setOnItemClickListener { adapter, view, position ->
                val fileBean = adapter.data[position] as ServerFileBean
                openOrDownloadFile(fileBean)
            }
        }
        //检测报告
        findViewById<RecyclerView>(R.id.recyclerViewTwo)?.let {
            it.layoutManager = LinearLayoutManager(getActivity())
            mAdapterTwo = FileDisplayAdapter(ArrayList<ServerFileBean>())
            mAdapterTwo?.isShowDeleteIcon(false)
            it.adapter = mAdapterTwo
            mAdapterTwo?.setOnItemClickListener { adapter, view, position ->
                val fileBean = adapter.data[position] as ServerFileBean
                openOrDownloadFile(fileBean)
            }
        }
        //出厂合格证
        findViewById<RecyclerView>(R.id.recyclerViewThree)?.let {
            it.layoutManager = LinearLayoutManager(getActivity())
            mAdapterThree = FileDisplayAdapter(ArrayList<ServerFileBean>())
            mAdapterThree?.isShowDeleteIcon(false)
            it.adapter = mAdapterThree
            mAdapterThree?.setOnItemClickListener { adapter, view, position ->
                val fileBean = adapter.data[position] as ServerFileBean
                openOrDownloadFile(fileBean)
            }
        }

        //其他检测文件
        findViewById<RecyclerView>(R.id.recyclerOtherFiles)?.let {
            it.layoutManager = LinearLayoutManager(getActivity())
            mAdapterFour = FileDisplayAdapter(ArrayList<ServerFileBean>())
            mAdapterFour?.isShowDeleteIcon(false)
            it.adapter = mAdapterFour
            mAdapterFour?.setOnItemClickListener { adapter, view, position ->
                val fileBean = adapter.data[position] as ServerFileBean
                openOrDownloadFile(fileBean)
            }
        }
        setListener()
        // These five ids are exactly the ones handled in onSingleClick, so adding a clickable view
        // needs both an id here and a branch there.
        setOnClickListener(
            R.id.tvAssetStateChange, R.id.tvAssetTransfer, R.id.ivMoreOperation,
            R.id.llParentPojo, R.id.llChildList
        )
        // Issued after the adapters exist, so that setDataToView can fill them once the asset
        // arrives through observe.
        mViewModel.assetDetails(assetID)
    }

    /**
     * Picks a viewer from the file type of the resolved URL: documents, images and videos each
     * take their own path, and anything else only gets a toast.
     */
    private fun openOrDownloadFile(fileBean: ServerFileBean) {
        // Any URL starting with "http", which includes "https", is used as is. A relative path
        // such as "/files/a.pdf" gets the file server prefix in front of it.
        val tempUrl = if (fileBean.url.startsWith("http")) {
            fileBean.url
        } else {
            AssetHttpConstants.releaseFileServerUrlK3 + fileBean.url
        }
        // The empty check is on the raw url, not on tempUrl. Tests only the raw url, which is why
        // a blank entry shows the not-found toast before any file-type check.
        if (StringUtils.isEmpty(fileBean.url)) {
            "暂不能查找到相关文件".toastTipMiddle()
        } else if (FileUtils.isDocFile(tempUrl)) {
            //检查文件是否存在 不存在就去下载
            val downloadPath = AppConstants.FILE_DOWNLOAD_PATH + fileBean.fileName
            // The local copy is found by fileName under FILE_DOWNLOAD_PATH. If it is present it
            // opens at once with no network call, and files with the same fileName map to one
            // path.
            if (FileUtils.isFileExists(downloadPath)) {
                DocFileUtils.openDocFile(this, downloadPath)
            } else {
                // The download finishes asynchronously. The downloadFilePath observer in observe
                // opens the file once the path exists.
                mViewModel.downloadFile(fileBean)
            }

        } else if (FileUtils.isImage(tempUrl)) {
            // Images are shown from the remote URL directly and are not downloaded first.
            DragPhotoViewUtils.showSingleDragPhotoView(this, null, tempUrl)
        } else if (FileUtils.isVideo(tempUrl)) {
            // Videos are streamed with an Authorization header that carries the stored user token
            // as a Bearer value.
            PlayUtils.playVideo(
                tempUrl,
                supportFragmentManager,
                "Authorization",
                "Bearer ${UserInfoStore.token}"
            )
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }


    /**
     * Writes every field of the loaded asset into the layout. Runs on each emission of the view
     * model's assetBean.
     */
    @SuppressLint("SetTextI18n")
    private fun setDataToView(bean: AssetBean) {
        // The operation bar shows only when assetType equals "0". Any other value, null included,
        // hides it.
        if (bean.assetType == "0") {
            findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.GONE
        }
        //资产编号
        findViewById<TextView>(R.id.tvDeviceNumber)?.text = bean.code
        //设备名称
        findViewById<TextView>(R.id.tvDeviceName)?.text = bean.name
        //托管时间
        findViewById<TextView>(R.id.tvProjectAllocateTime)?.text = bean.projectAllocateTime ?: "--"
        //总折旧额
        if (bean.stopOldStatus == "1") {
            // Total depreciation is dayDep times a time value. The stopped time is used when
            // stopOldStatus is "1", and the current-project time otherwise; for example dayDep
            // 12.5 with a time of 30 gives 375. If either input is empty, tvTotalDep keeps
            // whatever it already showed. toPlainString keeps large or small results out of
            // exponent notation.
            if (!StringUtils.isEmpty(bean.dayDep) && !StringUtils.isEmpty(bean.stopCurProjectTime)) {
                //不为空的时候计算 日折旧 * 当前项目累计停用时间

                val total =
                    MathUtils.numberMultiply(bean.dayDep ?: "", bean.stopCurProjectTime ?: "")
                findViewById<TextView>(R.id.tvTotalDep)?.text = total.toPlainString()
            }
        } else {
            if (!StringUtils.isEmpty(bean.dayDep) && !StringUtils.isEmpty(bean.curProjectTime)) {
                //不为空的时候计算 日折旧 * 当前项目累计使用时间

                val total =
                    MathUtils.numberMultiply(bean.dayDep ?: "", bean.curProjectTime ?: "")
                findViewById<TextView>(R.id.tvTotalDep)?.text = total.toPlainString()
            }
        }


        //累计工作时长
        findViewById<TextView>(R.id.tvWorkTotalTime)?.text = (bean.allTime ?: "0") + "小时"
        //工作站 设备名 设备编号
        findViewById<TextView>(R.id.tvStationNameDeviceNameDeviceNo)?.text =
            (bean.stationName ?: "") + "/" + (bean.deviceName ?: "") + "/" + (bean.deviceNo ?: "")

        //设备保修
        findViewById<TextView>(R.id.tvDeviceTimeOut)?.text =
            if (bean.isTimeOut) "保修期外" else "保修期内"
        // The background follows the same isTimeOut flag as the text above, so both flip together.
        findViewById<TextView>(R.id.tvDeviceTimeOut)?.setBackgroundResource(if (bean.isTimeOut) R.drawable.main_solid_f44336_r_2 else R.drawable.main_solid_blue_r_2)

        //设备类型
        val assetType = AssetConstants.assetTypeList.find {
            // A match on either the dictionary value or the label is accepted, so the bean may
            // carry either form. When nothing matches, tvDeviceType is left unchanged rather than
            // cleared.
            it.dictValue == bean.category || it.dictLabel == bean.category
        }
        val assetTypeName = assetType?.dictLabel ?: ""
        if (!StringUtils.isEmpty(assetTypeName)) {
            findViewById<TextView>(R.id.tvDeviceType)?.text = assetTypeName
        }
        //规格型号
        findViewById<TextView>(R.id.tvDevicModel)?.text = bean.spec
        //设备厂商
        findViewById<TextView>(R.id.tvDeviceProduce)?.text = bean.maker
        //供应商
        findViewById<TextView>(R.id.tvSupplier)?.text = bean.supplier ?: "--"
        //使用年限
        findViewById<TextView>(R.id.tvDeviceTime)?.text = bean.useYears ?: ""
        //项目经理
        findViewById<TextView>(R.id.tvProManager)?.text = bean.mangerName ?: ""
        //资产负责人
        findViewById<TextView>(R.id.tvAssetManager)?.text = bean.assetUser ?: ""
        //取得方式
        val assetGetWay = AssetConstants.assetGetWayList.find {
            // Matched on value or label like the device type. Unlike that field, no match sets the
            // text to an empty string.
            it.dictValue == bean.getWay || it.dictLabel == bean.getWay
        }
        val assetGetWayName = assetGetWay?.dictLabel ?: ""
        findViewById<TextView>(R.id.tvDeviceGetType)?.text = assetGetWayName
        //入账日期
        if (!StringUtils.isEmpty(bean.entryDate)) {
            findViewById<TextView>(R.id.tvEntryDate)?.text = bean.entryDate
        }
        //资产状态
        val assetState = AssetConstants.assetStateBeanList.find {
            // Matched on the value only. A status missing from assetStateBeanList shows an empty
            // label.
            it.dictValue == bean.status
        }
        val assetStateName = assetState?.dictLabel ?: ""
        findViewById<TextView>(R.id.tvAssetState)?.text = assetStateName
        findViewById<TextView>(R.id.tvAssetState)?.text =
            AssetConstants.assetStateBeanList.firstOrNull {
                it.dictValue == bean.status
            }?.dictLabel ?: ""
        // Only the background depends on the status code. Any code other than "0" to "4", null
        // included, gets the same blue as "1".
        when (bean.status) {
            "0" -> {
                //表示停用 - 待启用
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_green_r_2)
            }
            "1" -> {
                //表示启用 - 在用
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_blue_r_2)
            }
            "2" -> {
                //表示执行中 - 在报修
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_red_r_2)
            }
            "3" -> {
                //表示审核中 - 维修中
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_bf_r_2)
            }
            "4" -> {
                //表示已完成 - 已出算
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_bq_r_2)
            }
            else -> {
                findViewById<TextView>(R.id.tvAssetState)?.setBackgroundResource(R.drawable.main_solid_blue_r_2)
            }
        }
        //设备出厂日期
        findViewById<TextView>(R.id.tvDeviceMadeDate)?.text = bean.madeDate
        //所属项目
        findViewById<TextView>(R.id.tvQueryProject)?.text =
            bean.projectName
        //项目编号
        findViewById<TextView>(R.id.tvProNumber)?.text =
            bean.projectCode
        //归属单位
        findViewById<TextView>(R.id.tvBelongTo)?.text =
            bean.deptName
        //备注
        if (!StringUtils.isEmpty(bean.remarks)) {
            // The remark row is only ever shown here and never hidden, so an empty remark leaves
            // the row as the layout defines it.
            findViewById<LinearLayout>(R.id.llRemark)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRemark)?.text = bean.remarks
        }
        //出厂编号
        findViewById<TextView>(R.id.tvFactoryCode)?.text =
            bean.makerCode ?: "--"
        //日折旧金额
        findViewById<TextView>(R.id.tvDayDep)?.text =
            bean.dayDep ?: ""
        // Each section is shown only when its list has entries. addData appends to whatever that
        // adapter already holds.
        if (!bean.instructionIds.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llFileOne)?.visibility = View.VISIBLE
            mAdapterOne?.addData(bean.instructionIds!!)
        } else {
            findViewById<LinearLayout>(R.id.llFileOne)?.visibility = View.GONE
        }
        if (!bean.reportIds.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llFileTwo)?.visibility = View.VISIBLE
            mAdapterTwo?.addData(bean.reportIds!!)
        } else {
            findViewById<LinearLayout>(R.id.llFileTwo)?.visibility = View.GONE
        }
        //合格证文件
        if (!bean.certificateIds.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llFileThree)?.visibility = View.VISIBLE
            mAdapterThree?.addData(bean.certificateIds!!)
        } else {
            findViewById<LinearLayout>(R.id.llFileThree)?.visibility = View.GONE
        }
        //其他检测文件
        if (!bean.platformIds.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llFileFour)?.visibility = View.VISIBLE
            mAdapterFour?.addData(bean.platformIds!!)
        } else {
            findViewById<LinearLayout>(R.id.llFileFour)?.visibility = View.GONE
        }
        // When visible, this row opens AssetInfoPop in onSingleClick with the same parentPojo.
        if (bean.parentPojo != null) {
            findViewById<LinearLayout>(R.id.llParentPojo)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llParentPojo)?.visibility = View.GONE
        }
        //绑定子资产
        if (bean.childList.isNotEmpty()) {
            // The badge shows the child count, for example 3 for three bound children. Tapping the
            // row opens ChildAssetListPop for the whole asset.
            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvChildAssetNum)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvChildAssetNum)?.text = "${bean.childList.size}"
        } else {
            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvChildAssetNum)?.visibility = View.GONE
        }


    }


    /**
     * Opens the state-change request form for the status chosen from the list. Its positive button
     * sends the entered name text, the remarks and the chosen status's dictValue to
     * assetStateChange. The result reaches the user through onSuccess.
     */
    private fun showRequestDialog(bean: AssetBean, choosedStateBean: DataDictBean) {
        StateChangeRequestDialog(
            bean,
            choosedStateBean,
            object : DialogOperationCallback {
                override fun onClickPositiveBtn(remarks: String, nameText: String) {
                    mViewModel.assetStateChange(
                        bean,
                        nameText,
                        remarks,
                        choosedStateBean.dictValue
                    )
                }
            }
        ).show(supportFragmentManager, true)
    }


    /**
     * Registers the three LiveData observers with this activity as the lifecycle owner.
     */
    override fun observe() {
        mViewModel.downloadFilePath.observe(this) {
            // Opens the document only when the reported path is non-empty and the file really
            // exists on disk. Otherwise nothing happens.
            if (!StringUtils.isEmpty(it) && FileUtils.isFileExists(it)) {
                DocFileUtils.openDocFile(this, it)
            }
        }
        //加载数据后 渲染到界面
        mViewModel.assetBean.observe(this) {
            // The bean is stored before rendering, so later clicks act on exactly the data shown
            // on screen.
            assetBean = it
            setDataToView(it)
        }
        mViewModel.isTransferOrStateChangeSuccess.observe(this) { }
    }

    /**
     * Dispatches by view id. Several branches use `?: return`, which leaves the whole handler when
     * assetBean has not loaded.
     */
    override fun onSingleClick(view: View) {
        if (view.id == R.id.llParentPojo) {
            // The pop opens only when the asset is loaded and has a parent.
            assetBean?.parentPojo?.let { AssetInfoPop(this@AssetDetailsActivity, it).showPopView() }
        } else if (view.id == R.id.llChildList) {
            ChildAssetListPop(this@AssetDetailsActivity, assetBean ?: return).showPopView()
        } else if (view.id == R.id.tvAssetStateChange) {
            //资产状态变更
            showAssetStateChangeDialog(assetBean ?: return)
        } else if (view.id == R.id.tvAssetTransfer) {
            //资产转移
            if (!StringUtils.isEmpty(assetBean?.parentId)) {
                "该资产有绑定的父资产，无法发起调拨".toastTipMiddle()
                // A transfer is refused while parentId is non-empty, and the transfer screen is
                // never opened.
                return
            }
            // Passes the ID from the intent, not assetBean.id, so this works even before the
            // details load.
            AssetTransferActivity.jump(this@AssetDetailsActivity, assetID)
        } else if (view.id == R.id.ivMoreOperation) {
            // The callback below dispatches on the label text, so each string here must match a
            // when branch exactly. A label with no branch does nothing.
            val data = arrayListOf<String>()
            data.add("新增资产维修")
            data.add("折旧变更")
            data.add("状态变更记录")
            data.add("资产调拨记录")
            data.add("维修记录")
            data.add("保养记录")
            data.add("折旧变更记录")
            CommonDialogUtils.showCenterListWithCheckPop(
                this@AssetDetailsActivity,
                "更多操作",
                data.toTypedArray()
            ) { position, text ->
                when (text) {
                    "新增资产维修" -> {
                        // Opens the H5 overhaul flow in WebActivity. The asset id and user token
                        // are passed as query parameters, and the id becomes an empty string when
                        // the asset is not loaded.
                        val url =
                            HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_ASSET_OVERHAUL&detailId=${assetBean?.id ?: ""}&userToken=${UserInfoStore.token}&showApplyer=true"
                        WebActivity.jump(this@AssetDetailsActivity, url, "资产维修")
                    }
                    "折旧变更" -> {
                        // Same H5 business flow as the overhaul entry, but with the depreciation
                        // process type.
                        val url =
                            HttpConstants.h5_base_url + "businessFlow?system=10&procInsType=INS_ASSETS_STOP&detailId=${assetBean?.id}&userToken=${UserInfoStore.token}&showApplyer=true"
                        WebActivity.jump(this@AssetDetailsActivity, url, "折旧变更")
                    }
                    "状态变更记录" -> {
                        // The record screens take the asset id, with an empty string when the bean
                        // is not loaded.
                        StateChangeRecordActivity.jump(this@AssetDetailsActivity, assetBean?.id ?: "")
                    }
                    "折旧变更记录" -> {
                        DepRecordActivity.jump(this@AssetDetailsActivity, assetBean?.id ?: "")
                    }
                    "资产调拨记录" -> {
                        AssetTransferRecordActivity.jump(this@AssetDetailsActivity, assetBean?.id ?: "")
                    }
                    "维修记录" -> {
                        // The overhaul and maintenance record screens receive the whole nullable
                        // bean rather than just its id.
                        OverhaulRecordActivity.jump(this@AssetDetailsActivity, assetBean)
                    }
                    "保养记录" -> {
                        AssetMaintainRecordActivity.jump(this@AssetDetailsActivity, assetBean)
                    }
                }
            }
        }
    }


    /**
     * Lists the state labels in assetStateBeanList order, so the picked position indexes that same
     * list directly.
     */
    private fun showAssetStateChangeDialog(bean: AssetBean) {
        val data = AssetConstants.assetStateBeanList.map {
            it.dictLabel
        }
        val dataArray = data.toTypedArray()
        CommonDialogUtils.showCenterListWithCheckPop(
            this,
            null,
            dataArray,
            -1
        ) { position, checkedText ->
            if (AssetConstants.assetStateBeanList[position].dictValue == bean.status) {
                "不能与当前资产状态一致".toastTipMiddle()
            } else {
                // Picking the current status only shows a toast. Any other status opens the
                // request form with the chosen dictionary entry.
                showRequestDialog(bean, AssetConstants.assetStateBeanList[position])
            }

        }
    }

    /**
     * Sends the chosen project's id, the responsible user id and the remarks to assetTransfer for
     * this bean.
     */
    private fun showAssetTransferConfirmDialog(bean: AssetBean) {
        TransferRequestDialog(
            bean,
            object : DialogOperationCallback {
                override fun onClickPositiveBtn(proBean: ProBean, liableUserId: String, remarks: String) {
                    mViewModel.assetTransfer(bean, liableUserId, remarks, proBean.id)
                }
            }
        ).show(supportFragmentManager, true)
    }

    /**
     * Code 1 shows the transfer-submitted message and code 2 the state-change-submitted message.
     * Any other code shows nothing.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            1 -> {
                "资产调拨申请成功，请等待审批".toastSuccessMiddle()
            }
            2 -> {
                "资产状态变更申请成功，请等待审批".toastSuccessMiddle()
            }
        }
    }


    companion object {
        /**
         * The extra key shared by jump and initEvents. Both must use it for the ID to arrive.
         */
        private const val ASSET_ID = "asset_id"

        //携带资产ID打开详情页
        @JvmStatic
        fun jump(
            context: Context,
            assetID: String
        ) {
            // Builds an explicit intent carrying the asset ID under ASSET_ID and starts it from
            // the given context.
            val intent = Intent(context, AssetDetailsActivity::class.java)
            intent.putExtra(ASSET_ID, assetID)
            context.startActivity(intent)
        }
    }


}
