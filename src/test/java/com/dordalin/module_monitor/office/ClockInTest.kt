/*
 * Tests the clock-in screen from the main menu against a stub backend and a fixed device position.
 * openClockIn stubs the shift, one clock area and the record endpoint, and grants location
 * permissions. It also gives Wi-Fi info, opens the screen, and starts the requested
 * LocationService by hand, because Robolectric records started services without running them. The
 * record stub stays empty until a punch has reached the flow endpoint, so the punch time appears
 * only after a punch. The tests differ by position and by whether a shift exists.
 */
package com.dordalin.module_monitor.office

import android.Manifest
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ClockInActivity
import com.drarerix.gaode.service.LocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import stubserver.BackendStandIn.fail
import stubserver.BackendStandIn.ok

/** Clock-in from the main screen's menu: today's shift, the device's position against the clock areas, the punch. */
@RunWith(RobolectricTestRunner::class)
class ClockInTest {
    private val flow = "perform/attendance/flow"

    @After
    fun tearDown() = AMapLocationClient.clearPosition()

    /** A user with a geofence shift ("2") whose one clock area is at 29.56/106.55, 300 m wide, on the device at [lat]/[lng]. */
    private fun openClockIn(lat: Double, lng: Double, classes: Boolean = true): ClockInActivity {
        val server = MonitorFlow.backend()
        // Without a shift, the endpoint fails with status 500 and a message that the screen later
        // shows as a toast.
        if (classes) server.give("$flow/getUserAttendClasses/42", mapOf("id" to "g1", "classesType" to "2", "workTime" to "09:00", "afterTime" to "18:00"))
        else server.on("$flow/getUserAttendClasses/42") { fail(500, "未设置班次") }
        server.give("perform/attendance/groupArea/userAreas", listOf(mapOf("latitude" to 29.56, "longitude" to 106.55, "attendRange" to 300, "areaName" to "园区")))
        server.give("$flow/getAllRestByMonth", emptyList<String>())
        server.give("$flow/getAttendType", true)
        server.on("$flow/getUserAttendRecord") {
            // Reads the received punches on each call: empty before any punch, and one 08:55
            // on-duty record after.
            ok(if (server.received(flow).isEmpty()) emptyList<Any>()
            else listOf(mapOf("id" to "r1", "attendKind" to "1", "attendTime" to "08:55", "areaOutside" to "N")))
        }
        AMapLocationClient.givePosition(lat, lng, "重庆市沙坪坝区园区路1号")
        val app = RuntimeEnvironment.getApplication()
        TestSupport.acceptPrivacyPolicy()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // A default DhcpInfo gives the screen an address to read; the inside test expects the
        // punch to report it as 0.0.0.0.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setDhcpInfo(DhcpInfo())
        val clock = OfficeFlow.menu(MonitorFlow.open(), "打卡") as ClockInActivity
        // the location service the screen asked for, started as the system would
        val start = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, start?.component?.className)
        // Creates the service from the recorded Intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(LocationService::class.java, start).create().startCommand(0, 1)
        return clock
    }

    @Test
    fun insideTheClockAreaATapPunchesWithThePositionAndShowsTheTime() {
        // This point is 0.0005° of latitude (about 55 m) and 0.0002° of longitude (about 20 m)
        // from the area centre, well inside its range of 300.
        val clock = openClockIn(29.5605, 106.5502)
        MonitorFlow.waitFor { clock.findViewById<TextView>(R.id.tvCurrentAddress)!!.text == "重庆市沙坪坝区园区路1号" }
        eventually { assertEquals("上班 09:00", clock.findViewById<TextView>(R.id.tvOnClockTimeTip)!!.text.toString()) }
        MonitorFlow.tap(clock.findViewById(R.id.llClockIn)!!)
        MonitorFlow.waitFor { clock.findViewById<TextView>(R.id.tvOnClockTime)!!.text == "08:55" }
        val sent = eventually { BackendStandIn.received(flow).single() }
        // Doubles are compared with a 1e-9 tolerance; the punch carries the device position, not
        // the area centre.
        assertEquals(29.5605, sent["attendLatitude"] as Double, 1e-9)
        assertEquals(106.5502, sent["attendLongitude"] as Double, 1e-9)
        assertEquals("重庆市沙坪坝区园区路1号", sent["attendAreaName"])
        assertEquals("0.0.0.0", sent["attendIp"])
    }

    @Test
    fun outsideTheAreasThePunchWaitsForTheFieldClockInConfirmation() {
        // This point is 0.04° of latitude and 0.05° of longitude from the centre, several
        // kilometres away, so it is outside the area.
        val clock = openClockIn(29.60, 106.60)
        MonitorFlow.waitFor { clock.findViewById<TextView>(R.id.tvCurrentAddress)!!.text.isNotEmpty() }
        MonitorFlow.tap(clock.findViewById(R.id.llClockIn)!!)
        eventually { assertTrue(OfficeFlow.texts(clock).contains("您当前未在打卡点附近，继续则为外勤打卡，是否继续？")) }
        // Nothing is sent while the field clock-in dialog is open; confirming it sends exactly one
        // punch.
        assertTrue(BackendStandIn.received(flow).isEmpty())
        OfficeFlow.answer(clock)
        MonitorFlow.waitFor { BackendStandIn.received(flow).size == 1 }
    }

    @Test
    fun withoutAShiftNothingIsPunched() {
        val clock = openClockIn(29.5605, 106.5502, classes = false)
        // Waiting for the failed shift request's toast makes sure the screen has finished loading
        // the shift before the tap.
        MonitorFlow.waitFor { TestSupport.latestToast() == "未设置班次" }
        MonitorFlow.tap(clock.findViewById(R.id.llClockIn)!!)
        eventually { assertEquals("未能获取到考勤班次，暂不能进行打卡。", TestSupport.latestToast()) }
        assertTrue(BackendStandIn.received(flow).isEmpty())
    }
}
