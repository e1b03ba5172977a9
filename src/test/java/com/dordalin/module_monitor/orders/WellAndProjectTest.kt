/*
 * Opens two fragments through CommonActivity, each with a serializable bean in its argument
 * bundle, and checks what they show and send. The master-customer test seeds one customer row. It
 * checks the rendered fields and that the bean's id reaches the request as the projectId query
 * parameter. The data-transfer test seeds nothing and shows the well's name from the bean. It
 * checks that tapping the transfer button without choosing a target well only toasts and never
 * calls the edit endpoint.
 */
package com.dordalin.module_monitor.orders

import android.os.Bundle
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MasterCustomerFragment
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.fragment.DataTransFragment
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A project's master customers (from the project's execution page) and a well's data transfer (from its real-time page). */
@RunWith(RobolectricTestRunner::class)
class WellAndProjectTest {

    @Test
    fun aProjectsMasterCustomersAreListed() {
        val server = MonitorFlow.backend()
        server.give("project/masterBase/masterCustomer", listOf(mapOf("name" to "华北油田", "comeForm" to "招标", "firstUser" to "赵六", "tel" to "13800000000", "level" to "1")))
        val main = MonitorFlow.open()
        CommonActivity.startNewFragment(main, MasterCustomerFragment::class.java,
            Bundle().apply { putSerializable(MasterCustomerFragment.PRO_BEAN, ProBean().apply { id = "pr1" }) })
        val a = MonitorFlow.next(main)
        waitFor { texts(a).containsAll(listOf("华北油田", "赵六", "13800000000")) }
        // Here the id is read from the query string, not the body.
        eventually { assertEquals("pr1", server.calls("project/masterBase/masterCustomer").single().query["projectId"]) }
    }

    @Test
    fun aDataTransferWantsATargetWell() {
        val server = MonitorFlow.backend()
        val main = MonitorFlow.open()
        CommonActivity.startNewFragment(main, DataTransFragment::class.java,
            Bundle().apply { putSerializable(DataTransFragment.WELL_BEAN, WellBean().apply { id = "w1"; name = "A-1井"; code = "A1" }) })
        val a = MonitorFlow.next(main)
        waitFor { texts(a).contains("A-1井") }
        // No target well has been chosen, so the button has nowhere to move the data.
        tap(a.findViewById(R.id.btnDataTrans)!!)
        waitFor { TestSupport.latestToast() == "请选择迁入井名" }
        assertTrue(server.calls("monitor/editdata/wellcode/edit").isEmpty())
    }
}
