/*
 * Renders state change requests, showing on each row either the withdraw button or the approve
 * area. No item fields are bound to views, and the withdraw, reject and agree buttons are
 * registered for child clicks.
 */
package com.dordalin.module_asset.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.StateChangeBean

class StateChangeAdapter : BaseQuickAdapter<StateChangeBean, BaseViewHolder>{
    /**
     * Defaults to 0, so the one-argument constructor gives withdraw mode. Any non-zero value shows
     * the approve area instead.
     */
    private var assetState = 0

    /**
     * Delegates to the one-argument constructor first, so the click ids are registered before
     * assetState is set.
     */
    constructor(data : MutableList<StateChangeBean>, assetState : Int) : this(data) {
        this.assetState = assetState
    }

    constructor(data : MutableList<StateChangeBean>) : super(R.layout.main_item_state_change_request,data){
        addChildClickViewIds(R.id.tvWithdraw,R.id.tvReject,R.id.tvAgree)
    }

    override fun convert(holder: BaseViewHolder, item: StateChangeBean) {
        if(assetState == 0){
            holder.setGone(R.id.tvWithdraw,false)
            holder.setGone(R.id.llApprove,true)
        }else{
            holder.setGone(R.id.tvWithdraw,true)
            holder.setGone(R.id.llApprove,false)
        }
    }
}
