/*
 * A bottom-sheet dialog searches material codes for the project in proBean and passes the tapped
 * row to listener, then closes. It has two modes. In local mode, the first response is cached in
 * list, and typing filters that cache in memory. In server mode, switched on by tvMore, every
 * keystroke, refresh or load-more calls materialCodeSearch with pageNum and the current keyword.
 * requestData sends requests, and observe takes materialCodeList results into list, the adapter
 * and the EmptyLayout state; both read the shared isMore and pageNum.
 */
package com.dordalin.module_monitor.widget

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MaterialCodeAdapter
import com.dordalin.module_monitor.bean.MaterialCodeBean
import com.dordalin.module_monitor.vm.MaterialCodeSearchViewModel
import com.drarerix.lib_base.base.BaseVMBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 * 物料编码搜索
 */
class MaterialCodeSearchBottomDialog(
    val proBean: ProBean,
    val listener: OnChooseMaterialListener,
) :
    BaseVMBottomSheetDialogFragment<MaterialCodeSearchViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.bottom_pop_material_code_search
    }

    override fun getDialogHeight(): Int {
        // Division happens before multiplication, so a 2000 px screen gives 500 * 3 = 1500, and
        // 2001 px also gives 1500.
        return ScreenUtils.getAppScreenHeight() / 4 * 3
    }

    private fun setupBottomSheetBehavior(view: View) {
        // The sheet container is taken as the parent of the fragment's root view; the cast throws
        // if the view has no parent.
        val bottomSheet = view.parent as View
        val behavior = BottomSheetBehavior.from<View>(bottomSheet).apply {
            isDraggable = false // 默认不可拖动
            state = BottomSheetBehavior.STATE_EXPANDED // 初始状态设为展开
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The sheet is locked and expanded before the base class handles the view.
        setupBottomSheetBehavior(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The lock and expansion are applied again to the dialog's design_bottom_sheet each time
        // the fragment starts; the !! throws if no dialog exists.
        val bottomSheetDialog = dialog as BottomSheetDialog?
        bottomSheetDialog!!.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    isDraggable = false
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
    }

    /**
     * Holds the loaded rows. In local mode it is the full source for keyword filtering; in server
     * mode it collects page after page.
     */
    private var list = ArrayList<MaterialCodeBean>()
    private var mAdapter: MaterialCodeAdapter? = null
    /**
     * False means local filtering. Only the tvMore click sets it to true, and nothing here resets
     * it.
     */
    private var isMore: Boolean = false
    private var pageNum: Int = 1

    override fun initEvents() {
        view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            var adapter = MaterialCodeAdapter(mutableListOf()).apply {
                setOnItemClickListener { adapterNow, _, position ->
                    listener.onChooseMaterial(adapterNow.data[position] as MaterialCodeBean)
                    dismiss()
                }
            }
            mAdapter = adapter
            it.adapter = adapter
            it.setErrorClickListener {
                requestData()
            }

            // Mode 1 is set here and again on the tvMore click, while observe sets mode 0 after a
            // local-mode result.
            it.setMode(1)
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Restarting at page 1 makes observe clear the server-mode rows before adding
                    // the fresh page.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Because pageNum is then above 1, observe appends the result instead of
                    // clearing.
                    pageNum++
                    requestData()
                }
            })
            it.getListView().setNestedScrollingEnabled(false)
        }

        view!!.findViewById<EditText>(R.id.etSearchKeyword)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(editableText: Editable?) {
                    // In server mode both branches do the same thing: clear the rows and request
                    // page 1 with the current text, which is "" when the field is empty.
                    if (isMore) {
                        if (StringUtils.isEmpty(editableText)) {
                            mAdapter?.data?.clear()
                            pageNum = 1
                            requestData()
                        } else {
                            mAdapter?.data?.clear()
                            pageNum = 1
                            requestData()
                        }
                    } else {
                        // In local mode, empty text restores the whole cache. Otherwise a
                        // case-sensitive substring match on name, code or model is used, with a
                        // null code or model treated as "". For example, "A1" keeps materialCode
                        // "XA12" but not "xa12".
                        if (StringUtils.isEmpty(editableText)) {
                            mAdapter?.data?.clear()
                            mAdapter?.addData(list)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            mAdapter?.data?.clear()
                            mAdapter?.addData(list.filter {
                                (it.materialName.contains(editableText.toString()) || (it.materialCode
                                    ?: "").contains(editableText.toString()) || (it.materialModel
                                    ?: "").contains(editableText.toString()))
                            })
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
        view!!.findViewById<TextView>(R.id.tvMore)?.let {
            it.setOnClickListener {
                // The cache is emptied at once, but the visible rows stay until the page-1 result
                // reaches observe.
                isMore = true
                pageNum = 1
                list.clear()
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.setMode(1)
                requestData()
            }
        }
        view!!.findViewById<ImageView>(R.id.ivDismissDialog)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
        // The first request runs in local mode for page 1.
        requestData()
    }

    override fun observe() {
        mViewModel.materialCodeList.observe(this) {
            // Server mode starts the cache and rows afresh on page 1 and appends later pages; local
            // mode replaces the cache with the result.
            if (isMore) {
                // A first page replaces both the cache and the rows, so a refresh or new keyword
                // never mixes with older results.
                if (pageNum == 1) {
                    list.clear()
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                list.addAll(it)
                mAdapter?.addData(it)
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            } else {
                list.clear()
                list.addAll(it)
                mAdapter?.addData(it)
                // After a local-mode result the EmptyLayout is set to mode 0.
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.setMode(0)
            }
            // The empty state follows the adapter's rows, not the response, so an empty page 2
            // still leaves earlier rows visible.
            if (mAdapter?.data?.isEmpty() == true) {
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showEmpty()
            } else {
                view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                    ?.showView()
            }
        }
    }

    /**
     * Both branches send the same request, with isMore telling the view model which mode to serve.
     * A loading view appears only for page 1 with no rows yet, so a refresh over existing rows
     * shows no loader.
     */
    private fun requestData() {
        if (isMore) {
            if (pageNum == 1) {
                if (mAdapter?.data?.isEmpty() == true) {
                    view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                        ?.showLoading()
                }
            }
            mViewModel.materialCodeSearch(
                isMore,
                proBean.id,
                pageNum,
                view!!.findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString() ?: ""
            )
        } else {
            if (pageNum == 1) {
                if (mAdapter?.data?.isEmpty() == true) {
                    view!!.findViewById<EmptyLayout>(R.id.emptyLayout)
                        ?.showLoading()
                }
            }
            mViewModel.materialCodeSearch(
                isMore,
                proBean.id,
                pageNum,
                view!!.findViewById<EditText>(R.id.etSearchKeyword)?.text?.toString() ?: ""
            )
        }
    }


    /**
     * Together with isDraggable = false above, this keeps the sheet fixed in place.
     */
    override fun isCanDrag(): Boolean {
        return false
    }

    override fun viewModelClass(): Class<MaterialCodeSearchViewModel> {
        return MaterialCodeSearchViewModel::class.java
    }
}
