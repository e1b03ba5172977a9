/*
 * Collects an appeal text, images and up to nine files for the DeductScoreBean passed through
 * jump, and submits them with AppealViewModel.addComplaints after confirmation. initEvents reads
 * the bean and binds an image grid and a file list whose footer view launches a file picker.
 * onActivityResult replaces the images on request code 188 or 909 and appends resolved file paths
 * on 1005. It drops the add-file footer once nine files are listed and restores it otherwise.
 * onSuccess closes the screen on add_appeal_success.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.vm.AppealViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AppealActivity : BaseVmActivity<AppealViewModel>() {


    /**
     * Assigned in initEvents only if uploadPicRV is found. onActivityResult and the submit path
     * both use it afterwards.
     */
    private lateinit var gridImageAdapter: GridImageAdapter
    /**
     * This list is handed to GridImageAdapter. Later updates clear and refill the adapter's data
     * rather than replacing this reference.
     */
    private var picData = ArrayList<LocalMedia>()
    /**
     * Holds picked file paths as strings. Its footer view serves as the add button.
     */
    private lateinit var fileAdapter: FileChooseAdapter


    companion object {

        /**
         * The same key is used to put the bean in jump and to read it back in initEvents.
         */
        private const val DEDUCT_SCORE_BEAN = "deduct_score_bean"

        @JvmStatic
        fun jump(context: Context,bean: DeductScoreBean) {
            val intent = Intent(context, AppealActivity::class.java)
            intent.putExtra(DEDUCT_SCORE_BEAN,bean)
            context.startActivity(intent)
        }

    }


    override fun getLayoutResId(): Int {
        return R.layout.main_appeal_activity
    }

    override fun viewModelClass(): Class<AppealViewModel> {
        return AppealViewModel::class.java
    }

    private var bean : DeductScoreBean? = null

    override fun initEvents() {
        // The safe cast gives null when the extra is missing. The submit call then falls back to
        // empty strings for the order id, order type and id.
        bean = getIntent()?.getSerializableExtra(DEDUCT_SCORE_BEAN) as? DeductScoreBean

        findViewById<RecyclerGridView>(R.id.uploadPicRV)?.run {
            gridImageAdapter = GridImageAdapter(this@AppealActivity, picData)
            adapter = gridImageAdapter
        }

        findViewById<RecyclerView>(R.id.uploadFileRV)?.run {
            layoutManager = LinearLayoutManager(this@AppealActivity)
            fileAdapter = FileChooseAdapter(ArrayList())
            // Items are the path strings added in onActivityResult, so the cast to String matches
            // what is stored.
            fileAdapter.setOnItemClickListener { adapter, _, position ->
                val path = adapter.data[position] as String
                DocFileUtils.openDocFile(this@AppealActivity,path)
            }
            val footer = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
            footer.setOnClickListener {
                pickFile()
            }
            fileAdapter.addFooterView(footer)
            adapter = fileAdapter
        }

        setOnClickListener(R.id.tvAppeal)
    }

    private fun pickFile(){
        // Request code 1005 is how onActivityResult tells a file pick apart from image results.
        startActivityForResult(IntentUtils.getPicAllTypeFileIntent(),1005)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK){

            // The new selection replaces all current images rather than being appended to them.
            if(requestCode == 188 || requestCode == 909){
                val localMedias = PictureSelector.obtainSelectorList(data)//相册或者拍照返回
                if (localMedias.isNotEmpty()){
                    ThreadUtils.runOnUiThread {
                        gridImageAdapter.data.clear()
                        gridImageAdapter.data.addAll(localMedias)
                        gridImageAdapter.notifyDataSetChanged()
                    }
                }
            }

            if (requestCode == 1005 && data != null){
                data.data?.let {
                    val path = DocFileUtils.getPath(this,it)
                    // Paths that cannot be resolved, or that point to zero-length files, never
                    // enter the list.
                    if (StringUtils.isEmpty(path) || FileUtils.getLength(path) <= 0){
                        "未找到该文件".toastTipMiddle()
                    }else{
                        fileAdapter.addData(path ?: "")
                        // With nine files, the size is 9, so the footer is removed and no more
                        // picks are possible. With eight files, the footer is kept.
                        if (fileAdapter.data.size >= 9){
                            fileAdapter.removeAllFooterView()
                        }else{
                            // This check stops a second footer from being added after every pick
                            // below the limit.
                            if (!fileAdapter.hasFooterLayout()){
                                val footer = ViewUtils.layoutId2View(R.layout.main_add_file_layout)
                                footer.setOnClickListener {
                                    pickFile()
                                }
                                fileAdapter.addFooterView(footer)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvAppeal -> {
                // A missing EditText or blank input yields "", which fails the emptiness check
                // below.
                val content = findViewById<EditText>(R.id.etAppeal)?.text?.toString()?.trim() ?: ""
                if (StringUtils.isEmpty(content)){
                    "请输入申诉说明".toastTipMiddle()
                }else{
                    // The images and file paths are taken from the adapters' data at the moment of
                    // confirming, so later picks before confirming are included.
                    CommonDialogUtils.showConfirmDialog(this,
                        "提示","确定要进行申诉？",
                        clickConfirm = {
                            mViewModel.addComplaints(
                                content,
                                bean?.insOrderId ?: "",
                                bean?.insOrderType ?: "",
                                gridImageAdapter.data,
                                fileAdapter.data as ArrayList<String>,
                                bean?.id ?: ""
                            )
                        })
                }

            }
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            // The screen finishes only for this state. Other success states fall through without
            // action.
            AppealViewModel.add_appeal_success->{
                "发起申诉成功，请等待处理".toastTipMiddle()
                finish()
            }
        }
    }

}
