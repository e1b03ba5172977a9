/*
 * Shows one asset's details and lets the user apply to change its state. `jump` starts the screen
 * with an AssetBean extra, and `initEvents` reads it back, sets up the video grid and click
 * handlers, and asks the view model for the asset's details by id. The loaded bean arrives in
 * `observe`, which replaces `assetBean` and fills the views. The user picks a new state in a
 * dialog, enters a reason and may attach a video. Confirm checks these and calls
 * `assetStateChange`, and the matching success callback closes the screen.
 */
package com.dordalin.module_asset.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.node.NodeSectionAdapter
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.vm.AssetStateChangeViewModel
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.rv.RecyclerGridView
import com.drarerix.lib_pic.adapter.GridImageAdapter
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class StateChangeActivity :
    BaseVmActivity<AssetStateChangeViewModel>() {

    companion object {
        /**
         * Key shared by `jump`, which writes the extra, and `initEvents`, which reads it back with
         * getSerializableExtra.
         */
        private const val ASSET_BEAN = "asset_bean"

        @JvmStatic
        fun jump(
            context: Context,
            assetBean: AssetBean
        ) {
            val intent = Intent(context, StateChangeActivity::class.java)
            intent.putExtra(ASSET_BEAN, assetBean)
            context.startActivity(intent)
        }
    }

    private var mAdapter: NodeSectionAdapter? = null

    //多媒体相关
    private var gridImageAdapter: GridImageAdapter? = null
    private var picData: ArrayList<LocalMedia> = ArrayList()

    private var assetBean: AssetBean? = null
    /**
     * Holds the dictValue of the target state picked in the dialog. It stays empty until a pick
     * that differs from the current status, and confirm refuses to submit while it is empty.
     */
    private var assetsStatus2: String = ""

    override fun initEvents() {
        // The safe cast gives null when the extra is missing or of another type; the details
        // request below then goes out with an empty id.
        assetBean = intent?.getSerializableExtra(ASSET_BEAN) as? AssetBean?

        findViewById<RecyclerGridView>(R.id.uploadVideoRV)?.apply {
            gridImageAdapter = GridImageAdapter(
                this@StateChangeActivity,
                picData,
                PicSelectorType.TYPE_VIDEO
            )
            adapter = gridImageAdapter
        }

        setOnClickListener(
            intArrayOf(
                R.id.tvCancel,
                R.id.tvConfirm,
                R.id.tvAssetsStatus2
            )
        )

        // The reply comes back through `observe`, which overwrites `assetBean`. After that, the
        // status checks in confirm and in the dialog use the loaded data rather than the extra.
        mViewModel.assetDetails(assetBean?.id ?: "")
    }

    private fun setDataToView(bean: AssetBean) {
        findViewById<TextView>(R.id.tvAssetCode)?.text = bean.code
        findViewById<TextView>(R.id.tvAssetName)?.text = bean.name
        findViewById<TextView>(R.id.tvAssetSpec)?.text = bean.spec
        findViewById<TextView>(R.id.tvProjectCode)?.text = bean.projectCode
        findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName
        findViewById<TextView>(R.id.tvApplyer)?.text = UserInfoStore.nickName

        findViewById<TextView>(R.id.tvMakerCode)?.text = bean.makerCode ?: ""
        findViewById<TextView>(R.id.tvStationName)?.text = bean.stationName ?: ""
        findViewById<TextView>(R.id.tvDeviceName)?.text = bean.deviceName ?: ""
        findViewById<TextView>(R.id.tvDeviceNo)?.text = bean.deviceNo ?: ""

        // Maps the status code to its label through the shared state list. For example, a status
        // of "1" shows the label of the entry whose dictValue is "1", and an unknown code shows
        // blank.
        findViewById<TextView>(R.id.tvCurrentState)?.let {
            //能在固定数组内找到，那就直接用，找不到就用空字符串
            it.text =
                AssetConstants.assetStateBeanList.find { it.dictValue == bean.status }?.dictLabel
                    ?: ""
        }

        // With no children the whole child section is hidden and no adapter is created, so
        // `mAdapter` stays null.
        if (bean.childList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.VISIBLE

            //设置type
            bean.childList.forEach { level1 ->
                level1.type = 1
                level1.isExpanded = true
                level1.childList.forEach { level2 ->
                    level2.type = 2
                    level2.isExpanded = true
                    level2.childList.forEach { level3 ->
                        level3.type = 3
                        level3.isExpanded = true
                        level3.childList.forEach { level4 ->
                            level4.type = 4
                            level4.isExpanded = true
                            level4.childList.forEach { level5 ->
                                level5.type = 5
                                level5.isExpanded = true
                                level5.childList.forEach { level6 ->
                                    level6.type = 6
                                    level6.isExpanded = true
                                    level6.childList.forEach { level7 ->
                                        level7.type = 7
                                        level7.isExpanded = true
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A new adapter is built on every call, so a second emission of the bean replaces the
            // list instead of adding to it.
            findViewById<RecyclerView>(R.id.recycler)?.apply {
                layoutManager = LinearLayoutManager(this@StateChangeActivity)
                mAdapter = NodeSectionAdapter()
                adapter = mAdapter
            }
            mAdapter?.addData(bean.childList)
        } else {
            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.GONE
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_state_change

    /**
     * 点击事件
     *
     * @param view
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> {
                finish()
            }
            R.id.tvConfirm -> {
                // Checks run in a fixed order: target state, then reason, then video. Only the
                // first failure is shown.
                if (StringUtils.isEmpty(assetsStatus2)) {
                    "请选择变更后的状态".toastTipMiddle()
                    return
                }
                val remark =
                    findViewById<EditText>(R.id.etRemark)?.text?.toString()?.trim()?.toString()
                        ?: ""
                if (StringUtils.isEmpty(remark)) {
                    "请输入变更原因".toastTipMiddle()
                    return
                }
                // A video is needed only for the change from status "1" to "0"; every other change
                // may be sent with an empty media list.
                if (assetBean?.status == "1" && assetsStatus2 == "0") {
                    if (gridImageAdapter?.data?.isEmpty() == true) {
                        "请上传视频".toastTipMiddle()
                        return
                    }
                }
                // If the asset or the media list is null, the click does nothing and shows no
                // message.
                mViewModel.assetStateChange(
                    assetBean ?: return,
                    UserInfoStore.nickName,
                    remark,
                    assetsStatus2,
                    gridImageAdapter?.data ?: return
                )
            }
            R.id.tvAssetsStatus2 -> {
                showAssetStateChangeDialog()
            }
        }
    }

    private fun showAssetStateChangeDialog() {
        val menuArr =
            AssetConstants.assetStateBeanList.map { it.dictLabel }
                .toTypedArray()

        // The list follows the order of the shared state list, so the callback index can be used
        // to look up the same entry.
        CommonDialogUtils.showCenterListWithCheckPop(
            this,
            null,
            menuArr,
            -1
        ) { index, _ ->
            if (AssetConstants.assetStateBeanList[index].dictValue == assetBean?.status) {
                "不能与当前资产状态一致".toastTipMiddle()
            } else {
                assetsStatus2 = AssetConstants.assetStateBeanList[index].dictValue
                findViewById<TextView>(R.id.tvAssetsStatus2)?.text =
                    AssetConstants.assetStateBeanList[index].dictLabel
            }
        }
    }

    override fun viewModelClass() = AssetStateChangeViewModel::class.java

    override fun observe() {
        // This is the only place that calls `setDataToView`, so the asset views stay empty until
        // the details load.
        mViewModel.assetBean.observe(this) {
            assetBean = it
            setDataToView(it)
        }
    }

    /**
     * 成功回调
     *
     * @param successState
     */
    override fun onSuccess(
        successState: Int,
        successMsg: String
    ) {
        // Other success states are ignored, and the screen stays open.
        if (successState == AssetStateChangeViewModel.REQUEST_STATE_CHANGE_SUCCESS) {
            "申请成功，请等待审批".toastTipMiddle()
            finish()
        }
    }

    /**
     * 获取选择视频
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // 188: picker result, 909: camera result
            if (requestCode == 188 || requestCode == 909) {
                val selectList = PictureSelector.obtainSelectorList(data)
                // A non-empty result replaces the whole media list rather than appending to it. An
                // empty result leaves the earlier selection in place.
                if (selectList.isNotEmpty())
                    ThreadUtils.runOnUiThread {
                        gridImageAdapter?.data?.clear()
                        gridImageAdapter?.data?.addAll(selectList)
                        gridImageAdapter?.notifyDataSetChanged()
                    }
            }
        }

    }
}
