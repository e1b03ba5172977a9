/*
 * Loads a day's meal menu and a user's meal record through MealRepository, and saves meal
 * bookings. Each public method runs its repository call inside BaseViewModel.launch. Menu results
 * are published to menuBean and record results to mealRecordBean. An empty or failed menu query is
 * reported with postErrorValue, and a finished save with postSuccessValue, using the companion
 * codes.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MealRecordBean
import com.dordalin.module_monitor.bean.MenuBean
import com.dordalin.module_monitor.rep.MealRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class MealViewModel : BaseViewModel() {

    companion object {
        //查询菜单结果
        const val QUERY_MENU_FAILED = 0
        /**
         * Posted by addOrUpdateMeal once the repository call has returned.
         */
        const val UPDATE_MEAL_SUCCESS = 1
    }

    /**
     * Created on first use and then reused for every call from this view model.
     */
    private val rep: MealRepository by lazy {
        MealRepository()
    }

    val menuBean = MutableLiveData<MenuBean>()
    val mealRecordBean = MutableLiveData<MealRecordBean>()

    /**
     * 查询订餐菜单预览
     */
    fun menuPreview(fillDate: String) {
        launch(null, false, {
            val list = rep.menuPreview(fillDate)
            //如果有数据取第一条
            if (list.isNotEmpty()) {
                menuBean.value = list[0]
            } else {
                // An empty list is reported with the same code as a thrown error but with an empty
                // message.
                postErrorValue(QUERY_MENU_FAILED, "")
            }
        }, {
            // Error block: turns the failure into its errorMsg text under the menu failure code.
            postErrorValue(QUERY_MENU_FAILED, it.errorMsg)
        }, null, false)
    }


    /**
     * 查询用户订餐信息
     * pos 0 今日 1 明日
     */
    fun userMealRecord(fillDate: String, pos: Int) {
        launch(null, false, {
            // A pos other than 0 or 1 matches no branch, so nothing is posted.
            when (pos) {
                0 -> {
                    val list = rep.userMealRecord(fillDate)
                    if (list.isNotEmpty()) {
                        mealRecordBean.value = (list[0])
                    } else {
                        // If today has no record, a placeholder built from fixed defaults and
                        // fillDate is posted, so observers still get a value for that date.
                        mealRecordBean.value = (
                                MealRecordBean(
                                    "",
                                    "",
                                    "0",
                                    "0",
                                    "0",
                                    "",
                                    fillDate,
                                    "",
                                    ""
                                )
                            )
                    }
                }
                1 -> {
                    val list = rep.userMealRecord(fillDate)
                    if (list.isNotEmpty()) {
                        mealRecordBean.value = (list[0])
                    } else {
                        // If tomorrow has no record, the most recent record from queryRecentList
                        // is used in its place.
                        val bean = rep.queryRecentList()
                        bean.isTomRecord = true          //标记为带出
                        mealRecordBean.value = bean
                    }
                }
            }
        }, null, null, true)
    }

    /**
     * 新增或修改订餐信息
     */
    fun addOrUpdateMeal(
        fillDate: String,
        breakfastNum: String,
        lunchNum: String,
        dinnerNum: String,
        remark: String,
        addCancelReason: String
    ) {
        launch(null, false, {
            rep.addOrUpdateMeal(
                fillDate,
                breakfastNum,
                lunchNum,
                dinnerNum,
                remark,
                addCancelReason
            )
            // Only reached if addOrUpdateMeal returned without throwing.
            postSuccessValue(UPDATE_MEAL_SUCCESS)
        }, null, null, true)
    }

}
