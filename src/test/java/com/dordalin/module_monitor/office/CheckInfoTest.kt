/*
 * Tests the screen that edits one inspection item's result and returns it to its caller. The item
 * travels both ways as a serializable CheckBillDetailsBean under the extra
 * check_bill_details_bean. The first test starts the screen for a result and reads the result from
 * the shadow. The second goes through the jump helper and delivers the result to the helper's
 * callback by hand.
 */
package com.dordalin.module_monitor.office

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.bean.CheckBillDetailsBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.CheckInfoActivity
import com.drarerix.lib_base.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** One inspection item's result, as the check-bill editor opens it for a result. */
@RunWith(RobolectricTestRunner::class)
class CheckInfoTest {

    @Test
    fun theChosenResultCheckerAndValuesGoBackToTheBill() {
        MonitorFlow.backend().give("system/user/list2", listOf(mapOf("userId" to "7", "userName" to "lisi", "nickName" to "李四")))
        val item = CheckBillDetailsBean().apply { id = "i1"; itemName = "焊缝"; acceptStandard = "无裂纹" }
        // Started for a result with request code 1, so the result set on confirm is recorded by
        // the shadow.
        val a = OfficeFlow.open { it.startActivityForResult(Intent(it, CheckInfoActivity::class.java).putExtra("check_bill_details_bean", item), 1) }
        eventually { assertEquals(true, OfficeFlow.texts(a).contains("无裂纹")) }
        MonitorFlow.tap(a.findViewById(R.id.tvCheckResult)!!)
        OfficeFlow.tapInPopup(a, "让步接收")
        // The checker chooser is tapped again on each poll until the user list has arrived and the
        // popup shows 李四.
        MonitorFlow.waitFor { MonitorFlow.tap(a.findViewById(R.id.tvCheckUserName)!!); OfficeFlow.texts(a).contains("李四") }
        OfficeFlow.tapInPopup(a, "李四")
        a.findViewById<EditText>(R.id.etResultValue)!!.setText("2mm")
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        MonitorFlow.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val back = shadowOf(a).resultIntent.getSerializableExtra("check_bill_details_bean") as CheckBillDetailsBean
        // Choosing 让步接收 is stored as checkResult "3". The checker's id and name come from the
        // chosen user, and resultFile is the text [] when no file was added.
        assertEquals(listOf("3", "7", "李四", "2mm", "[]"), listOf(back.checkResult, back.checkUserId, back.checkUserName, back.resultValue, back.resultFile))
    }

    @Test
    fun theJumpHelperHandsTheCheckedItemBackToItsCaller() {
        MonitorFlow.backend()
        val caller = MonitorFlow.open()
        var back: CheckBillDetailsBean? = null
        // The callback keeps the bean the screen hands back, or null if the result has none.
        CheckInfoActivity.jump(caller, CheckBillDetailsBean().apply { id = "i1" }, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) { back = data?.getSerializableExtra("check_bill_details_bean") as? CheckBillDetailsBean }
        })
        // Robolectric only records the started intent, so the test launches it as an activity
        // itself.
        val started = TestSupport.nextStartedForResult(caller)
        val a = TestSupport.launch(started.intent).get()
        a.findViewById<EditText>(R.id.etResultValue)!!.setText("2mm")
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        MonitorFlow.waitFor { a.isFinishing }
        // Delivers the screen's result code and intent to the caller, which is what runs the
        // callback given to jump.
        shadowOf(caller).receiveResult(started.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        assertEquals("2mm", back?.resultValue)
    }
}
