/*
 * Shows a bottom-sheet dialog where the user picks a process (tech), a data category and up to six
 * parameters, and in history and row modes a start and end time, then passes the choice to a
 * BottomDialogOperationCallback. Callers set the mode, well type, positions and lists through the
 * setters first. setTechList restores earlier choices from the memory list and picks default
 * parameters before the view exists. Once the view is built, initEvents wires three tag layouts
 * and two inline time pickers that all read and write the same fields: techList, paramList,
 * choosedParamList, dataCategoryChoosedPos and the two millisecond bounds. Tag clicks change those
 * fields and redraw the adapters; the confirm button checks them, dismisses and reports.
 */
package com.dordalin.module_monitor.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.CommonBean
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.ParamsMemoryBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pickerview.builder.TimePickerBuilder
import com.drarerix.lib_pickerview.view.TimePickerView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.Calendar
import java.util.TimeZone

/**
 * The display mode comes in through the constructor or newInstance. It decides which rows are
 * shown, the dialog height, the confirm checks and which callback overload is used.
 */
class MonitorSettingsDialogFragment(var displayType: Int = 0) : BaseBottomSheetDialogFragment() {
    // 0:实时  1：历史 2：逐条排查
    companion object {
        /**
         * These are look-back windows subtracted from now to get a start time, chosen by data
         * category position. Category 0 uses SEC_MILLS (1 hour, 3,600,000 ms), 1 uses MIN_MILLS (1
         * day, 86,400,000 ms), 2 uses HOUR_MILLS (30 days, 2,592,000,000 ms) and 3 uses DAY_MILLS
         * (360 days). The Int product before the L is at most 86,400,000, so it fits; the L makes
         * the rest Long.
         */
        const val HOUR_MILLS = 1000 * 60 * 60 * 24 * 30L
        const val DAY_MILLS = 1000 * 60 * 60 * 24 * 30L * 12
        const val SEC_MILLS = 1000 * 60 * 60 * 1L
        const val MIN_MILLS = 1000 * 60 * 60 * 24 * 1L

        @JvmStatic
        fun newInstance(displayType: Int) = MonitorSettingsDialogFragment(displayType)
    }

    /**
     * Null until setOperationCallBack is called; in that case confirm still dismisses the dialog
     * but reports nothing.
     */
    private var callBack: BottomDialogOperationCallback? = null
    /**
     * Index into techList of the selected process. setTechList indexes techList with it directly,
     * so it must be valid before that call.
     */
    private var currentTechPos = 0
    /**
     * Range bounds in epoch millis; zero means unset, and initTime replaces zero with a default.
     * The pickers' change listeners overwrite these while the wheels move, and switching process
     * or category can reset them.
     */
    private var startMills = 0L
    private var endMills = 0L
    /**
     * Each TechBean holds codes, one entry per data category, and each entry's codes are its
     * parameters. Positions in codes are used as positions in dataCategoryDatas, so the two must
     * line up.
     */
    private val techList = ArrayList<TechBean>()
    /**
     * Holds the same bean objects as the current category's codes in techList, so toggling
     * isParamChoose here also marks them there.
     */
    private val paramList = ArrayList<ParamCodeBean>()
    private lateinit var startPickerView: TimePickerView
    private lateinit var endPickerView: TimePickerView
    /**
     * Saved selections matched by subsystem, data type and flag type, used to restore earlier
     * parameter choices.
     */
    private val memoryList = ArrayList<ParamsMemoryBean>()
    /**
     * Ids of selected parameters in the order they were picked. The params click handler uses this
     * order to drop the oldest when a seventh is chosen.
     */
    private val choosedParamList = ArrayList<String>()
    private var wellType = "4"      //  1：抽油机 2：电泵 3：螺杆 4:三抽
    private var dataCategoryChoosedPos = 1 //数据分类的选择下标（默认分钟数据）

