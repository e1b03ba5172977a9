/*
 * Covers the pipe-network map, the RTU device map and a well's equipment list. Each page is
 * reached from the tree or a details menu, against a backend seeded before the first page opens.
 * Each test changes a few fields of the shared tree or seeds one list, then checks what is drawn
 * or shown and the parameters of the requests made. Query parameters are read through
 * `server.calls(...).param`, and request bodies through `server.received`.
 */
package com.dordalin.module_monitor.wells

import android.view.View
import com.amap.api.maps.MapView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MapActivity
import com.dordalin.module_monitor.activity.RTUWarningActivity
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.activity.WellEquipmentConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The block's pipe-network map, the RTU map and a well's equipment configuration. */
@RunWith(RobolectricTestRunner::class)
class MapsTest {

    @Test
    fun theBlockMapShowsItsStationsAndPipeLines() {
        val server = WellsFlow.backend()
        // Only node s1 gets coordinates and the `rtuCode` "R1", so the map should hold exactly one
        // marker.
        server.give(WellsFlow.TREE, WellsFlow.tree.map { if (it["id"] == "s1") it + mapOf("lat" to 30.5, "lng" to 104.1, "rtuCode" to "R1") else it })
        // One line with two points should become exactly one polyline, joining s1 and s2.
        server.give("monitor/line/config/list", listOf(mapOf("blockId" to "b1", "isAlarm" to "1", "stationStartName" to "一号站", "stationEndName" to "二号站",
            "stationSid" to "s1", "stationEid" to "s2", "points" to listOf(mapOf("lat" to 30.5, "lng" to 104.1), mapOf("lat" to 30.6, "lng" to 104.2)))))
        // The pressure row is matched to the station through the same `rtuCode` "R1".
        server.give("monitor/index/query/curstationpress", listOf(mapOf("rtuCode" to "R1", "stationPress" to "2.50")))
        val a = WellsFlow.open()
        var block: View? = null
        waitFor { block = MonitorFlow.find(a.window.decorView, "一号区块"); block != null }
        // Long-pressing the block opens its menu, which offers "管网地图".
        block!!.performLongClick()
        MonitorFlow.tapText(a, "管网地图")
        WellsFlow.use<MapActivity>(a) { map ->
            val amap = map.findViewById<MapView>(R.id.mapView).map
            // Markers and lines load separately, so the test waits until both counts are right.
            waitFor { amap.markers.size == 1 && amap.polylines.size == 1 }
            eventually { assertTrue(WellsFlow.texts(map).contains("管网地图（一号区块）")) }
            // The marker must sit exactly at the seeded latitude, hence the tolerance of 0.0.
            assertEquals(30.5, amap.markers.single().position.latitude, 0.0)
            // Both the pressure request and the line request are scoped to block "b1".
            eventually { assertEquals("b1", server.received("monitor/index/query/curstationpress").first()["blockId"]) }
            eventually { assertEquals("b1", server.calls("monitor/line/config/list").first().param("blockId")) }
        }
    }

    @Test
    fun aStationsLongPressOffersAndOpensItsEquipmentConfig() {
        WellsFlow.backend()
        val a = WellsFlow.open()
        // The block is tapped open first, so that its station row exists and can be long-pressed.
        MonitorFlow.tapText(a, "一号区块")
        var station: View? = null
        waitFor { station = MonitorFlow.find(a.window.decorView, "一号站"); station != null }
        // `performLongClick` returns true only when a long-click listener handled the press.
        assertTrue(station!!.performLongClick())
        WellsFlow.shows(a, "井设备配置")
        MonitorFlow.tapText(a, "井设备配置")
        // Only the target class of the started intent is checked; the equipment page itself is
        // never opened here.
        assertEquals(WellEquipmentConfigActivity::class.java.name, TestSupport.nextStarted(a)?.component?.className)
    }

