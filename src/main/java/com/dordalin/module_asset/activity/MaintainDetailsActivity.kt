/*
 * Shows one asset maintenance record that another screen passes in, and lets the user delete it.
 * `jump` puts the record and an int into a nested Bundle. `initEvents` takes the record back out,
 * builds the image grid, the video grid and the "other files" list, and then calls
 * `setDataToView`. That method fills the text fields and parses the JSON strings `fileIds` and
 * `partList` into two more lists. After that, the ViewModel is asked for more details. `observe`
 * writes those details into a few more fields and opens documents once they finish downloading.
 * `onSuccess` closes the screen after a delete succeeds.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.ImageOrVideoAdapter
import com.dordalin.module_asset.adapter.PartAdapter
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.vm.MaintainRecordDetailsViewModel
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_base.widget.rv.FullyGridLayoutManager
import com.drarerix.lib_customview.MySyncHorizontalScrollView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import java.lang.reflect.Type

/**
 * The ViewModel type is given to the base class through the generic parameter and also returned by
 * `viewModelClass`, so the two must stay the same.
 */
class MaintainDetailsActivity : BaseVmActivity<MaintainRecordDetailsViewModel>() {

    companion object {

        /**
         * Extra key for the outer Bundle; `initEvents` reads the record only from inside this
         * nested Bundle, not from top-level extras.
         */
        private const val BUNDLE = "bundle"
        private const val MAINTAIN_RECORD_BEAN = "maintain_record_bean"
        private const val MAINTAIN_TYPE = "maintain_type"
        /**
         * The record travels as a Serializable extra, so `MaintainBean` has to stay Serializable
         * for this call to work.
         */
        @JvmStatic
        fun jump(context: Context, recordBean: MaintainBean, maintainType: Int) {
            val intent = Intent(context, MaintainDetailsActivity::class.java).apply {
                val bundle = Bundle()
                bundle.apply {
                    putSerializable(MAINTAIN_RECORD_BEAN, recordBean)
                    putInt(MAINTAIN_TYPE, maintainType)
                }
                putExtra(BUNDLE, bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_maintain_details
    }

    private lateinit var mAdapterOne: ImageOrVideoAdapter
    private lateinit var mAdapterTwo: ImageOrVideoAdapter
    /**
     * Nullable, unlike the other adapters, so the `?.` calls on it in `setDataToView` do nothing
     * if `recyclerViewThree` was not found.
     */
    private var mAdapterThree: FileDisplayAdapter? = null
    private lateinit var mAdapterFour: FileDisplayAdapter
    private var recordBean: MaintainBean? = null

    private lateinit var partAdapter: PartAdapter


    override fun initEvents() {
        // If the bundle or the record is missing, `recordBean` stays null, the whole view setup
        // below is skipped, and only the details query runs.
        val bundle = intent?.getBundleExtra(BUNDLE)
        recordBean = bundle?.getSerializable(MAINTAIN_RECORD_BEAN) as MaintainBean?
        recordBean?.let {

            findViewById<RecyclerView>(R.id.recyclerViewOne)?.apply {
                // 这个为了防止图片刷新时特别坑，刷新一次图片就闪一次
                val animator = itemAnimator
                if (animator != null) {
                    (animator as SimpleItemAnimator).supportsChangeAnimations = false
                }
                // Four columns with 8dp gaps; the `false` leaves no spacing on the outer edges of
                // the grid.
                addItemDecoration(
                    GridSpacingItemDecoration(
                        4, DensityUtil.dip2px(context, 8f), false
                    )
                )
                layoutManager = FullyGridLayoutManager(this@MaintainDetailsActivity, 4, RecyclerView.VERTICAL, false)
                mAdapterOne = ImageOrVideoAdapter(ArrayList())
                // Tapping a picture opens the swipeable viewer at the tapped index, with every URL
                // in the grid. This assumes each item's clicked view is an `ImageView`.
                mAdapterOne.setOnItemClickListener { _, view, position ->
                    DragPhotoViewUtils.showDragPhotoView(
                        this@MaintainDetailsActivity,
                        view as ImageView,
                        position, mAdapterOne.data.map { fileBean -> fileBean.url  } as ArrayList<String>,
                        errorImage = R.drawable.image_hodler_error)
                }
                adapter = mAdapterOne
                mAdapterOne.addData(it.pictureIds)

                // The check runs after `addData`, so a record with no pictures hides the whole
                // picture section instead of showing an empty grid.
                if (mAdapterOne.data.isEmpty()){
                    this@MaintainDetailsActivity.findViewById<LinearLayout>(R.id.llFileOne)?.visibility = View.GONE
                }

            }

            findViewById<RecyclerView>(R.id.recyclerViewTwo)?.apply {
                // 这个为了防止图片刷新时特别坑，刷新一次图片就闪一次
                val animator = itemAnimator
                if (animator != null) {
                    (animator as SimpleItemAnimator).supportsChangeAnimations = false
                }
                addItemDecoration(
                    GridSpacingItemDecoration(
                        4, DensityUtil.dip2px(context, 8f), false
                    )
                )
                layoutManager = FullyGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                mAdapterTwo = ImageOrVideoAdapter(ArrayList())
                // Videos are streamed with an `Authorization: Bearer <token>` header taken from
                // the stored user token; items with an empty URL do nothing when tapped.
                mAdapterTwo.setOnItemClickListener { adapter, _, position ->
                    val fileBean = adapter.data[position] as ServerFileBean
                    if (!StringUtils.isEmpty(fileBean.url)) {
                        PlayUtils.playVideo(
                            fileBean.url,
                            supportFragmentManager,
                            "Authorization",
                            "Bearer " + UserInfoStore.token )
                    }
                }
                adapter = mAdapterTwo
                mAdapterTwo.addData(it.videoIds)

                if (mAdapterTwo.data.isEmpty()){
                    this@MaintainDetailsActivity.findViewById<LinearLayout>(R.id.llFileTwo)?.visibility = View.GONE
                }

            }

            findViewById<RecyclerView>(R.id.recyclerViewThree)?.apply {
                layoutManager = LinearLayoutManager(this@MaintainDetailsActivity)
                mAdapterThree = FileDisplayAdapter(ArrayList()).apply {
                    isShowDeleteIcon(false)
                }
                adapter = mAdapterThree
                mAdapterThree?.setOnItemClickListener { adapter, _, position ->
                    openOrDownloadFile(adapter.data[position] as ServerFileBean)
                }
            }

            // This must run after `mAdapterThree` is created above, because `setDataToView` adds
            // `otherIds` to it.
            setDataToView(it)
            setListener()

        }

        // This runs even when no record was passed; in that case the id is an empty string.
        mViewModel.queryMaintainDetails(recordBean?.assetsId?:"")

    }

    /**
     * Confirming deletes by `maintainId`; the result comes back through `onSuccess`, which closes
     * the screen.
     */
    private fun showConfirmDialog(recordBean : MaintainBean) {
        CommonDialogUtils.showConfirmDialog(this, "提示", "确定删除该维修记录?", onConfirm = {
            mViewModel.deleteMaintain(recordBean.maintainId)
        })
    }

    /**
     * 打开或者下载文件
     */
    private fun openOrDownloadFile(fileBean: ServerFileBean) {

        // The type is picked from the file name in a fixed order: document, then video, then
        // image. A name that matches none of these does nothing when tapped.
        if (FileUtils.isDocFile(fileBean.fileName)) {
            // 是文档文件
            val workFilePath = AppConstants.FILE_DOWNLOAD_PATH + fileBean.fileName
            if (FileUtils.isFileExists(workFilePath)) {
                // 文件以及存在，去直接打开
                DocFileUtils.openDocFile(this, workFilePath)
            } else {
                // 文件没有存在，就去下载文件
                mViewModel.downloadFile(fileBean)
            }
        } else if (FileUtils.isVideo(fileBean.fileName)) {
            // 视频文件
            PlayUtils.playVideo(
                fileBean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.token)

        } else if (FileUtils.isImage(fileBean.fileName)) {
            // 图片文件
            // 展示拖拽图片
            DragPhotoViewUtils.showSingleDragPhotoView(
                this,
                null,
                fileBean.url,
                showSaveButton = true)
        }
    }

    private fun setDataToView(recordBean: MaintainBean) {

        findViewById<TextView>(R.id.tvAssetCode)?.text = recordBean.assetsCode?:""
        findViewById<TextView>(R.id.tvAssetName)?.text = recordBean.assetsName
        findViewById<TextView>(R.id.tvAssetType)?.apply {
            val type = recordBean.assetsCategory?:""
            // The category is matched against either the dictionary value or the label, because
            // the record may hold either one. In both cases the label is shown, and no match shows
            // an empty string.
            text = AssetConstants.assetTypeList.firstOrNull {
                it.dictValue == type || it.dictLabel == type
            }?.dictLabel?:""
        }
        findViewById<TextView>(R.id.tvStartDate).text = recordBean.startTime
        findViewById<TextView>(R.id.tvEndDate).text = recordBean.endTime
        findViewById<TextView>(R.id.tvSumTime)?.text = "${recordBean.useTime}小时"
        // A null working time shows as "--小时" instead of a number.
        findViewById<TextView>(R.id.tvWorkingTime)?.text = "${recordBean.workingTime?:"--"}小时"
        findViewById<TextView>(R.id.tvPersonName)?.text = recordBean.person
        findViewById<TextView>(R.id.tvMaintenanceContent)?.text = recordBean.content
        // The remarks label and its container are shown or hidden together, so an empty remark
        // leaves no blank row.
        if (StringUtils.isEmpty(recordBean.remarks)) {
            findViewById<TextView>(R.id.tvRemarks)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRemarks)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvRemarks)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llRemarks)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRemarks)?.text =  recordBean.remarks
        }
        findViewById<TextView>(R.id.tvAssetModelType)?.text = recordBean.assetsSpec
        findViewById<TextView>(R.id.tvAssetState)?.apply {
            // The status is matched only by dictionary value; an unknown value leaves the field
            // empty.
            text = AssetConstants.assetStateBeanList.firstOrNull {
                it.dictValue == recordBean.assetsStatus
            }?.dictLabel?:""
        }
        findViewById<TextView>(R.id.tvMaintainType)?.apply {
            text = AssetConstants.maintainTypeList.firstOrNull {
                it.maintainStatus == recordBean.type
            }?.maintainStr?:""
        }
        findViewById<TextView>(R.id.tvQueryProject)?.text = recordBean.projectName
        findViewById<TextView>(R.id.tvProNumber)?.text = recordBean.projectCode
        findViewById<TextView>(R.id.tvBelongTo)?.text = recordBean.deptName

