/*
 * Bottom sheet at 80% of screen height that lists the given check records and opens files attached
 * to them. A file click goes to openFile, which routes by type: a document opens from the
 * downloads folder if it is already there, otherwise the view model downloads it and the observer
 * in observe opens the published path; a video streams with a bearer token header; an image opens
 * in a photo viewer; anything else gives a toast.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExtendBillRecordDetailsAdapter
import com.dordalin.module_monitor.vm.ExtendBillRecordViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class ExtendBillRecordDialog(val list: ArrayList<CheckRecordBean>) : BaseVMBottomSheetDialogFragment<ExtendBillRecordViewModel>() {

    override fun getLayoutResId(): Int = R.layout.main_check_record_dialog_layout

    override fun viewModelClass(): Class<ExtendBillRecordViewModel> = ExtendBillRecordViewModel::class.java

    override fun getDialogHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.8).toInt()
    }

    private var mAdapter: ExtendBillRecordDetailsAdapter? = null

    override fun initEvents() {
        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter starts empty and gets the constructor list only after it is attached to
            // the RecyclerView.
            mAdapter = ExtendBillRecordDetailsAdapter(arrayListOf(), object : ExtendBillRecordDetailsAdapter.OnClickFileListener {
                override fun onClickFile(bean: ServerFileBean) {
                    openFile(bean)

                }

            })
            mAdapter?.setOnItemClickListener { adapter, view, position -> }
            adapter = mAdapter
            // Clearing first means the shown rows are exactly the constructor list, with nothing
            // left from earlier data.
            mAdapter?.data?.let {
                it.clear()
            }
            mAdapter?.addData(list)
        }
    }

    override fun observe() {
        // Runs when the view model publishes a downloaded path; only document paths are opened,
        // others are ignored.
        mViewModel.localFilePath.observe(this){
            //下载文件成功，回来打开文件
            if (FileUtils.isDocFile(it)) {
                DocFileUtils.openDocFile(mContext, it)
            }
        }
    }

    private fun openFile(bean: ServerFileBean) {
        //文档文件
        if (FileUtils.isDocFile(bean.url)) {
            //下载在本地的路径
            val localPath = AppConstants.localExternalDownloadsPath + "/" + bean.fileName
            //本地已存在且非空则直接打开，否则去下载
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0) {
                DocFileUtils.openDocFile(mContext, localPath)
            } else {
                mViewModel.downloadFile(bean)
            }

        }else //视频文件
            if (FileUtils.isVideo(bean.url)) {
                // The token is passed as an "Authorization: Bearer <token>" header pair for the
                // video request.
                PlayUtils.playVideo(bean.url,childFragmentManager, "Authorization", "Bearer "+UserInfoStore.token)
            } else
//        图片文件
                if (FileUtils.isImage(bean.url)) {
                    // If mContext is null, openFile returns without showing anything.
                    DragPhotoViewUtils.showSingleDragPhotoView(mContext ?: return, photoUrl = bean.url)
                }
                 else {
                    "暂不支持打开此类型的文件".toastTipMiddle()
                }
    }

}
