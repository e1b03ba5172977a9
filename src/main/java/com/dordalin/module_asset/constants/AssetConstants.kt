/*
 * Shares lookup lists across the process through one singleton. The dictionary, project, oil card
 * and vehicle lists start empty until other code fills them. Three status lists come prefilled
 * with label and code pairs. Every property is a mutable var, so any caller can replace a list for
 * all readers.
 */
package com.dordalin.module_asset.constants

import com.dordalin.module_asset.bean.ApproveStateBean
import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.bean.MaintainStateBean
import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean

object AssetConstants {

    var oilCardList = arrayListOf<OilCardBean>()

    var assetTypeList = arrayListOf<DataDictBean>()

    var assetGetWayList = arrayListOf<DataDictBean>()

    var projectList = arrayListOf<ProBean>()

    var carAssetList = arrayListOf<AssetBeanSub>()

    var assetStateBeanList = arrayListOf<DataDictBean>()

    /**
     * Codes run 0 to 4 in list order, so index equals code.
     */
    var requestStateList = arrayListOf<ApproveStateBean>().apply {
        add(ApproveStateBean("待审批", 0))
        add(ApproveStateBean("审批中", 1))
        add(ApproveStateBean("已同意", 2))
        add(ApproveStateBean("已拒绝", 3))
        add(ApproveStateBean("已撤回", 4))
    }


    /**
     * Uses other codes for the same labels: 已同意 is 1 here but 2 in requestStateList, so a code
     * must be read against its own list.
     */
    var approveStateList = arrayListOf<ApproveStateBean>().apply {
        add(ApproveStateBean("待审批", 0))
        add(ApproveStateBean("已同意", 1))
        add(ApproveStateBean("已拒绝", 2))
    }


    var maintainTypeList = arrayListOf<MaintainStateBean>().apply {
        // 0 厂家维修，1 维修队维修，2 自行维修
        add(MaintainStateBean("厂家维修", 0))
        add(MaintainStateBean("维修队维修", 1))
        add(MaintainStateBean("自行维修", 2))
    }


}
