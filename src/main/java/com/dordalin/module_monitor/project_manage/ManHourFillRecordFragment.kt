/*
 * Lists a project's man-hour fill records above a list of attached server files, and opens each
 * attachment by type. newInstance places a ProBean in the arguments; initEvents reads it back,
 * attaches the record adapter to emptyLayout and the file adapter to manHourRecycler, and sets the
 * click handling for files. The host fills the screen by calling setData, which replaces the
 * records, and setFiles, which appends files decoded from JSON. Documents that are not yet cached
 * go to the view model's downloadDocFile, while observe opens any document path the view model
 * publishes on localFilePath.
 */
package com.dordalin.module_monitor.project_manage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.FileAdapter
import com.dordalin.module_monitor.adapter.ManHourFillRecordAdapter
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.vm.ManHourRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlinx.android.synthetic.main.main_fragment_man_hour_fill_record.*

class ManHourFillRecordFragment : BaseVMFragment<ManHourRecordViewModel>() {

    // Remains null when emptyLayout was missing during initEvents, in which case setData changes
    // nothing on screen.
    private var mAdapter: ManHourFillRecordAdapter? = null
    private var fileAdapter: FileAdapter? = null
    private var proBean: ProBean? = null

    override fun initEvents() {

        @Suppress("DEPRECATION")
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        // Creating the adapter inside this block ties it to the empty-state layout, which setData
        // later flips between records and the empty view.
        emptyLayout?.let { el ->
            mAdapter = ManHourFillRecordAdapter(arrayListOf())
            el.setAdapter(mAdapter!!)
            el.mode = 0
        }

        fileAdapter = FileAdapter(arrayListOf()).apply {
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                when {
                    FileUtils.isDocFile(bean.url) -> {
                        if (FileUtils.isDocFile(bean.url)) {
                            // The local copy is expected at the external downloads path joined
                            // with the file's name, e.g. report.pdf becomes that path plus
                            // /report.pdf.
                            val filePath: String =
                                AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                            LogUtils.e("local cache path = $filePath")
                            // Only an existing file longer than zero bytes is opened; a missing or
                            // empty one triggers a fresh download through the view model.
                            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                                // The click does nothing when the fragment has no context.
                                val context = mContext ?: return@setOnItemClickListener
                                DocFileUtils.openDocFile(context, filePath)
                            } else {
                                mViewModel.downloadDocFile(bean)
                            }
                        }
                    }

                    FileUtils.isVideo(bean.url) -> {
                        // The bearer token from UserInfoStore is sent as the Authorization header
                        // with the video request.
                        PlayUtils.playVideo(
                            bean.url,
                            childFragmentManager,
                            "Authorization",
                            "Bearer ${UserInfoStore.getToken()}"
                        )
                    }

                    FileUtils.isImage(bean.url) -> {
                        val context = mContext ?: return@setOnItemClickListener
                        DragPhotoViewUtils.showSingleDragPhotoView(context, null, bean.url, isShowSaveBtn = true)
                    }

                    else -> {
                        "暂不支持打开此类型的文件".toastTipMiddle()
                    }
                }
            }
        }
        manHourRecycler.run {
            val linearLayoutManager =
                LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = fileAdapter
        }

        setOnClickListener(R.id.tvManHourFill)
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_man_hour_fill_record
    }

    // Observed with the fragment as lifecycle owner; each path posted to localFilePath is opened
    // in the document viewer if it names a doc file, and other paths are ignored, as are posts
    // arriving while there is no context.
    override fun observe() {
        mViewModel.localFilePath.observe(this) { s ->
            if (FileUtils.isDocFile(s))
                DocFileUtils.openDocFile(
                    mContext ?: return@observe,
                    s
                )
        }
    }

    override fun viewModelClass(): Class<ManHourRecordViewModel> {
        return ManHourRecordViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Decodes a JSON array into ServerFileBean items and appends them to the file list; a null or
    // empty result is skipped, and calling again adds to the existing files instead of replacing
    // them.
    fun setFiles(jsonFilesIds: String) {
        val fileList: List<ServerFileBean>? = GsonUtils.fromJson<List<ServerFileBean>>(
            jsonFilesIds,
            GsonUtils.getListType(
                ServerFileBean::class.java
            )
        )

        fileList?.let {
            if (fileList.isNotEmpty()) {
                fileAdapter?.addData(fileList)
            }
        }
    }

    // Swaps in l as the whole record list and shows the list when it has entries, otherwise the
    // empty view.
    fun setData(l: ArrayList<ManHourRecordBean>) {
        mAdapter?.setNewData(l)
        if (l.isNotEmpty()) {
            emptyLayout?.showView()
        } else {
            emptyLayout?.showEmpty()
        }
    }


    companion object {
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) = ManHourFillRecordFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(PRO_BEAN, proBean)
            arguments = bundle
        }
    }
}