    /**
     * Only stores the two indices and marks nothing chosen. Call it before setTechList, which
     * applies currentTechPos.
     */
    fun setCurrentTechPos(pos: Int, dataCategoryChoosedPos: Int) {
        this.currentTechPos = pos
        this.dataCategoryChoosedPos = dataCategoryChoosedPos
    }
    /**
     * Nonzero values carry into initTime and zero values get defaults there. chooseParams can
     * still overwrite both when it finds a saved selection.
     */
    fun setHistorySettings(startTime: Long, endTime: Long) {
        this.startMills = startTime
        this.endMills = endTime
    }
    fun setWellType(wellType: String) {
        this.wellType = wellType
    }
    /**
     * Copies both lists, marks only the current tech as chosen, and resolves the category and
     * parameters through chooseParams. With the default empty memory list, no saved choice applies
     * and chooseParams falls back to default parameters.
     */
    fun setTechList(techList: ArrayList<TechBean>, memoryList: ArrayList<ParamsMemoryBean> = ArrayList()) {
        this.memoryList.clear()
        this.memoryList.addAll(memoryList)
        this.techList.clear()
        this.techList.addAll(techList)
        this.techList.forEach { it.isChoose = false }
        // Throws if currentTechPos is outside techList, including when the list is empty.
        this.techList[currentTechPos].isChoose = true

        //进行选择工艺 和数据参数的判断
        chooseParams()

        //当历史和行数据的时候进行别的判断
        if (displayType==1 || displayType ==2){
            // In history and row modes, every category of the current tech gets its parameter
            // flags back from a matching saved entry, not only the selected category. Switching
            // category later therefore shows the saved picks.
            for (index in techList[currentTechPos].codes.indices){
                val pos = memoryList.indexOfFirst {
                    it.subSystem == this.techList[currentTechPos].subSystem ?: ""
                            &&it.dataTpye!=null && it.dataTpye == index
                            &&it.flagType == wellType
                }
                // A category with no saved entry keeps whatever flags its beans already carry.
                if (pos != -1){
                    this.techList[currentTechPos].codes[index].codes.forEach {
                        it.isParamChoose = memoryList[pos].codes.contains(it.code)
                    }
                }
            }
        }




        // Seeds the selection order from the flags in list order, so the earliest listed parameter
        // counts as the oldest for the six-item cap.
        choosedParamList.addAll(paramList.filter {
            it.isParamChoose
        }.map { it.id })

        // Callers set the lists before the dialog is shown; the tag layouts are refreshed only once
        // the view exists.
        view?.findViewById<TagFlowLayout>(R.id.techFlowLayout)?.adapter?.notifyDataChanged()
        view?.findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout)?.adapter?.notifyDataChanged()
        view?.findViewById<TagFlowLayout>(R.id.paramsFlowLayout)?.adapter?.notifyDataChanged()

    }
    /**
     * Looks for a saved entry that matches the current tech's subsystem (null read as empty), the
     * current category and the well type. If one is found, it moves the category selection, resets
     * the range to that category's window ending now, and reapplies the saved parameter flags. It
     * then reloads paramList for the resulting category and selects defaults if nothing is
     * selected.
     */
    private fun chooseParams(){
        val memoryIndex = memoryList.indexOfFirst {


            it.subSystem == (techList[currentTechPos].subSystem ?: "") &&

            it.dataTpye==dataCategoryChoosedPos
            &&it.flagType == wellType
        }
        if (memoryIndex != -1){
            // Maps the saved data type to its position in the tech's codes; the result is -1 when
            // no code has that data type.
            dataCategoryChoosedPos = techList[currentTechPos].codes.indexOfFirst {
                it.dataTpye == memoryList[memoryIndex].dataTpye
            }
            // History and row modes override this with the category last confirmed in that mode,
            // which the confirm button saves.
            if (displayType==1){
                dataCategoryChoosedPos = UserInfoStore.currentDataTypeHistory
            }
            if (displayType == 2){
                dataCategoryChoosedPos = UserInfoStore.currentDataTypeRow

            }
            // When the position is -1, the category, range and flags are left as they were.
            if (dataCategoryChoosedPos!=-1){
                dataCategoryDatas.find{
                    it.isChoose
                }?.isChoose =false
                dataCategoryDatas[dataCategoryChoosedPos].isChoose = true

                // Example: category 2 sets start to now minus 2,592,000,000 ms, which is 30 days
                // back. Positions outside 0 to 3 fall back to the one-day window.
                endMills = MonitorTimeUtils.getNowMills()
                startMills = when(dataCategoryChoosedPos){
                    0->  MonitorTimeUtils.getNowMills()-SEC_MILLS
                    1->MonitorTimeUtils.getNowMills() - MIN_MILLS
                    2->  MonitorTimeUtils.getNowMills() - HOUR_MILLS
                    3->  MonitorTimeUtils.getNowMills() - DAY_MILLS

                    else ->MonitorTimeUtils.getNowMills() - MIN_MILLS
                }
                techList[currentTechPos].codes.find { it.isChoose }?.isChoose =false
                techList[currentTechPos].codes[dataCategoryChoosedPos].isChoose = true

                techList[currentTechPos].codes[dataCategoryChoosedPos].codes.forEach {
                    it.isParamChoose = memoryList[memoryIndex].codes.contains(it.code)

                }

            }
        }
        // Reloads the visible parameters from the category's codes. This indexing expects
        // dataCategoryChoosedPos to be a valid index here.
        paramList.clear()
        paramList.addAll(techList[currentTechPos].codes[dataCategoryChoosedPos].codes)
        //默认要进行从第一位选择后5位  做历史的话 只能选择6个点不能大于6个点
        if (paramList.filter { it.isParamChoose } .isEmpty() ){
            (
                    if (paramList.size>6) 5   else  paramList.size-1
                    ).let {
                //从0到size-1
                for (i in 0..it) {
                    // Example: with 10 parameters the bound is 5, so indices 0 to 5 are selected
                    // (six). With 4 parameters the bound is 3, so all four are selected. With
                    // none, the range 0..-1 is empty and nothing is selected.
                    paramList[i].isParamChoose = true
                }
            }
        }
    }


    fun setOperationCallBack(callBack: BottomDialogOperationCallback) {
        this.callBack = callBack
    }
    /**
     * initTime creates startPickerView and endPickerView, and the tech and category click handlers
     * use them. Those lateinit fields are read only on a tag click, after this whole sequence has
     * run. initDataCategoryFlowLayout reads dataCategoryChoosedPos as set by setCurrentTechPos or
     * chooseParams.
     */
    override fun initEvents() {
        initView()
        initTech()
        initParams()
        initDataCategoryFlowLayout()
        initTime()
        initOther()
    }

    /**
     * Real-time mode hides the category and time rows, and its confirm path ignores them. Well
     * type "3" hides the process row, while the confirm check for a chosen process applies only to
     * well type "4".
     */
    private fun initView() {
        if (displayType == 0) {
            requireView().findViewById<LinearLayout>(R.id.llDataCategory)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTimeChoose)?.visibility = View.GONE
        }
        if (wellType == "3") {
            requireView().findViewById<LinearLayout>(R.id.llTech)?.visibility = View.GONE
        }
    }
    /**
     * Process tags are single-select; a tag is drawn highlighted exactly when its TechBean has
     * isChoose set.
     */
    private fun initTech() {
        requireView().findViewById<TagFlowLayout>(R.id.techFlowLayout).setAdapter(object : TagAdapter<TechBean>(techList) {

            override fun getView(parent: FlowLayout?, pos: Int, t: TechBean?): TextView {
                val tv = LayoutInflater.from(context).inflate(
                    R.layout.main_item_view_flow_layout,
                    null
                ) as TextView

                if (this@MonitorSettingsDialogFragment.techList[pos].isChoose) {
                    tv.setBackgroundResource(R.drawable.main_solid_blue_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                } else {
                    tv.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_666666))
                }
                tv.text = this@MonitorSettingsDialogFragment.techList[pos].name
                return tv
            }
        })
        // Switching process clears every flag and selects the tapped tag. It then reruns
        // chooseParams so the new tech's saved category, range and parameters apply, and pushes
        // the resulting range into both pickers.
        requireView().findViewById<TagFlowLayout>(R.id.techFlowLayout)?.setOnTagClickListener { view, pos, parent ->
            techList.forEach { it.isChoose = false }
            currentTechPos = pos
            techList[pos].isChoose = true
            requireView().findViewById<TagFlowLayout>(R.id.techFlowLayout).adapter.notifyDataChanged()
            //切换数据的时候需要进行查看是否有记录记忆了
            chooseParams()
            // Both pickers are updated even when chooseParams found no saved entry; they then
            // reshow the current startMills and endMills.
            startPickerView.setDate(
                Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                    .apply { time = MonitorTimeUtils.millis2Date(startMills) })
            endPickerView.setDate(
                Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                    .apply { time = MonitorTimeUtils.millis2Date(endMills) })
            //刷新参数列表



            choosedParamList.clear()
            // Rebuilds the selection order from scratch for the new parameter list.
            choosedParamList.addAll(paramList.filter {
                it.isParamChoose
            }.map { it.id })
            //要刷新数据分类的UI
            requireView().findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout).adapter.notifyDataChanged()

            requireView().findViewById<TagFlowLayout>(R.id.paramsFlowLayout).adapter.notifyDataChanged()
            true
        }

    }


    /**
     * Parameter tags are multi-select, capped at six by selection order.
     */
    private fun initParams() {
        requireView().findViewById<TagFlowLayout>(R.id.paramsFlowLayout).setAdapter(object : TagAdapter<ParamCodeBean>(paramList) {

            override fun getView(parent: FlowLayout?, pos: Int, t: ParamCodeBean?): TextView {
                val tv = LayoutInflater.from(context).inflate(
                    R.layout.main_item_view_flow_layout,
                    null
                ) as TextView

                if (paramList[pos].isParamChoose) {
                    tv.setBackgroundResource(R.drawable.main_solid_blue_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                } else {
                    tv.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_666666))
                }
                tv.text = paramList[pos].name
                return tv
            }

        })
        requireView().findViewById<TagFlowLayout>(R.id.paramsFlowLayout)?.setOnTagClickListener { view, pos, parent ->
            paramList[pos].isParamChoose = !paramList[pos].isParamChoose
            if (paramList[pos].isParamChoose) {
                choosedParamList.add(paramList[pos].id)
                if (choosedParamList.size > 6) {
                    choosedParamList.removeAt(0)
                }
                paramList.forEach {
                    it.isParamChoose = choosedParamList.indexOfFirst { id ->
                        id == it.id
                    } != -1
                }
            } else {
                choosedParamList.remove(paramList[pos].id)
            }
            requireView().findViewById<TagFlowLayout>(R.id.paramsFlowLayout).adapter.notifyDataChanged()
            true
        }
    }


    /**
     * The four categories are second, minute, hour and day data, each with type equal to its
     * position. A position therefore works as both the type and the index into a tech's codes.
     * Although declared here, this list is built in the constructor before any setter can use it.
     */
    private val dataCategoryDatas = ArrayList<CommonBean>().also {
        it.add(CommonBean(false, "秒数据").apply { type = 0 })
        it.add(CommonBean(false, "分钟数据").apply { type = 1 })
        it.add(CommonBean(false, "小时数据").apply { type = 2 })
        it.add(CommonBean(false, "天数据").apply { type = 3 })
    }

    private fun initDataCategoryFlowLayout() {
        // Highlights the tag at dataCategoryChoosedPos; this throws if the position is -1 or above
        // 3.
        dataCategoryDatas[dataCategoryChoosedPos].isChoose = true
        requireView().findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout).setAdapter(object : TagAdapter<CommonBean>(dataCategoryDatas) {

            override fun getView(parent: FlowLayout?, pos: Int, t: CommonBean?): TextView {
                val tv = LayoutInflater.from(context).inflate(
                    R.layout.main_item_view_flow_layout,
                    null
                ) as TextView

                if (dataCategoryDatas[pos].isChoose) {
                    tv.setBackgroundResource(R.drawable.main_solid_blue_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_white))
                } else {
                    tv.setBackgroundResource(R.drawable.main_solid_f8f8f8_20)
                    tv.setTextColor(ColorUtils.getColor(R.color.color_666666))
                }
                tv.text = dataCategoryDatas[pos].name
                return tv
            }
        })
        // Picking a category reloads its parameters without looking at memoryList. Flags already
        // on the beans, from earlier picks or from setTechList, show again. If none are set, the
        // default selection of at most six applies. Start resets to the category's window and end
        // resets to now.
        requireView().findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout)?.setOnTagClickListener { view, pos, parent ->
            dataCategoryDatas.forEach { it.isChoose = false }
            dataCategoryDatas[pos].isChoose = true
            requireView().findViewById<TagFlowLayout>(R.id.dataCategoryFlowLayout).adapter.notifyDataChanged()

            dataCategoryChoosedPos = pos
            paramList.clear()
            paramList.addAll(techList[currentTechPos].codes[dataCategoryChoosedPos].codes)
            if (paramList.filter { it.isParamChoose } .isEmpty() ){
                (
                        if (paramList.size>6) 5   else  paramList.size-1
                        ).let {
                    //从0到size-1
                    for (i in 0..it) {
                        paramList[i].isParamChoose = true
                    }
                }
            }
            choosedParamList.clear()
            choosedParamList.addAll(paramList.filter {
                it.isParamChoose
            }.map { it.id })

            requireView().findViewById<TagFlowLayout>(R.id.techFlowLayout)?.adapter?.notifyDataChanged()
            requireView().findViewById<TagFlowLayout>(R.id.paramsFlowLayout)?.adapter?.notifyDataChanged()
            // Each branch sets startMills inside apply before copying it into the calendar, so the
            // field and the picker show the same time.
            when(dataCategoryDatas[pos].type){
                0->{
                    startPickerView.setDate(
                        Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                            .apply {
                                //按照秒数据的维度去劲性统计
                                startMills = MonitorTimeUtils.getNowMills() -SEC_MILLS

                                time = MonitorTimeUtils.millis2Date(startMills)
                            })
                }
                1->{
                    startPickerView.setDate(
                        Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                            .apply {
                                startMills = MonitorTimeUtils.getNowMills() - MIN_MILLS
                                time = MonitorTimeUtils.millis2Date(startMills)
                            })
                }
                2->{
                    startPickerView.setDate(
                        Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                            .apply {
                                startMills = MonitorTimeUtils.getNowMills() - HOUR_MILLS
                                time = MonitorTimeUtils.millis2Date(startMills)
                            })

                }
                3->{
                    startPickerView.setDate(
                        Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                            .apply {
                                startMills = MonitorTimeUtils.getNowMills() - DAY_MILLS
                                time = MonitorTimeUtils.millis2Date(startMills)
                            })
                }
                else ->{}
            }
            endPickerView.setDate(
                Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                    .apply {
                        endMills = MonitorTimeUtils.getNowMills()
                        time = MonitorTimeUtils.millis2Date(endMills)
                    })

            true
        }
    }


    /**
     * Fills unset bounds with a one-day window ending now. It then builds two inline pickers that
     * show year, month, day, hour and minute but not seconds, limited to the range in
     * MonitorConstants.
     */
    private fun initTime() {
        val startCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        if (startMills == 0L) {
            startMills = MonitorTimeUtils.getNowMills() - MIN_MILLS
        }
        startCal.time = TimeUtils.millis2Date(startMills)

        val endCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        if (endMills == 0L) {
            endMills = MonitorTimeUtils.getNowMills()
        }
        endCal.time = TimeUtils.millis2Date(endMills)

        // The select callback is empty. Values reach startMills only through the change listener,
        // which fires as the wheels move, so confirm reads whatever the picker is currently
        // showing.
        val startPickerBuild = TimePickerBuilder(mContext) { date, v ->

        }.setLayoutRes(R.layout.main_pickerview_custom_time) {

        }.setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(startCal)
            .setTimeSelectChangeListener { date -> startMills = MonitorTimeUtils.date2Millis(date) }
            .setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)

        //时间的宽高

        val rlStartTime = requireView().findViewById<RelativeLayout>(R.id.rlStartTime)
        // -1 is MATCH_PARENT. History and row modes use 20% of the app screen height in portrait
        // and 40% in landscape; other modes use 18%. Example: a 2000 px portrait screen gives 400
        // px in history mode and 360 px in real-time mode.
        rlStartTime.layoutParams.width = -1
        rlStartTime.layoutParams.height =
            when(displayType){
                1->
                             ( if(ScreenUtils.isPortrait()) {
                                (ScreenUtils.getAppScreenHeight() * 0.2)

                            }  else (ScreenUtils.getAppScreenHeight() * 0.4))
                2->
                    ( if(ScreenUtils.isPortrait()) {
                        (ScreenUtils.getAppScreenHeight() * 0.2)

                    }  else (ScreenUtils.getAppScreenHeight() * 0.4))

                else->    (ScreenUtils.getAppScreenHeight() * 0.18)

            }.toInt()

        // setDecorView(rlStartTime) places the picker inside that layout.
        // setKeyBackCancelable(false) stops the back key from closing it.
        startPickerView = startPickerBuild
            .setDecorView(rlStartTime)
            .build()
        startPickerView.setKeyBackCancelable(false)
        startPickerView.show(false)
        // Same setup as the start picker, except that it writes endMills.
        val endPickerBuild = TimePickerBuilder(mContext) { date, v ->

        }.setLayoutRes(R.layout.main_pickerview_custom_time) {

        }.setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(endCal)
            .setTimeSelectChangeListener { date -> endMills = MonitorTimeUtils.date2Millis(date) }.setRangDate(MonitorConstants.startDate, MonitorConstants.endDate)

        val rlEndTime = requireView().findViewById<RelativeLayout>(R.id.rlEndTime)
        rlEndTime.layoutParams.width = -1
        rlEndTime.layoutParams
            .apply {

                height =  when(displayType){
                    1->
                        ( if(ScreenUtils.isPortrait()) {
                            (ScreenUtils.getAppScreenHeight() * 0.2)

                        }  else (ScreenUtils.getAppScreenHeight() * 0.4))
                    2->
                        ( if(ScreenUtils.isPortrait()) {
                            (ScreenUtils.getAppScreenHeight() * 0.2)

                        }  else (ScreenUtils.getAppScreenHeight() * 0.4))

                    else->    (ScreenUtils.getAppScreenHeight() * 0.18)

                }.toInt()
            }
        endPickerView = endPickerBuild
            .setDecorView(rlEndTime)
            .build()
        endPickerView.setKeyBackCancelable(false)
        endPickerView.show(false)
    }



    private fun initOther() {
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }

        // Checks run in order and stop at the first failure with a toast. The dialog closes before
        // the callback fires.
        requireView().findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            when (displayType) {
                // Real-time mode needs one to six parameters and reports only the process position
                // and the list.
                0 -> {
                    if (wellType == "4") {
                        val techPos = techList.indexOfFirst { it.isChoose }
                        if (techPos == -1) {
                            "请选择工艺".toastTipMiddle()
                            return@setOnClickListener
                        }
                        currentTechPos = techPos
                    }
                    val list = paramList.filter { it.isParamChoose } as ArrayList<ParamCodeBean>
                    if (list.isNullOrEmpty()) {
                        "请选择数据参数".toastTipMiddle()
                        return@setOnClickListener
                    }
                    if (list.size > 6) {
                        "最多选择六个参数".toastTipMiddle()
                        return@setOnClickListener
                    }
                    dismiss()
                    callBack?.onClickPositiveBtn(currentTechPos, list)
                }
                // History mode adds a category check. It saves the category as the history default
                // that chooseParams reads back, and it reports the time range.
                1->{
                    if (wellType == "4") {
                        val techPos = techList.indexOfFirst { it.isChoose }
                        if (techPos == -1) {
                            "请选择工艺".toastTipMiddle()
                            return@setOnClickListener
                        }
                        currentTechPos = techPos
                    }

                    if (dataCategoryChoosedPos==-1){
                        "请选择数据分类".toastTipMiddle()
                        return@setOnClickListener
                    }

                    val list = paramList.filter { it.isParamChoose } as ArrayList<ParamCodeBean>
                    if (list.isNullOrEmpty()) {
                        "请选择数据参数".toastTipMiddle()
                        return@setOnClickListener
                    }
                    if (list.size > 6) {
                        "最多选择六个参数".toastTipMiddle()
                        return@setOnClickListener
                    }
                    dismiss()
                    //将选择的书记保存到默认
                    UserInfoStore.saveCurrentDataTypeHistory(dataCategoryChoosedPos)
                    callBack?.onClickPositiveBtn(
                        //techCode
                        currentTechPos,
                        //dataTyoe
                        dataCategoryChoosedPos,
                        //code
                        list,
                        //开始和结束的时间
                        startMills,endMills
                        )

                }
                // Row mode works like history but has no six-parameter check here; the params
                // click handler still caps manual picks at six. It saves the category as the row
                // default.
                2->{
                    if (wellType == "4") {
                        val techPos = techList.indexOfFirst { it.isChoose }
                        if (techPos == -1) {
                            "请选择工艺".toastTipMiddle()

                            return@setOnClickListener
                        }
                        currentTechPos = techPos
                    }
                    if (dataCategoryChoosedPos==-1){
                        "请选择数据分类".toastTipMiddle()
                        return@setOnClickListener
                    }
                    val list = paramList.filter { it.isParamChoose } as ArrayList<ParamCodeBean>
                    if (list.isNullOrEmpty()) {
                        "请选择数据参数".toastTipMiddle()
                        return@setOnClickListener
                    }
                    dismiss()
                    //将选择的记录保存到默认
                    UserInfoStore.saveCurrentDataTypeRow(dataCategoryChoosedPos)
                    callBack?.onClickPositiveBtn(
                        //techCode
                        currentTechPos,
                        //dataTyoe
                        dataCategoryChoosedPos,
                        //code
                        list,
                        //开始和结束的时间
                        startMills,endMills
                    )

                }
            }

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_monitor_settings_dialog
    }

    /**
     * History mode uses 95% of the app screen height; all other modes use 80%.
     */
    override fun getDialogHeight(): Int {
        return when(displayType){
            1-> (ScreenUtils.getAppScreenHeight() * 0.95).toInt()

            else->(ScreenUtils.getAppScreenHeight() * 0.8).toInt()
        }
    }

}
