/*
 * Serializable description of one startable approval process, with a lookup that picks the
 * drawable shown for it from its category string. The fields are plain mutable properties, and
 * only category feeds the icon lookup.
 */
package com.dordalin.module_monitor.fragment

import com.dordalin.module_monitor.R

import java.io.Serializable

class NewProcessBean : Serializable {
    var definitionId: String = ""
    var deploymentId: String = ""
    var processName: String = ""
    var category: String = ""
    var flowableBusinessModel: String = ""
    /**
     * Defaults to "1" rather than empty, unlike the other fields.
     */
    var kind: String = "1"

    /**
     * Returns a drawable resource id derived only from category, so the same category always
     * yields the same icon regardless of the other fields.
     */
    fun getIconRes(): Int {
        // Matching is exact and case-sensitive, so "Attendance_Approval_Leave" matches but
        // "attendance_approval_leave" falls to else; an empty or unknown category also falls to
        // else, which reuses the "asset_supplier_sp" icon.
        val title: Int = when (category) {
            "Attendance_Approval_Leave" -> R.drawable.qingjia_apply
            "attendance_dimission_apply" -> R.drawable.icon_lizhi_approve
            "Attendance_Approval_OverTime" -> R.drawable.jiabanshenqing
            "Attendance_Approval_Fix_Card" -> R.drawable.buka_shenqing
            "Attendance_Approval_Trip" -> R.drawable.chuchaishenqing
            "Attendance_Approval_Out" -> R.drawable.kaoqin_waichu
            "attendance_prove_apply" -> R.drawable.kaiju_zhengming
            "room_meal_apply" -> R.drawable.icon_jiedaican
            "project_wbjs" -> R.drawable.icon_waibgc_shiyongshenqing  //外部结算
            "project_wbsy" -> R.drawable.wbsy_icon  //外部试用
            "attendance_Approval_car" -> R.drawable.icon_dacheshenqing
            "user_pro_work_apply" -> R.drawable.icon_xukezheng  //工作证申请
            "asset_disposal" -> R.drawable.icon_asset_chuzhi
            "batch_delay" -> R.drawable.yanqi_order_delay
            "room_apply_in" -> R.drawable.icon_room_apply
            "room_apply_out" -> R.drawable.icon_tuisu_apply
            "Promotion_JS" -> R.drawable.tuijianjinsheng
            "station_permission_apply" -> R.drawable.icon_station_permission_apply
            "product_function_authorization" -> R.drawable.icon_auth_product
            "user_chapter_apply" -> R.drawable.icon_yinzhang_apply

            "asset_car" -> R.drawable.icon_yuanqu_car  //用车
            "user_post_duty_apply" -> R.drawable.icon_user_post_duty
            "project_deposit_apply" -> R.drawable.icon_baozhengjin_apply
            "asset_supplier_sp" -> R.drawable.icon_supplies_suopei  //物品索赔
            "eam_asset_allot" -> R.drawable.icon_xingzheng_asset_trans  //行政资产调拨
            "eam_asset_apply" -> R.drawable.icon_asset_shenling  //资产申领单
            "asset_stop_batch" -> R.drawable.icon_zhejiu
            "parking_apply_in" -> R.drawable.icon_tingchewei  //停车位
            "asset_allocate_batch" -> R.drawable.icon_diaobo
            "user_goods_apply" -> R.drawable.wupin_shenqing //物品申请
            else -> R.drawable.icon_supplies_suopei
        }
        return title
    }

}
