/*
 * Lists PerUserBean rows with name, total result, per result and evaluation text, plus a rank
 * number derived from the row's position in the list. The first three positions get a red rank
 * badge and all later ones a gray badge.
 */
package com.dordalin.module_monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.PerUserBean

class PerUserAdapter(data: MutableList<PerUserBean>):
    BaseQuickAdapter<PerUserBean, BaseViewHolder>(R.layout.u_item_per_user, data) {
    init {
        // Taps on these three views go to the caller's child click listener.
        addChildClickViewIds(R.id.tvEvaluation,R.id.tvAddEvaluation,R.id.llPerScore)
    }
    override fun convert(holder: BaseViewHolder, bean: PerUserBean) {
       holder.run {
           setText(R.id.tvPerUserName,bean.perUserName)
               .setText(R.id.tvTotalResult,bean.totalResult)
               .setText(R.id.tvPerResult,bean.perResult)
               .setText(R.id.tvEvaluation,bean.evaluation)
               .setText(R.id.tvRank,(absoluteAdapterPosition+1).toString())
           // Rank is position plus one, so it follows list order: the item at position 2 shows 3
           // on red, the one at position 3 shows 4 on gray.
           when(absoluteAdapterPosition+1){
               1->{
                   setBackgroundResource(R.id.tvRank,R.drawable.bac_solid_red_r_5)
               }
               2->{
                   setBackgroundResource(R.id.tvRank,R.drawable.bac_solid_red_r_5)
               }
               3->{
                   setBackgroundResource(R.id.tvRank,R.drawable.bac_solid_red_r_5)
               }
               else ->{
                   setBackgroundResource(R.id.tvRank,R.drawable.bac_solid_gray_r_5)
               }
           }
       }
    }
}
