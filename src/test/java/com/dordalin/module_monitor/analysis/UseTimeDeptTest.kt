/*
 * Hosts UseTimeDeptListFragment in CommonActivity with the arguments from the fragment's own
 * newInstance, so the test uses the fragment's real bundle layout. It then checks that the
 * department rows, the user row and the chosen unit all show, and that the unit, the period and
 * the selfDept value reach the list request.
 */
package com.dordalin.module_monitor.analysis

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.action_ana.use_time.UseTimeDeptListFragment
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The department usage-time list, which nothing starts, hosted in CommonActivity as the app hosts other fragments. */
@RunWith(RobolectricTestRunner::class)
class UseTimeDeptTest {

    @Test
    fun showsTheDepartmentsOfTheChosenUnitAndPeriod() {
        val s = AnalysisFlow.backend()
        val bean = AnalysisFlow.source("sysc", "使用时长")
        AnalysisFlow.giveDrillRows(s, bean)
        val main = MonitorFlow.open()
        // Department "1", period "3" and "0" go into newInstance; the final assertion expects them
        // back as deptId, qoType and selfDept.
        val args = UseTimeDeptListFragment.newInstance(DeptBean().apply { id = "1"; name = "总公司" }, "3", "0", bean).arguments
        CommonActivity.startNewFragment(main, UseTimeDeptListFragment::class.java, args)
        val host = MonitorFlow.next(main)
        AnalysisFlow.waitText(host, "采油一队")
        AnalysisFlow.waitText(host, "张三")
        AnalysisFlow.waitText(host, "总公司")
        val sent = s.received(bean.sourceRoute).last()
        // toString compares every param as text, and a missing param maps to null so the list
        // comparison fails.
        assertEquals(listOf("1", "3", "0"), listOf("deptId", "qoType", "selfDept").map { sent[it]?.toString() })
    }
}
