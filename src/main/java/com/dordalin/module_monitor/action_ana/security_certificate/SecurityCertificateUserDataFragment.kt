/*
 * Shows a paged list of security-certificate user rows in a pull-to-refresh layout and opens each
 * row's attached files by type. The filter values and source bean put in by newInstance are read
 * back in initEvents, which wires the adapter and the refresh callbacks and then starts an
 * auto-refresh that loads page one. Refresh and load-more change pageNum before asking the view
 * model for data. The list observer either replaces or appends rows depending on that same
 * pageNum, and onError rolls the counter back. Documents without a usable local copy are
 * downloaded first and opened when downloadFilePath emits.
 */
package com.dordalin.module_monitor.action_ana.security_certificate

import android.os.Bundle
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.bean.SecurityCertificateUserDataBean
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.DocFileUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

class SecurityCertificateUserDataFragment : BaseVMFragment<SecurityCertificateUserDataViewModel>() {

	/**
	 * Read from the arguments in initEvents but not used anywhere else in this class.
	 */
	private var bean: UserDataSourceBean? = null
	private var actionUserDataAdapter: SecurityCertificateUserDataAdapter? = null
	/**
	 * Page that was last requested, starting at 1; the list observer and onError both read it to
	 * decide between replacing and appending rows.
	 */
	private var pageNum = 1
	private var deptId = ""
	private var qoType = ""
	private var userId = ""

	companion object {
		const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
		const val DEPT_ID = "dept_id"
		const val QO_TYPE = "qo_type"
		const val USER_ID = "user_id"


		@JvmStatic
		fun newInstance(
			deptId: String,
			qoType: String,
			userId: String,
			bean: UserDataSourceBean
		): SecurityCertificateUserDataFragment {
			val f = SecurityCertificateUserDataFragment()
			val b = Bundle()
			b.putSerializable(USER_DATA_SOURCE_BEAN, bean)
			b.putString(DEPT_ID, deptId)
			b.putString(QO_TYPE, qoType)
			b.putString(USER_ID, userId)
			f.arguments = b
			return f
		}
	}

	override fun initEvents() {
		val arguments = arguments
		// A missing argument becomes an empty string, so the request still goes out, just without
		// a real filter value.
		bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
		deptId = arguments?.getString(DEPT_ID) ?: ""
		qoType = arguments?.getString(QO_TYPE) ?: ""
		userId = arguments?.getString(USER_ID) ?: ""

		view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
			// The adapter's open-file callback sends every tapped attachment through openFile,
			// which picks a viewer.
			actionUserDataAdapter = SecurityCertificateUserDataAdapter(ArrayList(), object : OnClickOpenFileListener {
				override fun onClickOpenFile(serverFileBean: ServerFileBean) {
					openFile(serverFileBean)
				}
			})
			actionUserDataAdapter?.setOnItemClickListener { adapter, _, position ->
				(adapter.data[position] as SecurityCertificateUserDataBean).let {
				}
			}

			it.setAdapter(actionUserDataAdapter)
			// Tapping the error view retries with the current pageNum instead of resetting it to
			// 1.
			it.setErrorClickListener {
				requestData()
			}
			it.mode = 1

			it.setOnRefreshListener(object : MaterialRefreshListener {
				override fun onRefresh() {
					pageNum = 1
					requestData()
				}

				override fun onRefreshLoadMore() {
					pageNum++
					requestData()
				}
			})
		}
		// Triggers onRefresh, which resets pageNum to 1 and makes the first request, so no
		// separate initial load is needed.
		view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
	}

	private fun requestData() {
		mViewModel.requestData(deptId, qoType, userId, pageNum)
	}

	override fun observe() {
		mViewModel.apply {
			// Receives the path of a finished download; it ignores an empty path or a file that is
			// not on disk.
			downloadFilePath.observe(this@SecurityCertificateUserDataFragment) {
				if (StringUtils.isEmpty(it) || !FileUtils.isFileExists(it)) {
					return@observe
				}
				DocFileUtils.openDocFile(mContext ?: return@observe, it)
			}
			actionUserDataList.observe(this@SecurityCertificateUserDataFragment) {
				// Page 1 means a refresh, so old rows are cleared; later pages are appended to
				// what is already shown.
				if (pageNum == 1) {
					actionUserDataAdapter?.data?.clear()
				}
				actionUserDataAdapter?.addData(it)
				val size = actionUserDataAdapter?.data?.size ?: 0
				if (size == 0) {
					view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
				} else {
					view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
				}
				// A page shorter than the request size means there is nothing more to load
				if (it.size < 20) {
					// The 20 matches the repository's pageSize. For 45 rows the pages hold 20, 20
					// and 5, so the third page turns load-more off.
					view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
				} else {
					view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
				}
				view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
			}
		}
	}

	override fun onError(errorState: Int, errorMsg: String) {
		if (errorState == SecurityCertificateUserDataViewModel.QUERY_LIST_FAILED) {
			// Undoes the increment from onRefreshLoadMore so the next load-more asks for the same
			// failed page again; page 1 is never lowered.
			if (pageNum > 1) {
				pageNum--
			}
			val size = actionUserDataAdapter?.data?.size ?: 0
			// With no rows to keep, the full error view replaces the list; otherwise the rows stay
			// and the message is shown as a toast.
			if (size == 0) {
				view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
			} else {
				view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
				view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
				errorMsg.toastFailedMiddle()
			}
		}
	}

	override fun getLayoutResId(): Int {
		return R.layout.main_fragment_security_certificate_user_data
	}

	override fun viewModelClass(): Class<SecurityCertificateUserDataViewModel> {
		return SecurityCertificateUserDataViewModel::class.java
	}

	private fun openFile(bean: ServerFileBean) {
		// Documents open from localPath only if that file exists and is not empty; otherwise the
		// view model downloads the file.
		if (FileUtils.isDocFile(bean.url) || FileUtils.isDocFile(bean.localPath)) {
			if (FileUtils.isFileExists(bean.localPath) && FileUtils.getLength(bean.localPath) > 0) {
				DocFileUtils.openDocFile(mContext ?: return, bean.localPath)
			} else {
				mViewModel.downloadFile(bean)
			}
		} else if (FileUtils.isVideo(bean.url) || FileUtils.isVideo(bean.localPath)) {
			// Streams the video from its URL, sending the stored token as a Bearer Authorization
			// header.
			PlayUtils.playVideo(bean.url, childFragmentManager, "Authorization", "Bearer ${UserInfoStore.token}")
		} else if (FileUtils.isImage(bean.url) || FileUtils.isImage(bean.localPath)) {
			DragPhotoViewUtils.showSingleDragPhotoView(mContext ?: return, null, bean.url)
		} else {
			"暂不支持打开此类型的文件".toastTipMiddle()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

}
