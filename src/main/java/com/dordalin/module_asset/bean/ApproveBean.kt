/*
 * Holds one asset approval record: the allocation that started it, the asset's details, its source
 * and target projects, and a leader list of approval steps. As a MultiItemEntity it hands its type
 * field to a list adapter as the item type. It is Serializable along with its nested step class.
 */
package com.dordalin.module_asset.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dordalin.module_library.bean.ServerFileBean
import java.io.Serializable

class ApproveBean(
    var allocationReserve: String?,
    var allocationTime: Long,
    var allocationAccountName: String,
    var allocationType: Int,
    var allocationId: String,
    var approveStatus: String,
    var approveEndTime: Long,

    var id: String,
    var assetsId: String,
    var assetsCode: String,
    var assetsName: String,
    var assetsMaker: String?,
    var assetsMakerCode: String?,
    var sourceProjectId: String,
    var sourceProjectCode: String,
    var sourceProjectName: String?,
    var curProjecTtime: String?,
    var accDepreciation: String?,
    var sourceProjectLiable: String,
    var targetProjectId: String,
    var targetProjectCode: String,
    var targetProjectName: String,
    var operator: String?,
    var accountName: String,
    var creator: String,
    var reserve: String?,
    var assetsSpec: String,
    var assetsCategory: String,
    var assetsStatus2: String,
    var assetsStatus1: String,
    var createTime: Long,
    var updateTime: Long,
    var status: Int,
    var type: Int,
    var leader: ArrayList<FlowBean>?
) :MultiItemEntity, Serializable {
    /**
     * Values for type, so an adapter can tell transfer records from state change records.
     */
    companion object {
        const val TYPE_TRANSFER = 0
        const val TYPE_STATE_CHANGE = 1
    }

    /**
     * Returns type unchanged, so a type of 1 yields item type TYPE_STATE_CHANGE.
     */
    override val itemType: Int get() {
        return type
    }

    /**
     * One step in leader; approveTime defaults to 0, status and materials to empty.
     */
    class FlowBean(
        var accountName: String,
        var approveUserName: String,
        var approveTime: Long? = 0,
        var reserve: String,
        var approveUserId: String,
        var status: String = "",
        var materials: String = ""
    ): Serializable {
        /**
         * Not constructor parameters, so every step starts with hasFiles false and no files until
         * set afterwards.
         */
        var hasFiles: Boolean = false
        var approveFiles: MutableList<ServerFileBean> = mutableListOf()
    }
}
