/*
 * Loads score dashboard data from ScoreRepository and publishes each result into its own LiveData
 * for observers to read. Each public method runs one repository call through the base launch with
 * no loading dialog and writes the result into one field. Failures either post an error code with
 * the message, are ignored, or fall to launch's defaults. The methods share no state beyond the
 * lazily created repository, so they can be called in any order.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.bean.CountAllBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.PostBean
import com.dordalin.module_monitor.bean.ScoreRecordBean
import com.dordalin.module_monitor.rep.ScoreRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.TimeUtils
import java.util.Calendar

class ScoreViewModel : BaseViewModel() {
    private val rep by lazy { ScoreRepository() }

    val scoreList = MutableLiveData<ArrayList<ScoreRecordBean>>()
    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val countAllBean = MutableLiveData<CountAllBean>()
    val postBean = MutableLiveData<PostBean>()
    val sjy009Source = MutableLiveData<Float>()
    val countUserFinishTemporaryOrderNum = MutableLiveData<Int>()
    val lastMonthExamine = MutableLiveData<ExamineBean>()

    /**
     * Fetches records for the current month by formatting the current time with the year-month
     * pattern.
     */
    fun recordCore() {
        launch(showDialog = false, block = {
            scoreList.value =
                rep.recordCore(TimeUtils.millis2String(TimeUtils.getNowMills(), TimeUtils.getYearMonthFormat()))
        }, error = {
            postErrorValue(query_score_failed, it.getErrorMsg())
        }, dismissDialog = false)
    }

    fun countAll() {
        launch(showDialog = false, block = {
            countAllBean.value = rep.countAll()
        }, error = {
            postErrorValue(query_count_all_failed, it.getErrorMsg())
        }, dismissDialog = false)
    }

    fun userPost() {
        launch(showDialog = false, block = {
            postBean.value = rep.userPost()
        }, error = {}, dismissDialog = false)
    }

    /**
     * This is the only method here that passes dismissDialog as true.
     */
    fun deptUserTreeLeader() {
        launch(showDialog = false, block = {
            deptList.value = rep.deptUserTreeLeader()
        }, error = {}, dismissDialog = true)
    }

    fun lastExamineRecord() {
        launch(showDialog = false, block = {
            val previousYearMonth = getPreviousMonth()
            // Examine cycles are keyed as "yyyy-MM"
            rep.examineRecord().firstOrNull { it.examineCycle == "${previousYearMonth.first}-${previousYearMonth.second}" }
                ?.apply {
                    // If no cycle matches, the LiveData keeps whatever value it held before.
                    lastMonthExamine.value = this
                }
        }, dismissDialog = false)
    }

    fun countSjy009Source() {
        launch(showDialog = false, block = {
            sjy009Source.value = rep.countSjy009Source().toFloat()
        }, dismissDialog = false)
    }

    fun countUserFinishTemporaryOrderNum() {
        launch(showDialog = false, block = {
            countUserFinishTemporaryOrderNum.value = rep.countUserFinishTemporaryOrderNum().toInt()
        }, dismissDialog = false)
    }

    /**
     * Calendar months are zero-based, hence the plus one. Subtracting a month in January rolls
     * back to December of the prior year, giving month 11 + 1 = 12. Single digits are zero-padded,
     * so month 3 becomes "03" to match the cycle key.
     */
    private fun getPreviousMonth(): Pair<String, String> {
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)

        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH) + 1

        val yearString: String = year.toString()
        val monthString: String = if (month < 10) "0$month" else "$month"

        return Pair(yearString, monthString)
    }

    companion object {
        const val query_score_failed = 0
        const val query_count_all_failed = 0
    }
}
