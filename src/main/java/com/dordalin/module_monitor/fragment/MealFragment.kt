/*
 * Lets the user book breakfast, lunch and dinner counts for today or tomorrow. initEvents builds a
 * two-date list, selects tomorrow and asks MealViewModel for that day's menu and saved record, and
 * observe copies both LiveData results into the views. The date picker switches between the two
 * dates and reloads both, while the plus and minus buttons edit the three count fields.
 * confirmMeal checks the counts, the chosen date and the hour before sending addOrUpdateMeal, and
 * onSuccess and onError react to the view model's state codes.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.FoodManageActivity
import com.dordalin.module_monitor.vm.MealViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_meal_fragment.*
import java.util.Calendar

class MealFragment : BaseVMFragment<MealViewModel>() {

    /**
     * Index 0 holds today's date string and index 1 tomorrow's, both in the same year-month-day
     * format; choosedDatePos indexes into it.
     */
    private val dayList = ArrayList<String>()
    /**
     * Starts at 1 so the default selection is tomorrow, matching the date shown and loaded in
     * initEvents.
     */
    private var choosedDatePos = 1

    override fun getLayoutResId(): Int {
        return R.layout.main_meal_fragment
    }

    override fun initEvents() {
        // Adds 86,400,000 ms (one day) to the current time; the Int product widens to Long in the
        // addition.
        val tomorrow = TimeUtils.getNowMills() + 1000 * 60 * 60 * 24
        // Cleared first so that running initEvents again cannot grow the list past two and shift
        // the indices.
        dayList.clear()
        dayList.add(TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()))
        dayList.add(TimeUtils.millis2String(tomorrow, TimeUtils.getYearMonthDayFormat()))
        tvDate?.text = dayList[1]
        setOnClickListener(intArrayOf(R.id.tvDate, R.id.btnConfirm))
        // Both loads use tomorrow, and the 1 passed to userMealRecord is the same index as
        // choosedDatePos.
        mViewModel.menuPreview(dayList[1])
        mViewModel.userMealRecord(dayList[1],1)
        val nowCalendar = Calendar.getInstance()
        val hour = nowCalendar[Calendar.HOUR_OF_DAY]
        // From 21:00 the reason row is shown for tomorrow's booking, before that it is hidden;
        // hour 21 gives VISIBLE and hour 20 gives GONE.
        if (hour >= 21) {
            llAddCancelReason?.visibility = View.VISIBLE
        } else {
            llAddCancelReason?.visibility = View.GONE
        }
        setOnClickListener(intArrayOf(R.id.ivBreakfastDec, R.id.ivBreakfastAdd))
        setOnClickListener(intArrayOf(R.id.ivLunchAdd, R.id.ivLunchDec))
        setOnClickListener(intArrayOf(R.id.ivDinnerAdd, R.id.ivDinnerDec))
    }

    override fun observe() {
        // Each label reads "(time)：dish", for example "(07:00)：noodles".
        mViewModel.menuBean.observe(this) { bean ->
            tvBreakfast?.text = "(" + bean.breakfastTime + ")：" + bean.breakfast
            tvLunch?.text = "(" + bean.lunchTime + ")：" + bean.lunch
            tvDinner?.text = "(" + bean.dinnerTime + ")：" + bean.dinner
        }
        mViewModel.mealRecordBean.observe(this){bean->
            etBreakfast?.setTextString(bean.breakfastNum)
            etLunch?.setTextString(bean.lunchNum)
            etDinner?.setTextString(bean.dinnerNum)
            // Counts are filled from the bean in both branches; only the two free-text fields
            // depend on the flag.
            if(bean.isTomRecord){//是明天的记录，清空备注和原因
                etRemark?.setTextString("")
                etAddCancelReason?.setTextString("")
            }else{
                etRemark?.setTextString(bean.remark?:"")
                etAddCancelReason?.setTextString(bean.addCancelReason?:"")
            }
        }
    }

    override fun onSingleClick(view: View) {
        if (view.id == R.id.tvDate) {
            // Returns from the click without a dialog when there is no context; the callback saves
            // the picked index so confirmMeal uses the same date.
            CommonDialogUtils.showCenterListWithCheckPop(mContext?:return,
                "请选择用餐日期", dayList.toTypedArray(), choosedDatePos
            ) { pos, text ->
                choosedDatePos = pos
                tvDate?.text = text
                if(pos==0){
                    //今天，可写取消
                    llAddCancelReason?.visibility = View.VISIBLE
                }else{
                     //明天，根据时刻判断
                    val nowCalendar = Calendar.getInstance()
                    val hour = nowCalendar[Calendar.HOUR_OF_DAY]
                    if (hour >= 21) {
                        llAddCancelReason?.visibility = View.VISIBLE
                    } else {
                        llAddCancelReason?.visibility = View.GONE
                    }
                }
                // The reason is cleared on every date change, and the record observer then refills
                // it unless the record is flagged as tomorrow's.
                etAddCancelReason?.setTextString("")
                mViewModel.menuPreview(dayList[pos])
                mViewModel.userMealRecord(dayList[pos], pos)
            }
        } else if (view.id == R.id.btnConfirm) {
            confirmMeal()
        }else if(view.id== R.id.ivBreakfastAdd){
            // Empty becomes "1" and "3" becomes "4"; non-numeric text throws in toInt and the
            // empty catch leaves the field unchanged.
            try {
                val num = etBreakfast?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){
                    etBreakfast?.setTextString("1")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum+=1
                    etBreakfast?.setTextString(intNum.toString())
                }
            }catch (e:Exception){}
        }else if(view.id== R.id.ivBreakfastDec){
            // The count never goes below 0: empty gives "0", "1" gives "0", "0" stays "0", and "5"
            // gives "4".
            try {
                val num = etBreakfast?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){//空
                    etBreakfast?.setTextString("0")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum-=1
                    if(intNum<=0){
                        etBreakfast?.setTextString("0")
                    }else{//仍然不为0，-1
                        etBreakfast?.setTextString(intNum.toString())
                    }
                }
            }catch (e:Exception){}
        }else if(view.id== R.id.ivLunchAdd){
            // Same increment rule as breakfast, applied to the lunch field.
            try {
                val num = etLunch?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){
                    etLunch?.setTextString("1")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum+=1
                    etLunch?.setTextString(intNum.toString())
                }
            }catch (e:Exception){}
        }else if(view.id== R.id.ivLunchDec){
            // Same floor-at-zero decrement as breakfast, for lunch.
            try {
                val num = etLunch?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){//空
                    etLunch?.setTextString("0")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum-=1
                    if(intNum<=0){
                        etLunch?.setTextString("0")
                    }else{//仍然不为0，-1
                        etLunch?.setTextString(intNum.toString())
                    }
                }
            }catch (e:Exception){}
        }else if(view.id== R.id.ivDinnerAdd){
            // Same increment rule as breakfast, applied to the dinner field.
            try {
                val num = etDinner?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){
                    etDinner?.setTextString("1")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum+=1
                    etDinner?.setTextString(intNum.toString())
                }
            }catch (e:Exception){}
        }else if(view.id== R.id.ivDinnerDec){
            // Same floor-at-zero decrement as breakfast, for dinner.
            try {
                val num = etDinner?.text?.toString()?.trim()
                if(StringUtils.isEmpty(num)){//空
                    etDinner?.setTextString("0")
                }else{
                    var intNum = num?.toInt() ?: 0
                    intNum-=1
                    if(intNum<=0){
                        etDinner?.setTextString("0")
                    }else{//仍然不为0，-1
                        etDinner?.setTextString(intNum.toString())
                    }
                }
            }catch (e:Exception){}
        }
    }

    private fun confirmMeal() {
        val breakfast = etBreakfast?.text?.toString()?.trim()?:""
        val lunch = etLunch?.text?.toString()?.trim()?:""
        val dinner = etDinner?.text?.toString()?.trim()?:""
        val addCancelReason = etAddCancelReason?.text?.toString()?.trim()?:""
        val remark = etRemark?.text?.toString()?.trim()?:""
        // Stops only when all three are empty; a field holding "0" counts as filled, so
        // "0","0","0" passes.
        if(StringUtils.isEmpty(breakfast)&&StringUtils.isEmpty(lunch)&&StringUtils.isEmpty(dinner)){
            "请输入报餐数量".toastTipMiddle()
            return
        }
        // A booking for today always needs a reason.
        if(choosedDatePos==0&&StringUtils.isEmpty(addCancelReason)){
            "请输入取消报餐原因或者补餐原因".toastTipMiddle()
            return
        }
        // A booking for tomorrow needs a reason only from 21:00, the same hour at which the reason
        // row becomes visible.
        if(choosedDatePos==1){
            val nowCalendar = Calendar.getInstance()
            val hour = nowCalendar[Calendar.HOUR_OF_DAY]
            if (hour >= 21&&StringUtils.isEmpty(addCancelReason)) {
                "当前时间已经超过21:00，请先填写原因".toastTipMiddle()
                return
            }
        }
        try {
            var breakfastNum = 0
            var lunchNum = 0
            var dinnerNum = 0
            // Empty fields stay 0, and text that is not a number makes toInt throw into the catch,
            // which shows the wrong-quantity toast.
            if(StringUtils.isEmpty(breakfast)){
            }else{
                breakfastNum = breakfast.toInt()
            }
            if(StringUtils.isEmpty(lunch)){
            }else{
                lunchNum = lunch.toInt()
            }
            if(StringUtils.isEmpty(dinner)){
            }else{
                dinnerNum = dinner.toInt()
            }
            // Any single count above 1 needs a remark; for example 2, 0, 0 with an empty remark
            // stops here, while 1, 1, 1 passes.
            if(breakfastNum>1||lunchNum>1||dinnerNum>1){
                if(StringUtils.isEmpty(remark)){
                    "报餐数量大于1，请输入备注".toastTipMiddle()
                    return
                }
            }
            // addOrUpdateMeal runs only when the user confirms the dialog, and it sends the counts
            // as normalised strings, so empty fields go out as "0".
            CommonDialogUtils.showConfirmDialog(mContext ?:return,
                "提示", "确认报餐？", confirmListener = {
                    mViewModel.addOrUpdateMeal(dayList[choosedDatePos],breakfastNum.toString(),lunchNum.toString(),dinnerNum.toString(),remark,addCancelReason)
                })
        }catch (e:Exception){
            "报餐数量有误".toastTipMiddle()
        }
    }


    override fun onSuccess(successState: Int, successMsg: String) {
        // Only UPDATE_MEAL_SUCCESS is handled; every other success code is ignored.
        if (successState == MealViewModel.UPDATE_MEAL_SUCCESS) {
            "报餐成功".toastTipMiddle()
            // When the host is FoodManageActivity, it is told to move its pager to the second page
            // after a successful booking.
            if (mContext is FoodManageActivity) {
                val foodManageActivity = mContext as FoodManageActivity?
                foodManageActivity?.setViewPagerCurrentItemSecond()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // A failed menu query resets the three labels to "--" so the previous date's menu is not
        // left on screen; other error codes are ignored.
        if (errorState == MealViewModel.QUERY_MENU_FAILED) {
            "暂未查询到菜单".toastTipMiddle()
            tvBreakfast?.text = "--"
            tvLunch?.text = "--"
            tvDinner?.text = "--"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hands BaseVMFragment the MealViewModel class behind mViewModel.
     */
    override fun viewModelClass(): Class<MealViewModel> {
        return MealViewModel::class.java
    }
}
