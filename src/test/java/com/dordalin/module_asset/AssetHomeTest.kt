/*
 * Checks the asset main screen reached through AssetFlow.home, with BackendStandIn answering the
 * count and reminder queries the screen makes on opening. The first test reads the tile grid, its
 * badge and the reminder dialog. The second taps the park-car tile twice: before and after a
 * workflow process exists.
 */
package com.dordalin.module_asset

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.store.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The asset main screen: its tile grid, badges, the return-car reminder, the park-car H5 and the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class AssetHomeTest {

    private lateinit var server: BackendStandIn

    @Before
    fun setUp() {
        server = TestSupport.backend()
    }

    @Test
    fun homeShowsTheTilesTheMaintainBadgeAndTheReturnCarReminder() {
        // Only dbynum is non-zero, so the grid shows a single badge, 3, right after the
        // maintenance tile.
        server.give("supplies/cheftyasset/config/assetinfo/queryAllNum", mapOf("dshnum" to 0, "dwxnum" to 0, "dyznum" to 0, "dbynum" to 3))
        // checkBack true makes the screen show the return-car reminder; confirming it opens
        // MyCarRecordActivity.
        server.give("supplies/cheftyasset/config/car/checkBack", true)
        val home = AssetFlow.home()
        AssetFlow.waitText(home, "您还有未完成的出车记录，请及时还车。若您需要夜间行车，请及时向HSE中心报备。")
        val grid = AssetFlow.texts(home, R.id.recyclerView)
        assertEquals(listOf("大件资产", "行政资产", "资产维修", "资产盘点", "资产保养", "3", "现场用车", "园区用车", "用车记录"), grid)
        eventually { assertEquals("42", server.received("supplies/cheftyasset/config/assetinfo/queryAllNum").last()["userId"]) }
        val next = AssetFlow.started(home) { AssetFlow.answer(it, "confirm") }
        assertEquals(MyCarRecordActivity::class.java.name, next.component?.className)
    }

    @Test
    fun parkCarTileOpensTheFirstProcessInTheH5FormOrSaysThereIsNone() {
        val home = AssetFlow.home()
        AssetFlow.row(home, "园区用车")
        // With no process listed, the tile only toasts and starts no screen.
        AssetFlow.waitToast("暂未查询到园区用车流程")
        server.give("workflow/process/list", listOf(
            mapOf("definitionId" to "def-car", "deploymentId" to "dep-car", "processName" to "园区用车申请"),
            mapOf("definitionId" to "def-other", "deploymentId" to "dep-other", "processName" to "其他")))
        val web = AssetFlow.started(home) { AssetFlow.row(it, "园区用车") }
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The first of the two processes is used. The URL joins its definition and deployment ids,
        // system=10 and the session id, and the title is the process name.
        assertEquals(server.baseUrl + "formh5/#/workflow?definitionId=def-car&deploymentId=dep-car&system=10&userToken=" + UserInfoStore.sessionID,
            web.getStringExtra("web_url"))
        assertEquals("园区用车申请", web.getStringExtra("web_title"))
        eventually { assertEquals("asset_car", server.calls("workflow/process/list").last().query["category"]) }
    }
}
