/*
 * Shows the asset home screen as a three-column grid of eight feature tiles and routes each tap by
 * the tile's label. The init block builds the tile list, and initEvents loads it into a
 * HomeAdapter, attaches the click routing and issues the car record query. Most labels open an
 * activity. Park car use instead calls the view model, and observe opens a workflow web page each
 * time processBean emits. onResume re-queries counts, and onSuccess reacts to success codes: 1
 * prompts the user to return a car, while 2 and 3 write a count onto a labelled tile and rebind
 * that one cell.
 */
package com.dordalin.module_asset.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.activity.AssetMaintainActivity
import com.dordalin.module_asset.activity.AssetManageActivity
import com.dordalin.module_asset.activity.CarRecordEditActivity
import com.dordalin.module_asset.activity.InventoryTaskActivity
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_asset.activity.OverhaulRecordActivity
import com.dordalin.module_asset.activity.XZAssetManageActivity
import com.dordalin.module_asset.adapter.HomeAdapter
import com.dordalin.module_asset.bean.ButtonItemBean
import com.dordalin.module_asset.vm.AssetViewModel
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_xpopup.CommonDialogUtils

class AssetFragment : BaseVMFragment<AssetViewModel>() {
    /**
     * Stays null until initEvents finds the RecyclerView; while it is null, the click listener and
     * the cell updates in onSuccess are skipped through safe calls.
     */
    private var mAdapter: HomeAdapter? = null
    /**
     * Labels in this list serve both as tap routing keys and as lookup keys for counts in
     * onSuccess, so they must match the strings in initEvents and onSuccess exactly.
     */
    private var homeDisplayList : ArrayList<ButtonItemBean> = ArrayList()

    init {
        // This local list shadows the field and is assigned to it at the end of init, so the
        // field's own initializer is replaced before any lifecycle call.
        val homeDisplayList: ArrayList<ButtonItemBean> = ArrayList<ButtonItemBean>()
        var buttonItemBean: ButtonItemBean
        buttonItemBean = ButtonItemBean()
        // Each tile is an icon plus a label; a label with no matching branch in the click handler
        // makes its tile do nothing when tapped.
        buttonItemBean.imageResID = R.drawable.main_device_mine
        buttonItemBean.jumpTypeStr = "大件资产"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.icon_xingzheng_asset
        buttonItemBean.jumpTypeStr = "行政资产"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.main_device_wx
        buttonItemBean.jumpTypeStr = "资产维修"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.main_maintain_daichuli
        buttonItemBean.jumpTypeStr = "资产盘点"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.main_home_device_by
        buttonItemBean.jumpTypeStr = "资产保养"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.main_request_car
        buttonItemBean.jumpTypeStr = "现场用车"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.yongcheshenpi
        buttonItemBean.jumpTypeStr = "园区用车"
        homeDisplayList.add(buttonItemBean)
        buttonItemBean = ButtonItemBean()
        buttonItemBean.imageResID = R.drawable.yongchejilu_yuanqu
        buttonItemBean.jumpTypeStr = "用车记录"
        homeDisplayList.add(buttonItemBean)
        this.homeDisplayList = homeDisplayList
    }

