/*
 * Shows a paged list of a user's alarm records, queried through the view model with the
 * department, type and user ids taken from the fragment arguments. initEvents reads the arguments,
 * builds the adapter and wires refresh and load-more on the empty layout to requestData. observe
 * then adds each page the view model posts and sets the empty, no-more-data and refresh-complete
 * states. pageNum is shared by all three: refresh resets it to 1, load-more increments it before
 * requesting, and onError rolls it back. Tapping a file name opens a document (downloading it
 * first if needed), shows an image, or plays a video with a bearer token header.
 */
package com.dordalin.module_monitor.action_ana.doc_alarm

import android.os.Bundle
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import kotlinx.android.synthetic.main.main_fragment_doc_alarm_user_data.*

class DocAlarmUserDataFragment : BaseVMFragment<DocAlarmUserDataViewModel>() {

    // Argument keys: newInstance writes them and initEvents reads them back, so both sides must
    // use the same strings.
    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_ID = "dept_id"
        const val QO_TYPE = "qo_type"
        const val USER_ID = "user_id"

        @JvmStatic
        fun newInstance(deptId: String, qoType: String, userId: String, bean: UserDataSourceBean) =
            DocAlarmUserDataFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(USER_DATA_SOURCE_BEAN, bean)
                    putString(DEPT_ID,deptId)
                    putString(QO_TYPE,qoType)
                    putString(USER_ID,userId)
                }
            }
    }

    private var bean: UserDataSourceBean? = null

    // Missing arguments fall back to empty strings, which are then sent unchanged in every
    // request.
    private var deptId: String = ""
    private var qoType: String = ""
    private var userId: String = ""

    override fun initEvents() {
        arguments?.let {
            // as? gives null instead of throwing when the stored value has another type.
            bean = it.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean

            deptId = it.getString(DEPT_ID) ?: ""
            qoType = it.getString(QO_TYPE) ?: ""
            userId = it.getString(USER_ID) ?: ""
        }


        // The synthetic view is copied to a local so the null check smart-casts. If the layout is
        // absent, no adapter is created and the observers later find a null adapter.
        val emptyLayout = this.emptyLayout
        if (emptyLayout != null) {
            val adapter = DocAlarmUserDataAdapter(arrayListOf())
            adapter.setOnItemClickListener { adapter, _, position ->
                val dataListBean = adapter.data[position] as DataListBean
            }

            adapter.setOnItemChildClickListener { adapter, view, position ->
                val dataListBean = adapter.data[position] as DataListBean
                // Only the file-name child view reacts. Its type is checked in order: document,
                // image, video, and otherwise a tip toast.
                if (view.id == R.id.tvFileName) {
                    if (FileUtils.isDocFile(dataListBean.fileName)) {
                        // A document already in the downloads folder with a non-zero length opens
                        // directly. A missing or empty file is downloaded instead, and the
                        // localFilePath observer in observe opens it once a path is posted.
                        val localFilePath = AppConstants.localExternalDownloadsPath + "/${dataListBean.fileName}"
                        if (FileUtils.isFileExists(localFilePath) && FileUtils.getLength(localFilePath) > 0) {
                            mContext?.let { DocFileUtils.openDocFile(it,localFilePath) }
                        } else
                            mViewModel.downloadFile(dataListBean.url)
                    } else if (FileUtils.isImage(dataListBean.fileName)) {
                        mContext?.let {
                            DragPhotoViewUtils.showSingleDragPhotoView(
                                it,
                                null,
                                dataListBean.url
                            )
                        }
                    } else if (FileUtils.isVideo(dataListBean.fileName)) {
                        // The stored token is passed as an Authorization header in Bearer form.
                        PlayUtils.playVideo(dataListBean.url, childFragmentManager,"Authorization","Bearer " + UserInfoStore.token)
                    } else {
                        "暂不支持打开此类型的文件".toastTipMiddle()
                    }

                }
            }

            // Kept in a field so that observe and onError can reach the adapter.
            actionUserDataAdapter = adapter

            emptyLayout.setAdapter(adapter)
            emptyLayout.setErrorClickListener { requestData() }
            emptyLayout.setMode(1)
            emptyLayout.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Refresh restarts at page 1, so the list observer clears the old rows before
                    // adding new ones.
                    pageNum = 1
                    requestData()
                }


                override fun onRefreshLoadMore() {
                    // Incremented before the request. If the request fails, onError decrements it,
                    // so a retry asks for the same page again.
                    pageNum++
                    requestData()
                }

            })
        }

        this.emptyLayout?.pullToRefreshView?.autoRefresh()
    }

    private fun requestData() {
        // pageNum is read at call time, so the listeners must adjust it before calling.
        mViewModel.requestData(deptId, qoType, userId, pageNum)
    }

    override fun observe() {
        // Runs when a path is posted; paths that are not documents are ignored.
        mViewModel.localFilePath.observe(this) { filePath ->
            if (FileUtils.isDocFile(filePath)){
                DocFileUtils.openDocFile(mContext, filePath)
            }
        }

        // Page 1 replaces the adapter's contents; later pages append to it.
        mViewModel.actionUserDataList.observe(this) { list ->
            if (pageNum == 1) {
                actionUserDataAdapter?.data?.clear()
            }
            actionUserDataAdapter?.addData(list)

            val size = actionUserDataAdapter?.data?.size ?: 0
            if (size == 0)
                emptyLayout?.showEmpty()
            else
                emptyLayout?.showView()

            // 20 is the page size the repository requests. A page of 7 rows marks the end of the
            // data. A full page of 20 keeps load-more enabled, even if the next page turns out to
            // be empty.
            if (list.size < 20)
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            else
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)

            emptyLayout?.onRefreshComplete()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled here; other error states are ignored.
        if (errorState == DocAlarmUserDataViewModel.QUERY_LIST_FAILED) {
            // Undoes the load-more increment, so a failure while loading page 3 sets pageNum back
            // to 2. Page 1 is never lowered.
            if (pageNum > 1) pageNum--
            val size = actionUserDataAdapter?.data?.size ?: 0
            // With no rows yet, the error view is shown and its click retries the request.
            // Otherwise the existing rows stay visible and a toast reports the error.
            if (size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                emptyLayout?.showView()
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    private var actionUserDataAdapter: DocAlarmUserDataAdapter? = null

    override fun viewModelClass(): Class<DocAlarmUserDataViewModel> {
        return DocAlarmUserDataViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_doc_alarm_user_data
    }

    // Current 1-based page number, changed by the refresh listeners and by onError.
    private var pageNum = 1


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
