package com.dordalin.module_monitor.projects

import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AssetsSearchActivity
import com.dordalin.module_monitor.bean.OrderBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Finding the asset a repair order is for; the chosen one opens the repair flow page. */
@RunWith(RobolectricTestRunner::class)
class AssetsSearchTest {

    @Test
    fun theOrdersAssetCodeIsSearchedAndTheChosenAssetOpensTheRepairFlow() {
        val server = ProjectsFlow.backend()
        val assets = listOf(mapOf("id" to "a7", "code" to "A-7", "name" to "抽油机"), mapOf("id" to "b2", "code" to "B-2", "name" to "分离器"))
        // A missing appSearch falls back to an empty string, which every code contains, so an
        // unfiltered request would list both assets and the absence check below would fail.
        server.on("supplies/cheftyasset/config/assetinfo/list") { c ->
            BackendStandIn.ok(assets.filter { it["code"]!!.contains(c.query["appSearch"] ?: "") })
        }
        val order = OrderBean().apply { insOrderId = "o1"; insAssetCode = "A-7" }
        val a = ProjectsFlow.open { AssetsSearchActivity.jump(it, order) }
        waitFor { ProjectsFlow.texts(a).contains("抽油机") }
        // The keyword field shows the order's insAssetCode, the same value the filter matched.
        eventually { assertEquals("A-7", a.findViewById<EditText>(R.id.etSearchKeyword).text.toString()) }
        assertTrue(!ProjectsFlow.texts(a).contains("分离器"))

        MonitorFlow.tapText(a, "抽油机")
        val web = TestSupport.nextStarted(a)!!
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // Extras are read as strings whatever their keys, so the test does not depend on the key
        // names.
        val extras = web.extras!!.keySet().map { web.extras!!.get(it).toString() }
        assertTrue(extras.any { it.contains("order-flow?system=10&typeCode=INS_ASSET_OVERHAUL&orderId=o1") && it.endsWith("&assetId=a7") })
        assertTrue(extras.contains("资产维修"))
        assertTrue(a.isFinishing)
    }
}
