/*
 * Collects a new remark for one well and hands it to the view model for saving. The well comes
 * from the fragment arguments. The user picks a category from a bottom list, and media returned by
 * the picture selector fill a grid adapter. On submit the category, theme, content and media are
 * validated and passed to saveRemark. A save-success callback then broadcasts a refresh event and
 * closes the host activity.
 */
package com.dordalin.module_monitor.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.AddRemarkViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AddRemarkFragment : BaseVMFragment<AddRemarkViewModel>() {
    companion object{
        const val WELL_BEAN = "well_bean"
    }
    private var wellBean : WellBean? = null

    /**
     * Index into MonitorConstants.remarkCategoryList, with -1 meaning nothing is chosen yet. The
     * dialog sets it and judgeAndUpload reads it.
     */
    private var categoryChecked = -1

    private var resData = arrayListOf<LocalMedia>()

    private var mAdapter: GridImageAdapter? = null

    override fun getLayoutResId(): Int = R.layout.m_add_remark_fragment

    override fun initEvents() {
        // Without a well the method returns early, so no click listeners are registered and
        // mAdapter stays null.
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
        if(wellBean == null){
            return
        }
        view?.findViewById<TextView>(R.id.tvWellNumber)?.let {
            it.text = wellBean?.name ?: ""
        }
        setOnClickListener(R.id.tvCategory,R.id.btnAddRemark)
        view?.findViewById<RecyclerGridView>(R.id.recyclerView)?.let {
            // If no context is available the adapter is never created, and judgeAndUpload later
            // returns without saving.
            val mContext = mContext ?: return
            mAdapter = GridImageAdapter(mContext, resData)
            it.adapter = mAdapter
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvCategory ->{
                showChooseDialog()
            }
            R.id.btnAddRemark ->{
                judgeAndUpload()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // 图片、视频、音频选择结果回调
                        val result = PictureSelector.obtainSelectorList(data)
                        // An empty result leaves the current grid as it is. A non-empty one
                        // replaces the whole list rather than appending to it.
                        if (result.isNotEmpty()) {
                            activity?.runOnUiThread {
                                mAdapter?.data?.clear()
                                mAdapter?.data?.addAll(result)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: category first, then theme. Content may be blank and is sent as an
     * empty string.
     */
    private fun judgeAndUpload(){
        if(categoryChecked == -1){
            "请选择分类".toastTipMiddle()
            return
        }
        val theme = view?.findViewById<EditText>(R.id.etTheme)?.text?.toString()
        if(StringUtils.isEmpty(theme)){
            "请输入主题".toastTipMiddle()
            return
        }
        val content = view?.findViewById<EditText>(R.id.etContent)?.text?.toString()
        // The category is sent by its dictValue, not its label. For example, categoryChecked 2
        // sends remarkCategoryList[2].dictValue. If mAdapter is null, the return inside the
        // argument list skips the save with no message.
        mViewModel.saveRemark(
            wellBean?.id ?: "",
            MonitorConstants.remarkCategoryList[categoryChecked].dictValue,
            theme ?: "",
            content ?: "",
            mAdapter?.data ?: return
        )
    }



    private fun showChooseDialog(){
        val mContext = context?:return
        // The current choice is passed in so the list can show it as preselected. Picking an entry
        // stores its position and shows its label on tvCategory.
        CommonDialogUtils.showBottomListPop(mContext, "请选择分类",
            MonitorConstants.remarkCategoryList.map{it.dictLabel}.toTypedArray(),
            categoryChecked) { position, _ ->
            categoryChecked = position
            view?.findViewById<TextView>(R.id.tvCategory)?.text =
                MonitorConstants.remarkCategoryList[position].dictLabel
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when(successState){
            // Only the save-remark state is handled. Posting "refresh_remark_list" lets any
            // listener reload before this screen finishes.
            AddRemarkViewModel.SUCCESS_SAVE_REMARKS ->{
                Bus.post("refresh_remark_list", "")
                "新增成功".toastSuccessMiddle()
                activity?.finish()
            }
        }
    }

    override fun viewModelClass(): Class<AddRemarkViewModel> =AddRemarkViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
