/*
 * Displays a fixed, hard-coded release history as a scrolling list. The companion function `jump`
 * starts the screen. Once the layout from `getLayoutResId` is in place, `initEvents` builds every
 * `UpdateLogBean` in memory and appends them to `dataList` newest first. It then creates an
 * `UpdateLogAdapter`, attaches it to the `EmptyLayout` in that layout and hands it the filled
 * list. Nothing in this class reads from a network, file or database, so the rows are exactly the
 * text written below. The one ordering need is that `initEvents` runs after the layout is set,
 * because it looks up a view by id.
 */
package com.dordalin.app.activity

import android.content.Context
import android.content.Intent
import com.dordalin.app.R
import com.dordalin.app.adapter.UpdateLogAdapter
import com.dordalin.app.bean.UpdateLogBean
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_refreshlayout.EmptyLayout

/**
 * Overrides only the two hooks `getLayoutResId` and `initEvents` and adds a static launcher;
 * everything else comes from `BaseActivity`.
 */
class UpdateLogActivity : BaseActivity() {

    /**
     * Stays null until `initEvents` assigns it, and is read only through `?.let`. If the
     * `emptyLayout` lookup fails, it stays null for the life of the screen and no list is
     * attached, instead of an exception being thrown.
     */
    private var mAdapter: UpdateLogAdapter? = null
    /**
     * Owned by this activity and never cleared or sorted, so the row order is the order of the
     * `add` calls. `initEvents` must run once per instance: a second run would append all 80
     * entries again, giving 160.
     */
    private val dataList = ArrayList<UpdateLogBean>()


