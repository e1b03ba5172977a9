/*
 * Shows the signed-in user's performance figures, task counts, a reminder to sign last month's
 * record and a department tree, each loaded through ScoreViewModel and drawn by its own observer.
 * lazyLoadData shows the loading layout, then asks for the score record, the counts and the user's
 * post. onResume asks again for the score and counts, and also for the last examine record and the
 * two indicator values. When the post arrives, observePost requests the department tree, and
 * observeDeptList nests it with packageData. The observers store scoreBean, countAllBean and
 * unSignatureExamineID, which onError and the click handlers read later.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ExamineListActivity
import com.dordalin.module_monitor.activity.ScoreDetailsListActivity
import com.dordalin.module_monitor.activity.SignatureActivity
import com.dordalin.module_monitor.adapter.scorenode.ScoreNodeSectionAdapter
import com.dordalin.module_monitor.bean.CountAllBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.PostBean
import com.dordalin.module_monitor.bean.PostSubBean
import com.dordalin.module_monitor.bean.ScoreRecordBean
import com.dordalin.module_monitor.vm.ScoreViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.permission.CommonRequestPermissionUtils

class ScoreFragment : BaseVMFragment<ScoreViewModel>() {

    /**
     * Type keys passed to ScoreDetailsListActivity.jump, one for each count tile that
     * onSingleClick handles; ALL_WAIT_ME is not used by any handler here.
     */
    companion object {
        const val TODAY_WAIT_ME = "todayWaitMe"
        const val WEEK_WAIT_ME = "weekWaitMe"
        const val MONTH_WAIT_ME = "monthWaitMe"
        const val MONTH_LATE = "monthLate"
        const val MONTH_PLAN_TASK = "monthPlanTask"
        const val MONTH_REAL_TASK = "monthRealTask"
        const val ALL_WAIT_ME = "allWaitMe"
    }

    /**
     * Holds the first record of the last non-empty score list. Once it is set, onError shows a
     * toast instead of the error layout.
     */
    private var scoreBean:ScoreRecordBean? = null
    /**
     * Holds the latest counts, which the tile clicks pass on. While it is null, each tile passes 1
     * instead.
     */
    private var countAllBean:CountAllBean?=null
    /**
     * The examineId of last month's archived but unconfirmed record, set only when the signature
     * tip is shown. While it is empty, tapping the tip does nothing.
     */
    private var unSignatureExamineID:String = ""

    override fun initEvents() {
        // Every listed view sends its tap to onSingleClick, which dispatches on the view id.
        setOnClickListener(R.id.llTodayWaitMe,R.id.llWeekWaitMe,R.id.llMonthWaitMe,R.id.llMonthLate,
            R.id.llMonthPlanTask,R.id.llMonthRealTask,R.id.tvExamineRecord,R.id.llSignatureTip,R.id.llCurrentScore)

        //空布局用
        val emptyLayout = view?.findViewById<EmptyLayout>(R.id.emptyLayout)
        // Retry from the error state reloads only the score record and the counts, not the post,
        // tree or indicators.
        emptyLayout?.setErrorClickListener {
            requestData()
        }
        emptyLayout?.setMode(2)
        // Pull-to-refresh reloads the score and counts; each observer ends the refresh. Load-more
        // is left empty, so it has no effect.
        emptyLayout?.setOnRefreshListener(object : MaterialRefreshListener {
            override fun onRefresh() {
                requestData()
            }
            override fun onRefreshLoadMore() {
            }
        })
    }

    /**
     * Runs on first load: the loading layout stays until observeScoreList calls showView, or until
     * onError shows the error.
     */
    override fun lazyLoadData() {
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        requestData()
        mViewModel.userPost()
    }

    /**
     * Runs on every return to the screen, so the counts and the signature tip pick up changes made
     * in the activities opened from here.
     */
    override fun onResume() {
        super.onResume()
        requestData()
        mViewModel.lastExamineRecord()
        mViewModel.countSjy009Source()
        mViewModel.countUserFinishTemporaryOrderNum()
    }
    
    /**
     * Both requests end the pull-to-refresh: observeCountAll and observeScoreList each call
     * onRefreshComplete, and so does onError for state 0.
     */
    private fun requestData() {
        mViewModel.recordCore()
        mViewModel.countAll()
    }

    /**
     * Observers are bound to the fragment itself, not the view lifecycle. Every handler reaches
     * views through view?, so a result that arrives with no view changes nothing.
     */
    override fun observe(){
        mViewModel.scoreList.observe(this){
            observeScoreList(it)
        }
        mViewModel.lastMonthExamine.observe(this){
            observeLastMonthExamine(it)
        }
        mViewModel.countAllBean.observe(this){
            observeCountAll(it)
        }
        mViewModel.sjy009Source.observe(this){
            observeSjy009Source(it)
        }
        mViewModel.countUserFinishTemporaryOrderNum.observe(this){
            observeFinishedOrderNum(it)
        }
        mViewModel.postBean.observe(this){
            observePost(it)
        }
        mViewModel.deptList.observe(this){
            observeDeptList(it)
        }
    }

    /**
     * Only element 0 is shown. An empty list still ends the refresh and shows the content, but it
     * keeps the previous text and the previous scoreBean. Any empty field is shown as "--".
     */
    private fun observeScoreList(scoreList:ArrayList<ScoreRecordBean>){
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
        if (scoreList.isNotEmpty()){
            val bean = scoreList[0]
            view?.findViewById<TextView>(R.id.tvCurrentScore)?.text=if (StringUtils.isEmpty(bean.finalScore)) "--"
            else bean.finalScore
            view?.findViewById<TextView>(R.id.tvDeptQuarterRatio)?.text=if (StringUtils.isEmpty(bean.deptQuarterRatio)) "--"
            else bean.deptQuarterRatio
            view?.findViewById<TextView>(R.id.tvUserQuarterRatio)?.text=if (StringUtils.isEmpty(bean.userQuarterRatio)) "--"
            else bean.userQuarterRatio
            view?.findViewById<TextView>(R.id.tvExamineScore)?.text=if (StringUtils.isEmpty(bean.examineScore)) "--"
            else bean.examineScore
            this.scoreBean = bean
        }
    }

    /**
     * The tip appears only for an archived record (archiveStatus "1") that still lacks a
     * confirmUserId or a signAddress. For example, archived with confirmUserId "u1" and an empty
     * signAddress shows the tip and stores its examineId; any other archiveStatus hides it.
     */
    private fun observeLastMonthExamine(bean: ExamineBean){
        if (bean.archiveStatus == "1") {//归档状态
            if (!StringUtils.isEmpty(bean.confirmUserId) && !StringUtils.isEmpty(bean.signAddress)){
                view?.findViewById<LinearLayout>(R.id.llSignatureTip)?.setVisibility(View.GONE)
            }else{
                view?.findViewById<LinearLayout>(R.id.llSignatureTip)?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tvSignatureTip)?.text ="你上个月(${bean.examineCycle})的绩效为${bean.examineScore}，尚未确认，请前往签字确认。"
                unSignatureExamineID = bean.examineId
            }
        }else{
            view?.findViewById<LinearLayout>(R.id.llSignatureTip)?.setVisibility(View.GONE)
        }
    }

    /**
     * Saves the bean first so that later tile clicks pass these numbers, then writes the six
     * counts as plain integers.
     */
    private fun observeCountAll(countAllBean:CountAllBean){
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
        this.countAllBean = countAllBean
        view?.findViewById<TextView>(R.id.tvTodayWaitMe)?.text=countAllBean.todayWaitMe.toString()
        view?.findViewById<TextView>(R.id.tvWeekWaitMe)?.text=countAllBean.weekWaitMe.toString()
        view?.findViewById<TextView>(R.id.tvMonthWaitMe)?.text=countAllBean.monthWaitMe.toString()
        view?.findViewById<TextView>(R.id.tvMonthLate)?.text=countAllBean.monthLate.toString()
        view?.findViewById<TextView>(R.id.tvMonthPlanTask)?.text=countAllBean.monthPlanTask.toString()
        view?.findViewById<TextView>(R.id.tvMonthRealTask)?.text=countAllBean.monthRealTask.toString()
    }

    /**
     * The value is printed as is with a percent sign, so 85.0 shows "85.0%". Anything below 70 is
     * drawn in the red color and 70 or more in green, so 69.9 is red and 70.0 is green.
     */
    private fun observeSjy009Source(f:Float){
        view?.findViewById<TextView>(R.id.tvSjy009Source)?.text = "$f%"
        if (f<70){
            view?.findViewById<TextView>(R.id.tvSjy009Source)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
        }else{
            view?.findViewById<TextView>(R.id.tvSjy009Source)?.setTextColor(ColorUtils.getColor(R.color.color_green))
        }
    }

    /**
     * Red when the count is above 20, green otherwise, so 20 is green and 21 is red.
     */
    private fun observeFinishedOrderNum(integer: Int){
        view?.findViewById<TextView>(R.id.tvCountUserFinishTemporaryOrderNum)?.text = integer.toString()
        if (integer>20){
            view?.findViewById<TextView>(R.id.tvCountUserFinishTemporaryOrderNum)?.setTextColor(ColorUtils.getColor(R.color.color_fc6969))
        }else{
            view?.findViewById<TextView>(R.id.tvCountUserFinishTemporaryOrderNum)?.setTextColor(ColorUtils.getColor(R.color.color_green))
        }
    }

    /**
     * Looks up the post whose postId equals the stored postID. With no stored id, or no match, the
     * label is neither changed nor made visible.
     */
    private fun observePost(bean: PostBean){
        val postID = UserInfoStore.postID
        if (!StringUtils.isEmpty(postID)){
            val selectedBean:PostSubBean? = bean.posts.firstOrNull { it.postId == postID }
            selectedBean?.let {
                view?.findViewById<TextView>(R.id.tvPost)?.text = "${UserInfoStore.getNickName()}-${UserInfoStore.deptName}-${it.postName}"
                view?.findViewById<TextView>(R.id.tvPost)?.setVisibility(View.VISIBLE)
            }
        }
        // Runs whether or not a post matched, so the department tree is always requested after the
        // post result arrives.
        mViewModel.deptUserTreeLeader()
    }

    /**
     * Each non-empty result builds a new layout manager and adapter over the nested roots. If
     * mContext is null, the return leaves observeDeptList before any adapter is set, although the
     * list is already visible.
     */
    private fun observeDeptList(list:ArrayList<DeptBean>){
        if (list.isNotEmpty()){
            view?.findViewById<RecyclerView>(R.id.scoreRV)?.setVisibility(View.VISIBLE)
            val finaList = packageData(list)
            view?.findViewById<RecyclerView>(R.id.scoreRV)?.apply {
                layoutManager = LinearLayoutManager(mContext ?: return)
                val adapter = ScoreNodeSectionAdapter("2")
                adapter.addData(finaList)
                this.adapter = adapter
            }
        }else{
            view?.findViewById<RecyclerView>(R.id.scoreRV)?.setVisibility(View.GONE)
        }

    }

    /**
     * Links the flat department list into a tree up to seven levels deep, matching each node's pid
     * against its parent's id. Roots have pid "0", get typeSub 1 and start expanded; deeper nodes
     * get typeSub equal to their depth and start collapsed. Example: A(pid "0"), B(pid A), C(pid
     * B) gives A[1] → B[2] → C[3]. Nodes below the seventh level are attached as children of
     * level-seven nodes without a typeSub. Nodes whose parent is not in the list are dropped.
     */
    private fun packageData(l: ArrayList<DeptBean>): ArrayList<DeptBean> {
        val firstList = l.filter { it.pid == "0" }
        firstList.forEach {//第1层
            it.typeSub = 1
            it.isExpanded = true
            it.childNode.addAll(l.filter { sub->
                sub.pid == it.id
            }.apply {
                forEach { s->//第2层
                    s.typeSub = 2
                    s.isExpanded = false
                    s.childNode.addAll(l.filter { f->
                        f.pid == s.id
                    }.apply {
                        forEach { t->//第3层
                            t.typeSub = 3
                            t.isExpanded = false
                            t.childNode.addAll(l.filter { a->
                                a.pid == t.id
                            }.apply {
                                forEach { b->//第4层
                                    b.typeSub = 4
                                    b.isExpanded = false
                                    b.childNode.addAll(l.filter { c->
                                        c.pid == b.id
                                    }.apply {
                                        forEach { d->//第5层
                                            d.typeSub = 5
                                            d.isExpanded = false
                                            d.childNode.addAll(l.filter { e->
                                                e.pid == d.id
                                            }.apply {
                                                forEach { i->//第6层
                                                    i.typeSub = 6
                                                    i.isExpanded = false
                                                    i.childNode.addAll(l.filter { j->
                                                        j.pid == i.id
                                                    }.apply {
                                                        forEach { z->//第7层
                                                            z.typeSub = 7
                                                            z.isExpanded = false
                                                            z.childNode.addAll(l.filter { y->
                                                                y.pid == z.id
                                                            })
                                                        }
                                                    })
                                                }
                                            })
                                        }
                                    })
                                }
                            })
                        }
                    })
                }
            })
        }
        // The cast works because filter builds its result as an ArrayList.
        return firstList as ArrayList<DeptBean>
    }

    /**
     * 状态布局展示
     * @param errorState 错误状态类型
     * @param errorMsg 错误信息
     */
    override fun onError(errorState: Int, errorMsg: String) {
        // Only state 0 changes the layout; any other state is ignored, so a pull-to-refresh with
        // that error is not ended here.
        when (errorState) {
            0 -> {
                if (scoreBean == null){//加载接口获取不到数据才显示空布局，有数据只弹提示信息不显示空布局
                    view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                }else{
                    errorMsg.toastFailedMiddle()
                }
                // Runs in both branches so that a failed pull-to-refresh stops spinning.
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            // Shows a fixed explanation that the final score is K1*K2*K3.
            R.id.llCurrentScore-> mContext?.let {
                CommonDialogUtils.showConfirmDialog(it,"提示","员工所在部门上季度系数为K1，员工上季度系数为K2，员工当月绩效得分为K3，当月最终绩效为K1*K2*K3"
                ,null,null,true)
            }

            R.id.llTodayWaitMe->{
                mContext?.let {
                    // Before any counts have arrived, the count passed falls back to 1.
                    ScoreDetailsListActivity.jump(it,TODAY_WAIT_ME,countAllBean?.todayWaitMe?:1)
                }
            }

            R.id.llWeekWaitMe->{
                mContext?.let {
                    ScoreDetailsListActivity.jump(it,WEEK_WAIT_ME,countAllBean?.weekWaitMe?:1)
                }
            }

            R.id.llMonthWaitMe->{
                mContext?.let {
                    ScoreDetailsListActivity.jump(it,MONTH_WAIT_ME,countAllBean?.monthWaitMe?:1)
                }
            }

            R.id.llMonthLate->{
                mContext?.let {
                    ScoreDetailsListActivity.jump(it,MONTH_LATE,countAllBean?.monthLate?:1)
                }
            }

            R.id.llMonthPlanTask->{
                mContext?.let {
                    ScoreDetailsListActivity.jump(it,MONTH_PLAN_TASK,countAllBean?.monthPlanTask?:1)
                }
            }

            R.id.llMonthRealTask->{
                mContext?.let {
                    ScoreDetailsListActivity.jump(it,MONTH_REAL_TASK,countAllBean?.monthRealTask?:1)
                }
            }

            R.id.tvExamineRecord->{
                mContext?.let {
                    // Opens the examine history for the stored user id and nickname.
                    ExamineListActivity.jump(it,UserInfoStore.getUserID(), UserInfoStore.getNickName())
                }
            }

            R.id.llSignatureTip->{
                // The signature screen opens only after the image/video permission request calls
                // back, with the stored examineId and an empty third argument.
                if (!StringUtils.isEmpty(unSignatureExamineID)){
                    CommonRequestPermissionUtils.requestImageVideoPermissionInFragment(this, {
                        mContext?.let { sContext->
                            SignatureActivity.jump(sContext,unSignatureExamineID,"")
                        }
                    })
                }
            }
        }
    }

    override fun viewModelClass(): Class<ScoreViewModel> {
        // Tells BaseVMFragment which view model class to create for mViewModel.
        return ScoreViewModel::class.java
    }

    override fun getLayoutResId():Int {
        return R.layout.main_score_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
