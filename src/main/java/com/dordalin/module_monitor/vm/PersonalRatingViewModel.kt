/*
 * Fetches the negative and positive evaluation dictionaries into LiveData and submits an order's
 * mutual rating, each through PersonalRatingRepository inside BaseViewModel's launch with a
 * loading indicator and network check.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.rep.PersonalRatingRepository
import com.drarerix.lib_base.base.BaseViewModel

class PersonalRatingViewModel : BaseViewModel() {
    private val rep by lazy {
        PersonalRatingRepository()
    }

    val negativeList = MutableLiveData<ArrayList<DataDictBean>>()
    val positiveList = MutableLiveData<ArrayList<DataDictBean>>()
    /**
     * Both queries run one after the other in a single block, so positiveList is set only once the
     * negative query has returned.
     */
    fun getNegativePositiveData() {
        launch(isShowLoading = true, block = {
            val negatives = rep.queryDict("order_neg_eval")
            negativeList.value = negatives
            val positives = rep.queryDict("order_pos_eval")
            positiveList.value = positives
        }, isCheckNetwork = true)
    }

    //互评
    fun taskRaterEditByOrder(
        insOrderId: String, ratersInitiative: String, ratersOrientation: String,
        ratersInfluence: String,
        ratersHardiness: String, ratersThinking: String,
        ratersImprove: String, ratersGood: String,
        remark: String, ratersScore: String, hiddenName: String
    ) {
        // rater_success is posted only after the repository call returns, so observers can react
        // to the finished rating.
        launch(isShowLoading = true, block = {
            rep.taskRaterEditByOrder(
                insOrderId,
                ratersInitiative,
                ratersOrientation,
                ratersInfluence,
                ratersHardiness,
                ratersThinking,
                ratersImprove,
                ratersGood, remark, ratersScore, hiddenName
            )
            postSuccessValue(rater_success)
        }, isCheckNetwork = true)
    }

    companion object {
        /**
         * This code is passed to postSuccessValue when a rating submission completes.
         */
        const val rater_success = 0
    }
}
