/*
 * Shows a paged list of quality records inside an EmptyLayout with pull-to-refresh and load-more,
 * asking QualityListViewModel for pages and rendering whatever its qualityList LiveData delivers.
 * pageNum is the shared state: refresh sets it to 1, load-more increments it, observe() clears the
 * list on page 1 and appends otherwise, and onError undoes a failed load-more. A popup picks a
 * category, and under "我的" each returned page is filtered to items whose nowUserId equals
 * UserInfoStore.userID. A bus event or a category choice calls autoRefresh on the refresh view.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.QualityAdapter
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.bean.QualityBean
import com.dordalin.module_monitor.listener.OnChooseProcessCategoryCallback
import com.dordalin.module_monitor.vm.QualityListViewModel
import com.dordalin.module_monitor.widget.CustomProcessCategoryPopupView
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_xpopup.XPopup

class QualityListFragment: BaseVMFragment<QualityListViewModel>() {
    private var mAdapter: QualityAdapter? = null
    private var pageNum:Int = 1
    /**
     * Fixed entries handed to the category popup; the chosen entry's categoryName ends up in
     * curCategory.
     */
    private var categoryList: ArrayList<ProcessCategoryBean> = arrayListOf<ProcessCategoryBean>().apply {
        this.add(ProcessCategoryBean().apply {
            this.categoryName = "我的"
        })
        this.add(ProcessCategoryBean().apply {
            this.categoryName = "全部"
        })
    }
    /**
     * Compared as a string in observe(); starting at "我的" means the first load is already filtered
     * to the current user.
     */
    private var curCategory: String = "我的"
    override fun getLayoutResId(): Int = R.layout.main_fragment_quality_list

    override fun initEvents() {

        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            // The adapter exists only if emptyLayout is found; otherwise mAdapter stays null, and
            // every later use of it is null-safe.
            val adapter = QualityAdapter(mutableListOf())
            adapter.setOnItemClickListener { baseAdapter, _, position ->
                val item = baseAdapter.data[position] as QualityBean
                mContext?.let { context ->
                    QualityDetailsActivity.jump(context,item)
                }
            }
            mAdapter = adapter
            it.setAdapter(adapter)
            it.setMode(1)
            // Retry reuses the current pageNum, which onError has already rolled back after a
            // failed load-more.
            it.setErrorClickListener {
                requestData()
            }
            it.setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    pageNum = 1
                    requestData()
                }
                override fun onRefreshLoadMore() {
                    // Incremented before the request; if the request fails, onError decrements it
                    // so the next load-more asks for the same page again.
                    pageNum++
                    requestData()
                }
            })
        }
        //刷新
        Bus.observe<String>("refresh_quality_list", this) {
            refreshList()
        }

        requestData()

        setOnClickListener(R.id.llSearchType)
    }

    private fun requestData(){
        // The full-screen loading state is shown only for the first page of an empty list; other
        // loads rely on the refresh view's own indicator.
        if (pageNum == 1 && mAdapter?.data?.size == 0){
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        mViewModel.qualityList(pageNum)
    }

    override fun observe() {
        mViewModel.qualityList.observe(this){ list ->
            var curList: List<QualityBean> = list
            if (curCategory=="我的"){
                // Filtering happens per page, so a page can add fewer than 20 items, or none,
                // while more pages still exist.
                curList = list.filter { it.nowUserId == UserInfoStore.userID }
            }
            if (pageNum==1){
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(curList)
            val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
            if ((mAdapter?.data?.size ?: 0) == 0){
                emptyLayout?.showEmpty()
            }else{
                emptyLayout?.showView()
            }
            emptyLayout?.onRefreshComplete()
            // The end of paging is judged on the unfiltered page: 20 raw items filtered down to 3
            // still allow load-more, while 19 raw items stop it.
            if (list.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            }else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only list-query failures are handled; other error states are ignored here.
        if (errorState == QualityListViewModel.QUERY_LIST_FAILED){
            // Page 1 is never decremented; a failed load of page 3 sets pageNum back to 2.
            if (pageNum > 1) {
                pageNum--
            }
            //没有数据时显示错误页，否则提示
            if ((mAdapter?.data?.size ?: 0) == 0){
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
                errorMsg.toastFailedMiddle()
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        }
    }

    fun refreshList(){
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.llSearchType){
            showPartShadow(view)
        }
    }
    private fun showPartShadow(v: View) {

        // Returns without showing a popup when there is no context.
        val customPartShadow = CustomProcessCategoryPopupView(mContext?: return,categoryList)
        customPartShadow.setOnChooseProcessCategoryCallback(object : OnChooseProcessCategoryCallback() {
            override fun onChooseProcessCategory(code: String, categoryName: String) {
                // Items already in the list stay until the refresh reloads them under the new
                // filter.
                curCategory = categoryName
                view?.findViewById<TextView>(R.id.tvSearchType)?.text = categoryName
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.autoRefresh()
            }
        })
        XPopup.Builder(mContext)
                .atView(v)  // 依附于所点击的View
                .isClickThrough(false)
                .isCenterHorizontal(true)
                .autoOpenSoftInput(false)
                .asCustom(customPartShadow)
                .show()
    }

    override fun viewModelClass() = QualityListViewModel::class.java

    companion object {
        @JvmStatic
        fun newInstance(): QualityListFragment =
            QualityListFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
