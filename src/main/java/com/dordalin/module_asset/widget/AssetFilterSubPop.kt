/*
 * Bottom popup that gathers asset search criteria into one AssetBean and hands it to the listener
 * only when the confirm button is pressed. The project and category pickers write straight into
 * the bean, and the confirm step adds the code and name text before reporting and dismissing.
 * showSubPopView displays the popup through XPopup.
 */
package com.dordalin.module_asset.widget

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.dordalin.module_asset.R
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.XPopup
import com.drarerix.lib_xpopup.base.BaseBottomPopView

class AssetFilterSubPop(
    val mContext: Context,
    val operationListener: OnOperationListener,
    val list: ArrayList<ProBean>
) :
    BaseBottomPopView(mContext) {

    override fun getImplLayoutId() = R.layout.u_bottom_asset_filter_pop_sub_layout

    private var assetBean:AssetBean? = null
    private lateinit var assetStateBeanList: ArrayList<DataDictBean>

    private var status: String = ""
    private var category: String = ""
    private var mygoods: String = "0"
    private var searchProjectIds: String = ""

    init {
        assetStateBeanList = ArrayList<DataDictBean>().apply {
            val selectAll = DataDictBean().apply {
                dictLabel = "全部"
                isChoose = true
            }
            add(selectAll)
            addAll(AssetConstants.assetStateBeanList)
        }
    }

    interface OnOperationListener {
        fun onOperation(assetBean: AssetBean)
    }

    override fun onCreate() {
        // The bean is created here, so the picker callbacks and the confirm step only reach it
        // after onCreate has run.
        assetBean = AssetBean()

        findViewById<TextView>(R.id.tvSearchProjectIds)?.setOnClickListener {
            val array = list.map {
                it.projectName
            }.toTypedArray()


            CommonDialogUtils.showBottomListPop(
                mContext, "请选择", array, -1
            ) { position, text ->
                findViewById<TextView>(R.id.tvSearchProjectIds)?.text = text
                // The picked position indexes list directly, since the names were mapped from it
                // in order.
                assetBean?.searchProjectIds = list[position].id
            }
        }

        findViewById<TextView>(R.id.tvCategory)?.setOnClickListener {
            val array = AssetConstants.assetTypeList.map {
                it.dictLabel
            }.toTypedArray()


            CommonDialogUtils.showBottomListPop(
                mContext, "请选择", array, -1
            ) { position, text ->
                assetBean?.category = AssetConstants.assetTypeList[position].dictValue
            }
        }

        findViewById<AppCompatButton>(R.id.btnConfirm)?.setOnClickListener{
            // The report happens before dismiss, so the listener gets the bean while the popup is
            // still shown.
            judgeAndCallBack()
            dismiss()
        }
    }

    private fun judgeAndCallBack() {
        // Missing views fall back to empty strings, so code and name are never null in the bean.
        val code = findViewById<EditText>(R.id.etCode)?.text?.toString()?:""
        val name = findViewById<EditText>(R.id.etName)?.text?.toString()?:""
        assetBean?.code = code
        assetBean?.name = name
        assetBean?.let { operationListener.onOperation(it) }
    }

    fun showSubPopView() {
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }

}
