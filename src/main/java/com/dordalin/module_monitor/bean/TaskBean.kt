/*
 * Serializable task record that implements MultiItemEntity, whose itemType turns the category
 * string into a numeric view type for a multi-item list adapter. Most fields are plain strings
 * that default to empty, procVars starts null, and isChoose holds selection state. itemType is
 * recomputed on every read, so changing category later changes the reported type. Each named
 * category maps to its own number from 0 to 54, and any category that matches none of them falls
 * back to 1.
 */
package com.dordalin.module_monitor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 任务的Bean类
 */

class TaskBean : Serializable, MultiItemEntity {
    var taskId: String = ""
    var procInsId: String = ""
    var procDefName: String = ""
    var startUserName: String? = ""
    var createTime: String? = ""
    var taskName: String = ""
    /**
     * This is the only field itemType reads; its default empty string matches no branch, so a
     * fresh instance reports type 1.
     */
    var category: String = ""
    var duration: String = ""
    var processStatus: String? = ""
    var processName: String? = ""
    var originatorName: String? = ""
    var processId: String? = ""
    var instanceId: String? = ""
    var title: String? = ""
    var procInsType: String? = ""
    var flowableBusinessModel: String? = ""
    /**
     * Null until assigned; nothing in this class reads it.
     */
    var procVars: ProcVarBean? = null
    /**
     * Selection flag for the list; itemType ignores it, so toggling it leaves the reported type
     * unchanged.
     */
    var isChoose: Boolean = false

    /**
     * Getter with no backing field, evaluated on each access; for example, category
     * "project_close" yields 27 and "Promotion" yields 9.
     */
    override val itemType: Int get() {
        // Matching uses exact, case-sensitive string equality, and every named branch returns a
        // different number in 0..54, so the next free value is 55.
        return when (this.category) {
            "Attendance_Approval_OverTime" -> {
                //加班流程
                5
            }
            "Attendance_Approval_Leave" -> {
                //请假流程
                0
            }
            "Attendance_Approval_Leave_Clear" -> {
                //销假流程
                4
            }
            "Attendance_Approval_Trip" -> {
                //出差申请
                11
            }
            "Attendance_Approval_Fix_Card" -> {
                //补卡申请
                1
            }
            "Attendance_Approval_Out" -> {
                //外出申请
                2
            }
            "PRODUCTION_DELAY" -> {
                //流程拓展
                3
            }

            "project_apply" -> {
                7//项目申请
            }
            "product_function_authorization" -> {
                // The value sits apart from its neighbours, but branch order has no effect because
                // every key is distinct.
                42//产品功能授权流程
            }
            "plan_settlement" -> {
                26//计划完工
            }

            "project_close" -> {
                27//结项流程
            }

            "gorup_user" -> {
                31//新建小组
            }

            "project_misses_deal" -> {
                32//项目错漏碰待闭环
            }

            "attendance_prove_apply" -> {
                33//证明专用打印
            }

            "project_seversettle" -> {
                34//服务性结算
            }

            "attendance_dimission_apply" -> {
                35//离职申请（外包）
            }

            "room_apply_in" -> {
                36//入区申请
            }

            "station_permission_apply" -> {
                37//人员站权新增流程
            }

            "user_chapter_apply" -> {
                38//印章申领流程
            }

            "room_apply_out" -> {
                39//出区申请
            }

            "room_meal_apply" -> {
                40//会议室预订流程
            }

            "user_goods_apply" -> {
                41
            }

            "user_post_duty_apply" -> {
                43//岗位职责
            }

            "asset_disposal" -> {
                44//资产报废
            }

            "user_pro_work_apply" -> {
                45//产权界面移转
            }
            "eam_asset_apply" -> {
                46//固定资产新建申请流程
            }

            "eam_asset_allot" -> {
                47//固定资产调拨申请流程
            }

            "asset_supplier_sp" -> {
                48//资产供应商审批
            }
            "asset_stop_batch" -> {
                49//资产结束使用(批量)
            }

            "attendance_Approval_car" -> {
                // Starts with a lowercase letter, unlike the Attendance_Approval_ keys above; only
                // this exact spelling reaches 50.
                50
            }

            "asset_allocate_batch" -> {
                51//固定资产调拨申请流程(批量)
            }

            "plan_settlement_adjust" -> {
                52//计划完工变更
            }

            "plan_invoice_adjust" -> {
                53//计划开票变更
            }

            "parking_apply_in" -> {
                54
            }

            "Promotion" -> {
                //晋升申请
                9
            }
            "Promotion_JS" -> {
                //兼薪申请
                13
            }
            "batch_delay" -> {
                //拓展延期批量
                12
            }
            "ins_appeal" -> {
                //项目投标申诉
                28
            }
            "solution_approval" -> {
                //首次提标拓展审批
                29
            }
            "group_dept" -> {
                //部门小组确认流程
                30
            }

            "asset_car" -> {
                14
            }

            "asset_status_change" -> {
                15
            }
            "asset_allocate" -> {
                16
            }
            "asset_stop" -> {
                17
            }
            "asset_overhaul" -> {
                18
            }
            "asset_overhaul_back" -> {
                19
            }
            "project_deposit_apply" -> {
                20
            }
            "project_wbjs" -> {
                21
            }
            "plan_sign" -> {
                22
            }
            "plan_invoice" -> {
                23
            }
            "project_wbsy" -> {
                24
            }
            "plan_return" -> {
                25
            }

            "project_budget" -> {
                //预算申请流程
                8
            }

            "project_change" -> {
                //项目变更流程
                10
            }

            "filling_process" -> {
                //填报流程及改下
                6
            }
            else -> {
                // The fallback shares value 1 with "Attendance_Approval_Fix_Card", so an unknown
                // or empty category cannot be told apart from that one by type alone.
                1
            }
        }
    }
}
