/*
 * Shows a project's income fill records together with a list of attached server files, and opens
 * each attachment according to its type. newInstance stores a ProBean in the arguments, and
 * initEvents reads it back while wiring the record adapter into emptyLayout and the file adapter
 * into incomeRecycler. The host then pushes content in through setData, which replaces the
 * records, and setFiles, which appends files parsed from JSON. Clicking a file opens a cached
 * document, asks the view model to download a missing one, plays a video with the user's bearer
 * token, or previews an image.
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
import com.dordalin.module_monitor.adapter.IncomeFillRecordAdapter
import com.dordalin.module_monitor.bean.IncomeRecordBean
import com.dordalin.module_monitor.vm.IncomeFillRecordViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlinx.android.synthetic.main.main_fragment_income_fill_record.*

class IncomeFillRecordFragment : BaseVMFragment<IncomeFillRecordViewModel>() {

    // Stays null if emptyLayout was null during initEvents; setData then has no visible effect.
    private var mAdapter: IncomeFillRecordAdapter? = null
    // Attachment adapter; it starts empty and grows only through setFiles, which appends.
    private var fileAdapter: FileAdapter? = null
    private var proBean: ProBean? = null

    override fun initEvents() {
        @Suppress("DEPRECATION")
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        // The record adapter is created only when the empty-state layout exists, and is handed to
        // that layout so setData can switch it between the list and its empty view.
        emptyLayout?.let { el ->
            mAdapter = IncomeFillRecordAdapter(arrayListOf())
            el.setAdapter(mAdapter!!)
            el.mode = 0
        }
        fileAdapter = FileAdapter(arrayListOf()).apply {
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as ServerFileBean
                when {
                    FileUtils.isDocFile(bean.url) -> {
                        if (FileUtils.isDocFile(bean.url)) {
                            val filePath: String =
                                AppConstants.localExternalDownloadsPath + "/" + bean.fileName
                            LogUtils.e("local cache path = $filePath")
                            // A zero-byte file counts as not cached, so it goes to the view
                            // model's download instead of being opened.
                            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                                // Without a context the click is ignored.
                                val context = mContext ?: return@setOnItemClickListener
                                DocFileUtils.openDocFile(context, filePath)
                            } else {
                                mViewModel.downloadDocFile(bean)
                            }
                        }
                    }

                    FileUtils.isVideo(bean.url) -> {
                        // The player gets an Authorization header with the stored token as a
                        // Bearer value, so the video URL is requested with the user's credentials.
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
        incomeRecycler.run {
            val linearLayoutManager =
                LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = fileAdapter
        }

        setOnClickListener(R.id.tvManHourFill)
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_income_fill_record
    }

    override fun viewModelClass(): Class<IncomeFillRecordViewModel> {
        return IncomeFillRecordViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Replaces all records with l, then shows the content view when l has items or the empty view
    // when it has none.
    fun setData(l: ArrayList<IncomeRecordBean>) {
        mAdapter?.setNewData(l)
        if (l.isNotEmpty()) {
            emptyLayout?.showView()
        } else {
            emptyLayout?.showEmpty()
        }
    }

    // Parses a JSON array of ServerFileBean and appends it; repeated calls accumulate files rather
    // than replacing them, and a null or empty result leaves the list unchanged.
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

    companion object {
        private const val PRO_BEAN = "pro_bean"

        @JvmStatic
        fun newInstance(proBean: ProBean) = IncomeFillRecordFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(PRO_BEAN, proBean)
            arguments = bundle
        }
    }
}
