/*
 * Tests a well's remarks inside RemarkFragment, hosted by CommonActivity and given a WellBean.
 * remarks() serves one remark and the sys_1600 category dictionary, opens the fragment for well
 * "w1" and waits for the list. The tests add a remark through the add form, which requires a
 * category, and delete the listed one from its details, judging each by the stub's recorded
 * requests and the shown toasts.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.fragment.RemarkFragment
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** A well's remarks, as the real-time screen's menu "单井备注" opens them: list, add, details and delete. */
@RunWith(RobolectricTestRunner::class)
class RemarkTest {

    /**
     * Serves the remark list before the fragment starts, since it requests the list straight away
     * with the well id as the query.
     */
    private fun remarks(server: BackendStandIn): Activity {
        server.give("monitor/remark/config/list", listOf(mapOf("id" to "r1", "theme" to "套压偏高", "content" to "需观察", "type" to "1",
            "userName" to "李四", "modifyTime" to "2026-12-01 09:00:00", "filesList" to emptyList<Any>())))
        server.give("system/dict/data/type/sys_1600", listOf(mapOf("dictLabel" to "生产", "dictValue" to "1")))
        val main = MonitorFlow.open()
        // The WellBean is passed as a Serializable under RemarkFragment.WELL_BEAN; its id "w1" is
        // expected as wellId in the requests and its name on the add form.
        CommonActivity.startNewFragment(main, RemarkFragment::class.java,
            Bundle().apply { putSerializable(RemarkFragment.WELL_BEAN, WellBean().apply { id = "w1"; name = "A-1井"; type = "4" }) })
        return MonitorFlow.next(main).also { a -> waitFor { texts(a).contains("套压偏高") } }
    }

    @Test
    fun aWellsRemarksAreListedAndAddedWithCategoryAndTheme() {
        val server = MonitorFlow.backend()
        val list = remarks(server)
        // single() also shows that the list was fetched only once while opening.
        eventually { assertEquals("w1", server.calls("monitor/remark/config/list").single().query["wellId"]) }
        tap(list.findViewById(R.id.ivAdd)!!)
        val add = MonitorFlow.next(list)
        waitFor { texts(add).contains("A-1井") }
        tap(add.findViewById(R.id.btnAddRemark)!!)
        // Submitting before a category is chosen must be refused with this toast.
        waitFor { TestSupport.latestToast() == "请选择分类" }
        tap(add.findViewById(R.id.tvCategory)!!)
        OrdersFlow.tapPopup(add, "生产")
        add.findViewById<EditText>(R.id.etTheme)!!.setText("油压波动")
        add.findViewById<EditText>(R.id.etContent)!!.setText("上午十点起波动")
        tap(add.findViewById(R.id.btnAddRemark)!!)
        waitFor { server.received("monitor/remark/config").isNotEmpty() }
        val body = eventually { server.received("monitor/remark/config").single() }
        // type is the dictionary value "1" of the chosen label "生产", not the label itself.
        assertEquals(listOf("w1", "1", "油压波动", "上午十点起波动"), listOf("wellId", "type", "theme", "content").map { body[it] })
        // Success shows the toast and also closes the add screen.
        waitFor { TestSupport.latestToast() == "新增成功" && add.isFinishing }
    }

    @Test
    fun aRemarksDetailsDeleteIt() {
        val server = MonitorFlow.backend()
        val list = remarks(server)
        tapText(list, "套压偏高")
        val d = MonitorFlow.next(list)
        waitFor { texts(d).contains("需观察") }
        val bar = d.findViewById<ViewGroup>(R.id.titleBar)!!
        tap(bar.getChildAt(bar.childCount - 1))
        OrdersFlow.tapPopup(d, "确定")
        // The delete goes to the remark's own path with the DELETE method, not to a separate
        // delete endpoint.
        waitFor { server.calls("monitor/remark/config/r1").any { it.method == "DELETE" } }
        waitFor { TestSupport.latestToast() == "删除成功" }
    }
}
