/*
 * Exposes department and user data-source results to observers through LiveData. Each public
 * method starts a request through the base class's launch, calls the lazily built repository and
 * stores the result in its LiveData on success. The two total queries run the same repository call
 * and differ only in which LiveData they fill, so two totals can be held side by side. Errors are
 * dropped by empty handlers, except for total queries, which post QUERY_TOTAL_FAILED with the
 * error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.bean.TotalBean
import com.dordalin.module_monitor.rep.UserDataSourceRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class UserDataSourceViewModel() : BaseViewModel() {
    val userDataSourceList = MutableLiveData<ArrayList<UserDataSourceBean>>()
    val userDataSourceList2 = MutableLiveData<ArrayList<UserDataSourceBean>>()
    /**
     * Created on first use and then shared by every request in this view model.
     */
    private val rep by lazy { UserDataSourceRepository() }
    val deptBean = MutableLiveData<DeptBean>()
    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    fun getTopDept() {
        launch(showErrorToast = true, block = {
            rep.deptTreeLeaderP().filter {
                // A top-level department has pid "0"; if several match, the first in the
                // repository's order is taken.
                it.pid == "0"
            }.run {
                if (isNotEmpty()) {
                    deptBean.value = get(0)
                } else {
                    // No top-level dept found: fall back to the logged-in user's dept
                    val bean = DeptBean()
                    bean.id = UserInfoStore.deptID
                    bean.name = UserInfoStore.deptName
                    deptBean.value = bean
                }
            }
        }, error = {}, showLoading = true)
    }

    fun deptTreeLeaderP() {
        launch(showErrorToast = true, block = {
            rep.deptTreeLeaderP().run {
                deptList.value = this
            }
        }, error = {}, showLoading = true)
    }

    fun getUserDataSource() {
        launch(showErrorToast = false, block = {
            rep.getUserDataSource().run {
                userDataSourceList.value = this
            }
        }, error = {}, showLoading = true)
    }

    fun getUserDataSource2() {
        launch(showErrorToast = false, block = {
            rep.getUserDataSource2().run {
                userDataSourceList2.value = this
            }
        }, error = {}, showLoading = true)
    }

    val totalBean = MutableLiveData<TotalBean>()
    val totalBean2 = MutableLiveData<TotalBean>()

    fun queryTotal(
        bean: UserDataSourceBean,
        deptId: String,
        qoType: String
    ) {
        launch(showErrorToast = false, block = {
            rep.queryTotal(bean, deptId, qoType).apply {
                // Copies the request's sourceCode onto the result so an observer can tell which
                // data source the total belongs to, since overlapping calls overwrite totalBean
                // with whichever finishes last.
                sourceCode = bean.sourceCode
                totalBean.value = this
            }
        }, error = {
            postErrorValue(QUERY_TOTAL_FAILED, it.getErrorMsg())
        }, showLoading = false)
    }

    fun queryTotal2(
        bean: UserDataSourceBean,
        deptId: String,
        qoType: String
    ) {
        launch(showErrorToast = false, block = {
            rep.queryTotal(bean, deptId, qoType).apply {
                sourceCode = bean.sourceCode
                totalBean2.value = this
            }
        }, error = {
            postErrorValue(QUERY_TOTAL_FAILED, it.getErrorMsg())
        }, showLoading = false)
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
        const val QUERY_TOTAL_FAILED = 1
    }
}