        if(recordBean.otherIds.isEmpty()) {
            findViewById<LinearLayout>(R.id.llFileThree)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llFileThree)?.visibility = View.VISIBLE
            mAdapterThree?.addData(recordBean.otherIds)
        }

        // The layout is shared, so these lines switch it into maintenance mode. They set the
        // title, hide the overhaul block, show the planned end time and content blocks, and reword
        // the labels.
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("保养详情")
        findViewById<RelativeLayout>(R.id.rlOverhaulInfo)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlPlanEndTime)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llMaintainContent)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTipInfo)?.text = "资产保养信息"
        findViewById<TextView>(R.id.tvMaintainContentTip)?.text = "资产保养内容："
        findViewById<TextView>(R.id.tvMaintainRemarksTip)?.text = "资产保养备注："
        findViewById<TextView>(R.id.tvMaintainPersonTip)?.text = "保养人员："
        findViewById<TextView>(R.id.tvMaintainNumberSub)?.text = "保养单号："
        findViewById<TextView>(R.id.tvPlanEndTime)?.text = recordBean.planEndTime?:""
        findViewById<TextView>(R.id.tvRuleName)?.text = recordBean.roleName?:""
        findViewById<TextView>(R.id.tvMaintainTool)?.text = recordBean.maintainTool?:""
        findViewById<TextView>(R.id.tvMaintainUnit)?.text = recordBean.maintainUnit?:""

        findViewById<RecyclerView>(R.id.recyclerViewFour)?.apply {
            layoutManager = LinearLayoutManager(this@MaintainDetailsActivity)
            mAdapterFour = FileDisplayAdapter(ArrayList()).apply {
                isShowDeleteIcon(false)
                setOnItemClickListener { adapter, _, position ->
                    openOrDownloadFile(adapter.data[position] as ServerFileBean)
                }
            }
            adapter = mAdapterFour
        }
        // `fileIds` is a JSON array of file objects in string form. If it is empty, the list is
        // hidden and Gson is never called.
        val fileIds = recordBean.fileIds?:""
        if(!StringUtils.isEmpty(fileIds)) {
            findViewById<RecyclerView>(R.id.recyclerViewFour)?.visibility = View.VISIBLE
            // The anonymous `TypeToken` subclass keeps the generic element type, so Gson builds
            // `ServerFileBean` objects rather than maps.
            val type: Type = object : TypeToken<List<ServerFileBean?>?>() {}.type
            val gson = Gson()
            val list = gson.fromJson<List<ServerFileBean>>(fileIds, type)
            mAdapterFour.addData(list)
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewFour)?.visibility = View.GONE
        }

        // Links the horizontal parameter scroll view to the parts list.
        findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView)?.setmSyncView(findViewById(R.id.recyclerViewFive))

        findViewById<RecyclerView>(R.id.recyclerViewFive)?.apply {
            layoutManager = LinearLayoutManager(this@MaintainDetailsActivity)
            partAdapter = PartAdapter(ArrayList())
            adapter = partAdapter
        }

        // `partList` is parsed the same way as `fileIds`, but into `PartBean` rows for
        // `partAdapter`.
        val partList = recordBean.partList?:""

        if (StringUtils.isEmpty(partList)) {
            findViewById<RecyclerView>(R.id.recyclerViewFive)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewFive)?.visibility = View.VISIBLE

            val type: Type = object : TypeToken<List<PartBean?>?>() {}.type
            val gson = Gson()
            val list = gson.fromJson<List<PartBean>>(partList, type)
            partAdapter.addData(list)

        }

        // The maintenance number shown here is the same `maintainId` that the delete call uses.
        findViewById<TextView>(R.id.tvMaintainNumber)?.text =  recordBean.maintainId

    }

    /**
     * The title bar's right-hand text starts the delete flow. It reads the `recordBean` field when
     * tapped, so nothing happens if no record was loaded.
     */
    private fun setListener() {
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setOnRightTextClickListener {
                recordBean?.let {
                    showConfirmDialog(it)
                }
            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        // Success codes 3 and 4 both show the same toast and close the screen; any other code is
        // ignored.
        when (successState) {
            3 -> {
                "删除成功".toastSuccessMiddle()
                finish()
            }
            4 -> {
                "删除成功".toastSuccessMiddle()
                finish()
            }
        }
    }

    override fun observe() {
        // Fills fields that come from the details query rather than from the passed record. The
        // station, device and device number are joined with "/" and missing parts are left blank:
        // for example, "A", null and "7" give "A//7".
        mViewModel.recordBean.observe(this) {
            findViewById<TextView>(R.id.tvProManager)?.text = it.mangerName?:""
            findViewById<TextView>(R.id.tvMakerCode)?.text = it.makerCode?:""
            findViewById<TextView>(R.id.tvStationNameDeviceNameDeviceNo)?.text = "${it.stationName?:""}/${it.deviceName?:""}/${it.deviceNo?:""}"

        }
        // Each path posted here is opened as a document; this ends the download branch started in
        // `openOrDownloadFile`.
        mViewModel.downloadFilePath.observe(this) {
            DocFileUtils.openDocFile(this, it)
        }
    }

    override fun viewModelClass(): Class<MaintainRecordDetailsViewModel> =
        MaintainRecordDetailsViewModel::class.java
}
