/*
 * Shows a group-task rating form with five scored criteria and two selectable lists of items, then
 * submits the rating through GroupRatingViewModel. Each criterion has a seek bar and a text field.
 * Moving the seek bar writes the number into the text field, and typing in the field sets the seek
 * bar. Every change recomputes the displayed total from the text fields. The view model's lists
 * fill the two adapters through observe. The confirm button checks the limits 40, 30, 10, 10 and
 * 10, asks for confirmation, and sends the scores, chosen labels and remark. A success callback
 * then posts a refresh event and closes the host activity.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.NegativePositiveAdapter
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.vm.GroupRatingViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import kotlin.jvm.JvmStatic

import org.json.JSONArray

/**
 * Hosts the rating form. The rater passed to newInstance decides whether the cancel/confirm row is
 * shown and supplies the group task id sent on submit.
 */
class GroupRatingFragment : BaseVMFragment<GroupRatingViewModel>() {

    companion object{
        private const val RATER_BEAN = "rater_bean"
        @JvmStatic
        fun newInstance(bean:RaterBean) = GroupRatingFragment().apply {
            arguments = Bundle().apply {
                putSerializable(RATER_BEAN,bean)
            }
        }
    }

    /**
     * Created in initEvents only when the matching RecyclerView is found. Until then the observers
     * and the submit code skip them through safe calls.
     */
    private var negativeAdapter:NegativePositiveAdapter ?= null
    private var positiveAdapter:NegativePositiveAdapter ?=null
    private var raterBean:RaterBean ?= null
    /**
     * Start values match the texts written in initEvents. The seek bar listeners overwrite them on
     * user drags, but the total and the submit both read the text fields instead.
     */
    private var initiativeScore = 32
    private var orientationScore = 24
    private var influenceScore = 8
    private var hardinessScore = 8
    private var thinkingScore = 8
    override fun getLayoutResId(): Int {
       return R.layout.main_group_rating_fragment
    }

    private fun setData(bean: OrderBean) {
    }

    /**
     * observe 数据监听
     */
    override fun observe() {
        // Clears before adding, so each emission replaces the rows instead of appending to them.
        // If the adapter is still null, the update is dropped.
        mViewModel.negativeList.observe(this@GroupRatingFragment){
            negativeAdapter?.data?.clear()
            negativeAdapter?.addData(it)
        }
        mViewModel.positiveList.observe(this@GroupRatingFragment){
            positiveAdapter?.data?.clear()
            positiveAdapter?.addData(it)
        }
    }

