/*
 * Records an inventory count for one asset: the launcher passes an AssetBean through jump, and the
 * user fills in the counted quantity and its unit and attaches pictures and files. initEvents
 * reads the bean and builds the picture grid and the file list. onActivityResult adds what was
 * picked to those two adapters, and onSingleClick checks the quantity, writes it into the bean
 * and, once the user confirms, hands the bean, pictures and files to the view model. A successful
 * result broadcasts a list refresh and closes the screen. initEvents must run first, because the
 * other methods use the lateinit adapters it creates.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_asset.R
import com.dordalin.module_asset.vm.InventoryUploadViewModel
import com.dordalin.module_library.adapter.FileChooseAdapter
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.IntentUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.ViewUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class InventoryUploadActivity : BaseVmActivity<InventoryUploadViewModel>() {
    /**
     * Null when the intent carried no AssetBean; the upload click still checks the quantity, but
     * the confirm step then sends nothing.
     */
    private var bean: AssetBean? = null;
    /**
     * Assigned only inside initEvents when uploadPicRV is found; onActivityResult and the upload
     * click read it unguarded.
     */
    private lateinit var gridImageAdapter: GridImageAdapter
    /**
     * Holds file paths as strings, the same values onActivityResult adds and the item click opens.
     */
    private lateinit var fileAdapter: FileChooseAdapter
    /**
     * Choices offered by the unit picker; the picked text goes into tvInventoryNumberUnit, and the
     * upload click reads it back from that view.
     */
    private val unitArr= arrayOf("元","万元","套","次","条","项","份","个","张","批","分","米","台","只","吨","千克");
    /** 已选图片数据 */
    private val picData = ArrayList<LocalMedia>();

    override fun initEvents() {
        // The safe cast yields null instead of throwing when the extra is missing or of another
        // type.
        bean = intent?.getSerializableExtra(ASSET_BEAN) as? AssetBean;

        findViewById<RecyclerGridView>(R.id.uploadPicRV)?.apply {
            gridImageAdapter = GridImageAdapter(this@InventoryUploadActivity, picData);
            adapter = gridImageAdapter
        }

        //文件
        findViewById<RecyclerView>(R.id.uploadFileRV)?.apply {
            layoutManager = LinearLayoutManager(this@InventoryUploadActivity)
            fileAdapter = FileChooseAdapter(ArrayList())
            fileAdapter?.setOnItemClickListener { adapter, view, position ->
                val url = adapter.data[position] as String
                DocFileUtils.openDocFile(this@InventoryUploadActivity, url);
            }
            // The footer acts as the add button at the end of the list, and onActivityResult
            // removes or restores it.
            val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout);
            footerView.setOnClickListener {
                pickFile()
            };
            fileAdapter?.addFooterView(footerView)
            adapter = fileAdapter
        }

        // Both ids are routed to onSingleClick.
        setOnClickListener(R.id.tvUpload);
        setOnClickListener(R.id.tvInventoryNumberUnit);
    }
    //选择文件
    private fun pickFile(){
        val intent = IntentUtils.getPicAllTypeFileIntent()
        // Request code 1005 is the one onActivityResult checks to take the chosen file.
        startActivityForResult(intent, 1005)
    }
    /**图片、文件选择返回*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                //选择图片或拍照
                188, 909 -> {
                    // A non-empty selection replaces the whole picture list rather than appending
                    // to it; an empty one keeps the current pictures.
                    val result = PictureSelector.obtainSelectorList(data)
                    if (result.isNotEmpty()) {
                        ThreadUtils.runOnUiThread {
                            gridImageAdapter.data.clear();
                            gridImageAdapter.data.addAll(result)
                            gridImageAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            if(requestCode == 1005){
                data?.data?.let {
                    // The returned uri is turned into a path, and it is accepted only if the path
                    // is non-empty and the file has a length above zero; otherwise the not-found
                    // toast is shown.
                    val url = DocFileUtils.getPath(this, it)
                    if(!StringUtils.isEmpty(url) && FileUtils.getLength(url) > 0){
                        fileAdapter.addData(url?:"");
                        // Caps the list at nine files: adding the ninth (size 8 to 9) removes the
                        // add footer so no further pick can start, and below nine the footer is
                        // put back if it is missing.
                        if(fileAdapter.data.size>=9){
                            fileAdapter.removeAllFooterView()
                        }else if(!fileAdapter.hasFooterLayout()){
                            val footerView = ViewUtils.layoutId2View(R.layout.main_add_file_layout);
                            footerView.setOnClickListener {
                                pickFile()
                            };
                            fileAdapter?.addFooterView(footerView)
                        }
                    }else{
                        "未找到该文件".toastTipMiddle();
                    }
                }
            }
        }
    }
    override fun onSingleClick(view: View) {
        when(view.id){
            //上传信息
            R.id.tvUpload -> {
                // The quantity is required, but the unit may be empty.
                val num = findViewById<EditText>(R.id.etInventoryNumAfter)?.text?.toString()?.trim()?:""
                val unit = findViewById<TextView>(R.id.tvInventoryNumberUnit)?.text?.toString()?.trim()?:""
                if(StringUtils.isEmpty(num)){
                    "请输入数量".toastTipMiddle()
                    return;
                }

                // The fields are written before the dialog, so they stay on the bean even if the
                // user cancels.
                bean?.inventoryNumAfter = num;
                bean?.inventoryNumberUnit = unit;

                // The view model is called only when the user confirms and the bean is non-null.
                CommonDialogUtils.showConfirmDialog(this, "提示", "确定要进行盘点？", confirmListener = {
                    bean?.let {
                        // Sends the bean with the pictures currently in the grid and the attached files.
                        mViewModel.inventoryUpload(it,gridImageAdapter.data,fileAdapter.data)
                    }
                })

            }
            //数量单位
            R.id.tvInventoryNumberUnit -> {
                CommonDialogUtils.showBottomListPop(this,null,unitArr,-1) { pos, text ->
                    findViewById<TextView>(R.id.tvInventoryNumberUnit)?.text = text;
                }
            }
        }
    }

    /**
     * Only inventory_success is handled; any other state is ignored here.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            InventoryUploadViewModel.inventory_success ->{
                // Posts an empty string on the refresh_inventory_list channel for subscribers,
                // then shows the success toast and closes.
                Bus.get("refresh_inventory_list", String::class.java).post("")
                "资产盘点成功".toastTipMiddle();
                finish()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_inventory_upload_activity;
    }

    override fun viewModelClass(): Class<InventoryUploadViewModel> {
        return InventoryUploadViewModel::class.java
    }

    companion object{
        private const val ASSET_BEAN = "asset_bean"
        /**
         * The bean travels as a Serializable extra and is read back in initEvents under the same
         * key.
         */
        @JvmStatic fun jump(context: Context,bean: AssetBean){
            context.startActivity(Intent(context,InventoryUploadActivity::class.java).apply {
                putExtra(ASSET_BEAN,bean);
            })
        }
    }
}
