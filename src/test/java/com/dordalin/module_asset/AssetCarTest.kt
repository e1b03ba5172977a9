/*
 * Drives the car screens of the asset module end to end on a tall Robolectric screen. setUp seeds
 * BackendStandIn with one car, its last mileage, one oil card and one open trip record. Each test
 * enters through AssetFlow, which logs in and opens a home tile. It then taps through a form,
 * reads the toast each validation step leaves, and finally checks the body the screen posted.
 * Fields are filled in the order the screens check them, so each step supplies exactly what the
 * previous toast asked for.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.answer
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.AddOilActivity
import com.dordalin.module_asset.activity.CarRecordEditActivity
import com.dordalin.module_asset.activity.CarRequestApprovalActivity
import com.dordalin.module_asset.constants.AssetConstants
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/** Car use: leaving with a car, the user's car records, returning it, refuel entries, and the car tab's park-car request form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetCarTest {

    private lateinit var server: BackendStandIn
    /**
     * Path of the oil-card list for car c1. It is kept as a field because the refuel test replaces
     * its answer with a handler that fails once.
     */
    private val cards = "supplies/assetOilCard/loadListByCar/c1"
    /**
     * The balance 1000 is what the refuel test deducts from: 1000 − 250 gives the 750.00 it
     * expects.
     */
    private val card = mapOf("id" to "k1", "oilCompany" to "中石化", "oilCode" to "YK-1", "oilBalance" to "1000")
    /**
     * An open trip record. Status "0" is shown as the unfinished label, and beginMileage 1200 is
     * the floor for the return mileage. The single destination entry with an empty name gives the
     * return form one destination row to fill.
     */
    private val record = mapOf("id" to "r1", "status" to "0", "carCode" to "c1", "carNumber" to "皖A12345", "useMan" to "张三", "useWay" to "巡井",
        "outTime" to "2024-01-01 08:00:00", "beginMileage" to "1200", "sureOut" to true, "endDestinationList" to listOf(mapOf("num" to 1, "name" to "")))

    @Before
    fun setUp() {
        server = TestSupport.backend()
        server.give("supplies/cheftyasset/config/assetinfo/queryForList",
            listOf(mapOf("id" to "c1", "name" to "皖A12345", "code" to "C-01", "deptName" to "生产部", "projectName" to "一号项目", "assetUser" to "王五")))
        // The last mileage of c1. Picking the car copies it into the begin-mileage field, which
        // leaveWithCar waits for.
        server.give("supplies/cheftyasset/config/car/findLastMileage/c1", 1200)
        server.give(cards, listOf(card))
        server.give("supplies/cheftyasset/config/car/query", listOf(record))
        // a fresh process: no oil cards cached yet
        AssetConstants.oilCardList.clear()
    }

    /** The on-site car tile with the car chosen in its picker. */
    private fun leaveWithCar(): Activity {
        val edit = AssetFlow.tile("现场用车")
        // Waits for the preloaded car list to hold c1, so the picker opened below has the car to
        // offer.
        AssetFlow.waitFor { AssetConstants.carAssetList.any { it.id == "c1" } }
        tap(edit, R.id.tvSave)
        eventually { assertEquals("请选择车辆", TestSupport.latestToast()) }
        tap(edit, R.id.tvCarNumber)
        // Picker rows read the plate, two spaces, then the code, and AssetFlow.find matches the
        // text exactly.
        AssetFlow.row(edit, "皖A12345  C-01")
        // Returns only after findLastMileage has put 1200 into the begin-mileage field, so callers
        // start from a fully filled car.
        AssetFlow.waitFor { edit.findViewById<EditText>(R.id.etBeginMileage).text.toString() == "1200" }
        return edit
    }

    @Test
    fun leavingWithACarFillsItsDataAndSavesTheRecord() {
        val edit = leaveWithCar()
        // Choosing the car fills the duty person and department from its assetUser and deptName;
        // the user field is filled without being typed.
        eventually { assertEquals(listOf("王五", "生产部", "张三"), listOf(R.id.tvDutyUser, R.id.tvDutyDepart, R.id.etUseMan).map { edit.findViewById<TextView>(it).text.toString() }) }
        tap(edit, R.id.tvSave)
        // Save checks the reason for use first, then the departure safety box; each step fixes
        // only what the previous toast asked for.
        eventually { assertEquals("请输入用车事由", TestSupport.latestToast()) }
        AssetFlow.type(edit, R.id.etUseWay, "巡井")
        tap(edit, R.id.tvSave)
        eventually { assertEquals("请确认出车安全", TestSupport.latestToast()) }
        edit.findViewById<CheckBox>(R.id.cbSureOut).isChecked = true
        tap(edit, R.id.tvSave)
        AssetFlow.waitToast("保存成功")
        eventually { assertTrue(edit.isFinishing) }
        // single() also proves that save posted exactly once, despite the earlier rejected taps.
        val sent = eventually { server.received("supplies/cheftyasset/config/car/add").single() }
        // backTime goes out empty because the trip has not been returned yet. beginMileage keeps
        // the picked 1200 as text, while sureOut is a boolean.
        assertEquals(listOf("c1", "皖A12345", "巡井", "1200", true, ""), listOf(sent["carCode"], sent["carNumber"], sent["useWay"], sent["beginMileage"], sent["sureOut"], sent["backTime"]))
    }

    private fun records(): Activity {
        val list = AssetFlow.tile("用车记录")
        AssetFlow.waitText(list, "皖A12345")
        return list
    }

    @Test
    fun carRecordsSearchByPlateAndOpenTheRecord() {
        val list = records()
        // The record's status "0" is shown as the unfinished label.
        eventually { assertEquals("未完成", list.findViewById<TextView>(R.id.tvStatus).text) }
        AssetFlow.type(list, R.id.etSearchKeyword, "皖A")
        // Typing alone triggers a new query, and the newest call must carry the typed prefix as
        // carNumber.
        AssetFlow.waitFor { server.calls("supplies/cheftyasset/config/car/query").last().query["carNumber"] == "皖A" }
        val edit = AssetFlow.open(list) { AssetFlow.row(it, "皖A12345") }
        // A row opens CarRecordEditActivity, which shows the record's plate, reason and departure
        // time.
        assertEquals(CarRecordEditActivity::class.java, edit.javaClass)
        eventually { assertEquals(listOf("皖A12345", "巡井", "2024-01-01 08:00:00"), listOf(R.id.tvCarNumber, R.id.etUseWay, R.id.tvStartTime).map { edit.findViewById<TextView>(it).text.toString() }) }
    }

    @Test
    fun returningACarChecksTheReturnFieldsAndConfirmsTheTrip() {
        val edit = AssetFlow.open(records()) { AssetFlow.row(it, "皖A12345") }
        // Each call taps confirm and returns the toast it left, so the asserts below trace the
        // order of the return checks.
        val confirm = { tap(edit, R.id.tvConfirm); TestSupport.latestToast() }
        assertEquals("请确认还车安全", confirm())
        edit.findViewById<CheckBox>(R.id.cbBackOut).isChecked = true
        assertEquals("请选择还车时间", confirm())
        tap(edit, R.id.tvEndTime)
        // Confirms the time picker at its default value, which is enough to pass the back-time
        // check.
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        assertEquals("请输入出发地", confirm())
        AssetFlow.type(edit, R.id.etStartOrigin, "基地")
        assertEquals("请输入目的地", confirm())
        // The destination field lives in the row that the record's single endDestinationList entry
        // produced.
        edit.findViewById<View>(R.id.desRecycler).findViewById<EditText>(R.id.etDesName).setText("三号井")
        assertEquals("请输入还车里程", confirm())
        AssetFlow.type(edit, R.id.etBackMileage, "1150")
        // 1150 is below the begin mileage of 1200, so it is refused. 1350.5 then passes, and the
        // used mileage shows 1350.5 − 1200 = 150.5.
        assertEquals("还车里程不能小于出发里程", confirm())
        AssetFlow.type(edit, R.id.etBackMileage, "1350.5")
        eventually { assertEquals("150.5", edit.findViewById<TextView>(R.id.tvUseMileage).text) }
        confirm()
        val dialog = AssetFlow.dialog()
        // The summary dialog repeats the 150.5 km and counts 0 refuel entries, since none were
        // added to this trip.
        eventually { assertTrue(dialog.findViewById<TextView>(R.id.tvDes).text.toString().startsWith("本次出车行驶里程为150.5公里，有0次加油记录")) }
        tap(dialog.findViewById(R.id.tvPositive))
        AssetFlow.waitToast("上报成功")
        eventually { assertTrue(edit.isFinishing) }
        val sent = eventually { server.received("supplies/cheftyasset/config/car/save").single() }
        // The save body carries the record id r1, both mileages as text, and the typed destination
        // inside endDestinationList.
        assertEquals(listOf("r1", "1350.5", "150.5", "基地", "三号井"),
            listOf(sent["id"], sent["backMileage"], sent["useMileage"], sent["startOrigin"], ((sent["endDestinationList"] as List<*>)[0] as Map<*, *>)["name"]))
    }

    @Test
    fun parkCarRequestChecksTimesAndPlacesThenSavesTheRecordAndStartsItsProcess() {
        // The process list must name a definition for the form to start. addPark answers park-1,
        // the id the start call later carries.
        server.give("workflow/process/list", listOf(mapOf("definitionId" to "def-car")))
        server.give("supplies/cheftyasset/config/car/addPark", mapOf("id" to "park-1"))
        val home = AssetFlow.home()
        // Switching to the car tab loads its to-do list; the form row is tapped only after that
        // call has gone out.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.car_page
        AssetFlow.waitFor { server.calls("workflow/process/todoList").isNotEmpty() }
        val form = AssetFlow.open(home) { AssetFlow.row(it, "园区用车申请") }
        assertEquals(CarRequestApprovalActivity::class.java, form.javaClass)
        val confirm = { tap(form, R.id.tvConfirm); TestSupport.latestToast() }
        // Polled because the form needs time to load; the first settled answer is the missing use
        // time.
        AssetFlow.waitFor { confirm() == "请选择用车时间" }
        eventually { assertEquals("INS_ASSET_CAR", server.calls("workflow/process/list").last().query["flowableBusinessModel"]) }
        tap(form, R.id.tvStartTime)
        // Turns the start year back by one before confirming. The back time below is then accepted
        // at its default with no complaint about the order of the times.
        AssetFlow.turnPicker("year", -1)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        assertEquals("请选择返回时间", confirm())
        tap(form, R.id.tvBackTime)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        assertEquals("请输入始发地点", confirm())
        AssetFlow.type(form, R.id.etStartOrigin, "基地")
        assertEquals("请输入目的地", confirm())
        form.findViewById<View>(R.id.endDesRecyclerView).findViewById<EditText>(R.id.etDesName).setText("园区东门")
        assertEquals("请输入用车事由", confirm())
        AssetFlow.type(form, R.id.etUseWay, "送文件")
        confirm()
        AssetFlow.waitToast("申请成功，请等待审批")
        eventually { assertTrue(form.isFinishing) }
        val saved = eventually { server.received("supplies/cheftyasset/config/car/addPark").single() }
        // The saved body carries the applicant's department under the key applayDeptName.
        assertEquals(listOf("张三", "生产部", "送文件", "基地"), listOf(saved["useMan"], saved["applayDeptName"], saved["useWay"], saved["startOrigin"]))
        val started = eventually { server.received("workflow/process/start/def-car").single() }
        // The process is started after the save. It carries the id that addPark returned as
        // flowableBusinessModelValue, tying the workflow to the saved record.
        assertEquals(listOf("INS_ASSET_CAR", "park-1"), listOf(started["flowableBusinessModel"], started["flowableBusinessModelValue"]))
    }

    @Test
    fun refuelEntryNeedsItsFieldsLoadsTheCardsItselfAndIsDeductedFromTheCard() {
        var cardCalls = 0
        // The first card request, made while the car is picked, fails, so no card is cached. The
        // second, made by AddOilActivity itself, succeeds and shows the card's oilCompany.
        server.on(cards) { if (++cardCalls == 1) server.fail(500, "油卡查询失败") else server.ok(listOf(card)) }
        val edit = leaveWithCar()
        val request = AssetFlow.started(edit) { tap(it, R.id.addOil) }
        // The intent is launched by hand because it was started for a result; its answer is handed
        // back at the end.
        val oil = TestSupport.launch(request).get()
        assertEquals(AddOilActivity::class.java, oil.javaClass)
        AssetFlow.waitFor { oil.findViewById<TextView>(R.id.tvChooseOilCard).text == "中石化" }
        val confirm = { tap(oil, R.id.tvConfirm); TestSupport.latestToast() }
        assertEquals("请输入加油金额", confirm())
        AssetFlow.type(oil, R.id.etAddOilMoney, "250")
        AssetFlow.type(oil, R.id.etAddOilVo, "31.25")
        // The price is money over volume: 250 / 31.25 = 8.00, shown with two decimals.
        eventually { assertEquals("8.00", oil.findViewById<TextView>(R.id.tvOilPrice).text) }
        assertEquals("请选择加油时间", confirm())
        tap(oil, R.id.tvChooseOilTime)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        // The next check is the before-meter photo. The loop supplies all four pictures, each
        // through the picture selector's result callback.
        assertEquals("请选择加油前仪表照片", confirm())
        for (id in listOf(R.id.ivBeforePic, R.id.ivMiddlePic, R.id.ivAfterPic, R.id.ivTicketPic)) {
            tap(oil, id)
            // The view id only makes each file name distinct.
            AssetFlow.pickMedia(AssetFlow.file("oil$id.jpg"))
        }
        confirm()
        eventually { assertTrue(oil.isFinishing) }
        // Robolectric does not route a result between activities launched separately, so the
        // finished screen's code and intent are handed to the edit screen here.
        shadowOf(edit).receiveResult(request, shadowOf(oil).resultCode, shadowOf(oil).resultIntent)
        AssetFlow.waitFor { edit.findViewById<TextView>(R.id.tvFuelMoney).text == "250.00" }
        // The edit screen shows the entry and deducts it from the card, leaving a balance of 1000
        // − 250 = 750.00.
        eventually { assertEquals(listOf("31.25", "8.00", "750.00"), listOf(R.id.tvFuelQuantity, R.id.tvFuelPrice, R.id.tvFuelBalance).map { edit.findViewById<TextView>(it).text.toString() }) }
    }
}
