/*
 * Loads department trees, counts, the user's post and last month's examine record from
 * PlanConfirmRepository, and publishes each result into its own LiveData. Each public method runs
 * one repository call inside BaseViewModel.launch and assigns the result to the matching LiveData.
 * The tree and count queries report failures through postErrorValue with a code and the errorMsg
 * text. The calls are independent and may run in any order.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.CountAllBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.PostBean
import com.dordalin.module_monitor.rep.PlanConfirmRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg
import java.util.Calendar

class PlanConfirmViewModel : BaseViewModel() {

    /**
     * Created on first use, so no repository exists until a query runs.
     */
    private val rep: PlanConfirmRepository by lazy { PlanConfirmRepository() }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val countAllBean = MutableLiveData<CountAllBean>()

    val postBean = MutableLiveData<PostBean?>() //允许空

    val sjy009Source=MutableLiveData<Float>()

    val countUserFinishTemporaryOrderNum=MutableLiveData<Int>()

    val lastMonthExamine= MutableLiveData<ExamineBean?>()   //允许空

    fun deptUserSurePlanTreeLeader() {
        launch(throwable = {postErrorValue(query_tree_failed,it.errorMsg)}){
          deptList.value=rep.deptUserSurePlanTreeLeader()
        }
    }

    fun countAll(){
        launch(throwable = {postErrorValue(query_count_all_failed,it.errorMsg)}){
            countAllBean.value=rep.countAll()
        }
    }

    /*
     *获取个人的岗位
     */
    fun userPost(){
        launch(throwable = {
            //先不处理 暂时不影响
        }){
            postBean.value=rep.userPost()
        }
    }

    /*
     *获取科室及人员树
     */
    fun deptUserTreeLeader(){
        // Writes the same deptList as deptUserSurePlanTreeLeader, so whichever of the two finishes
        // last decides what observers see.
        launch(throwable = {
        },
            shouldHideLoading = true){
            deptList.value=rep.deptUserTreeLeader()
        }
    }

    /*
     *获取月度考核 需要筛选出是上个月的
     */
    fun lastExamineRecord(){
        launch{
            val pair=getPreviousMonth()
            val records=rep.examineRecord()
            //返回null有可能带来问题
            val bean=records.find { it.examineCycle==pair.first+"-"+(pair.second) }
            lastMonthExamine.value=bean
        }
    }
     /*
    *巡检统计
     */
    fun countSjy009Source(){
        launch{
            sjy009Source.value=rep.countSjy009Source().toFloat()
        }
    }
    /*
    *统计用户完成的临时工单数
     */
    fun countUserFinishTemporaryOrderNum(){
        launch{
            countUserFinishTemporaryOrderNum.value=rep.countUserFinishTemporaryOrderNum().toInt()
        }
    }

    companion object {
        const val query_tree_failed = 0
        const val query_count_all_failed = 0
    }

    private fun getPreviousMonth(): Pair<String, String> {
        val calendar = Calendar.getInstance()
        // Moving back one month also rolls the year back, so January yields the previous year with
        // month 12.
        calendar.add(Calendar.MONTH, -1)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1  // Calendar.MONTH starts from 0
        val yearStr = year.toString()
        // Pads single-digit months, so March gives "03" while October stays "10".
        val monthStr = if (month < 10) "0$month" else month.toString()  // Ensuring two-digit month
        return Pair(yearStr, monthStr)
    }


}
