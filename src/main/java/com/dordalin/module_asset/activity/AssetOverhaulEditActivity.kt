package com.dordalin.module_asset.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.NewPartNameAdapter
import com.dordalin.module_asset.adapter.OldPartNameAdapter
import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.vm.AssetOverhaulEditViewModel
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils

/**
 * Edit screen for an overhaul record, with four display states chosen from the extras in the
 * launch intent.
 */
class AssetOverhaulEditActivity : BaseVmActivity<AssetOverhaulEditViewModel>() {
    private var assetBean: AssetBean? = null
    private var maintainEditBean: OverhaulEditBean? = null

    private var oldPartAdapter: OldPartNameAdapter? = null
    private var newPartAdapter: NewPartNameAdapter? = null
    /**
     * 1 means an asset was passed, 2 means neither an asset nor a maintainId, 3 means node 1 to 3,
     * and 4 means node 4 or 5.
     */
    private var currentStatus = 1//检修的几个状态

    private val BUNDLE: String = "bundle"
    private val DEVICE_BEAN: String = "device_bean"
    private val MAINTAIN_EDIT_BEAN: String = "maintain_edit_bean"


    private lateinit var errorPicAdapter: FileDisplayAdapter
    private lateinit var errorVideoAdapter: FileDisplayAdapter
    private lateinit var abnormalPicAdapter: FileDisplayAdapter
    private lateinit var abnormalVideoAdapter: FileDisplayAdapter

    override fun initEvents() {

        // Both beans come from the same "bundle" extra. When an asset is present it wins and the
        // edit bean is ignored.
        assetBean =
            intent?.getBundleExtra(BUNDLE)?.getSerializable(DEVICE_BEAN) as AssetBean?

        maintainEditBean =
            intent?.getBundleExtra(BUNDLE)?.getSerializable(MAINTAIN_EDIT_BEAN) as OverhaulEditBean?
        if (assetBean != null) {
            currentStatus = 1
            // An asset without an id loads the add form with an empty id, like state 2.
            mViewModel.loadBaseForAdd(assetBean?.id ?: "")
        } else {
            if (StringUtils.isEmpty(maintainEditBean?.maintainId)) {
                currentStatus = 2
                mViewModel.loadBaseForAdd("")
            } else if (!StringUtils.isEmpty(maintainEditBean?.maintainId) && (maintainEditBean?.nodeInfo == "1" || maintainEditBean?.nodeInfo == "2" || maintainEditBean?.nodeInfo == "3")) {
                currentStatus = 3
                // The record is keyed by maintainId here, so it is copied into id before setData
                // reads the bean.
                maintainEditBean?.id = maintainEditBean?.maintainId //将maintainId赋值给id
                // A null bean returns from initEvents, which skips the layout and click listener
                // setup below.
                setData(maintainEditBean ?: return)
            } else if (!StringUtils.isEmpty(maintainEditBean?.maintainId) && (maintainEditBean?.nodeInfo == "4" || maintainEditBean?.nodeInfo == "5")) {
                currentStatus = 4
                maintainEditBean?.id = maintainEditBean?.maintainId //将maintainId赋值给id
                setData(maintainEditBean ?: return)
            }

        }

        // With a maintainId and a nodeInfo outside "1" to "5", no branch above matches, so
        // currentStatus stays 1 and the add layout is shown.
        when (currentStatus) {
            1, 2 -> {
                findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
            }
            3 -> {
                when {
                    maintainEditBean?.nodeInfo == "1" -> {
                        findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llPartInfo)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llErrorInfo)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llFirstUserRemark)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvUpload)?.text = "确定"
                    }
                    maintainEditBean?.nodeInfo == "2" -> { //只读展示，禁用编辑
                        findViewById<LinearLayout>(R.id.llBasicInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAbnormalInfo)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llMaintainResult)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llFirstUserRemark)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlFirstUser)?.isEnabled = false
                        findViewById<RelativeLayout>(R.id.rlFirEndTime)?.isEnabled = false
                        findViewById<RelativeLayout>(R.id.rlSecondUser)?.isEnabled = false
                        findViewById<EditText>(R.id.etFirstUserRemark)?.isEnabled = false
                        findViewById<EditText>(R.id.etFirstUserRemark)?.background = null
                        findViewById<TextView>(R.id.tvUpload)?.text = "处理"
                    }
                    maintainEditBean?.nodeInfo == "3" -> {
                        findViewById<TextView>(R.id.tvUpload)?.text = "处理"
                    }
                }
            }
            4 -> {

            }
        }

        setOnClickListener(
            R.id.tvProjectName, R.id.tvFirTime, R.id.tvStartTime, R.id.tvEntryDate,
            R.id.tvSureTime, R.id.tvExecutorTime, R.id.tvBeijianChoose,
            R.id.tvAddPart, R.id.tvUpload, R.id.tvFirEndTime, R.id.tvFirstUser,
            R.id.tvSecondUser
        )
        mViewModel.getCheckPersonList(false) //  检修人
        findViewById<TextView>(R.id.tvFirstUser)?.text = "张三-装备中心"

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == 1234) {
                    val bean = data?.getSerializableExtra("part_bean") as PartBean?
                    val num =
                        oldPartAdapter?.data?.firstOrNull { it ->
                            (it.id == bean?.id)
                        } ?: -1
                    // num is either the matching PartBean or -1, so any value other than -1 means
                    // this id is already in the old part list.
                    if (num != -1) {
                        "不能重复添加相同的备件".toastTipMiddle()
                    } else {
                        // partsUse is set to "1" before the part is added to the old part list.
                        bean?.partsUse = "1"
                        oldPartAdapter?.addData(bean ?: return)
                    }
                }
                //新部件添加成功后返回时刷新列表
                if (requestCode == 1235) {
                    val bean = data?.getSerializableExtra("part_bean") as PartBean?
                    bean?.run {
                        // New parts are appended without the duplicate check used for old parts.
                        newPartAdapter?.addData(this)
                    }
                }
            }
            // Any cancelled result shows this toast, whatever the request code.
            RESULT_CANCELED -> {
                "您已取消".toastTipMiddle()
            }
        }
    }

    override fun observe() {
        mViewModel.run {
            // Inside run this resolves to the view model's observable, not the activity field.
            // setData gets the loaded bean, but the activity's maintainEditBean is not updated.
            maintainEditBean.observe(this@AssetOverhaulEditActivity) {
                setData(it)
            }

        }
    }
}
