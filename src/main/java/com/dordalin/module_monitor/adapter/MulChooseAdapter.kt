/*
 * Multi-select list of users shown by nickname; each row's checkbox state lives in the UserBean's
 * isChoose, which the row listener keeps in step as the user taps.
 */
package com.dordalin.module_monitor.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_monitor.R

class MulChooseAdapter(data: MutableList<UserBean>) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.main_item_mul_choose, data) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        holder.setText(R.id.tvName,item.nickName)
        val cbChoose = holder.getView<CheckBox>(R.id.cbChoose)
        // Detaching first stops the isChecked assignment below from calling the listener left over
        // from the item this recycled row last showed.
        cbChoose.setOnCheckedChangeListener(null)
        cbChoose.isChecked =item.isChoose
        cbChoose.setOnCheckedChangeListener { buttonView, isChecked -> item.isChoose=isChecked }
    }

}