    /**
     * The layout named here must contain a view with id `emptyLayout` of type `EmptyLayout`.
     * `initEvents` looks it up and quietly skips the whole adapter setup when the lookup returns
     * null.
     */
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_update_log
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            // The Intent carries no extras and no flags, so the screen needs no input. With an
            // Activity context it opens on the caller's task; a non-Activity context generally
            // needs `FLAG_ACTIVITY_NEW_TASK`, which is not added here.
            context.startActivity(Intent(context, UpdateLogActivity::class.java))
        }
    }

    /**
     * Works in two phases: first one `UpdateLogBean` per release is appended to `dataList`, then
     * the adapter is created, attached and given the list. The data phase must finish first,
     * because `dataList` is passed to the adapter only once and nothing adds to it afterwards.
     */
    override fun initEvents() {

        // Each `UpdateLogBean` takes three positional strings: a version label, a release date and
        // a body of numbered items separated by "\n". Nothing here parses or checks them, so a
        // malformed version or date is shown as written. This call is the newest release and lands
        // at index 0; a newer release belongs above it to keep the newest-first order.
        dataList.add(
            UpdateLogBean(
                "9.9.5", "2025-10-29",
                "1、优化园区用车的协同信息\n" +
                        "2、新增行为分析-组织绩效评分次数\n" +
                        "3、新增行为分析-文档使用预警\n" +
                        "4、优化系统使用时长-细分系统类型"
            )
        )

        // The body is built with `+` across lines. Every piece except the last ends in "\n", so
        // these nine items give eight line breaks and no trailing blank line. Keep that pattern
        // when adding items, or a stray empty line appears at the end.
        dataList.add(
            UpdateLogBean(
                "9.8.8", "2025-10-23",
                "1、新增通告公告一键已读\n" +
                        "2、新增日报检索条件\n" +
                        "3、优化历史曲线\n" +
                        "4、优化业务指令\n" +
                        "5、优化资产调拨以及状态变更\n" +
                        "6、新增考勤、绩效确认签字\n" +
                        "7、优化行为分析系统使用时长\n" +
                        "8、新增行为分析（日报评定次数、文档使用次数、指令超时完成数量、组织绩效批注次数、日报批注次数、安全证书到期）\n" +
                        "9、本次更新为强制更新，请更新后再使用"
            )
        )

        // Item numbers such as "1、" are part of the text, not generated. Inserting or removing an
        // item means renumbering the items after it by hand.
        dataList.add(
            UpdateLogBean(
                "9.7.9", "2025-09-29",
                "1、优化设备重置、密码重置以及平台授权的人员选择\n" +
                        "2、优化指令相关\n" +
                        "3、优化实时数据加载"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.7.7", "2025-09-24",
                "1、新增日报看板\n" +
                        "2、新增行为分析"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.6.6", "2025-09-16",
                "1、新增工作日报撤回功能\n" +
                        "2、优化web相关\n" +
                        "3、优化指令相关"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.6.4", "2025-09-05",
                "1、新增通告公告分类\n" +
                        "2、优化工作日报\n" +
                        "3、优化指令转派\n" +
                        "4、优化管网地图"
            )
        )

        // Version numbers have gaps, and that is fine. Only the relative position of the `add`
        // calls decides the row order, so "9.5.7" sits right after "9.6.4" simply because its call
        // comes next.
        dataList.add(
            UpdateLogBean(
                "9.5.7", "2025-08-31",
                "1、新增项目结算调整流程\n" +
                        "2、新增项目开票调整流程\n" +
                        "3、新增日报批注、评定、日志等功能\n" +
                        "4、优化质量管理\n" +
                        "5、优化个人信息页面\n" +
                        "6、优化结算单"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.4.9", "2025-08-19",
                "1、新增组织季度任务、出车公告、出差公告、求助白板的每日提示\n" +
                        "2、新增青峰井数量统计\n" +
                        "3、新增系统使用时长记录\n" +
                        "4、优化考勤面板出差信息\n" +
                        "5、优化工作日报\n" +
                        "6、优化求助白板\n" +
                        "7、优化实时数据以及实时曲线\n" +
                        "8、优化高德地图"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.4.2", "2025-08-10",
                "1、新增日报功能\n" +
                        "2、新增公告通告类型\n" +
                        "3、新增验收指令时计划数量修改\n" +
                        "4、优化状态变更\n" +
                        "5、优化指令附件\n" +
                        "6、优化意见箱"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.3.7", "2025-08-01",
                "1、新增上个月考勤确认签字功能\n" +
                        "2、新增求助白板功能\n" +
                        "3、新增出车公告\n" +
                        "4、优化绩效进度填写\n" +
                        "5、优化通告公告\n" +
                        "6、大件资产管理页面添加场站名搜索\n" +
                        "7、优化质量管理过程监造"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.3.1", "2025-07-19",
                "1、新增行政资产\n" +
                        "2、新增指令AI文件分析\n" +
                        "3、新增人工举升以及超高速负压抽放工艺标记高亮\n" +
                        "4、新增通讯录组织架构\n" +
                        "5、优化过程监造以及现场验收\n" +
                        "6、优化二维码扫描"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.2.3", "2025-07-12",
                "1、新增云帆商旅\n" +
                        "2、新增app扫码登录pc\n" +
                        "3、优化个人绩效进度填写\n" +
                        "4、新增资产状态变更页面以及附件视频上传功能\n" +
                        "5、优化工作台"
            )
        )

        // Item numbers reach two digits here ("10、"). The text carries no padding, so numbered
        // lines are not aligned by anything in this class.
        dataList.add(
            UpdateLogBean(
                "9.1.6", "2025-07-01",
                "1、新增资产调拨流程（批量）\n" +
                        "2、新增资产折旧流程（批量）\n" +
                        "3、新增打车申请流程\n" +
                        "4、新增青峰项目数据实时监控\n" +
                        "5、新增资产盘点功能\n" +
                        "6、优化通讯录\n" +
                        "7、优化审批中心\n" +
                        "8、优化登录页面\n" +
                        "9、优化项目签单、开票、回款、结算指令\n" +
                        "10、本次更新之后请重新登录再使用"
            )
        )



        // The extra blank lines above this call have no effect; only the sequence of `add` calls
        // matters.
        dataList.add(
            UpdateLogBean(
                "9.0.9", "2025-06-12",
                "1、新增用户协议以及隐私政策\n" +
                        "2、新增过程监造以及现场验收功能\n" +
                        "3、优化审批相关\n" +
                        "4、优化通告公告\n" +
                        "5、优化计划确认\n" +
                        "6、优化监控统计\n" +
                        "7、优化绩效评分"
            )
        )

        dataList.add(
            UpdateLogBean(
                "9.0.5", "2025-06-06",
                "1、新增资产申领流程审批\n" +
                        "2、新增资产处置流程审批\n" +
                        "3、新增行政资产调拨流程审批\n" +
                        "4、气井数据查询-新增一键清除脏数据\n" +
                        "5、新增井树工艺标识高亮\n" +
                        "6、审批中心新增计划确认\n" +
                        "7、优化工作台流程审批分类\n" +
                        "8、优化绩效系统绩效详情"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.9.9", "2025-05-30",
                "1、新增作业许可证流程审批\n" +
                        "2、新增供应商索赔流程审批\n" +
                        "3、优化项目结算\n" +
                        "4、优化计划确认"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.9.4", "2025-05-15",
                "1、优化资产维修指令\n" +
                        "2、新增资产多维度查询条件\n" +
                        "3、新增物品申请流程审批\n" +
                        "4、新增产品功能授权流程审批\n" +
                        "5、审批中心新增待审批的指令以及计划审批\n" +
                        "6、新增岗位职责书收集流程"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.8.5", "2025-05-06",
                "1、项目管理系统产值填报新增平台字段\n" +
                        "2、新增宿舍申请流程审批\n" +
                        "3、新增退宿申请流程审批\n" +
                        "4、新增申请用章流程审批\n" +
                        "5、新增平台权限申请流程审批\n" +
                        "6、新增接待餐流程审批\n" +
                        "7、新增业务指令管理页面\n" +
                        "8、优化组织绩效、个人改善项进度填写（分类填写）\n" +
                        "9、优化审批中心\n" +
                        "10、新增任务计划确认功能\n" +
                        "11、新增完成绩效指令页面"
            )
        )

        // A one-item body contains no "\n" at all and is a single line of text. It still uses the
        // same three-argument bean as the multi-item entries.
        dataList.add(
            UpdateLogBean(
                "8.7.9", "2025-04-21",
                "1、屏蔽成本填报入口"
            )
        )


        dataList.add(
            UpdateLogBean(
                "8.7.8", "2025-04-20",
                "1、新增井列表匿名功能"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.7.7", "2025-04-18",
                "1、新增匿名举报功能\n" +
                        "2、优化考勤打卡功能\n" +
                        "3、优化绩效进度填报\n" +
                        "4、新增应用每天启动提示季度任务\n" +
                        "5、新增职能指令管理页面\n" +
                        "6、新增项目填报批量审批功能\n" +
                        "7、优化待办指令列表\n" +
                        "8、优化绩效管理排名\n" +
                        "9、优化WebView组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.7.1", "2025-04-07",
                "1、新增填报确认详情\n" +
                        "2、优化绩效评分\n" +
                        "3、优化ERP审批\n" +
                        "4、首页权限管理"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.6.8", "2025-03-31",
                "1、优化绩效评分\n" +
                        "2、优化掌上报销功能\n" +
                        "3、优化ERP审批功能\n" +
                        "4、优化流程申请"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.6.6", "2025-03-26",
                "1、新增掌上报销功能\n" +
                        "2、新增ERP审批功能\n" +
                        "3、新增外包工程结算申请审批\n" +
                        "4、新增离职审批\n" +
                        "5、新增出具证明材料审批\n" +
                        "6、转派可选择其他人员\n" +
                        "7、优化项目管理开票、回款、结算指令\n" +
                        "8、新增项目填报含税单价、含税金额、规格型号等字段\n" +
                        "9、项目填报新增产值填报记录、成本填报记录\n" +
                        "10、非项目成员可填报成本\n" +
                        "11、优化打卡填报\n" +
                        "12、优化管网地图\n" +
                        "13、适配vivo新机型"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.4.5", "2025-03-12",
                "1、新增组织绩效进度填报\n" +
                        "2、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.4.2", "2025-03-06",
                "1、非项目成员可进行项目数据填报\n" +
                        "2、优化审批中心"
            )
        )

        // Bodies have no length limit in this code. This one holds fifteen items, the most of any
        // entry, and is passed through whole.
        dataList.add(
            UpdateLogBean(
                "8.4.0", "2025-03-04",
                "1、新增组织绩效排名管理\n" +
                        "2、新增项目填报确认审批\n" +
                        "3、新增未接事项申请审批\n" +
                        "4、新增生日祝福提醒\n" +
                        "5、新增工作台消息列表，提醒用户重要消息\n" +
                        "6、新增二维码扫描填写个人信息功能\n" +
                        "7、优化设备重置以及密码重置功能\n" +
                        "8、优化资产列表\n" +
                        "9、优化个人绩效\n" +
                        "10、优化审批中心\n" +
                        "11、业务指令与质量/维修进行绑定\n" +
                        "12、根据项目名称查询该项目下的资产\n" +
                        "13、优化项目管理-结算/开票/回款/签单\n" +
                        "14、修复项目填报的问题\n" +
                        "15、修复更新组件的问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.2.6", "2025-02-06",
                "1、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.2.5", "2025-02-05",
                "1、优化审批中心\n" +
                        "2、新增部门组织绩效申请审批\n" +
                        "3、新增个人组织绩效申请审批\n" +
                        "4、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.2.2", "2025-01-22",
                "1、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.1.9", "2025-01-20",
                "1、新增组织绩效评分功能\n" +
                        "2、优化考勤打卡工时填报\n" +
                        "3、优化项目管理\n" +
                        "4、新增app设备码重置功能\n" +
                        "5、新增密码重置功能"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.0.8", "2025-01-05",
                "1、优化相关组件"
            )
        )

        // The curly quotes in this body are ordinary characters and need no escaping; only a
        // straight double quote would have to be escaped inside the literal.
        dataList.add(
            UpdateLogBean(
                "8.0.7", "2025-01-03",
                "1、本次更新会使用到用户的图片和视频权限，为正常使用该app，请点击“允许访问全部”\n" +
                        "2、新增绩效申诉\n" +
                        "3、新增执行器权限\n" +
                        "4、新增质量管理权限\n" +
                        "5、优化质量管理\n" +
                        "6、优化审批中心\n" +
                        "7、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "8.0.1", "2024-12-29",
                "1、优化相关组件"
            )
        )

        // Notes such as a required re-login or a forced update live only inside the body text. No
        // field of `UpdateLogBean` is set for them here, so nothing in this class can act on them.
        dataList.add(
            UpdateLogBean(
                "8.0.0", "2024-12-27",
                "1、本次为强制更新，更新后请重新登录再使用\n" +
                        "2、微服务化资产管理系统\n" +
                        "3、新增项目管理二期功能\n" +
                        "4、新增质量管理功能\n" +
                        "5、新增意见箱功能\n" +
                        "6、新增执行器报警功能\n" +
                        "7、新增正在气举标记\n" +
                        "8、资产管理系统-新增父子资产功能\n" +
                        "9、限制指令附件大小\n" +
                        "10、优化微服务\n" +
                        "11、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.7.9", "2024-10-18",
                "1、新增指令批量延期功能\n" +
                        "2、优化考勤相关功能\n" +
                        "3、优化系统网络"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.6.2", "2024-10-14",
                "1、优化指令相关\n" +
                        "2、优化实时曲线设备分类\n" +
                        "3、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.5.8", "2024-10-03",
                "1、新增实时数据设备分类\n" +
                        "2、优化考勤打卡\n" +
                        "3、优化曲线数据时区问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.5.5", "2024-09-26",
                "1、新增研发工时\n" +
                        "2、优化项目管理\n" +
                        "3、优化实时监控系统\n" +
                        "4、优化打卡填报工时"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.4.8", "2024-09-12",
                "1、新增主页快捷功能\n" +
                        "2、新增大件资产审批截止时间\n" +
                        "3、新增水印"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.3.8", "2024-09-06",
                "1、新增项目填报批量审批功能\n" +
                        "2、新增出差申请\n" +
                        "3、优化项目管理系统"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.3.5", "2024-09-02",
                "1、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.3.3", "2024-08-31",
                "1、新增打卡填报工时\n" +
                        "2、新增填报日历\n" +
                        "3、新增研发指标\n" +
                        "4、优化大件资产\n" +
                        "5、本次为强制更新，请更新后再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.1.2", "2024-08-16",
                "1、优化项目看板\n" +
                        "2、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.0.9", "2024-08-12",
                "1、新增绩效签字提示\n" +
                        "2、优化已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "7.0.7", "2024-08-09",
                "1、新增[转派]指令列表\n" +
                        "2、我的模块新增绩效入口\n" +
                        "3、大件资产新增厂家编码、运行时长等字段\n" +
                        "4、项目列表新增筛选功能\n" +
                        "5、新增工时任务检索功能\n" +
                        "6、新增成本填报物料选择，搜索等功能"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.9.9", "2024-08-01",
                "1、新增项目管理模块\n" +
                        "2、新增中英文翻译"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.5.1", "2024-07-20",
                "1、优化生产管理系统\n" +
                        "2、优化已知问题\n" +
                        "3、本次为强制更新，请更新后再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.4.7", "2024-07-02",
                "1、优化会议系统\n" +
                        "2、优化已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.4.3", "2024-06-13",
                "1、新增学习平台\n" +
                        "2、优化大件资产\n" +
                        "3、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.3.7", "2024-05-30",
                "1、新增加班申请功能\n" +
                        "2、会议系统支持查看指令详情以及计划详情\n" +
                        "3、优化大件资产\n" +
                        "4、优化已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.2.3", "2024-05-17",
                "1、新增大件资产折旧发起审批功能\n" +
                        "2、新增会议管理统计数据\n" +
                        "3、新增会议系统查看附件功能\n" +
                        "4、优化报餐管理\n" +
                        "5、优化已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.1.7", "2024-05-09",
                "1、新增报餐管理\n" +
                        "2、新增大件资产调拨搜索功能\n" +
                        "3、新增大件资产状态变更搜索功能\n" +
                        "4、新增大件资产资产维修搜索功能\n" +
                        "5、新增大件资产日折旧额、累计折旧额、调入时间字段\n" +
                        "6、优化相关组件"
            )
        )

        dataList.add(
            UpdateLogBean(
                "6.0.0", "2024-04-19",
                "1、新增通告未读提示\n" +
                        "2、优化会议功能\n" +
                        "3、新增大件资产子系统\n" +
                        "4、工作台模块、我的模块、甲方人员权限管理\n" +
                        "5、新增上下班打卡提醒推送\n" +
                        "6、首页未读通告滚动播放\n" +
                        "7、切换监控统计入口\n" +
                        "8、大件资产状态变更功能恢复审批以及新增状态变更记录\n" +
                        "9、点击会议通知，跳转至会议列表\n" +
                        "10、新增停止折旧审批\n" +
                        "11、软件更名为:云帆家园"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.5.1", "2024-04-03",
                "1、新增销假功能\n" +
                        "2、关闭指令轨迹\n" +
                        "3、优化打卡定位的问题\n" +
                        "4、本次更新为强制更新，请更新后再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.4.7", "2024-03-31",
                "1、新增会议提醒"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.4.6", "2024-03-29",
                "1、新增群成员个人信息页面\n" +
                        "2、新增会议管理和我的会议\n" +
                        "3、优化计划审批功能\n" +
                        "4、修复实时曲线页面的已知问题\n" +
                        "5、绩效详情可查看指标详情、扣分详情以及扣分原因"
            )
        )

        // The "%" here is literal text. No `String.format` is applied to these bodies, so it needs
        // no escaping, whereas a "$" followed by a name would start a Kotlin string template.
        dataList.add(
            UpdateLogBean(
                "5.3.9", "2024-03-14",
                "1、新增任务计划审批功能\n" +
                        "2、新增人资归档绩效签名确认提示\n" +
                        "3、新增职能人员和现场人员外勤打卡\n" +
                        "4、融合申诉处理和我的申诉\n" +
                        "5、融合投诉记录和我的投诉\n" +
                        "6、考勤页面新增班次显示\n" +
                        "7、历史绩效新增重点工作占比以及非重点临时任务\n" +
                        "8、指令延期新增限制条件(指令时间超过80%不允许延期，月底最后5天不允许延期)"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.2.8", "2024-02-29",
                "1、优化考勤班次打卡\n" +
                        "2、新增每日请假记录\n" +
                        "3、新增每日外出记录\n" +
                        "4、优化考勤申请记录列表"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.2.3", "2024-02-23",
                "1、新增申诉处理以及我的申诉\n" +
                        "2、新增投诉记录以及我的投诉\n" +
                        "3、新增申诉信息以及操作记录\n" +
                        "4、新增投诉信息以及操作记录\n" +
                        "5、考勤看板新增外出记录显示\n" +
                        "6、整体UI优化\n" +
                        "7、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.1.5", "2024-02-07",
                "1、新增绩效详情\n" +
                        "2、新增绩效签名确认\n" +
                        "3、新增重点工作占比以及临时指令条数\n" +
                        "4、单聊指令新增抄送领导"
            )
        )

        dataList.add(
            UpdateLogBean(
                "5.1.1", "2024-02-02",
                "1、新增绩效确认签字功能\n" +
                        "2、新增考勤补卡流程\n" +
                        "3、新增考勤请假流程\n" +
                        "4、新增审批(待处理、已处理、抄送我的)\n" +
                        "5、新增申请记录列表\n" +
                        "6、优化我的模块页面\n" +
                        "7、优化考勤打卡\n" +
                        "8、新增指令延期申请功能\n" +
                        "9、新增指令浏览记录\n" +
                        "10、指令操作可同时选择图片以及视频，附件可分类查找\n" +
                        "11、从微信可分享文档类型的文件到该系统\n" +
                        "12、本次为强制更新，请更新后再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.9.0", "2024-01-05",
                "1、新增井设备配置\n" +
                        "2、聊天历史消息可根据部门进行筛选\n" +
                        "3、新增个人绩效历史记录\n" +
                        "4、领导可查看下属绩效\n" +
                        "5、单聊可下发或者申请职能指令\n" +
                        "6、下发或者申请指令时强制关联指标\n" +
                        "7、下发或者申请指令时新增是否是重点工作字段"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.7.5", "2023-12-25",
                "1、完善看板个人岗位信息\n" +
                        "2、新增个人信息页面\n" +
                        "3、新增看板计划任务列表\n" +
                        "4、优化考勤打卡\n" +
                        "5、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.7.2", "2023-12-21",
                "1、新增投诉功能\n" +
                        "2、新增考勤打卡以及考勤统计\n" +
                        "3、指令下发，指令申请，指令操作可上传附件\n" +
                        "4、看板新增人员岗位\n" +
                        "5、新增通告页面"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.6.8", "2023-12-08",
                "1、新增看板功能\n" +
                        "2、新增待办列表可多维度查询\n" +
                        "3、新增计划数量、完成数量\n" +
                        "4、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.5.9", "2023-11-24",
                "1、引用消息、讨论消息可撤回并可进行重新编辑(包括：图片、视频)\n" +
                        "2、新增下发指令可选择指标\n" +
                        "3、新增聊天页面平台自动定位\n" +
                        "4、部门指令新增指令类型和重要程度类型\n" +
                        "5、优化消息检索"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.5.5", "2023-11-15",
                "1、新增指令操作附件展示\n" +
                        "2、新增消息检索\n" +
                        "3、新增消息转发功能\n" +
                        "4、指令结束仍可进行批注\n" +
                        "5、聊天页面点击标签可筛选聊天记录\n" +
                        "6、优化聊天页面展示"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.4.9", "2023-11-08",
                "1、新增部门群聊以及部门工单\n" +
                        "2、新增指令批注，群详情可修改关联区块\n" +
                        "3、支持文档、文件下载，优化工单排序\n" +
                        "4、本次为强制更新，请更新后再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.3.7", "2023-10-25",
                "1、新增驳回追加标签\n" +
                        "2、修复pc端标签显示异常问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.3.5", "2023-10-23",
                "1、优化引用、讨论的平台标签\n" +
                        "2、新增聊天页面水印\n" +
                        "3、新增socket token失效退出登录机制\n" +
                        "4、工单未领取之前可以进行转派"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.3.3", "2023-10-17",
                "1、新增新消息通知\n" +
                        "2、新增消息定位展示\n" +
                        "3、优化文本、引用、回复消息类型展示方式\n" +
                        "4、修复已知问题"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.3.0", "2023-10-11",
                "1、新增话题讨论\n" +
                        "2、新增监控和生产管理权限控制\n" +
                        "3、用户头像优化、群头像优化\n" +
                        "4、网络优化、用户体验优化"
            )
        )

        dataList.add(
            UpdateLogBean(
                "4.1.7", "2023-10-08",
                "1、新增通讯录、人员选择根据首字母检索\n" +
                        "2、新增消息引用，包括：文本、图片、视频、指令、文件等\n" +
                        "3、新增文件选择、文件发送、文件预览"
            )
        )

        // Older bodies like this one put several changes on one numbered line, separated by
        // commas. The code treats them exactly like multi-line bodies.
        dataList.add(
            UpdateLogBean(
                "4.0.0", "2023-09-27",
                "1、新增指令追加、指令追加提醒、聊天界面优化"
            )
        )

        dataList.add(
            UpdateLogBean(
                "3.9.7", "2023-09-25",
                "1、新增头像上传功能、下发指令以及申请指令取消时间选择、群详情优化、修复已知问题"
            )
        )

        // A body may describe an action the user must take, but it is displayed text only; this
        // class does nothing to enforce it.
        dataList.add(
            UpdateLogBean(
                "3.9.0", "2023-09-21",
                "1、新增生产管理模块，包括：即时通讯、指令等功能。更新后请先登录再使用"
            )
        )

        dataList.add(
            UpdateLogBean(
                "3.6.2", "2023-08-03",
                "1、新增井列表快捷入口（井列表长按井名称即可出现曲线查询、数据查询等入口）\n" +
                        "2、优化北岭矿区管网地图\n" +
                        "3、新增更新日志页面\n" +
                        "4、新增下载二维码分享\n" +
                        "5、优化数据库"
            )
        )

        dataList.add(
            UpdateLogBean(
                "3.5.1", "2023-07-13",
                "1、优化井数据\n" +
                        "2、优化统计模块\n" +
                        "3、优化场站授权"
            )
        )

        // This is the last `add` call and the oldest release, so it is the final entry. When this
        // line has run, `dataList` holds 80 entries.
        dataList.add(
            UpdateLogBean(
                "3.4.1", "2023-07-10",
                "1、新增管网地图（长按井列表区块名称即可进入管网地图）\n" +
                        "2、新增场站授权功能（入口在我的模块顶部）\n" +
                        "3、新增密码安全提示"
            )
        )

        // When the current layout has no view with id `emptyLayout`, `findViewById` returns null
        // and the whole `let` block is skipped. In that case `mAdapter` stays null and no list is
        // attached, although `dataList` is already filled.
        findViewById<EmptyLayout>(R.id.emptyLayout)?.let {
            // The adapter starts with its own new empty ArrayList rather than `dataList`, so its
            // rows come only from the `addData` call below.
            mAdapter = UpdateLogAdapter(ArrayList())
            // The inner lambda names its parameter `adapter` because the outer `it` already refers
            // to the `EmptyLayout`. Reading `mAdapter` through `?.let` also yields a non-null
            // local, even though the property is a mutable var.
            mAdapter?.let { adapter ->
                it.setAdapter(adapter)
                // The mode value 0 is passed after the adapter is attached and before any data is
                // added. What each mode value means is defined by `EmptyLayout`, not here.
                it.setMode(0)
                // Passes the complete `dataList` in one call, after the adapter is attached to the
                // layout. Since `dataList` is never sorted, the order handed over is the
                // newest-first order of the `add` calls above.
                adapter.addData(dataList)
            }
        }
    }
}
