/*
 * Checks the background location flow. GaodeLoc.startLoc sends a start intent for LocationService,
 * the test builds the service from that intent, and the service records the position given to
 * AMapLocationClient. running() tells ActivityManager which services count as running. That
 * decides whether startLoc starts the service again, and it lets the login screen stop the
 * service.
 */
package com.drarerix

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import com.amap.api.location.AMapLocationClient
import com.dordalin.app.TestSupport
import com.dordalin.app.activity.LoginActivity
import com.drarerix.gaode.GaodeLoc
import com.drarerix.gaode.service.LocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Background location: GaodeLoc starts the location service, which keeps the device's latest fix; login stops it. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @Before
    fun setUp() {
        Lib.login()
        // latestLocation is static and must be reset, or a fix left by another test would satisfy
        // the waits below at once.
        AMapLocationClient.givePosition(29.56, 106.55, "重庆市渝北区")
        LocationService.latestLocation = null
    }

    @After
    fun tearDown() = AMapLocationClient.clearPosition()

    /**
     * Removes and returns the next started service intent, or null when there is none.
     */
    private fun startRequest() = shadowOf(Lib.app).nextStartedService

    /** What the device reports as running. */
    private fun running(vararg services: Class<*>) {
        val am = Lib.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setServices(services.map { cls ->
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(Lib.app, cls) }
        })
    }

    @Test
    fun startedLocationReportsTheDevicePositionAndLoginStopsIt() {
        Lib.host()
        GaodeLoc.startLoc()
        val start = startRequest()
        assertEquals(LocationService::class.java.name, start?.component?.className)
        Robolectric.buildService(LocationService::class.java, start).create().startCommand(0, 1)
        assertTrue(TestSupport.waitUntil { LocationService.latestLocation?.errorCode == 0 })
        assertEquals(29.56, LocationService.currentLat, 1e-9)
        assertEquals("重庆市渝北区", LocationService.currentAddress)

        running(LocationService::class.java)
        Lib.open(LoginActivity::class.java)
        // Because the service is reported as running, opening the login screen issues a stop for
        // it.
        assertEquals(LocationService::class.java.name, shadowOf(Lib.app).nextStoppedService?.component?.className)
    }

    @Test
    fun aRunningServiceWithAGoodFixIsLeftAloneAndAFailedFixIsRestarted() {
        Lib.host()
        GaodeLoc.startLoc()
        val service = Robolectric.buildService(LocationService::class.java, startRequest()).create().startCommand(0, 1)
        assertTrue(TestSupport.waitUntil { LocationService.latestLocation?.errorCode == 0 })
        running(LocationService::class.java)
        GaodeLoc.startLoc()
        // A running service whose last fix succeeded gets no new start.
        assertNull(startRequest())

        AMapLocationClient.clearPosition()
        // With the position cleared, the service's next attempt within four seconds reports
        // errorCode 2. startLoc then restarts the service, and destroying it resets latestLocation
        // to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(2, LocationService.latestLocation?.errorCode)
        GaodeLoc.startLoc()
        assertEquals(LocationService::class.java.name, startRequest()?.component?.className)
        service.destroy()
        assertNull(LocationService.latestLocation)
    }
}
