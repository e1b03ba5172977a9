/*
 * Loads the negative and positive evaluation option lists into LiveData and submits a rater
 * evaluation for an order, both through GroupRatingRepository inside BaseViewModel's launch with
 * undo and showDialog set. The two dictionary queries run one after the other in a single block,
 * so negativeList can already be updated when the positive query fails. The submit posts
 * rater_success only after the repository call returns without throwing.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_monitor.rep.GroupRatingRepository
import com.drarerix.lib_base.base.BaseViewModel

class GroupRatingViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never loads or submits never builds a repository.
     */
    private val rep by lazy { GroupRatingRepository() }
    val negativeList = MutableLiveData<ArrayList<DataDictBean>>()
    val positiveList = MutableLiveData<ArrayList<DataDictBean>>()


    companion object {
        // Code passed to postSuccessValue once a rating has been saved; observers compare against
        // it.
        const val rater_success=0
    }

    fun getNegativePositiveData() {
        launch(
            undo = true,
            showDialog = true,
            function = {
                negativeList.value = rep.queryDict("order_neg_eval")
                positiveList.value = rep.queryDict("order_pos_eval")
            }
        )
    }

    /**
     * All eleven values are forwarded unchanged and in this order to the repository, with no
     * checks here.
     */
    fun taskRaterEditByOrder(
        insOrderId: String,
        ratersInitiative: String,
        ratersOrientation: String,
        ratersInfluence: String,
        ratersHardiness: String,
        ratersThinking: String,
        ratersImprove: String,
        ratersGood: String,
        remark: String,
        ratersScore: String,
        hiddenName: String,
    ) {
        launch(
            undo = true,
            showDialog = true,
            function = {
                rep.taskRaterEditByOrder(
                    insOrderId,
                    ratersInitiative,
                    ratersOrientation,
                    ratersInfluence,
                    ratersHardiness,
                    ratersThinking,
                    ratersImprove,
                    ratersGood,
                    remark,
                    ratersScore,
                    hiddenName,
                )
                postSuccessValue(rater_success)
            }
        )
    }

}
