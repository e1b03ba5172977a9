/*
 * Shows a paged, filterable list of check bills for one bill type, inside a layout that handles
 * loading, empty, error and pull-to-refresh states. Every load goes through requestData, which
 * passes the current page number and filter values to the view model, and observe puts the
 * returned page into the adapter. pageNum is shared state: a refresh sets it to 1, load-more
 * raises it, and a failed load-more lowers it again. Text filters are read from the side drawer
 * only when the user confirms, which starts a refresh; a successful delete also starts a refresh.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.CheckBillDetailsActivity
import com.dordalin.module_monitor.activity.CheckBillEditActivity
import com.dordalin.module_monitor.activity.ExtendBillActivity
import com.dordalin.module_monitor.adapter.CheckBillAdapter
import com.dordalin.module_monitor.vm.CheckBillViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_fragment_check_bill_list.*

class CheckBillFragment : BaseVMFragment<CheckBillViewModel>() {
	companion object {
		const val BILL_TYPE = "bill_type"
		const val CHECK_ADMIN_PERMISSION = "quality:check:super"

		@JvmStatic
		fun newInstance(billType: String) = CheckBillFragment().apply {
			arguments = Bundle().apply {
				putString(BILL_TYPE, billType)
			}
		}
	}

	private var mAdapter: CheckBillAdapter? = null
	private var pageNum = 1
	private var billType = "1"

	private var billCode = ""
	private var materialCode = ""
	private var materialName = ""
	private var suppliersName = ""
	private var schemeName = ""
	private var billCheckResult = ""

	override fun getLayoutResId(): Int = R.layout.main_fragment_check_bill_list
	override fun viewModelClass(): Class<CheckBillViewModel> {
		return CheckBillViewModel::class.java
	}

	override fun initEvents() {
		// Falls back to bill type "1" when the fragment was created without the argument.
		billType = arguments?.getString(BILL_TYPE) ?: "1"
		emptyLayout?.apply {

			mAdapter = CheckBillAdapter(arrayListOf()).apply {
				setOnItemClickListener { adapter, _, position ->
					val itemBean = adapter.data[position] as CheckBillBean
					mContext?.let {
						CheckBillDetailsActivity.jump(it, itemBean, billType)
					}
				}
				setOnItemChildClickListener { adapter, view, position ->
					val itemBean = adapter.data[position] as CheckBillBean
					when (view.id) {
						R.id.tvEdit -> {
							mContext?.let {
								CheckBillEditActivity.jump(it, itemBean)
							}
						}
						R.id.tvCheckBill -> {
							mContext?.let {
								CheckBillEditActivity.jump(it, itemBean)
							}
						}

						R.id.tvDelete -> {
							mContext?.let {
								CommonDialogUtils.showConfirmDialog(
									it,
									"提示",
									"确认要删除？",
									confirmListener = {
										mViewModel.checkBillDelete(itemBean.id)
									}
								)
							}
						}

						R.id.tvExtendBill -> {
							mContext?.let {
								ExtendBillActivity.jump(it, billType, itemBean)
							}
						}
					}

				}
			}

			setAdapter(mAdapter!!)
			setMode(1)
			// The retry button on the error state reloads the current pageNum without resetting
			// it.
			setErrorClickListener {
				requestData()
			}
			setOnRefreshListener(object : MaterialRefreshListener {
				override fun onRefresh() {
					// Page 1 tells observe to replace the adapter data instead of appending to it.
					pageNum = 1
					requestData()
				}

				override fun onRefreshLoadMore() {
					pageNum += 1
					requestData()
				}
			})
		}
		setOnClickListener(
			R.id.llFilter,
			R.id.tvReset,
			R.id.tvConfirm,
			R.id.tvBillCheckResulthaha
		)
	}

	override fun lazyLoadData() {
		requestData()
	}

	private fun requestData() {
		// The full-screen loading state is shown only for a first page with an empty list, so
		// refreshing keeps the existing rows visible.
		if (pageNum == 1) {
			if (mAdapter?.data?.size == 0) {
				emptyLayout?.showLoading()
			}
		}
		mViewModel.checkBillList(
			pageNum,
			billType,
			billCode,
			materialCode,
			materialName,
			suppliersName,
			schemeName,
			billCheckResult
		)
	}

	override fun observe() {
		mViewModel.checkBillList.observe(this) { list ->
			if (pageNum == 1) {
				mAdapter?.data?.clear()
			}
			mAdapter?.addData(list)
			// The empty state depends on the total row count, not the size of this page, so an
			// empty later page keeps the list on screen.
			val size = mAdapter?.data?.size ?: 0
			emptyLayout?.apply {
				if (size == 0) {
					showEmpty()
				} else {
					showView()
				}
				onRefreshComplete()
				// A short page means there is nothing more to load
				if (list.size < 20) {
					pullToRefreshView?.setNoMoreData(true)
				} else {
					pullToRefreshView?.setNoMoreData(false)
				}
			}
		}
	}

	override fun onSuccess(successState: Int, successMsg: String) {
		when (successState) {
			CheckBillViewModel.DELETE_SUCCESS -> {
				"删除成功".toastSuccessMiddle()
				// Refreshes so the deleted bill disappears from the list.
				emptyLayout?.apply {
					pullToRefreshView?.autoRefresh()
				}
			}
		}
	}

	override fun onError(errorState: Int, errorMsg: String) {
		when (errorState) {
			CheckBillViewModel.QUERY_LIST_FAILED -> {
				val size = mAdapter?.data?.size ?: 0
				// With no rows on screen, the error state with its retry button replaces the list.
				// Otherwise the list stays, a toast is shown, and pageNum is lowered so the failed
				// page is requested again: a failed page 3 leaves pageNum at 2, and the next
				// load-more asks for 3.
				if (size == 0) {
					emptyLayout?.apply {
						showError(errorMsg)
						onRefreshComplete()
					}
				} else {
					if (pageNum > 1) {
						pageNum -= 1
					}
					emptyLayout?.apply {
						showView()
						onRefreshComplete()
					}
					errorMsg.toastFailedMiddle()
				}
			}
		}
	}

	override fun onSingleClick(view: View) {
		when (view.id) {
			R.id.llFilter -> {
				rootLayout?.openDrawer(Gravity.END)
			}
			R.id.tvBillCheckResulthaha -> {
				mContext?.let {
					CommonDialogUtils.showCenterListWithCheckPop(
						it,
						data = arrayOf("通过", "不通过"),
						checkedPosition = -1
					) { position, text ->
						when (text) {
							"通过" -> {
								// The result filter is sent as "1" or "2". Unlike the text fields,
								// it is stored as soon as it is picked and applies to the next
								// request even without confirm.
								billCheckResult = "1"
								tvBillCheckResulthaha?.text = "通过"
							}
							"不通过" -> {
								billCheckResult = "2"
								tvBillCheckResulthaha?.text = "不通过"
							}
							else -> {
								billCheckResult = ""
								tvBillCheckResulthaha?.text = "请选择"
							}
						}

					}
				}
			}
			R.id.tvReset -> {
				// Reset clears the filters and the inputs but sends no request; the cleared
				// filters apply on the next refresh or confirm.
				billCode = ""
				materialCode = ""
				materialName = ""
				suppliersName = ""
				schemeName = ""
				billCheckResult = ""
				etBillCode?.setTextString("")
				etMaterialCode?.setTextString("")
				etMaterialName?.setTextString("")
				etSuppliersName?.setTextString("")
				etSchemeName?.setTextString("")
				tvBillCheckResulthaha?.text = "请选择"
			}
			R.id.tvConfirm -> {
				rootLayout?.closeDrawer(Gravity.END)
				// Each input is trimmed, and a missing view becomes an empty string.
				billCode = etBillCode?.text?.toString()?.trim() ?: ""
				materialCode = etMaterialCode?.text?.toString()?.trim() ?: ""
				materialName = etMaterialName?.text?.toString()?.trim() ?: ""
				suppliersName = etSuppliersName?.text?.toString()?.trim() ?: ""
				schemeName = etSchemeName?.text?.toString()?.trim() ?: ""
				emptyLayout?.apply {
					pullToRefreshView?.autoRefresh()
				}
			}

		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
