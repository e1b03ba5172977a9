/*
 * Gathers the asset module's request paths in one singleton, so callers use names rather than
 * literals. Every path is relative, with no leading slash and no host. Paths that end with a slash
 * are built to take a segment, such as an id or a dictionary type, appended directly after them.
 * Several names hold an identical path string, so changing one leaves its twin untouched.
 */
package com.dordalin.module_asset.constants

object AssetApiService {

    /**
     * The only path under the resource prefix; used for file uploads.
     */
    const val UPLOAD_FILE = "resource/oss/upload"

    /**
     * Sits under platf/common without a supplies prefix, like QUERY_ASSET_TYPE and SESSION_EXIST.
     */
    const val CHANGE_PASSWORD = "platf/common/modifyPwd"

    const val QUERY_ASSET = "cheftyasset/config/assetinfo/query"


    /**
     * Same assetinfo group as QUERY_ASSET but with a supplies prefix, so the two differ in more
     * than their last segment.
     */
    const val QUERY_FOR_LIST = "supplies/cheftyasset/config/assetinfo/queryForList"

    const val QUERY_ASSET_LIKE = "cheftyasset/config/assetinfo/like"

    const val QUERY_ASSET_TYPE = "platf/common/datadicts"


    const val DELETE_ASSET = "cheftyasset/config/assetinfo/delete"

    const val ADD_ASSET = "cheftyasset/config/assetinfo/add"

    const val UPDATE_ASSET = "cheftyasset/config/assetinfo/update"

    /**
     * Same string as QUERY_MAINTAIN_DETIALS_LIST.
     */
    const val ASSET_INFO_LIST = "supplies/cheftyasset/config/assetinfo/list"

    const val ASSET_DETAILS = "supplies/cheftyasset/config/assetinfo/queryAsset"


    const val ASSET_TRANSFER_OR_STATE_CHANGE = "supplies/heftyasset/task/mytypechange/apply"


    /**
     * Same string as STOP_DEPRECIATION_LIST.
     */
    const val QUERY_APPLY_INFO = "supplies/heftyasset/task/mytypechange/queryapplyinfo"


    const val AGREE_OR_REJECT_APPROVE = "heftyasset/task/recevetypechange/action"


    const val QUERY_APPROVE_INFO = "heftyasset/task/recevetypechange/myapprove"


    const val WITH_DRAW = "heftyasset/task/mytypechange/withdraw"


    const val QUERY_MAINTAINL = "supplies/heftyasset/task/maintenance/querymaintain"


    const val QUERY_OVERHAUL = "heftyasset/task/maintenance/queryoverhaul"

    const val ADD_OVERHAUL = "supplies/heftyasset/task/maintenance/addoverhaul"

    const val ADD_MAINTAIN = "heftyasset/task/maintenance/addoverhaulNew"

    const val EDIT_MAINTAIN = "heftyasset/task/maintenance/updateoverhaulNew"


    /**
     * Ends with a slash, so the record key is appended right after it.
     */
    const val DELETE_MAINTAIN = "heftyasset/task/maintenance/deletemaintain/"

    const val UPDATE_MAINTAIN = "supplies/heftyasset/task/maintenance/updatemaintain"


    const val QUERY_MAINTAIN_DETIALS_LIST = "supplies/cheftyasset/config/assetinfo/list"


    const val STOP_DEPRECIATION_LIST = "supplies/heftyasset/task/mytypechange/queryapplyinfo"


    const val USER_LIST = "system/user/list"


    /**
     * 获取数据字典对应分组
     */
    const val QUERY_DICT = "system/dict/data/type/"


    /**
     * 查询配件信息
     */
    const val QUERY_PARTS = "cheftyasset/config/parts/query"


    /**
     * 查询项目
     */
    const val QUERY_PROJECT = "supplies/cheftyasset/config/project/list"


    const val QUERY_ALL_NUM = "supplies/cheftyasset/config/assetinfo/queryAllNum"

    /**
     * 行车记录提交
     */
    val CAR_RECORD_SAVE = "supplies/cheftyasset/config/car/save"

    /**
     * 查询车辆行车记录详情
     */
    const val QUERY_CAR_RECORD = "supplies/cheftyasset/config/car/checkBack"


    /**
     * A plain val rather than a const val, like CAR_RECORD_SAVE, CAR_RECORD_ADD_PARK and
     * FIND_LAST_MILEAGE. It is read at run time and cannot be used as an annotation argument.
     */
    val CAR_RECORD_ADD = "supplies/cheftyasset/config/car/add"

    val CAR_RECORD_ADD_PARK = "supplies/cheftyasset/config/car/addPark"


    /**
     * 查询最近一次里程
     */
    val FIND_LAST_MILEAGE = "supplies/cheftyasset/config/car/findLastMileage/"


    /**
     * Same string as WORKFLOW_PROCESS_LIST. Only that const form counts as a compile-time
     * constant.
     */
    val PROCESS_LIST = "workflow/process/list"


    /**
     * Same string as WORKFLOW_START_PROCESS; the trailing slash takes an appended segment.
     */
    val START_CAR_PROCESS = "workflow/process/start/"


    const val WORKFLOW_PROCESS_LIST = "workflow/process/list"


    const val WORKFLOW_START_PROCESS = "workflow/process/start/"


    const val TO_DO_LIST = "workflow/process/todoList"


    /**
     * 维保记录查询
     */
    const val QUERY_OVERHAUL_RECORD = "supplies/heftyasset/task/overhaul/queryOverhaulNew"


    /**
     * 维保新增基础数据
     */
    const val LOAD_BASE_FOR_ADD = "supplies/heftyasset/task/overhaul/loadBaseForAdd/"


    /**
     * 根据id查询维保(new)
     */
    const val SELECT_OVERHAUL_NEW_BY_ID = "supplies/heftyasset/task/overhaul/selectOverhaulNewById/"


    /**
     * 查询全部用户
     */
    const val GET_CHECK_PERSON_LIST = "supplies/platf/common/queryAllUsers"


    /**
     * 盘库列表
     */
    const val INVENTORY_TASK_LIST = "supplies/inventoryTask/inventoryTaskList"


    /**
     * 查询盘库任务下的所有子任务(扫码查看资产号)
     */
    const val INVENTORY_TASK_ASSET_LIST = "supplies/inventoryTaskAssetsDetail/inventoryTaskAssetsDetailList"


    /**
     * 扫描code
     */
    const val SCAN_ASSET = "supplies/inventoryTaskAssetsDetail/getInventoryTaskAssetsDetail"


    /**
     *  更新盘核状态
     */
    const val UPDATE_INVENTORY = "supplies/inventoryTaskAssetsDetail/updateInventoryTaskAssetsDetail"


    //查询项目
    const val FIND_CAN_FILL_PROJECT = "project/masterBase/findCanFillProject"


    //查询本人管理的项目
    const val FIND_MY_MANAGE_PROJECT = "project/masterBase/findMyManageProject"


    /**
     * 按车辆查询油卡列表
     */
    const val QUERY_CARD_LIST = "supplies/assetOilCard/loadListByCar/"

    /**
     * 查询行车记录
     */
    const val CAR_RECORD_QUERY = "supplies/cheftyasset/config/car/query"


    /**
     * Under platf/common like CHANGE_PASSWORD, with no trailing slash, so nothing is appended.
     */
    const val SESSION_EXIST = "platf/common/sessionExist"
}
