/*
 * Shows a paged list of examine records for one user. The user is taken from the launch extras,
 * falling back to the logged-in user from UserInfoStore. initEvents wires the adapter and refresh
 * layout and sends the first request. Pull-to-refresh resets pageNum to 1 and load-more increments
 * it. observe and onError then read that same shared pageNum to decide whether to replace rows,
 * append them or roll the page back. A "refresh_examine_list" event on LiveEventBus triggers the
 * same refresh path automatically.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ExamineAdapter
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.vm.ExamineModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.permission.CommonRequestPermissionUtils
import kotlinx.android.synthetic.main.main_examine_list_activity.*

class ExamineListActivity : BaseVmActivity<ExamineModel>(){
    private var mAdapter: ExamineAdapter? = null

    private var pageNum = 1
    // This initializer runs at construction; initEvents overwrites it from the intent before any
    // request is made.
    private var userID :String = UserInfoStore.getUserID()
    private var userName :String = ""
    override fun initEvents() {
        userID = intent?.getStringExtra(USER_ID) ?: UserInfoStore.getUserID()
        userName = intent?.getStringExtra(USER_NAME) ?: ""
        if (!StringUtils.isEmpty(userName)){
            // The title carries the user name only when one was passed; otherwise the layout's own
            // title stays.
            titleBar?.setTitleText("绩效($userName)")
        }

        val refreshLayout = emptyLayout
        refreshLayout?.let {
            mAdapter = ExamineAdapter(ArrayList())
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ExamineBean
                ExamineDetailsActivity.jump(this, bean)
            }
            mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ExamineBean
                    if (view.id == R.id.tvExamineConfirmOrCheck) {
                        // An existing signature image is shown only when both the confirmer ID and
                        // the signature address are non-empty. Otherwise the image/video
                        // permission is requested and, once it is granted, SignatureActivity opens
                        // for this examineId.
                        if (!StringUtils.isEmpty(bean.confirmUserId) && !StringUtils.isEmpty(bean.signAddress)){
                            DragPhotoViewUtils.showSingleDragPhotoView(this,null,bean.signAddress?:"",null,null,false,0,0,0,true,null,-1)
                        }else{
                            CommonRequestPermissionUtils.requestImageVideoPermissionInActivity(this, {
                                SignatureActivity.jump(this, bean.examineId, "")
                            })
                        }

                    }
            }
            refreshLayout.setAdapter(mAdapter)
            refreshLayout.setErrorClickListener {
                requestData()
            }
            refreshLayout.setMode(1)
            refreshLayout.setOnRefreshListener(object : MaterialRefreshListener {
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
        requestData()
        //收到刷新事件后自动刷新审核列表
        LiveEventBus.get("refresh_examine_list", String::class.java).observe(this, Observer {
            // autoRefresh goes through onRefresh, so a posted event resets pageNum to 1 and
            // reloads from the first page.
            emptyLayout?.pullToRefreshView?.autoRefresh()
        })
    }

    private fun requestData() {
        // The full-screen loading view appears only for a first-page request with no rows yet, so
        // refreshing over an existing list keeps it visible.
        if (pageNum == 1 && mAdapter?.data?.size == 0) {
            emptyLayout?.showLoading()
        }
        getMViewModel().examineRecord(
            pageNum = pageNum,
            userID = userID
        )
    }

    override fun observe() {
        getMViewModel().examineList.observe(this) {
            // Page 1 replaces the current rows; later pages are appended. This relies on pageNum
            // still matching the page of this response.
            if (pageNum == 1) {
                mAdapter?.data?.clear()
            }
            mAdapter?.addData(it)
            if (mAdapter?.data?.size == 0) {
                emptyLayout?.showEmpty()
            } else {
                emptyLayout?.showView()
            }
            // Any page with fewer than 20 items is treated as the last one. For example, 20 items
            // keep load-more enabled, while 13 disable it.
            if (it.size < 20) {
                emptyLayout?.pullToRefreshView?.setNoMoreData(true)
            } else {
                emptyLayout?.pullToRefreshView?.setNoMoreData(false)
            }
            emptyLayout?.onRefreshComplete()
        }
    }



    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == ExamineModel.QUERY_FAILED) {
            // This rolls back the increment from onRefreshLoadMore so the next load-more retries
            // the same page. For example, a failure on page 3 leaves pageNum at 2, and the next
            // load-more asks for 3 again.
            if (pageNum > 1) {
                pageNum--
            }
            // The error view replaces the screen only when nothing is shown; with rows present, a
            // toast reports the failure and keeps them.
            if (mAdapter?.data?.size == 0) {
                emptyLayout?.showError(errorMsg)
            } else {
                errorMsg.toastFailedMiddle()
            }
            emptyLayout?.onRefreshComplete()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_examine_list_activity
    }

    override fun viewModelClass(): Class<ExamineModel> = ExamineModel::class.java

    companion object{
        @JvmStatic
        fun jump(context: Context,userID : String,userName :String){
            val intent = Intent(context, ExamineListActivity::class.java).apply {
                putExtra(USER_ID,userID)
                putExtra(USER_NAME,userName)
            }
            context.startActivity(intent)
        }
        const val USER_ID = "user_id"
        const val USER_NAME = "user_name"
    }
}