    override fun initEvents() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.let {
            mAdapter = HomeAdapter(arrayListOf())
            // If mContext is null, this return leaves initEvents itself because let is inline: no
            // adapter is attached, no click listener is set and queryCarRecord is not sent, though
            // mAdapter has already been assigned. With 3 columns, the 8 tiles fill rows of 3, 3
            // and 2.
            recyclerView.layoutManager = GridLayoutManager(mContext ?: return, 3)
            recyclerView.adapter = mAdapter
            mAdapter?.addData(homeDisplayList)
        }

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ButtonItemBean
            when (data.jumpTypeStr) {
                "园区用车" -> {
                    // Park car use opens nothing directly; the web page is opened from observe
                    // when processBean emits.
                    mViewModel.assetCarProcess()
                }

                "大件资产" -> {
                    mContext?.let {
                        AssetManageActivity.jump(it)
                    }
                }

                "现场用车" -> {
                    (mContext as? BaseActivity)?.startActivity(CarRecordEditActivity::class.java)
                }

                "资产保养" -> {
                    mContext?.let {
                        AssetMaintainActivity.jump(it)
                    }
                }

                "资产盘点" -> {
                    mContext?.let {
                        InventoryTaskActivity.jump(it)
                    }
                }

                "资产维修" -> {
                    mContext?.let {
                        // Passes null as the second argument, unlike the other jumps.
                        OverhaulRecordActivity.jump(it, null)
                    }
                }

                "用车记录" -> {
                    (mContext as? BaseActivity)?.startActivity(MyCarRecordActivity::class.java)
                }
                "行政资产" -> {
                    mContext?.let {
                        XZAssetManageActivity.jump(it)
                    }
                }
            }
        }
        // Runs only when events are set up, not on every resume.
        mViewModel.queryCarRecord()
    }

    override fun observe() {
        // Example: with definitionId "a" and deploymentId "b", the URL becomes h5_base_url +
        // "workflow?definitionId=a&deploymentId=b&system=10&userToken=" followed by the current
        // session ID.
        mViewModel.processBean.observe(this, { processBean ->
            val url =
                HttpConstants.h5_base_url + "workflow?definitionId=" + processBean.definitionId + "&deploymentId=" + processBean.deploymentId + "&system=10&" + "userToken=" + UserInfoStore.sessionID
            mContext?.let { WebActivity.jump(it, url, processBean.processName,true) }
        })
    }

    override fun onResume() {
        super.onResume()
        // Counts are fetched again each time the fragment resumes, so tile badges update after
        // returning from other screens.
        refreshApprove()
    }


    /**
     * Public, so code outside onResume can also trigger both count queries.
     */
    fun refreshApprove(){
        mViewModel.queryWaitingNum()
        mViewModel.queryAllNum()
    }

    /**
     * Code 1 shows the return-car prompt, codes 2 and 3 put successMsg as a count on a tile, and
     * any other code only reaches the base implementation.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        super.onSuccess(successState, successMsg)
        when(successState){
            1 -> {
                showBackCarTipDialog()
            }
            2 -> {
                var index = -1
                for (itemBean in homeDisplayList){
                    // Finds the first tile with this label; index stays -1 when no tile matches,
                    // and the count is then dropped.
                    if (itemBean?.run { jumpTypeStr == "维修处理" }==true){
                        index = homeDisplayList.indexOf(itemBean)
                        break
                    }
                }
                if (index != -1){
                    homeDisplayList[index]?.run {
                        // successMsg must be an integer string such as "5"; any other text makes
                        // toInt throw NumberFormatException.
                        approveItemCount = successMsg.toInt()
                    }
                    // Rebinds only the changed cell instead of the whole grid.
                    mAdapter?.notifyItemChanged(index)
                }
            }
            3 -> {
                var index = -1
                for (itemBean in homeDisplayList){
                    // The asset maintenance tile sits at index 4 of the init list, which is the
                    // middle cell of the second row in the 3-column grid.
                    if (itemBean?.run { jumpTypeStr == "资产保养" }==true){
                        index = homeDisplayList.indexOf(itemBean)
                        break
                    }
                }
                if (index != -1){
                    homeDisplayList[index]?.run {
                        approveItemCount = successMsg.toInt()
                    }
                    mAdapter?.notifyItemChanged(index)
                }
            }
        }
    }
    private fun showBackCarTipDialog() {
        // If the fragment has no activity, the dialog is skipped; confirming it opens the user's
        // car record list.
        CommonDialogUtils.showConfirmDialog(
            context = activity ?: return,
            title = "提示",
            explain = "您还有未完成的出车记录，请及时还车。若您需要夜间行车，请及时向HSE中心报备。",

            onSubmit = {
                mContext?.let {
                    MyCarRecordActivity.jump(it)
                }
            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_asset_fragment
    }

    override fun viewModelClass(): Class<AssetViewModel> {
        return AssetViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
