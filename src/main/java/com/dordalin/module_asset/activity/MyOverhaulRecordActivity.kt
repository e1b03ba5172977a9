/*
 * Shows a paged, pull-to-refresh list of overhaul records for the asset passed in the launching
 * intent. initEvents reads that asset, wires the adapter, the error-retry action and the refresh
 * callbacks into emptyLayout, then makes the first requestData call. observe reacts to the view
 * model's recordList. pageNum is shared state: refresh resets it to 1 and load-more increments it,
 * and both requestData and the observer read it. Tapping a row opens AssetOverhaulEditActivity
 * with that record.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.MaintainRecordAdapter
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.vm.OverhaulRecordViewModel
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import kotlinx.android.synthetic.main.u_activity_my_overhaul_record.*

class MyOverhaulRecordActivity : BaseVmActivity<OverhaulRecordViewModel>() {

    companion object {
        private const val ASSET_BEAN = "asset_bean"

        @JvmStatic
        fun jump(context: Context, assetBean: AssetBean?) {
            val intent = Intent(context, MyOverhaulRecordActivity::class.java)
            // initEvents reads this back with getSerializableExtra, so the bean travels as a
            // Serializable extra.
            intent.putExtra(ASSET_BEAN, assetBean)
            context.startActivity(intent)
        }
    }

    private var assetBean: AssetBean? = null
    private var mAdapter: MaintainRecordAdapter? = null
    // Starts at 1; any value above 1 marks a load-more page rather than a first page.
    private var pageNum = 1

    override fun initEvents() {
        // as? yields null when the extra is missing or of another type, instead of throwing.
        assetBean = intent?.getSerializableExtra(ASSET_BEAN) as? AssetBean

        // The same adapter is kept in mAdapter so the click listener and the observer can reach
        // its data.
        emptyLayout?.adapter = MaintainRecordAdapter(mutableListOf()).also { mAdapter = it }
        emptyLayout?.setErrorClickListener { requestData() }
        emptyLayout?.mode = 1
        emptyLayout?.setOnRefreshListener(object : MaterialRefreshListener {
            override fun onRefresh() {
                pageNum = 1
                requestData()
            }

            override fun onRefreshLoadMore() {
                pageNum++
                requestData()
            }
        })

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item: OverhaulEditBean = adapter.data[position] as OverhaulEditBean
            // Passes no asset, only the tapped record.
            AssetOverhaulEditActivity.jump(this, null, item)
        }

        requestData()
    }

    override fun onError(errorState: Int, errorMsg: String) {}

    private fun requestData() {
        // The loading state appears only for a first page on an empty list. For example, pageNum 1
        // with 0 rows shows it, while pageNum 2 keeps the current rows visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) emptyLayout?.showLoading()
    }

    override fun getLayoutResId(): Int {
        return R.layout.u_activity_my_overhaul_record
    }

    override fun viewModelClass(): Class<OverhaulRecordViewModel> {
        return OverhaulRecordViewModel::class.java
    }

    override fun observe() {
        mViewModel.recordList.observe(this) {
            if (pageNum == 1) {
                // Dropping the old rows on page 1 makes a refresh replace the list instead of
                // appending to it.
                mAdapter?.data?.clear()
            }
            // A null adapter or null data counts as 0 rows, so the empty state is shown.
            if (mAdapter?.data?.size ?: 0 == 0) emptyLayout?.showEmpty() else emptyLayout?.showView()
        }
    }
}
