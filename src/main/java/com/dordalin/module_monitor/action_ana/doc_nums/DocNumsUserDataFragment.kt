/*
 * Shows a paged list of operation records for one department and user, and opens each record's
 * attachment by its file type. newInstance stores the filters in the fragment arguments.
 * initEvents reads them back, wires the list with its refresh and load-more callbacks, and sends
 * the first request; requestData passes the filters and the current page to the view model. Pages
 * come back through the view model's fileList, where observe replaces or appends rows and sets the
 * empty and no-more-data states. A finished download comes back through localFilePath, and onError
 * handles failed list queries.
 */
package com.dordalin.module_monitor.action_ana.doc_nums

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class DocNumsUserDataFragment : BaseVMFragment<DocNumsUserDataViewModel>() {
    companion object {
        /**
         * Argument keys: newInstance writes with these constants and initEvents reads with the
         * same ones, so a renamed key must match in both places.
         */
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"

        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        /**
         * Values passed here are read back in initEvents. A missing string falls back to an empty
         * string there, and a missing or mistyped bean becomes null, so the bean must be
         * Serializable.
         */
        @JvmStatic
        fun newInstance(
            deptId: String,
            qoType: String,
            userId: String,
            bean: UserDataSourceBean
        ): DocNumsUserDataFragment {
            //将所有参数放入Bundle，作为这个fragment的arguments
            val fragment =
                DocNumsUserDataFragment()
            val bundle =
                Bundle()
            bundle.putSerializable(USER_DATA_SOURCE_BEAN, bean)
            bundle.putString(DEPT_ID, deptId)
            bundle.putString(QO_TYPE, qoType)
            bundle.putString(USER_ID, userId)

            fragment.arguments =
                bundle
            return fragment
        }
    }

    private var bean: UserDataSourceBean? =
        null
    private var deptId: String =
        ""
    /**
     * Replaced in initEvents, which falls back to an empty string rather than to this default when
     * the argument is absent.
     */
    private var qoType: String =
        "2"
    /**
     * Never reassigned in this class, so every request sends selfDept as "0".
     */
    private var selfDept: String =
        "0"
    /**
     * One-based page counter: refresh resets it to 1, load-more adds one, onError steps it back,
     * and observe treats 1 as a fresh list to replace.
     */
    private var pageNum: Int =
        1
    private var userId: String =
        ""
    private var donNumsDeptAdapter: DocNumsUserDataAdapter? =
        null

    override fun getLayoutResId(): Int =
        R.layout.main_fragment_doc_nums_user_data

    /**
     * The fields must be filled before the requestData call at the end of this method, because
     * that request reads deptId, qoType and userId from them.
     */
    override fun initEvents() {
        bean =
            arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptId =
            arguments?.getString(DEPT_ID) ?: ""
        qoType =
            arguments?.getString(QO_TYPE) ?: ""
        userId =
            arguments?.getString(USER_ID) ?: ""

        // If the view or its EmptyLayout is missing, the adapter is never created and the later
        // safe calls on it in observe and onError do nothing; the first request is still sent.
        view
            ?.findViewById<EmptyLayout>(R.id.emptyLayout)
            ?.apply {
                donNumsDeptAdapter =
                    DocNumsUserDataAdapter(
                        arrayListOf()
                    )
                donNumsDeptAdapter?.apply {
                    setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                        val item =
                            baseQuickAdapter.data[i] as DataListBean
                    }
                    // Child clicks pick a viewer from the file name's type. Documents open from
                    // the downloads folder or are downloaded first, images open in a photo viewer,
                    // and videos are played. Anything else shows a tip toast.
                    setOnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                        val item =
                            baseQuickAdapter.data[i] as DataListBean

                        // A document counts as downloaded only if a file named item.fileName
                        // exists in the downloads folder with a length above zero, so a
                        // zero-length file is fetched again.
                        if (FileUtils.isDocFile(item.fileName)) {
                            //本地已下载则直接打开，否则先下载
                            if (FileUtils.isFileExists(AppConstants.localExternalDownloadsPath + "/" + item.fileName)
                                && FileUtils.getLength(AppConstants.localExternalDownloadsPath + "/" + item.fileName) > 0
                            ) {
                                val downloadPath =
                                    AppConstants.localExternalDownloadsPath + "/" + item.fileName

                                // If mContext is null, the click ends here without opening
                                // anything.
                                DocFileUtils.openDocFile(
                                    mContext ?: return@setOnItemChildClickListener,
                                    downloadPath
                                )
                            } else {
                                // The local path of the finished download arrives through
                                // localFilePath, whose observer opens it.
                                mViewModel.downloadFile(item.url)
                            }

                        } else if (FileUtils.isImage(item.fileName)) {
                            DragPhotoViewUtils.showSingleDragPhotoView(
                                mContext ?: return@setOnItemChildClickListener,
                                null,
                                item.url,
                                isDestroyOnDismiss = true
                            )

                        } else if (FileUtils.isVideo(item.fileName)) {
                            // The stream request carries the current UserInfoStore token as a
                            // Bearer Authorization header.
                            PlayUtils.playVideo(
                                item.url,
                                childFragmentManager,
                                "Authorization",
                                "Bearer ${UserInfoStore.token}"
                            )

                        } else {
                            "暂不支持打开此类型的文件".toastTipMiddle()
                        }
                    }
                }

                setAdapter(donNumsDeptAdapter)
                // A retry from the error view reuses the current pageNum. After a failed
                // load-more, onError has already stepped that value back.
                setErrorClickListener {
                    requestData()
                }

                setMode(1)

                setOnRefreshListener(object : MaterialRefreshListener {
                    //下拉刷新
                    override fun onRefresh() {
                        //页码重置
                        pageNum =
                            1
                        //请求数据
                        requestData()
                    }

                    //上拉加载更多
                    override fun onRefreshLoadMore() {
                        //页码+1
                        pageNum++
                        //请求数据
                        requestData()
                    }
                })
            }

        //请求数据
        requestData()
    }

    /**
     * Each page from the view model lands here. When pageNum is 1, the rows are cleared first, so
     * a refresh replaces the list while later pages append to it.
     */
    override fun observe() {
        mViewModel.fileList.observe(this as LifecycleOwner) {
            if (pageNum ==
                1
            ) {
                donNumsDeptAdapter?.data?.clear()
            }
            donNumsDeptAdapter?.addData(
                it
            )
            // The empty state is judged on the whole list after adding. An empty page 3 still
            // shows the list when earlier rows exist.
            if ((donNumsDeptAdapter?.data?.size ?: 0) == 0) {
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showEmpty()
            } else {
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showView()
            }
            //根据本页返回的数量判断是否还有更多数据
            if (it.size < 20) {
                //接口没数据了,暂停吧,没数据了
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.pullToRefreshView
                    ?.setNoMoreData(true)
            } else {
                // A full page of 20 keeps load-more available, while 7 rows on page 3 mark the
                // end. This 20 must match the pageSize that operationRecord sends, or the last
                // page is misjudged.
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.pullToRefreshView
                    ?.setNoMoreData(false)
            }
            // Stops the refresh or load-more spinner in every case, after the list and the
            // no-more-data state are set.
            view
                ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                ?.onRefreshComplete()
        }

        // Receives the local path of a finished download. Only document types are opened here.
        mViewModel.localFilePath.observe(this as LifecycleOwner) {
            if (FileUtils.isDocFile(it
                )
            ) {
                DocFileUtils.openDocFile(
                    mContext,
                    it
                )
            }
        }
    }

    /**
     * Only list-query failures are handled; any other errorState is ignored in this method.
     */
    override fun onError(
        errorState: Int,
        errorMsg: String
    ) {
        if (errorState ==
            DocNumsUserDataViewModel.QUERY_LIST_FAILED
        ) {
            // A failed page is requested again on the next load-more.
            if (pageNum > 1) {
                pageNum--
            }
            // With no rows, the error view shows the message and its click retries. With rows
            // already shown, they stay visible, the spinner stops, and the failure is only
            // toasted.
            if ((donNumsDeptAdapter?.data?.size ?: 0) == 0) {
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showError(
                        errorMsg
                    )
            } else {
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showView()
                view
                    ?.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.onRefreshComplete()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    /**
     * Sends the current filters and pageNum to the view model; the fragment reads the resulting
     * list from fileList in observe.
     */
    private fun requestData() =
        mViewModel.requestData(
            deptId,
            qoType,
            selfDept,
            userId,
            pageNum
        )

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<DocNumsUserDataViewModel> =
        DocNumsUserDataViewModel::class.java
}
