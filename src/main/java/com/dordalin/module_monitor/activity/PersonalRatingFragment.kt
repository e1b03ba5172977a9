/*
 * Hosts a scoring form where a rater grades a task on three capped criteria and tags it with
 * negative and positive dictionary items, then submits the result. Each criterion pairs a seek bar
 * with a text field: dragging the bar writes the field, and editing the field moves the bar, with
 * both paths recomputing the shown total. The view model supplies the two tag lists through
 * observe() and performs the submission. A success signal from the view model posts a refresh
 * event and closes the host activity.
 */
package com.dordalin.module_monitor.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.NegativePositiveAdapter
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.vm.PersonalRatingViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlin.jvm.JvmStatic
import org.json.JSONArray

class PersonalRatingFragment : BaseVMFragment<PersonalRatingViewModel>() {

    companion object {
        private const val RATER_BEAN = "rater_bean"

        @JvmStatic
        fun newInstance(bean: RaterBean) = PersonalRatingFragment().apply {
            arguments = Bundle().apply {
                putSerializable(RATER_BEAN, bean)
            }
        }
    }

    /**能力提升滑动结果（影响结果）**/
    private var initiativeScore = 56

    /** 能力提升（时效性）**/
    private var orientationScore = 16

    /** 创新和可复制性（影响广度）**/
    private var influenceScore = 8

    /**负面**/
    private var negativeAdapter: NegativePositiveAdapter? = null

    /**正面**/
    private var positiveAdapter: NegativePositiveAdapter? = null

    /**
     * Filled from the arguments in initEvents; its status and ratersUserId decide whether the
     * confirm/cancel row is shown, and its groupTaskId is sent on submit.
     */
    private var raterBean: RaterBean? = null

