/*
 * Shows one remark for a well: its category, theme, content, updater and update time, plus a list
 * of attached files, and lets the user delete it. initEvents reads both beans from the fragment
 * arguments, sets the title, fills the views and fills the file adapter. Tapping a file picks a
 * viewer by file type; a document is opened from a local copy, or downloaded first through the
 * view model, and observe() opens it when the path arrives. A successful delete comes back through
 * onSuccess, which notifies the remark list and closes the hosting activity.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.RemarkBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.vm.RemarkDetailsViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class RemarkDetailsFragment : BaseVMFragment<RemarkDetailsViewModel>() {

    /**
     * Both beans are set only in initEvents; if an argument is missing they stay null and the
     * matching views are left unfilled.
     */
    private var wellBean: WellBean? = null
    private var remarkBean: RemarkBean? = null
    private var mAdapter: FileDisplayAdapter? = null

    override fun initEvents() {
        // The keys must match what the caller put in the arguments, and a non-null value of
        // another type throws on the cast.
        wellBean = arguments?.getSerializable("well_bean") as WellBean?
        remarkBean = arguments?.getSerializable("remark_bean") as RemarkBean?

        setTitleBarView()

        (view?.findViewById<View>(R.id.titleBar) as? TitleBarView)?.setOnRightBtnClickListener {
            // The delete request is sent only after confirmation and only when the remark has an
            // id; its result is handled in onSuccess.
            context?.let { mContext ->
                CommonDialogUtils.showConfirmDialog(mContext,content = "确定删除此备注？", confirmListener = {
                    remarkBean?.id?.let { mViewModel.deleteRemark(it) }
                })
            }
        }

        remarkBean?.let { entry ->
            (view?.findViewById<View>(R.id.tvCategory) as? TextView)?.let {
                // The label is found by matching the remark's type against each category's
                // dictValue; if none matches, the text is empty.
                it.text = MonitorConstants.remarkCategoryList
                    .firstOrNull { category -> category.dictValue == entry.type }
                    ?.dictLabel ?: ""
            }
            (view?.findViewById<View>(R.id.tvTheme) as? TextView)?.text =
                entry.theme
            (view?.findViewById<View>(R.id.tvContent) as? TextView)?.text =
                entry.content
            (view?.findViewById<View>(R.id.tvUpdatePerson) as? TextView)?.text =
                entry.userName
            (view?.findViewById<View>(R.id.tvUpdateTime) as? TextView)?.text =
                entry.modifyTime
        }
        // Every view lookup goes through view?, so without a created view these steps do nothing.
        remarkBean?.let { remarkBean ->
            (view?.findViewById<View>(R.id.recyclerView) as? RecyclerView)?.let {
                it.layoutManager = LinearLayoutManager(mContext)

                // The adapter starts empty and is filled from filesList below, after it is
                // attached.
                mAdapter = FileDisplayAdapter(arrayListOf()).apply {
                    setOnItemClickListener { adapter, _, position ->
                        openFile(adapter.data[position] as ServerFileBean)
                    }
                }
                it.adapter = mAdapter
            }
            mAdapter?.addData(remarkBean.filesList)
        }
    }

    /**
     * Checks run in order, so a name matching both image and document rules is opened as an image.
     */
    private fun openFile(file: ServerFileBean) {
        when {
            FileUtils.isImage(file.fileName) -> {
                DragPhotoViewUtils.showSingleDragPhotoView(mContext ?: return, url = file.url)
            }

            FileUtils.isDocFile(file.fileName) -> {
                // Open a cached copy if present, otherwise download it first
                val filePath = AppConstants.FILE_DOWNLOAD_PATH + file.fileName
                if (FileUtils.isFileExists(filePath)) {
                    openFile(filePath)
                } else {
                    // Nothing opens here; the downloaded path comes back through downloadFilePath
                    // and is opened in observe().
                    mViewModel.downloadFile(file)
                }
            }

            FileUtils.isVideo(file.fileName) -> {
                // The video is played from its URL with an Authorization header of "Bearer "
                // followed by the stored token.
                PlayUtils.playVideo(
                    file.url,
                    childFragmentManager,
                    "Authorization",
                    "Bearer " + UserInfoStore.token
                )
            }

            else -> {
                "暂不能打开此文件类型".toastTipMiddle()
            }
        }
    }

    override fun observe() {
        // The observer is tied to this fragment, so paths are handled only while it is active.
        mViewModel.downloadFilePath.observe(this) {
            openFile(it)
        }
    }

    private fun openFile(localPath: String) {
        DocFileUtils.openDocFile(mContext ?: return, localPath)
    }

    private fun setTitleBarView() {
        // Only type "4" puts the well name in the title; every other type, including null, gets
        // the plain title.
        if (wellBean?.type == "3") {
            (view?.findViewById<View>(R.id.titleBar) as? TitleBarView)?.setTitleText("备注详情")
        } else if (wellBean?.type == "4") {
            (view?.findViewById<View>(R.id.titleBar) as? TitleBarView)?.setTitleText(
                wellBean?.name + "(井备注详情)")
        } else {
            (view?.findViewById<View>(R.id.titleBar) as? TitleBarView)?.setTitleText("备注详情")
        }
    }

    /**
     * Only the delete success state is handled; successMsg is passed on in the bus event so the
     * listening list can refresh.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == RemarkDetailsViewModel.DELETE_REMARK_SUCCESS) {
            "删除成功".toastSuccessMiddle()
            Bus.post("refresh_remark_list", successMsg)
            activity?.finish()
        }
    }

    override fun viewModelClass() = RemarkDetailsViewModel::class.java

    override fun getLayoutResId() = R.layout.m_remark_details

}
