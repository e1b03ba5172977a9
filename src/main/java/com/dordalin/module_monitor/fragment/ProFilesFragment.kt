/*
 * Shows a paged list of one project's files and opens a tapped file according to its type.
 * initEvents reads the project from the arguments, wires the adapter and the refresh callbacks
 * onto the EmptyLayout, then calls requestData. observe merges each page the view model returns
 * into the adapter, and opens document paths it emits. pageNum is state shared by all these steps:
 * refresh sets it to 1, load-more raises it, and onError lowers it again when a later page fails.
 */
package com.dordalin.module_monitor.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ProFilesAdapter
import com.dordalin.module_monitor.bean.ProFileBean
import com.dordalin.module_monitor.vm.ProFilesViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class ProFilesFragment : BaseVMFragment<ProFilesViewModel>() {

    private var mAdapter: ProFilesAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_files
    }

    override fun viewModelClass() = ProFilesViewModel::class.java

    private var proBean: ProBean? = null
    private var pageNum = 1
    override fun initEvents() {
        // If the argument is missing, proBean stays null and requestData sends an empty project
        // id.
        proBean = arguments?.getSerializable(PRO_BEAN) as? ProBean

        //根据项目查询文件
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            mAdapter = ProFilesAdapter(arrayListOf()).apply {

                setOnItemClickListener { adaper, view, position ->
                    val item = adaper.data[position] as ProFileBean
                    if (FileUtils.isDocFile(item.fileName)) {
                        val downloadPath =
                            "${AppConstants.localExternalDownloadsPath}/${item.fileName}"
                        LogUtils.e("local cache path = ${downloadPath}")
                        // A zero-length local copy counts as absent, so the file is downloaded
                        // again instead of being opened empty.
                        if (FileUtils.isFileExists(downloadPath) && FileUtils.getLength(downloadPath) > 0) {
                            this@ProFilesFragment.mContext?.let { DocFileUtils.openDocFile(it, downloadPath) }
                        } else {
                            // The download result comes back through localFilePath in observe,
                            // which then opens the file.
                            mViewModel.downloadDocFile(item)
                        }
                    } else if (FileUtils.isVideo(item.fileName)) {
                        // The video is streamed from its URL, with an Authorization header
                        // carrying the stored token as a bearer value.
                        PlayUtils.playVideo(
                            item.fileUrl,childFragmentManager,"Authorization","Bearer ${UserInfoStore.getToken()}"
                        )
                    } else if (FileUtils.isImage(item.fileName)) {
                        this@ProFilesFragment.mContext?.let {
                            DragPhotoViewUtils.showSingleDragPhotoView(
                                it, null, item.fileUrl,
                                isShowLongPressDialog = true
                            )
                        }
                    } else {
                        "暂不支持打开此类型的文件".toastTipMiddle()
                    }


                }
            }
            setAdapter(mAdapter)

            setMode(1)

            setErrorClickListener {
                requestData()
            }

            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Resetting to 1 makes the observer clear the old items before the fresh first
                    // page is added.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    pageNum += 1
                    requestData()
                }
            })
        }


        view?.findViewById<TextView>(R.id.tvProName)?.run {
            //项目名称
            text = proBean?.projectName ?: ""
        }

        requestData()
    }

    private fun requestData() {
        if (pageNum == 1) {
            // The full loading view appears only when nothing is listed yet, so a pull-to-refresh
            // over existing items keeps them on screen.
            if (mAdapter?.data?.size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
            }
        }
        mViewModel.filesList(pageNum, proBean?.id ?: "")
    }

    override fun observe() {
        mViewModel.proFilesList.observe(this, Observer { list ->
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }

            mAdapter?.addData(list)

            val size = mAdapter?.data?.size ?: 0

            if (size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }

            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                ?.setNoMoreData(true)

            // A page with fewer than 20 items is treated as the last one. With 20 items, load-more
            // stays enabled; with 13, it is turned off.
            if (list.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                    ?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                    ?.setNoMoreData(false)
            }
        })

        // This fires after downloadDocFile completes, so the document opens as soon as it is
        // saved.
        mViewModel.localFilePath.observe(this, Observer {
            openFile(it)
        })
    }

    private fun openFile(filePath: String) {
        mContext?.let { DocFileUtils.openDocFile(it, filePath) }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ProFilesViewModel.QUERY_LIST_FAILED) {
            val size = mAdapter?.data?.size ?: 0
            // With an empty list, the error view replaces it. Otherwise the loaded items stay
            // visible and the message is shown as a toast.
            if (size == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                // Rolling back means the next load-more asks for the same page again. For example,
                // if page 3 fails, pageNum returns to 2, and the next load-more requests 3.
                if (pageNum > 1) {
                    pageNum -= 1
                }
                errorMsg.toastFailedMiddle()
            }
            // This ends the refresh or load-more animation in both branches, so the layout does
            // not stay stuck loading.
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    companion object {
        const val PRO_BEAN = "pro_bean"

        /**
         * @param proBean 项目实体类
         */
        @JvmStatic
        fun newInstance(proBean: ProBean): ProFilesFragment {
            // The project travels as a Serializable under PRO_BEAN, the same key that initEvents
            // reads back.
            val args = Bundle()
            args.putSerializable(PRO_BEAN, proBean)
            val fragment = ProFilesFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