    override fun initEvents() {
        // These three writes happen before the text watchers are attached below, so seeding the
        // fields does not trigger them; the total is computed once at the end of initEvents
        // instead.
        view?.findViewById<EditText>(R.id.etRatersInitiative)?.setTextString(initiativeScore.toString())
        view?.findViewById<EditText>(R.id.etRatersOrientation)?.setTextString(orientationScore.toString())
        view?.findViewById<EditText>(R.id.etRatersInfluence)?.setTextString(influenceScore.toString())

        view?.findViewById<AppCompatSeekBar>(R.id.ratersInitiative)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Ignoring non-user changes breaks the loop: when a text watcher sets progress
                    // in code, this callback runs with fromUser false and returns at once, so it
                    // does not rewrite the text that triggered it.
                    if (!fromUser)
                        return
                    initiativeScore = progress
                    view?.findViewById<EditText>(R.id.etRatersInitiative)?.setTextString(progress.toString())
                    caRatersScore()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

        view?.findViewById<EditText>(R.id.etRatersInitiative)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as 0. A value over the cap only shows a toast here; the
                // bar is still set to it and the total still includes it. The hard check against
                // the cap happens on confirm.
                val score = if (StringUtils.isEmpty(s) || s == null) 0 else Integer.parseInt(s.toString())
                if (score > 70) {
                    "不能大于70".toastTipMiddle()
                }
                // Setting progress here is a programmatic change, so the bar's own listener skips
                // it. The same holds when the bar's listener sets this field's text and this
                // watcher fires in turn.
                view?.findViewById<AppCompatSeekBar>(R.id.ratersInitiative)?.progress = score ?: 0
                caRatersScore()
            }
        })

        view?.findViewById<AppCompatSeekBar>(R.id.ratersOrientation)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (!fromUser)
                        return
                    orientationScore = progress
                    view?.findViewById<EditText>(R.id.etRatersOrientation)?.setTextString(progress.toString())
                    caRatersScore()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })

        view?.findViewById<EditText>(R.id.etRatersOrientation)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (StringUtils.isEmpty(s) || s == null) 0 else Integer.parseInt(s.toString())
                // Same flow as the first criterion, with a cap of 20 instead of 70.
                if (score > 20) {
                    "不能大于20".toastTipMiddle()
                }
                view?.findViewById<AppCompatSeekBar>(R.id.ratersOrientation)?.progress = score ?: 0
                caRatersScore()
            }
        })

        view?.findViewById<AppCompatSeekBar>(R.id.ratersInfluence)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (!fromUser)
                        return
                    influenceScore = progress
                    view?.findViewById<EditText>(R.id.etRatersInfluence)?.setTextString(progress.toString())
                    caRatersScore()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })
        view?.findViewById<EditText>(R.id.etRatersInfluence)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val score = if (StringUtils.isEmpty(s) || s == null) 0 else Integer.parseInt(s.toString())
                // Same flow as the first criterion, with a cap of 10.
                if (score > 10) {
                    "不能大于10".toastTipMiddle()
                }
                view?.findViewById<AppCompatSeekBar>(R.id.ratersInfluence)?.progress = score ?: 0
                caRatersScore()
            }
        })

        // The cast allows null, so a fragment created without the factory simply leaves raterBean
        // null.
        arguments?.let {
            raterBean = it.getSerializable(RATER_BEAN) as RaterBean?
        }

        setOnClickListener(R.id.tvCancel)
        setOnClickListener(R.id.tvConfirm)

        view?.findViewById<RecyclerView>(R.id.negativeRecycler)?.let { it ->
            it.layoutManager = LinearLayoutManager(mContext ?: return)
            // The adapter starts empty and is kept in a field so that observe() can fill it once
            // the view model delivers data.
            it.adapter = NegativePositiveAdapter(arrayListOf<DataDictBean>()).apply {
                negativeAdapter = this
            }
        }

        view?.findViewById<RecyclerView>(R.id.positiveRecycler)?.let { it ->
            it.layoutManager = LinearLayoutManager(mContext ?: return)
            it.adapter = NegativePositiveAdapter(arrayListOf<DataDictBean>()).apply {
                positiveAdapter = this
            }
        }

        // Computes the total from the seeded values, for example 56 + 16 + 8 shows 80.
        caRatersScore()
        // The results arrive through negativeList and positiveList, which observe() routes into
        // the two adapters.
        mViewModel.getNegativePositiveData()

        // Only the assigned rater gets the confirm/cancel buttons
        if (raterBean?.status == "1") {
            // Both checks must pass. A null raterBean fails the status test, so the row keeps
            // whatever visibility the layout gives it.
            if (UserInfoStore.getUserID() == raterBean?.ratersUserId) {
                view?.findViewById<LinearLayout>(R.id.llOperation)?.visibility = View.VISIBLE
            }
        }
    }

    override fun observe() {
        // Clearing before addData makes each emission replace the list rather than append to it.
        mViewModel.negativeList.observe(this) {
            negativeAdapter?.data?.clear()
            negativeAdapter?.addData(it)
        }
        mViewModel.positiveList.observe(this) {
            positiveAdapter?.data?.clear()
            positiveAdapter?.addData(it)
        }
    }

    /**
     * Reads the live text of all three fields rather than the score properties, so typed values
     * are counted too; a missing view or empty text counts as 0.
     */
    private fun caRatersScore() {
        val initiativeScoreStr = view?.findViewById<EditText>(R.id.etRatersInitiative)?.text?.toString()?.trim() ?: "0"

        val tempInitiativeScore = if (StringUtils.isEmpty(initiativeScoreStr)) {
            0
        } else {
            Integer.parseInt(initiativeScoreStr)
        }

        val orientationScoreStr = view?.findViewById<EditText>(R.id.etRatersOrientation)?.text?.toString()?.trim() ?: "0"

        val tempOrientationScore = if (StringUtils.isEmpty(orientationScoreStr)) {
            0
        } else {
            Integer.parseInt(orientationScoreStr)
        }

        val influenceScoreStr = view?.findViewById<EditText>(R.id.etRatersInfluence)?.text?.toString()?.trim() ?: "0"

        val tempInfluenceScore = if (StringUtils.isEmpty(influenceScoreStr)) {
            0
        } else {
            Integer.parseInt(influenceScoreStr)
        }

        // The label is the sum of the three parsed values, for example 70 + 20 + 10 gives 100.
        view?.findViewById<TextView>(R.id.tvRatersScore)?.text = ("总评分：${tempInitiativeScore + tempOrientationScore + tempInfluenceScore }")
    }

    override fun onSingleClick(view: View) {
        when (view.id) {

            R.id.tvCancel -> {
                activity?.finish()
            }

            // The fields are checked in order (70, 20, then 10), and submission stops at the first
            // one over its cap with a specific toast. For example, 75/10/5 fails on the first
            // check, and 60/25/12 fails on the second.
            R.id.tvConfirm -> {
                val initiativeScoreStr = this.view?.findViewById<EditText>(R.id.etRatersInitiative)?.text?.toString()?.trim() ?: "0"

                val tempInitiativeScore = if (StringUtils.isEmpty(initiativeScoreStr)) {
                    0
                } else {
                    Integer.parseInt(initiativeScoreStr)
                }

                if (tempInitiativeScore > 70) {
                    "能力提升结果不能大于70分".toastTipMiddle()
                    return@onSingleClick
                }

                val orientationScoreStr = this.view?.findViewById<EditText>(R.id.etRatersOrientation)?.text?.toString()?.trim() ?: "0"
                val tempOrientationScore = if (StringUtils.isEmpty(orientationScoreStr)) {
                    0
                } else {
                    Integer.parseInt(orientationScoreStr)
                }

                if (tempOrientationScore > 20) {
                    "能力提升时效性不能大于20分".toastTipMiddle()
                    return@onSingleClick
                }

                val influenceScoreStr = this.view?.findViewById<EditText>(R.id.etRatersInfluence)?.text?.toString()?.trim() ?: "0"
                val tempInfluenceScore = if (StringUtils.isEmpty(influenceScoreStr)) {
                    0
                } else {
                    Integer.parseInt(influenceScoreStr)
                }

                if (tempInfluenceScore > 10) {
                    "创新和可复制性不能大于10分".toastTipMiddle()
                    return@onSingleClick
                }
                // The request goes out only after the user confirms the dialog. If mContext is
                // null, the click does nothing.
                CommonDialogUtils.showConfirmDialog(mContext ?: return, "提示", "确定要进行评分？", onConfirm = {
                    val negativeJson = JSONArray()
                    (negativeAdapter?.data ?: arrayListOf<DataDictBean>()).forEach {
                        if (it.isChoose) {
                            negativeJson.put(it.dictLabel)
                        }
                    }

                    val positiveJson = JSONArray()
                    (positiveAdapter?.data ?: arrayListOf<DataDictBean>()).forEach {
                        // Built the same way as the negative array, but from the positive adapter.
                        if (it.isChoose) {
                            positiveJson.put(it.dictLabel)
                        }
                    }

                    mViewModel.taskRaterEditByOrder(
                        raterBean?.groupTaskId ?: "",
                        initiativeScoreStr,
                        orientationScoreStr,
                        influenceScoreStr,
                        "0", "0", negativeJson.toString(), positiveJson.toString(),
                        this.view?.findViewById<EditText>(R.id.etRemark)?.text?.toString() ?: "",
                        (tempInitiativeScore + tempOrientationScore + tempInfluenceScore).toString(), "1"
                    )
                })
            }
        }
    }

    /**
     * Any other success state is ignored here. On a rating success, listeners on
     * "refresh_rater_list" are notified with an empty payload before the activity closes, so a
     * list screen can reload.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == PersonalRatingViewModel.rater_success) {
            "评分成功".toastTipMiddle()
            Bus.observe<String>("refresh_rater_list")
                .post("")
            activity?.finish()
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_personal_rating_fragment
    }

    private fun setData(bean: OrderBean) {
    }

    /**
     * Tells the base class which view model type to create for mViewModel.
     */
    override fun viewModelClass(): Class<PersonalRatingViewModel> = PersonalRatingViewModel::class.java
}
