/*
 * Shows a department tree in a list that opens with the top level expanded and lower levels
 * collapsed. initEvents builds the adapter inside emptyLayout, and lazyLoadData or the error-retry
 * click calls requestData, which asks OrgArchViewModel for the tree. The deptList observer
 * prepares each node's childNode, typeSub and isExpanded before handing the list to the adapter,
 * and onError handles a failed query. Both paths end the refresh on emptyLayout, and they share
 * mAdapter to decide whether to show a full-page state or keep existing rows.
 */
package com.dordalin.module_monitor.fragment

import android.view.View

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.scorenode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.vm.OrgArchViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import kotlinx.android.synthetic.main.main_org_arch_fragment.*

class OrgArchFragment : BaseVMFragment<OrgArchViewModel>() {
    // Stays null if emptyLayout was absent in initEvents, and every later use goes through ?. to
    // tolerate that.
    private var mAdapter: ScoreNodeSectionAdapter? = null
    override fun initEvents() {
        emptyLayout?.let {
            mAdapter = ScoreNodeSectionAdapter("3")
            it.setAdapter(mAdapter!!)
            // Retry goes through requestData, so the loading page shows again only while the list
            // is still empty.
            it.setErrorClickListener {
                requestData()
            }
            it.setMode(0)
        }
    }

    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        // When mAdapter is null the left side is null, which is not equal to 0, so no loading page
        // is shown; with existing rows the list stays visible while reloading.
        if (mAdapter?.data?.size == 0)
            emptyLayout?.showLoading()

        mViewModel.orgArch()
    }

    override fun observe() {
        // A non-empty result replaces all rows; an empty result shows the empty page but leaves
        // any previous rows in the adapter.
        mViewModel.deptList.observe(this) {
            if (it.isNotEmpty()) {
                mAdapter?.data?.clear()
                for (item in it) {
                    // A null children list becomes an empty childNode, so every prepared node has
                    // a non-null childNode.
                    val node = item.children ?: ArrayList()

                    item.childNode = ArrayList(node)
                    // Top-level nodes get typeSub 1 and start expanded; levels 2 to 4 get typeSub
                    // 2 to 4 and start collapsed, and nodes below level 4 are not prepared.
                    item.typeSub = 1
                    item.isExpanded = true
                    if (item.childNode.isNotEmpty()) {
                        for (item2 in item.children ?: ArrayList()) {
                            val node2 = item2.children ?: ArrayList()

                            item2.childNode = ArrayList(node2)
                            item2.typeSub = 2
                            item2.isExpanded = false

                            for (item3 in item2.children ?: ArrayList()) {
                                val node3 = item3.children ?: ArrayList()
                                item3.childNode = ArrayList(node3)
                                item3.typeSub = 3
                                item3.isExpanded = false

                                for (item4 in item3.children ?: ArrayList()) {
                                    val node4 = item4.children ?: ArrayList()
                                    item4.childNode = ArrayList(node4)
                                    item4.typeSub = 4
                                    item4.isExpanded = false
                                }
                            }
                        }
                    }
                }
                // Called after the clear above, so the adapter holds exactly this response.
                mAdapter?.addData(it)
                emptyLayout?.showView()
            } else {
                emptyLayout?.showEmpty()
            }

            emptyLayout?.onRefreshComplete()
        }


    }

    // Only query_org_failed is handled here: with no rows it shows the error page, otherwise it
    // toasts and keeps the current rows.
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == OrgArchViewModel.query_org_failed) {
            if (mAdapter?.data?.size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun onSingleClick(view: View) {

    }

    override fun getLayoutResId() = R.layout.main_org_arch_fragment


    override fun viewModelClass() = OrgArchViewModel::class.java


    private fun firstLetterSearch(memberList: ArrayList<MemberBean>) {
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
