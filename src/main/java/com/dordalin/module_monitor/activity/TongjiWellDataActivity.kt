/*
 * Shows one station's sub-system list, loaded by the view model, inside an EmptyLayout. jump
 * starts the screen with the station as a Serializable extra. initEvents reads that extra for the
 * title, wires the layout and sends the first request. observe fills the adapter from
 * subSystemList, and onError chooses between the empty view and the error view. Every request,
 * including a retry from the error view, shows the loading state first.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.SubSystemAdapter
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.vm.TongjiWellDataViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout

/** The well data (block configs of the statistics) of one platform station. */
class TongjiWellDataActivity : BaseVmActivity<TongjiWellDataViewModel>() {

    /**
     * Created with an empty list; observe replaces its contents with each result.
     */
    private val mAdapter = SubSystemAdapter(arrayListOf())

    companion object {
        private const val STATION_BEAN = "station_bean"

        @JvmStatic
        fun jump(context: Context, stationBean: StationIDBean) {
            context.startActivity(Intent(context, TongjiWellDataActivity::class.java).putExtra(STATION_BEAN, stationBean))
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_tongji_well_data

    override fun viewModelClass() = TongjiWellDataViewModel::class.java

    override fun initEvents() {
        // Null when the extra is missing, and the title then reads just "-井数据"; a station named A
        // gives "A-井数据".
        val station = intent.getSerializableExtra(STATION_BEAN) as StationIDBean?
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${station?.name ?: ""}-井数据")
        findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            setAdapter(mAdapter)
            // Tapping the error view runs requestData again, so a failed load can be retried.
            setErrorClickListener { requestData() }
            setMode(0)
        }
        requestData()
    }

    private fun requestData() {
        findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        mViewModel.queryTech()
    }

    override fun observe() {
        mViewModel.subSystemList.observe(this) {
            mAdapter.setList(it)
            findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // An errorState equal to QUERY_STATISTICS_EMPTY shows the message as an empty state; any
        // other state shows the error view, whose click retries.
        if (errorState == TongjiWellDataViewModel.QUERY_STATISTICS_EMPTY) findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty(errorMsg)
        else findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
    }
}