    /**
     * initEvents 页面相关控件事件分发
     */
    override fun initEvents() {
        // These writes happen before any TextWatcher is attached, so they neither move the seek
        // bars nor recompute the total. The first total is computed near the end of this method.
        val etRatersInitiative:EditText ?= view?.findViewById(R.id.etRatersInitiative)
        etRatersInitiative?.setTextString("32")
        val etRatersOrientation:EditText ?= view?.findViewById(R.id.etRatersOrientation)
        etRatersOrientation?.setTextString("24")
        val etRatersInfluence:EditText ?= view?.findViewById(R.id.etRatersInfluence)
        etRatersInfluence?.setTextString("8")
        val etRatersHardiness:EditText ?= view?.findViewById(R.id.etRatersHardiness)
        etRatersHardiness?.setTextString("8")
        val etRatersThinking:EditText ?= view?.findViewById(R.id.etRatersThinking)
        etRatersThinking?.setTextString("8")

        // The initiative seek bar and its text field are linked in both directions. The other four
        // criteria repeat the same listener-and-watcher pair.
        val ratersInitiative:AppCompatSeekBar ?= view?.findViewById(R.id.ratersInitiative)
        ratersInitiative?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return// 是否为手势更改进度
                initiativeScore = progress
                val etRatersInitiative:EditText ?= view?.findViewById(R.id.etRatersInitiative)
                // Writing the text fires this field's TextWatcher. The watcher sets the same
                // progress, which the guard above ignores, and recomputes the total, so
                // caRatersScore runs twice for each drag step.
                etRatersInitiative?.setTextString(progress.toString())
                caRatersScore()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

        // Looks up the same EditText again under a new name.
        val etRatersInitiative1:EditText ?= view?.findViewById(R.id.etRatersInitiative)
        etRatersInitiative1?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Null or empty text counts as 0; otherwise the text is parsed as an integer, e.g.
                // "35" gives 35.
                val score = if (!StringUtils.isEmpty(s) && s != null) s.toString().toInt() else 0
                // Going over 40 only shows a toast here. The value is still passed to the seek bar
                // and still counted in the total. The hard stop happens in the confirm check.
                if (score > 40){
                    "不能大于40".toastTipMiddle()
                }
                val ratersInitiative:AppCompatSeekBar ?= view?.findViewById(R.id.ratersInitiative)
                // A programmatic set reports fromUser as false, so the seek bar listener returns
                // early and does not write the text back. ProgressBar also clamps the value into
                // its own range.
                ratersInitiative?.progress = score
                caRatersScore()
            }

        })

        // Orientation follows the initiative pattern, with a text limit of 30 that matches its
        // confirm check.
        val ratersOrientation:AppCompatSeekBar ?= view?.findViewById(R.id.ratersOrientation)
        ratersOrientation?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return// 是否为手势更改进度
                orientationScore = progress
                val etRatersOrientation:EditText ?= view?.findViewById(R.id.etRatersOrientation)
                etRatersOrientation?.setTextString(progress.toString())
                caRatersScore()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


        val etRatersOrientation1:EditText ?= view?.findViewById(R.id.etRatersOrientation)
        etRatersOrientation1?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (!StringUtils.isEmpty(s) && s != null) s.toString().toInt() else 0
                // The limit of 30 mirrors the check for this field in onSingleClick.
                if (score > 30){
                    "不能大于30".toastTipMiddle()
                }
                val ratersOrientation:AppCompatSeekBar ?= view?.findViewById(R.id.ratersOrientation)
                ratersOrientation?.progress = score
                caRatersScore()
            }

        })

        // Influence, hardiness and thinking repeat the same pairing, each with a limit of 10.
        val ratersInfluence:AppCompatSeekBar ?= view?.findViewById(R.id.ratersInfluence)
        ratersInfluence?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return// 是否为手势更改进度
                influenceScore = progress
                val etRatersInfluence:EditText ?= view?.findViewById(R.id.etRatersInfluence)
                etRatersInfluence?.setTextString(progress.toString())
                caRatersScore()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


        val etRatersInfluence1:EditText ?= view?.findViewById(R.id.etRatersInfluence)
        etRatersInfluence1?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (!StringUtils.isEmpty(s) && s != null) s.toString().toInt() else 0
                // Over 10 shows a toast but, as with the other fields, does not block the value.
                if (score > 10){
                    "不能大于10".toastTipMiddle()
                }
                val ratersInfluence:AppCompatSeekBar ?= view?.findViewById(R.id.ratersInfluence)
                ratersInfluence?.progress = score
                caRatersScore()
            }

        })

        val ratersHardiness:AppCompatSeekBar ?= view?.findViewById(R.id.ratersHardiness)
        ratersHardiness?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return// 是否为手势更改进度
                hardinessScore = progress
                val etRatersHardiness:EditText ?= view?.findViewById(R.id.etRatersHardiness)
                etRatersHardiness?.setTextString(progress.toString())
                caRatersScore()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        val etRatersHardiness1:EditText ?= view?.findViewById(R.id.etRatersHardiness)
        etRatersHardiness1?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (!StringUtils.isEmpty(s) && s != null) s.toString().toInt() else 0
                if (score > 10){
                    "不能大于10".toastTipMiddle()
                }
                val ratersHardiness:AppCompatSeekBar ?= view?.findViewById(R.id.ratersHardiness)
                ratersHardiness?.progress = score
                caRatersScore()
            }

        })

        val ratersThinking:AppCompatSeekBar ?= view?.findViewById(R.id.ratersThinking)
        ratersThinking?.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return// 是否为手势更改进度
                thinkingScore = progress
                val etRatersThinking:EditText ?= view?.findViewById(R.id.etRatersThinking)
                etRatersThinking?.setTextString(progress.toString())
                caRatersScore()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        val etRatersThinking1:EditText ?= view?.findViewById(R.id.etRatersThinking)
        etRatersThinking1?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (!StringUtils.isEmpty(s) && s != null) s.toString().toInt() else 0
                if (score > 10){
                    "不能大于10".toastTipMiddle()
                }
                val ratersThinking:AppCompatSeekBar ?= view?.findViewById(R.id.ratersThinking)
                ratersThinking?.progress = score
                caRatersScore()
            }

        })

        // Uses the literal key, which equals RATER_BEAN. If the argument is missing, raterBean
        // stays null: the operation row stays hidden and submit sends an empty group task id.
        raterBean = arguments?.getSerializable("rater_bean") as RaterBean?

        setOnClickListener(R.id.tvCancel)
        // Clicks on both ids are routed to onSingleClick.
        setOnClickListener(R.id.tvConfirm)

        val negativeRecycler:RecyclerView ?= view?.findViewById(R.id.negativeRecycler)
        if (negativeRecycler != null){
            // If mContext is null, this return exits initEvents entirely. That skips the positive
            // list, the first total, the data request and the operation-row check.
            negativeRecycler.layoutManager = LinearLayoutManager(mContext ?: return)
            val negativeList = ArrayList<DataDictBean>()
            // The adapter starts empty; the negativeList observer fills it once the view model
            // posts data.
            negativeAdapter =  NegativePositiveAdapter(negativeList)
            negativeRecycler.adapter = negativeAdapter
        }

        val positiveRecycler:RecyclerView ?= view?.findViewById(R.id.positiveRecycler)
        if (positiveRecycler != null){
            positiveRecycler.layoutManager = LinearLayoutManager(mContext ?: return)
            val positiveList = ArrayList<DataDictBean>()
            positiveAdapter =  NegativePositiveAdapter(positiveList)
            positiveRecycler.adapter = positiveAdapter
        }
        // 计算考评分
        caRatersScore()
        // 获取数据
        mViewModel.getNegativePositiveData()

        // The cancel/confirm row is made visible only when the status is "1" and the logged-in
        // user ID equals the rater's user ID. Otherwise it keeps whatever visibility the layout
        // gives it.
        if (raterBean?.status ==  "1" && UserInfoStore.userID == raterBean?.ratersUserId ?: null){
            val llOperation:LinearLayout ?= view?.findViewById(R.id.llOperation)
            llOperation?.visibility = View.VISIBLE
        }

    }

    // 计算考评分
    private fun caRatersScore(){
        // Reads the five text fields, not the score fields, trimming each one and treating a
        // missing view or empty text as 0. For example, the starting texts 32, 24, 8, 8 and 8 give
        // a total of 80.
        val etRatersInitiative:EditText ?= view?.findViewById(R.id.etRatersInitiative)
        val scoreOneText = etRatersInitiative?.text?.trim()?.toString() ?: "0"
        val scoreOne = if (StringUtils.isEmpty(scoreOneText)) 0 else scoreOneText.toInt()

        val etRatersOrientation:EditText ?= view?.findViewById(R.id.etRatersOrientation)
        val scoreTwoText = etRatersOrientation?.text?.trim()?.toString() ?: "0"
        val scoreTwo = if (StringUtils.isEmpty(scoreTwoText)) 0 else scoreTwoText.toInt()

        val etRatersInfluence:EditText ?= view?.findViewById(R.id.etRatersInfluence)
        val scoreThreeText = etRatersInfluence?.text?.trim()?.toString() ?: "0"
        val scoreThree = if (StringUtils.isEmpty(scoreThreeText)) 0 else scoreThreeText.toInt()

        val etRatersHardiness:EditText ?= view?.findViewById(R.id.etRatersHardiness)
        val scoreFourText = etRatersHardiness?.text?.trim()?.toString() ?: "0"
        val scoreFour = if (StringUtils.isEmpty(scoreFourText)) 0 else scoreFourText.toInt()


        val etRatersThinking:EditText ?= view?.findViewById(R.id.etRatersThinking)
        val scoreFiveText = etRatersThinking?.text?.trim()?.toString() ?: "0"
        val scoreFive = if (StringUtils.isEmpty(scoreFiveText)) 0 else scoreFiveText.toInt()


        val totalScore = scoreOne + scoreTwo + scoreThree + scoreFour + scoreFive

        val tvRatersScore:TextView ?= view?.findViewById(R.id.tvRatersScore)
        // Only the label is updated; the total is not stored anywhere.
        tvRatersScore?.text = "总评分：$totalScore"

    }

    /**
     * 点击事件
     */
    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvCancel ->{
                // Cancel closes the whole host activity, not just this fragment.
                activity?.finish()
            }
            R.id.tvConfirm ->{
                // The checks run in order: initiative, orientation, influence, hardiness,
                // thinking. The first field over its limit (40, 30, 10, 10 or 10) shows a toast
                // and returns, so no dialog opens. Scores stay as strings, with empty text
                // becoming "0", because they are passed as strings to taskRaterEditByOrder.
                val etRatersInitiative:EditText ?= this.view?.findViewById(R.id.etRatersInitiative)
                val scoreOneText = etRatersInitiative?.text?.trim()?.toString() ?: "0"
                val scoreOne = if (StringUtils.isEmpty(scoreOneText)) "0" else scoreOneText
                if (scoreOne.toInt() > 40){
                    "结果与成果不能大于40分".toastTipMiddle()
                    return
                }

                val etRatersOrientation:EditText ?= this.view?.findViewById(R.id.etRatersOrientation)
                val scoreTwoText = etRatersOrientation?.text?.trim()?.toString() ?: "0"
                val scoreTwo = if (StringUtils.isEmpty(scoreTwoText)) "0" else scoreTwoText
                if (scoreTwo.toInt() > 30){
                    "及时或时效性不能大于30分".toastTipMiddle()
                    return
                }

                val etRatersInfluence:EditText ?= this.view?.findViewById(R.id.etRatersInfluence)
                val scoreThreeText = etRatersInfluence?.text?.trim()?.toString() ?: "0"
                val scoreThree = if (StringUtils.isEmpty(scoreThreeText)) "0" else scoreThreeText
                if (scoreThree.toInt() > 10){
                    "沟通协作不能大于10分".toastTipMiddle()
                    return
                }

                val etRatersHardiness:EditText ?= this.view?.findViewById(R.id.etRatersHardiness)
                val scoreFourText = etRatersHardiness?.text?.trim()?.toString() ?: "0"
                val scoreFour = if (StringUtils.isEmpty(scoreFourText)) "0" else scoreFourText
                if (scoreFour.toInt() > 10){
                    "创新性不能大于10分".toastTipMiddle()
                    return
                }

                val etRatersThinking:EditText ?= this.view?.findViewById(R.id.etRatersThinking)
                val scoreFiveText = etRatersThinking?.text?.trim()?.toString() ?: "0"
                val scoreFive = if (StringUtils.isEmpty(scoreFiveText)) "0" else scoreFiveText
                if (scoreFive.toInt() > 10){
                    "可复制性不能大于10分".toastTipMiddle()
                    return
                }

                // Without a context, the click does nothing. The listener runs only when the user
                // confirms, and reads the adapters' selections at that moment. The last two
                // arguments sent are the total as a string, e.g. "80" for the starting values, and
                // the constant "1".
                CommonDialogUtils.showConfirmDialog(mContext  ?: return,"提示","确定要进行评分？", confirmListener = {
                    // 选中的待改进项
                    val questionArray = JSONArray()
                    negativeAdapter?.data?.forEach {
                        // Only items flagged isChoose add their dictLabel. For example, two chosen
                        // items give a two-element JSON array string, and none gives "[]".
                        if (it.isChoose){
                            questionArray.put(it.dictLabel) }
                    }

                    // 选中的优点项
                    val selectArray = JSONArray()

                    positiveAdapter?.data?.forEach {
                        // Positive items are collected the same way into their own array, which is
                        // sent as goodPoint.
                        if (it.isChoose) {
                            selectArray.put(it.dictLabel)
                        }
                    }

                    val groupTaskId = raterBean?.groupTaskId ?: ""
                    val improvePoint = questionArray.toString()
                    val goodPoint = selectArray.toString()

                    val etRemark:EditText ?= this.view?.findViewById(R.id.etRemark)
                    val remark = etRemark?.text?.toString() ?: ""

                    mViewModel.taskRaterEditByOrder(groupTaskId,scoreOne,scoreTwo,scoreThree,scoreFour,scoreFive,improvePoint,goodPoint,remark,
                        (scoreOne.toInt() + scoreTwo.toInt() + scoreThree.toInt() + scoreFour.toInt() + scoreFive.toInt()).toString(),"1")
                })
            }
        }
    }

    /**
     * 成功通知回调
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        // Only the rater_success state is handled; any other state does nothing here. Posting an
        // empty String on "refresh_rater_list" notifies subscribers of that key, and then the
        // activity closes.
        if (successState == GroupRatingViewModel.rater_success){
            "评分成功".toastTipMiddle()
            LiveEventBus.get("refresh_rater_list",String::class.java).post("")
            activity?.finish()
        }
    }

    /**
     * viewModelClass 页面对应VM
     */
    override fun viewModelClass(): Class<GroupRatingViewModel> =GroupRatingViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }




}
