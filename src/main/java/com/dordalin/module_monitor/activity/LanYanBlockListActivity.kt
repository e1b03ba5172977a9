/*
 * Lists the blocks whose type is "2" with a one-line well statistics summary, and opens the well
 * monitor for a tapped block. initEvents sets up the EmptyLayout and fires two independent
 * view-model requests: listCurWells for the list and wellsStatics for the summary. Results arrive
 * through the two observed LiveData fields, and list failures arrive through onError. Every
 * request reloads the whole list, so no paging state is kept.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.LanYanBlockAdapter
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.vm.LanYanBlockListViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class LanYanBlockListActivity:BaseVmActivity<LanYanBlockListViewModel>() {

    private var mAdapter: LanYanBlockAdapter?=null

    override fun getLayoutResId(): Int = R.layout.main_activity_lan_yan_block_list

    override fun viewModelClass(): Class<LanYanBlockListViewModel> = LanYanBlockListViewModel::class.java

    override fun initEvents() {

        findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {

            mAdapter=LanYanBlockAdapter(arrayListOf())

            // The position indexes the adapter's filtered data, so the BlockBean passed on is the
            // row that was tapped.
            mAdapter?.setOnItemClickListener { adapter, _, position ->

                val blockBean=adapter.data.get(position) as BlockBean

                LanYanWellMonitorActivity.jump(this@LanYanBlockListActivity,blockBean)

            }

            setAdapter(mAdapter)

            setMode(1)

            setErrorClickListener {
                requestData()
            }

            // Both pull-down and load-more reload the full list.
            setOnRefreshListener(object :MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }

            })

        }

        requestData()

        mViewModel.wellsStatics()

    }

    private fun requestData(){

        // Shown on every request, including a pull-to-refresh while rows are already visible.
        findViewById<EmptyLayout?>(R.id.emptyLayout)?.showLoading()

        mViewModel.listCurWells()

    }

    override fun observe() {
        mViewModel.blockList.observe(this, Observer { list->

            mAdapter?.data?.clear()

            // Replaces the rows with only the type "2" entries, so if none match, the empty state
            // shows even though the response held data.
            mAdapter?.addData(list.filter { it.type=="2" })

            val size=mAdapter?.data?.size ?: 0

            if(size==0){

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showEmpty()

            }else{

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()

            }

            findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()

            // The whole list comes in one response, so load-more is switched off after every
            // result.
            findViewById<EmptyLayout?>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)

        })

        mViewModel.wellsStaticsBean.observe(this, Observer { bean->

            findViewById<TextView?>(R.id.tvWellsStatics)?.text ="总井数：${bean.totalWells}，" +
                    " 总在线：${bean.onlineWells}，" +
                    " 总离线：${bean.offlineWells}，" +
                    " 总关井：${bean.stopWells}，" +
                    " 有报警：${bean.warningWells}"

        })

    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Error states other than QUERY_LIST_FAILED are ignored here.
        if(errorState==LanYanBlockListViewModel.QUERY_LIST_FAILED) {
            val size = mAdapter?.data?.size ?: 0

            // With nothing on screen, the error page shows the message and its retry calls
            // requestData. With rows shown, they stay visible and the failure is only toasted.
            if (size == 0) {

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showError(errorMsg)

            } else {

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.showView()

                errorMsg.toastFailedMiddle()

                findViewById<EmptyLayout?>(R.id.emptyLayout)?.onRefreshComplete()

            }

        }
    }

    companion object {

        @JvmStatic fun jump(context:Context){
            context.startActivity(Intent(context, LanYanBlockListActivity::class.java))
        }

    }

}