    @Test
    fun theRtuMapShowsTheCompanysDevicesAndABlocksOnPick() {
        val server = WellsFlow.backend()
        // A root company node c1 (pid "0") is added, and b1 is moved under it. The RTU page then
        // opens scoped to the company.
        server.give(WellsFlow.TREE, listOf(mapOf("id" to "c1", "pid" to "0", "type" to "1", "name" to "采气厂")) +
            WellsFlow.tree.map { if (it["id"] == "b1") it + ("pid" to "c1") else it })
        server.give("monitor/config/rtudevice/list", listOf(mapOf("id" to "d1", "lat" to 30.5, "lng" to 104.1, "online" to "0",
            "stationName" to "一号站", "assetCode" to "ZC-1", "status" to "正常", "asset" to mapOf("name" to "执行器1", "curProjectTime" to "12"))))
        // The detail reply differs from the list reply by `simId` "SIM9". Seeing "SIM9" on the
        // page therefore shows that the device detail was also fetched.
        server.give("monitor/config/rtudevice/d1", mapOf("id" to "d1", "lat" to 30.5, "lng" to 104.1, "online" to "0", "simId" to "SIM9",
            "stationName" to "一号站", "assetCode" to "ZC-1", "status" to "正常", "asset" to mapOf("name" to "执行器1", "curProjectTime" to "12")))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(a, "执行器")
        val rtu = MonitorFlow.next(a) as RTUWarningActivity
        WellsFlow.shows(rtu, "ZC-1")
        // The page shows "12天" for a `curProjectTime` of "12", and "在线" for the seeded `online`
        // value.
        eventually { assertTrue(WellsFlow.texts(rtu).containsAll(listOf("执行器(采气厂)", "执行器1", "在线", "12天", "SIM9"))) }
        // The first list request is scoped by company: `code` "c1", `type` "1", `deviceCode`
        // "0879".
        eventually { assertEquals(listOf("c1", "1", "0879"), server.calls("monitor/config/rtudevice/list").single().let { listOf(it.param("code"), it.param("type"), it.param("deviceCode")) }) }

        tap(rtu.findViewById(R.id.tvWellTree))
        var row: View = MonitorFlow.find(rtu.window.decorView, "采气厂")!!
        // Walks up from the label to the view directly inside the RecyclerView, so the tap lands
        // on the whole row and expands the company.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        tap(row)
        MonitorFlow.tapText(rtu, "一号区块")
        // Picking the block sends a second list request, scoped by `code` "b1" and `type` "2".
        waitFor { server.calls("monitor/config/rtudevice/list").size == 2 }
        eventually { assertEquals(listOf("b1", "2"), server.calls("monitor/config/rtudevice/list").last().let { listOf(it.param("code"), it.param("type")) }) }
        eventually { assertTrue(WellsFlow.texts(rtu).contains("执行器(一号区块)")) }
    }

    @Test
    fun aWellsEquipmentListFiltersByDeviceType() {
        val server = WellsFlow.backend()
        val path = "system/platf/basedata/wellequipmentconfig/list"
        // The single row should render `isMaster` "1" as "是" and the boolean `isAuto` as "自动".
        server.give(path, listOf(mapOf("id" to "e1", "deviceCode" to "0856", "deviceNo" to "SB-01", "wellCode" to "A1", "rtuCode" to "R1",
            "isMaster" to "1", "isAuto" to true, "isCorrection" to "0")))
        val a = WellsFlow.open()
        WellDetailsSubActivity.jump(a, -1, WellsFlow.well())
        val d = MonitorFlow.next(a)
        tap(d.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(d, "井设备配置")
        val page = MonitorFlow.next(d) as WellEquipmentConfigActivity
        WellsFlow.shows(page, "SB-01")
        eventually { assertTrue(WellsFlow.texts(page).containsAll(listOf("（A-1井井）井设备配置", "是", "自动"))) }
        // The first request filters by the well code "A1" and the `deviceCode` "0856".
        eventually { assertEquals(listOf("A1", "0856"), server.calls(path).single().let { listOf(it.param("wellCode"), it.param("deviceCode")) }) }
        tap(page.findViewById(R.id.ivfilter))
        // Choosing "外输增压设备" in the filter reloads the list with `deviceCode` "0854".
        MonitorFlow.tapText(page, "外输增压设备")
        waitFor { server.calls(path).size == 2 }
        eventually { assertEquals("0854", server.calls(path).last().param("deviceCode")) }
    }
}
