/*
 * Collects a spare part's five text fields and checks them in order. It returns them to the caller
 * as a PartBean under the "part_bean" extra with RESULT_OK. A check stops at the first empty field
 * and shows a centered toast, so the activity stays open and no result is set. For example, if the
 * code is filled but the name is blank, only the name prompt appears. The caller has to start this
 * screen for a result to receive the bean.
 */
package com.dordalin.module_asset.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.PartBean
import com.drarerix.lib_base.base.BaseActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.StringUtils

class AddPartActivity : BaseActivity() {

    override fun initEvents() {
        // Only tvAddParts is registered here, so onSingleClick has just that id to handle.
        setOnClickListener(R.id.tvAddParts)
    }

    /**
     * 点击事件统一在这里处理
     */
    override fun onSingleClick(view: View) {
        if (view.id == R.id.tvAddParts) {
            val partsCode = findViewById<EditText>(R.id.etPartsCode)?.text?.toString()
            if (StringUtils.isEmpty(partsCode)) {
                "请输入物料编码".toastTipMiddle()
                return
            }
            val partsName = findViewById<EditText>(R.id.etPartsName)?.text?.toString()
            if (StringUtils.isEmpty(partsName)) {
                "请输入备件名字".toastTipMiddle()
                return
            }
            val partsSize = findViewById<EditText>(R.id.etPartsSize)?.text?.toString()
            if (StringUtils.isEmpty(partsSize)) {
                "请输入备件规格型号".toastTipMiddle()
                return
            }
            val partsUnit = findViewById<EditText>(R.id.etPartsUnit)?.text?.toString()
            if (StringUtils.isEmpty(partsUnit)) {
                "请输入备件单位".toastTipMiddle()
                return
            }
            // The quantity field's text is stored in partsUse as a string, with no numeric check.
            val partsUse = findViewById<EditText>(R.id.etPartsNum)?.text?.toString()
            if (StringUtils.isEmpty(partsUse)) {
                "请输入备件数量".toastTipMiddle()
                return
            }

            val part = PartBean()
            part.partsCode = partsCode ?: ""
            part.partsName = partsName ?: ""
            part.partsSize = partsSize ?: ""
            part.partsUnit = partsUnit ?: ""
            part.partsUse = partsUse ?: ""
            val intent = Intent()
            intent.putExtra("part_bean", part)
            // The result has to be set before finish so the caller receives it with the bean.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getLayoutResId(): Int = R.layout.main_activity_add_part
}
