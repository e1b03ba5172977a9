/*
 * Shows one check bill: its header fields, a list of check details, a history of check records and
 * an overall result worked out here. The bill passed in the intent supplies only the id.
 * initEvents asks the view model for the full bill, and the checkBillBean observer stores it and
 * calls setDataToView, which fills both adapters and then cal. Record rows and attached files also
 * go through the view model, and its record list and download path are observed to show a dialog
 * or open the downloaded document.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CheckBillDetailsAdapter
import com.dordalin.module_monitor.adapter.CheckBillRecordAdapter
import com.dordalin.module_monitor.adapter.ExtendBillRecordDetailsAdapter
import com.dordalin.module_monitor.vm.CheckBillDetailsViewModel
import com.dordalin.module_monitor.widget.ExtendBillRecordDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class CheckBillDetailsActivity : BaseVmActivity<CheckBillDetailsViewModel>() {

    private var checkBillAdapter: CheckBillDetailsAdapter? = null

    private var checkBillRecordAdapter: CheckBillRecordAdapter? = null

    private var checkBillBean: CheckBillBean? = null

    /**
     * Chooses the screen title in initEvents and defaults to "1" when the intent carries none.
     */
    private var billType:String = "1"

    companion object {
        private const val CHECK_BILL_BEAN = "check_bill_bean"
        private const val BILL_TYPE = "bill_type"

        @JvmStatic
        fun jump(context: Context, checkBillBean: CheckBillBean, billType:String) {
            val intent = Intent(context, CheckBillDetailsActivity::class.java)
            intent.putExtra(CHECK_BILL_BEAN, checkBillBean)
            intent.putExtra(BILL_TYPE, billType)
            context.startActivity(intent)
        }
    }

    override fun initEvents() {
        // If the extra is missing or is not a CheckBillBean, checkBillBean stays null and the
        // request below is sent with an empty id.
        val checkBillBeanParams = intent?.getSerializableExtra(CHECK_BILL_BEAN)
        checkBillBean = checkBillBeanParams as? CheckBillBean

        billType = intent?.getStringExtra(BILL_TYPE)?:"1"


        findViewById<RecyclerView>(R.id.rvCheckDetails)?.apply {
            layoutManager = LinearLayoutManager(activity)
            // File taps inside a detail row are routed to openFile.
            checkBillAdapter = CheckBillDetailsAdapter(ArrayList(),object :ExtendBillRecordDetailsAdapter.OnClickFileListener{
                override fun onClickFile(bean: ServerFileBean) {
                    openFile(bean)
                }
            })
            adapter = checkBillAdapter
            checkBillAdapter?.setOnItemClickListener { adapter, view, position ->
                val detailsBean = adapter.data[position] as CheckBillDetailsBean
            }
        }

        findViewById<RecyclerView>(R.id.rvCheckRecord)?.apply {
            layoutManager = LinearLayoutManager(this@CheckBillDetailsActivity)
            checkBillRecordAdapter = CheckBillRecordAdapter(ArrayList()).apply {
                // Only taps on tvToDetails react. They request that record's details by mainId and
                // batchId, and the result arrives through the checkRecordList observer.
                setOnItemChildClickListener { adapter, view, position ->
                    val recordBean = adapter.data[position] as CheckRecordBean

                    when(view.id) {
                        R.id.tvToDetails ->{
                            mViewModel.checkExtendBillRecordDetails(recordBean.mainId,recordBean.batchId)
                        }
                    }
                }
            }
            adapter = checkBillRecordAdapter
        }

        val billId = checkBillBean?.id?:""
        mViewModel.checkBillDetails(billId)

        // Any value other than "1" gets the on-site acceptance title.
        if(billType == "1"){
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("过程监造详情")
        }else{
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("现场验收详情")
        }


    }

    /**
     * Both lists are cleared before adding, so a repeated emission replaces rows instead of
     * duplicating them.
     */
    private fun setDataToView(checkBillBean: CheckBillBean) {
        checkBillAdapter?.data?.clear()
        checkBillAdapter?.addData(checkBillBean.detailList)

        checkBillRecordAdapter?.data?.clear()
        checkBillRecordAdapter?.addData(checkBillBean.hisItemList)

        //设置其它数据
        findViewById<TextView>(R.id.tvBillCode)?.text = checkBillBean.billCode
        findViewById<TextView>(R.id.tvMaterialCode)?.text = checkBillBean.materialCode
        findViewById<TextView>(R.id.tvMaterialName)?.text = checkBillBean.materialName
        findViewById<TextView>(R.id.tvMaterialModel)?.text = checkBillBean.materialModel
        findViewById<TextView>(R.id.tvSuppliersName)?.text = checkBillBean.suppliersName
        findViewById<TextView>(R.id.tvProductCode)?.text = checkBillBean.productCode
        findViewById<TextView>(R.id.tvSchemeName)?.text = checkBillBean.schemeName
        findViewById<TextView>(R.id.tvContractCode)?.text = checkBillBean.contractCode
        findViewById<TextView>(R.id.tvRemark)?.text = checkBillBean.remark
        // The bill's own billType is used here, and it can differ from the intent value that chose
        // the title.
        findViewById<TextView>(R.id.tvBillType)?.text = if(checkBillBean.billType == "1")"过程监造" else "现场验收"

        // Must run after the detail list is added, because cal reads the adapter's data and not
        // the bean.
        cal()
    }

    override fun observe() {
        // Emits after downloadFile. The document opens only when the path is non-empty and the
        // file exists, so a failed download does nothing here.
        mViewModel.downloadFilePath.observe(this) {
            if (!StringUtils.isEmpty(it)) {
                if (FileUtils.isFileExists(it)) {
                    DocFileUtils.openDocFile(this, it)
                }
            }
        }

        // The fetched bill replaces the one from the intent before the views are filled.
        mViewModel.checkBillBean.observe(this){
            this.checkBillBean = it

            setDataToView(it)
        }

        mViewModel.isTransferOrStateChangeSuccess.observe(this){
        }

        // Each emission opens a new dialog holding that record list.
        mViewModel.checkRecordList.observe(this){
            val extendBillRecordDialog = ExtendBillRecordDialog(it)
            extendBillRecordDialog.show(supportFragmentManager,true)
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {

        }
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_check_bill_details

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun viewModelClass(): Class<CheckBillDetailsViewModel> = CheckBillDetailsViewModel::class.java

    /**
     * Works out the overall result from each detail's checkResult: empty takes priority over fail,
     * and fail over pass. Results "1", "2", "" show 空 in red, "1", "2" show 不通过 in red, and "3",
     * "4" show 通过. The summary counts 1, 3 and 4 as passed and 2 as failed, so any other non-empty
     * value adds to the total only but still allows 通过.
     */
    private fun cal(){
        // Falls back to an empty list if the adapter data is not an ArrayList. With no details,
        // the result shows 通过 and every count is 0.
        val detailList = checkBillAdapter?.data as? ArrayList<CheckBillDetailsBean>?: ArrayList()

        //通过的
        val successDetailList = detailList.filter { it.checkResult == "1" || it.checkResult == "3" || it.checkResult == "4" }
        //不通过
        val failDetailList = detailList.filter { it.checkResult == "2" }
        //为空
        val emptyDetailList = detailList.filter { StringUtils.isEmpty(it.checkResult) }
        if(emptyDetailList.isNotEmpty()){
            findViewById<TextView>(R.id.tvBillCheckResult)?.setText("空")
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_red))
        }else if(failDetailList.isNotEmpty()){
            findViewById<TextView>(R.id.tvBillCheckResult)?.setText("不通过")
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_red))
        }else{
            findViewById<TextView>(R.id.tvBillCheckResult)?.setText("通过")
            findViewById<TextView>(R.id.tvBillCheckResult)?.setTextColor(ColorUtils.getColor(R.color.color_shenpizhong))
        }

        // For results "1", "2", "4" this reads 总计:3项，通过:2项，未通过:1项.
        val resultDetails = "(总计:${detailList.size}项，通过:${successDetailList.size}项，未通过:${failDetailList.size}项)"

        findViewById<TextView>(R.id.tvDetailsResult)?.apply {
            text = resultDetails
        }
    }


    /**
     * Chooses a viewer from the URL's file type: document, video, image, or a toast for anything
     * else.
     */
    private fun openFile(bean: ServerFileBean) {
        if (FileUtils.isDocFile(bean.url)) {
            //先判断文件是否已经存在
            val fileName = bean.fileName
            // Documents are cached in the external downloads folder under their file name.
            val localPath = AppConstants.localExternalDownloadsPath + "/" + fileName
            // A zero-length local file counts as missing and is downloaded again. The
            // downloadFilePath observer then opens it.
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0L) {
                DocFileUtils.openDocFile(this, localPath)
            } else {
                mViewModel.downloadFile(bean)
            }
        } else if (FileUtils.isVideo(bean.url)) {
            // The stream is requested with the user's token sent as a Bearer Authorization header.
            PlayUtils.playVideo(
                bean.url,
                supportFragmentManager,
                "Authorization",
                "Bearer " + UserInfoStore.token
            )
        } else if (FileUtils.isImage(bean.url)) {
            DragPhotoViewUtils.showSingleDragPhotoView(this, null, bean.url)
        } else {
            "暂不支持打开此类型的文件".toastTipMiddle()
        }
    }






    private fun showAssetTransferConfirmDialog(assetBean: AssetBean){

    }

    private fun setListener(){

    }

    private fun openOrDownloadFile(fileBean:ServerFileBean){

    }

}
