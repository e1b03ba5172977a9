/*
 * Screen for moving one asset to another project. It reads an asset ID from the launching intent
 * and asks the view model for that asset's details. When the details arrive, it fills the
 * read-only fields and shows the asset's child nodes as a fully expanded tree. The user then picks
 * a target project, which clears any earlier responsible-person choice. Next the user picks a
 * responsible person from that project's master users and types a reason. Confirm checks these in
 * that order, asks again, and hands them with the loaded asset to the view model; a transfer
 * success closes the screen.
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
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.node.NodeSectionAdapter
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.vm.AssetTransferViewModel
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class AssetTransferActivity : BaseVmActivity<AssetTransferViewModel>() {

    companion object {
        private const val ASSET_ID = "asset_id"

        /**
         * Starts this screen with the asset ID as its only extra, stored under the same key that
         * initEvents reads back.
         */
        @JvmStatic
        fun jump(context: Context, assetID: String) {
            val intent = Intent(context, AssetTransferActivity::class.java)
            intent.putExtra(ASSET_ID, assetID)
            context.startActivity(intent)
        }
    }

    /**
     * Set only by the observer, so it stays null until the details load; confirming before then
     * closes the dialog without sending anything.
     */
    private var assetBean: AssetBean? = null
    private var assetID = ""

    private var mAdapter: NodeSectionAdapter? = null

    /**
     * Target project chosen in the project dialog; both the responsible-person dialog and confirm
     * refuse to go on while it is null.
     */
    private var proBean: ProBean? = null
    /**
     * Responsible person picked from the current proBean's master users; cleared whenever the
     * project changes, so it never belongs to an earlier project.
     */
    private var liableUserId: String = ""
    private var liableUserName: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.asset_activity_asset_transfer
    }

    override fun initEvents() {
        // A missing extra becomes an empty string, which is still passed to assetDetails.
        assetID = intent?.getStringExtra(ASSET_ID) ?: ""
        mViewModel.assetDetails(assetID)

        setOnClickListener(R.id.tvConfirm)
        setOnClickListener(R.id.tvChooseProject)
        setOnClickListener(R.id.tvAssetLiableUser)
    }

    override fun viewModelClass(): Class<AssetTransferViewModel> {
        return AssetTransferViewModel::class.java
    }

    override fun observe() {
        mViewModel.apply {
            // Keeps a copy so the confirm step can send the whole asset to assetTransfer.
            assetBean.observe(this@AssetTransferActivity) {
                this@AssetTransferActivity.assetBean = it
                setData(it)
            }
        }
    }

    private fun setData(data: AssetBean) {

        findViewById<TextView>(R.id.tvOutCode)?.text = data.code
        findViewById<TextView>(R.id.tvOutAssetName)?.text = data.name
        findViewById<TextView>(R.id.tvOutAssetModelType)?.text = data.spec

        findViewById<TextView>(R.id.tvMakerCode)?.text = data.makerCode ?: ""
        // Looks up the status in the asset-state dictionary by value; with no match the field is
        // left blank.
        findViewById<TextView>(R.id.tvAssetState)?.text =
            AssetConstants.assetStateBeanList.firstOrNull { it.dictValue == data.status }?.dictLabel
                ?: ""
        findViewById<TextView>(R.id.tvLiableName)?.text = data.liableUserName ?: ""

        findViewById<TextView>(R.id.tvMyUserName)?.text = UserInfoStore.nickName

        findViewById<TextView>(R.id.tvOutProName)?.text = data.projectName

        if (data.childList.isNotEmpty()) {

            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.VISIBLE

            //初始化节点
            //节点类型，1为一级，2为二级，3为三级以此类推

            for (item in data.childList) {

                // Types are set one depth at a time from 1 to 7, and every node at those depths is
                // expanded; nodes deeper than the seventh level keep their existing type and
                // expanded flag.
                item.type = 1
                item.isExpanded = true
                for (item2 in item.childList) {

                    item2.type = 2
                    item2.isExpanded = true
                    for (item3 in item2.childList) {

                        item3.type = 3
                        item3.isExpanded = true
                        for (item4 in item3.childList) {

                            item4.type = 4
                            item4.isExpanded = true
                            for (item5 in item4.childList) {

                                item5.type = 5
                                item5.isExpanded = true
                                for (item6 in item5.childList) {

                                    item6.type = 6
                                    item6.isExpanded = true
                                    for (item7 in item6.childList) {

                                        item7.type = 7
                                        item7.isExpanded = true
                                    }
                                }

                            }
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.recycler)?.apply {

                layoutManager = LinearLayoutManager(this@AssetTransferActivity)

                // A new adapter is created on every setData call, so a repeated emission replaces
                // the tree instead of adding to it.
                mAdapter = NodeSectionAdapter()
                adapter = mAdapter
            }

            mAdapter?.addData(data.childList)
        } else
            findViewById<LinearLayout>(R.id.llChildList)?.visibility = View.GONE
    }

    override fun onSingleClick(view: View) {
        when (view.id) {

            //选择项目
            R.id.tvChooseProject -> {

                // The asset's current project is left out, so the dialog position indexes this
                // filtered proList, not AssetConstants.projectList.
                val proList = AssetConstants.projectList.filter { it.id != assetBean?.projectId }

                CommonDialogUtils.showCenterListWithCheckPop(
                    this,
                    "请选择调入项目",
                    proList.map { it.projectName }.toTypedArray(),
                    -1
                ) { pos, _ ->

                    proBean = proList[pos]

                    // Choosing a new project drops the earlier person, since that person came from
                    // the old project's master list.
                    liableUserId = ""
                    liableUserName = ""
                    findViewById<TextView>(R.id.tvAssetLiableUser)?.text = ""

                    findViewById<TextView>(R.id.tvChooseProject)?.text = proList[pos].projectName
                }
            }
            //选择资产责任人
            R.id.tvAssetLiableUser -> {

                if (proBean == null) {
                    "请先选择调入项目".toastTipMiddle()
                    return
                }

                // A project with no master list yields an empty dialog, so no person can be chosen
                // and confirm stays blocked.
                val liableUserList = proBean?.masterUserList ?: arrayListOf()
                val liableUserNameList = liableUserList.map { it.userName }.toTypedArray()


                // The names array is built from masterUserList in the same order, so the dialog
                // position maps straight back to that list.
                CommonDialogUtils.showCenterListWithCheckPop(
                    this,
                    "请选择",
                    liableUserNameList, -1
                ) { pos, _ ->

                    liableUserId = proBean?.masterUserList?.get(pos)?.userId ?: ""

                    liableUserName = proBean?.masterUserList?.get(pos)?.userName ?: ""

                    findViewById<TextView>(R.id.tvAssetLiableUser)?.text =
                        proBean?.masterUserList?.get(pos)?.userName ?: ""
                }
            }
            R.id.tvConfirm -> {
                // The checks run in order: project first, then person, then reason, and only the
                // first failure is shown.
                if (proBean == null) {
                    "请先选择调入项目".toastTipMiddle()
                    return
                } else if (StringUtils.isEmpty(liableUserId) || StringUtils.isEmpty(liableUserName)) {
                    "请先选择资产责任人".toastTipMiddle()
                    return
                }

                val reason = findViewById<EditText>(R.id.etReason)?.text?.toString() ?: ""
                if (StringUtils.isEmpty(reason))
                    "请输入调拨原因".toastTipMiddle()
                else {
                    CommonDialogUtils.showConfirmDialog(
                        this, "提示", "确定要进行调拨吗？",
                        confirmListener = {
                            assetBean?.let {
                                // proBean is non-null here because confirm checked it, so the
                                // empty-string fallbacks only satisfy the nullable types.
                                mViewModel.assetTransfer(
                                    it, liableUserId, liableUserName, reason,
                                    proBean?.id ?: "", proBean?.projectName ?: ""
                                )
                            }
                        }
                    )
                }

            }

        }

    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            // Any other success state is ignored and the screen stays open.
            AssetTransferViewModel.ASSET_TRANSFER_SUCCESS -> {
                "调拨申请成功，请等待审批".toastTipMiddle()
                finish()
            }
        }
    }

}
