/*
 * Edits or views one vehicle-use record: the trip, the safety checklists, the destinations, the
 * fuel entries and the exception photos. initEvents reads an optional CarRecordBean from the
 * launch bundle, builds the four lists, then either fills the form through setData or starts a
 * blank record with defaults. Status "1" turns the form read-only. Fuel entries come back from
 * AddOilActivity through onActivityResult, and each change reruns refreshFuelSummary, which also
 * reads the shared AssetConstants.oilCardList. Save and confirm run shared checks in
 * onSingleClick, copy the form into carRecordBean and pass it, with the adapter lists, to the view
 * model; onSuccess closes the screen once the view model reports state 1.
 */
package com.dordalin.module_asset.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_asset.R
import com.dordalin.module_asset.adapter.AddOilAdapter
import com.dordalin.module_asset.adapter.DesAdapter
import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.bean.FuelBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.listener.DialogOperationCallback
import com.dordalin.module_asset.vm.CarRecordEditViewModel
import com.dordalin.module_asset.widget.CarTipDialog
import com.dordalin.module_asset.widget.ChooseCarPop
import com.dordalin.module_asset.widget.OnChooseCarCallBack
import com.dordalin.module_library.adapter.FileDisplayAdapter
import com.dordalin.module_library.bean.DesBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.permission.RxPermissionUtils
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 车辆使用管理
 */
class CarRecordEditActivity : BaseVmActivity<CarRecordEditViewModel>() {
    /**
     * Record being edited. It comes from the launch bundle or is created empty in initEvents, and
     * the form is written into it before upload. Its status decides whether the lists and fields
     * accept changes.
     */
    private var carRecordBean: CarRecordBean? = null

    //添加终点目的地
    private var desAdapter: DesAdapter? = null

    //添加加油记录
    private var addOilAdapter: AddOilAdapter? = null

    //出车
    var sureAdapter: FileDisplayAdapter? = null

    //还车
    var backAdapter: FileDisplayAdapter? = null

    /**
     * 修改当前点击的position。 操作加油列表
     */
    private var editPosition = 0

    //请求文件操作权限
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun viewModelClass(): Class<CarRecordEditViewModel> =
        CarRecordEditViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.main_activity_car_edit

    /**
     * The record is read first because the init list builders check its status to decide on delete
     * icons and add-file footers. The lists must exist before setData, because setData appends the
     * saved entries into them.
     */
    override fun initEvents() {
        // A missing bundle or key leaves this null, which selects the new-record branch below.
        carRecordBean = intent?.getBundleExtra(BUNDLE)?.getSerializable(CAR_RECORD_BEAN) as? CarRecordBean
        initDesRecycler()
        initOilRecyclerView()
        initSureOtherView()
        initBackOtherView()

        setOnClickListener(
            R.id.tvCarNumber,
            R.id.tvSave,
            R.id.tvStartTime,
            R.id.addOil,
            R.id.tvEndTime,
            R.id.tvConfirm
        )

        // setData runs before the mileage watchers below are attached, so filling in the saved
        // mileages does not recompute tvUseMileage; the saved useMileage is shown instead.
        if (carRecordBean != null) {
            LogUtils.json(GsonUtils.toJson(carRecordBean))
            //填充数据
            setData(carRecordBean!!)
        } else {
            // New record: the destination list gets one empty row, which the confirm check later
            // reads at index 0. Start and system times default to now, and the user name and
            // department come from UserInfoStore.
            carRecordBean = CarRecordBean()
            val desBean = DesBean(1, "")
            desAdapter?.addData(desBean)//添加一个数据
            //默认值
            findViewById<TextView>(R.id.tvStartTime)?.text = TimeUtils.getNowString()
            findViewById<EditText>(R.id.etUseMan)?.setTextString(UserInfoStore.nickName)
            findViewById<EditText>(R.id.etDept)?.setTextString(UserInfoStore.deptName)
            findViewById<TextView>(R.id.tvSystemTime)?.text = TimeUtils.getNowString()
        }

        //出发里程
        val beginMileage = findViewById<EditText>(R.id.etBeginMileage)
        //不可点击，不可编辑
        beginMileage?.setEnabled(false)
        beginMileage?.background = null
        // The begin mileage cannot be typed into; it is set only in code. After a car is chosen,
        // observe writes the last mileage here, and this watcher then recomputes the used mileage.
        beginMileage?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvUseMileage)?.text = calculate()
            }
        })

        // The return mileage is the editable input. Each edit recomputes tvUseMileage through
        // calculate.
        val backMileage = findViewById<EditText>(R.id.etBackMileage)
        backMileage?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvUseMileage)?.text = calculate()
            }
        })

        // A saved record with a car loads that car's fuel cards at start. A new record gets them
        // only after a car is chosen in onSingleClick.
        val carID = carRecordBean?.carCode ?: ""
        if (!StringUtils.isEmpty(carID)) {
            //加载加油卡列表
            mViewModel.queryCardList(carID)
        }

    }

    /**
     * Returns the return mileage minus the begin mileage as a plain decimal string, or an empty
     * string when either field is missing or blank. For example, begin "1200" and return "1350.5"
     * give "150.5", and return "1150" gives "-50". Text that is not a number makes the BigDecimal
     * constructor throw.
     */
    private fun calculate(): String {
        val beginMileage = findViewById<EditText>(R.id.etBeginMileage)?.text?.toString()?.trim()
        val backMileage = findViewById<EditText>(R.id.etBackMileage)?.text?.toString()?.trim()
        //返还里程和出发里程
        if (beginMileage == null || backMileage == null) {
            return ""
        } else {
            if (StringUtils.isEmpty(beginMileage) || StringUtils.isEmpty(backMileage)) {
                return ""
            } else {
                return (BigDecimal(backMileage).subtract(
                    BigDecimal(beginMileage)
                ).toPlainString())
            }
        }
    }

    private fun initDesRecycler() {
        // If the layout lacks this list, the method returns before creating the adapter, so
        // desAdapter stays null and later safe calls on it do nothing.
        val recycler = findViewById<RecyclerView>(R.id.desRecycler) ?: return
        recycler.layoutManager = LinearLayoutManager(this)
        desAdapter = DesAdapter((ArrayList()))
        //主要用于详情
        desAdapter?.isRecord((carRecordBean?.status ?: "0" == "1"))
        // A click on any child view of a row appends another empty destination whose first
        // argument is the new count. For example, two rows give DesBean(3, "").
        desAdapter?.setOnItemChildClickListener { adapter, _, _ ->
            val desBean = DesBean(adapter.data.size + 1, "")
            desAdapter?.addData(desBean)//添加一个数据
        }
        recycler.adapter = desAdapter
    }

    /**
     * Recomputes the four fuel totals from the adapter's entries and the shared card list.
     * Quantity and money are sums rounded half-up to two places, so 30.125 and 20 give 50.13.
     * Price is the mean of each entry's own price, so 7.80 and 8.10 give 7.95, rather than money
     * divided by quantity. Balance is the sum of oilBalance_act over every card, which is the
     * value tvDelete credits back.
     */
    private fun refreshFuelSummary() {
        // Does nothing until initOilRecyclerView has created the adapter.
        val list = addOilAdapter?.data ?: return
        if (list.isNotEmpty()) {
            //重新累计计算
            //累计加油量
            val quantity =
                list.map { BigDecimal(it.fuelQuantity) }.reduce { acc, bigDecimal -> acc.add(bigDecimal) }
                    .setScale(2, RoundingMode.HALF_UP)
            findViewById<TextView>(R.id.tvFuelQuantity)?.text = quantity.toPlainString()
            //累计加油金额
            val money =
                list.map { BigDecimal(it.fuelMoney) }.reduce { acc, bigDecimal -> acc.add(bigDecimal) }
                    .setScale(2, RoundingMode.HALF_UP)
            findViewById<TextView>(R.id.tvFuelMoney)?.text = money.toPlainString()
            //加油单价
            val price =
                list.map { BigDecimal(it.fuelPrice) }.reduce { acc, bigDecimal -> acc.add(bigDecimal) }
                    .divide(BigDecimal(list.size), 2, RoundingMode.HALF_UP)
            findViewById<TextView>(R.id.tvFuelPrice)?.text = price.toPlainString()
            //加油卡余额
            val balance =
                AssetConstants.oilCardList.map { BigDecimal(it.oilBalance_act) }
                    .reduce { acc, bigDecimal -> acc.add(bigDecimal) }.setScale(2, RoundingMode.HALF_UP)
            findViewById<TextView>(R.id.tvFuelBalance)?.text = balance.toPlainString()
        } else {
            findViewById<TextView>(R.id.tvFuelQuantity)?.text = "0.00"
            findViewById<TextView>(R.id.tvFuelMoney)?.text = "0.00"
            findViewById<TextView>(R.id.tvFuelPrice)?.text = "0.00"
            // With no entries, the balance sums each card's oilBalance instead of oilBalance_act
            // and is not rounded to two places.
            val balance =
                AssetConstants.oilCardList.map { BigDecimal(it.oilBalance) }
                    .reduce { acc, bigDecimal -> acc.add(bigDecimal) }
            findViewById<TextView>(R.id.tvFuelBalance)?.text = balance.toPlainString()
        }
    }

    /**
     * Handles results from AddOilActivity. Code 1020 overwrites the entry being edited and code
     * 1001 appends a new one; a result other than RESULT_OK changes nothing. Both paths end by
     * recomputing the fuel summary.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 1020) {
            val fuelBean = data?.getSerializableExtra("fuel_bean") as? FuelBean
            // editPosition was set by tvEdit before AddOilActivity was launched. The result is copied
            // onto the existing entry in place, so the adapter keeps the same object at that
            // position.
            val oldFuelBean = addOilAdapter?.data?.get(editPosition)
            // If the result carries no FuelBean, every copied text field becomes empty and the
            // four picture lists become new empty lists.
            if (oldFuelBean != null) {
                oldFuelBean.id = fuelBean?.id ?: ""
                oldFuelBean.fuelQuantity = fuelBean?.fuelQuantity ?: ""
                oldFuelBean.fuelPrice = fuelBean?.fuelPrice ?: ""
                oldFuelBean.fuelMoney = fuelBean?.fuelMoney ?: ""
                oldFuelBean.oilCompany = fuelBean?.oilCompany ?: ""
                oldFuelBean.oilCode = fuelBean?.oilCode ?: ""
                oldFuelBean.fuelTime = fuelBean?.fuelTime ?: ""
                oldFuelBean.oilBalance = fuelBean?.oilBalance ?: ""
                oldFuelBean.startPic = fuelBean?.startPic ?: arrayListOf()
                oldFuelBean.centerPic = fuelBean?.centerPic ?: arrayListOf()
                oldFuelBean.endPic = fuelBean?.endPic ?: arrayListOf()
                oldFuelBean.ticketPic = fuelBean?.ticketPic ?: arrayListOf()
            }
            // Only the edited row is rebound, because its object was changed in place rather than
            // replaced.
            addOilAdapter?.notifyItemChanged(editPosition)//刷新列表

            refreshFuelSummary()
            return
        }
        if (requestCode == 1001) {
            val fuelBean = data?.getSerializableExtra("fuel_bean") as? FuelBean
            if (fuelBean != null) {
                // A missing result adds nothing, but the summary is still recomputed.
                addOilAdapter?.addData(fuelBean)
            }

            refreshFuelSummary()
        }
    }

    /**
     * Builds the fuel list with three row buttons. Details opens AddOilActivity for viewing, and
     * only when status is "1". Delete removes the entry and credits its money back to the matching
     * card. Edit reopens the entry and waits for a result under code 1020.
     */
    private fun initOilRecyclerView() {
        val recycler = findViewById<RecyclerView>(R.id.oilRecyclerview) ?: return
        recycler.layoutManager = LinearLayoutManager(this)
        addOilAdapter = AddOilAdapter(arrayListOf())
        addOilAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val oilBean = adapter.data[position] as FuelBean
            when (view.id) {
                R.id.tvDetails -> {
                    val status = carRecordBean?.status ?: "0"
                    if (status == "1") {
                        // Started without asking for a result, so closing the details screen
                        // changes nothing here.
                        val intent = Intent(this@CarRecordEditActivity, AddOilActivity::class.java)
                        intent.putExtra("fuel_bean", oilBean)
                        intent.putExtra(CAR_RECORD_BEAN, carRecordBean)
                        startActivity(intent)
                    }
                }

                R.id.tvDelete -> {
                    // The entry is removed first so that the summary computed below no longer
                    // includes it.
                    adapter.remove(position)

                    //找到对应的加油卡
                    val card =
                        AssetConstants.oilCardList.firstOrNull { oilCard -> oilCard.oilCode == oilBean.oilCode }
                    if (card != null) {
                        // Adds the entry's money to the card's working balance; for example,
                        // balance "500" and money "200.5" give "700.5". This changes the shared
                        // AssetConstants list, which refreshFuelSummary then sums.
                        val old = card.oilBalance_act ?: ""
                        //加油金额退回卡余额
                        card.oilBalance_act =
                            (BigDecimal(oilBean.fuelMoney).add(BigDecimal(old))).toPlainString()
                    }
                    refreshFuelSummary()
                }

                R.id.tvEdit -> {
                    // Kept so that onActivityResult knows which row to overwrite. It is a single
                    // field, so a later tvEdit replaces the position of an earlier one.
                    editPosition = position
                    val intent = Intent(this@CarRecordEditActivity, AddOilActivity::class.java)
                    intent.putExtra("fuel_bean", oilBean)
                    intent.putExtra(CAR_RECORD_BEAN, carRecordBean)
                    startActivityForResult(intent, 1020)
                }
            }
        }
        // A tap on a row outside its buttons does the same as tvDetails: it opens the entry for
        // viewing only when status is "1".
        addOilAdapter?.setOnItemClickListener { adapter, view, position ->
            val oilBean = adapter.data[position] as FuelBean
            //已完成的记录只能查看详情
            val status = carRecordBean?.status ?: "0"
            if (status == "1") {
                val intent = Intent(this@CarRecordEditActivity, AddOilActivity::class.java)
                intent.putExtra("fuel_bean", oilBean)
                intent.putExtra(CAR_RECORD_BEAN, carRecordBean)
                startActivity(intent)
            }
        }
        recycler.adapter = addOilAdapter
    }

    /**
     * Builds the list of departure exception files. Rows can be deleted, and new files added
     * through a footer, only when status is not "1". A tap on any row opens that file through
     * openOrDownloadFile.
     */
    private fun initSureOtherView() {
        val recycler = findViewById<RecyclerView>(R.id.recyclerSureOther) ?: return
        recycler.layoutManager = LinearLayoutManager(getActivity())
        sureAdapter = FileDisplayAdapter(ArrayList())
        sureAdapter?.isShowDeleteIcon(carRecordBean?.status != "1")
        sureAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvDeleteFile) {
                sureAdapter?.remove(position)
            }
        }
        sureAdapter?.setOnItemClickListener { adapter, view, position ->
            val fileBean = adapter.data[position] as ServerFileBean
            openOrDownloadFile(fileBean)//服务器文件打开
        }
        var footView: View? = null
        if (carRecordBean?.status != "1") {
            footView = LayoutInflater.from(getActivity()).inflate(R.layout.main_view_add_file, null)
            footView.setOnClickListener {
                val activity = getActivity() ?: return@setOnClickListener
                // Opens the image-and-video picker with nothing preselected, so every pick appends
                // new rows, even for a file already in the list.
                PicUtils.choose(
                    activity,
                    PicSelectorType.TYPE_IMAGE_VIDEO,
                    selectList = arrayListOf(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            //选中的文件加入出车异常图片列表
                            result?.forEach { media ->
                                val fileBean = ServerFileBean()
                                // New rows carry only a name and a local path with no url, so
                                // openOrDownloadFile opens them from the device.
                                fileBean.fileName = media.fileName
                                fileBean.localPath = media.realPath
                                sureAdapter?.addData(fileBean)
                            }
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
            sureAdapter?.addFooterView(footView)
        }
        recycler.adapter = sureAdapter
    }

    /**
     * Same structure as initSureOtherView, but for the return exception files held in backAdapter.
     */
    private fun initBackOtherView() {
        val recycler = findViewById<RecyclerView>(R.id.recyclerBackOther) ?: return
        recycler.layoutManager = LinearLayoutManager(getActivity())
        backAdapter = FileDisplayAdapter(ArrayList())
        backAdapter?.isShowDeleteIcon(carRecordBean?.status != "1")
        backAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvDeleteFile) {
                backAdapter?.remove(position)
            }
        }
        backAdapter?.setOnItemClickListener { adapter, view, position ->
            val fileBean = adapter.data[position] as ServerFileBean
            openOrDownloadFile(fileBean)//服务器文件打开
        }
        var footView: View? = null
        if (carRecordBean?.status != "1") {
            footView = LayoutInflater.from(getActivity()).inflate(R.layout.main_view_add_file, null)
            footView.setOnClickListener {
                val activity = getActivity() ?: return@setOnClickListener
                PicUtils.choose(
                    activity,
                    PicSelectorType.TYPE_IMAGE_VIDEO,
                    selectList = arrayListOf(),
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            //选中的文件加入还车异常图片列表
                            result?.forEach { media ->
                                val fileBean = ServerFileBean()
                                fileBean.fileName = media.fileName
                                fileBean.localPath = media.realPath
                                backAdapter?.addData(fileBean)
                            }
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
            backAdapter?.addFooterView(footView)
        }
        recycler.adapter = backAdapter
    }

    /**
     * 回显记录
     */
    private fun setData(carRecordBean: CarRecordBean) {
        // Fills the form from a saved record. Empty start and end times show the placeholder
        // "请选择", which the pickers and the save checks treat as no value. For status "1", every
        // input is disabled, the save, confirm and add-fuel buttons are hidden, the placeholders
        // become empty text and the system time shows the record's updateTime. Any other status
        // leaves the form editable.
        findViewById<TextView>(R.id.tvSystemTime)?.text = TimeUtils.getNowString()

        findViewById<TextView>(R.id.tvStartTime)?.text = if (StringUtils.isEmpty(carRecordBean.outTime)) {
            "请选择"
        } else {
            carRecordBean.outTime
        }
        findViewById<TextView>(R.id.tvEndTime)?.text = if (!StringUtils.isEmpty(carRecordBean.backTime)) {
            carRecordBean.backTime
        } else {
            "请选择"
        }

        // Only "1" changes the form. "0", "2", "3", "4" and any other value keep it editable with
        // the current time as system time.
        when (carRecordBean.status) {
            "0" -> {
                //默认状态无需作处理
            }

            "1" -> {
                //已完成的记录：隐藏确定、保存按钮，字段均不可修改，主要用于查看
                //隐藏确定按钮
                findViewById<TextView>(R.id.tvConfirm)?.visibility = View.GONE
                //隐藏保存按钮
                findViewById<TextView>(R.id.tvSave)?.visibility = View.GONE
                //车辆编号
                findViewById<TextView>(R.id.tvCarNumber)?.isClickable = false
                //用车人
                findViewById<EditText>(R.id.etUseMan)?.setEnabled(false)
                findViewById<EditText>(R.id.etUseMan)?.background = null
                //用车事由
                findViewById<EditText>(R.id.etUseWay)?.setEnabled(false)
                findViewById<EditText>(R.id.etUseWay)?.background = null
                //确认出车安全
                findViewById<CheckBox>(R.id.cbSureOut)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbSureBrake)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbSureGaffer)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbSureTire)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbSureOverrun)?.setEnabled(false)
                //确认还车安全
                findViewById<CheckBox>(R.id.cbBackOut)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbBackBrake)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbBackGaffer)?.setEnabled(false)
                findViewById<CheckBox>(R.id.cbBackTire)?.setEnabled(false)
                //还车异常批注
                findViewById<EditText>(R.id.etBackOther)?.setEnabled(false)
                findViewById<EditText>(R.id.etBackOther)?.background = null
                //出发地
                findViewById<EditText>(R.id.etStartOrigin)?.setEnabled(false)
                findViewById<EditText>(R.id.etStartOrigin)?.background = null
                //出发里程
                findViewById<EditText>(R.id.etBeginMileage)?.setEnabled(false)
                findViewById<EditText>(R.id.etBeginMileage)?.background = null
                //还车里程
                findViewById<EditText>(R.id.etBackMileage)?.setEnabled(false)
                findViewById<EditText>(R.id.etBackMileage)?.background = null
                //加油量
                findViewById<TextView>(R.id.tvFuelQuantity)?.setEnabled(false)
                findViewById<TextView>(R.id.tvFuelQuantity)?.background = null
                //加油额
                findViewById<TextView>(R.id.tvFuelMoney)?.setEnabled(false)
                findViewById<TextView>(R.id.tvFuelMoney)?.background = null
                //加油单价
                findViewById<TextView>(R.id.tvFuelPrice)?.setEnabled(false)
                findViewById<TextView>(R.id.tvFuelPrice)?.background = null
                //加油卡余额
                findViewById<TextView>(R.id.tvFuelBalance)?.setEnabled(false)
                findViewById<TextView>(R.id.tvFuelBalance)?.background = null
                //过路费
                findViewById<EditText>(R.id.etRoadToll)?.setEnabled(false)
                findViewById<EditText>(R.id.etRoadToll)?.background = null
                //备注
                findViewById<EditText>(R.id.etReserve)?.setEnabled(false)
                findViewById<EditText>(R.id.etReserve)?.background = null
                //部门
                findViewById<EditText>(R.id.etDept)?.setEnabled(false)
                findViewById<EditText>(R.id.etDept)?.background = null
                //出车安全其它
                findViewById<EditText>(R.id.etSureOther)?.isEnabled = (false)
                findViewById<EditText>(R.id.etSureOther)?.background = null
                //出车时间
                findViewById<TextView>(R.id.tvStartTime)?.isClickable = false
                //还车时间
                findViewById<TextView>(R.id.tvEndTime)?.isClickable = false

                // Read-only records show an empty time instead of the placeholder.
                findViewById<TextView>(R.id.tvStartTime)?.text =
                    if (StringUtils.isEmpty(carRecordBean.outTime)) "" else carRecordBean.outTime
                findViewById<TextView>(R.id.tvEndTime)?.text =
                    if (StringUtils.isEmpty(carRecordBean.backTime)) "" else carRecordBean.backTime
                //不显示添加加油
                findViewById<TextView>(R.id.addOil)?.visibility = View.GONE
                //更新时间
                findViewById<TextView>(R.id.tvSystemTime)?.text = carRecordBean.updateTime ?: ""
            }

            "2", "3" -> {
            }

            "4" -> {
            }
        }
        //车辆信息
        findViewById<TextView>(R.id.tvCarNumber)?.text = carRecordBean.carNumber
        findViewById<TextView>(R.id.tvDutyUser)?.text = carRecordBean.dutyUser ?: ""
        findViewById<TextView>(R.id.tvDutyDepart)?.text = carRecordBean.dutyDepart ?: ""
        findViewById<TextView>(R.id.tvProjectName)?.text = carRecordBean.projectName ?: ""

        findViewById<EditText>(R.id.etUseMan)?.setTextString(carRecordBean.useMan ?: "")
        findViewById<EditText>(R.id.etDept)?.setTextString(carRecordBean.useDepName ?: "")
        findViewById<EditText>(R.id.etUseWay)?.setTextString(carRecordBean.useWay ?: "")

        findViewById<CheckBox>(R.id.cbSureOut)?.isChecked = carRecordBean.sureOut
        findViewById<CheckBox>(R.id.cbSureBrake)?.isChecked = carRecordBean.sureBrake
        findViewById<CheckBox>(R.id.cbSureGaffer)?.isChecked = carRecordBean.sureGaffer
        findViewById<CheckBox>(R.id.cbSureTire)?.isChecked = carRecordBean.sureTire
        findViewById<CheckBox>(R.id.cbSureOverrun)?.isChecked = carRecordBean.sureOverrun
        findViewById<EditText>(R.id.etSureOther)?.setTextString(carRecordBean.sureOther ?: "")
        findViewById<EditText>(R.id.etRoadToll)?.setTextString(carRecordBean.roadToll ?: "")
        //随车人员
        findViewById<EditText>(R.id.etEntourageMan)?.setTextString(carRecordBean.entourageMan ?: "")
        findViewById<CheckBox>(R.id.cbBackOut)?.isChecked = carRecordBean.backOut
        findViewById<CheckBox>(R.id.cbBackBrake)?.isChecked = carRecordBean.backBrake
        findViewById<CheckBox>(R.id.cbBackGaffer)?.isChecked = carRecordBean.backGaffer
        findViewById<CheckBox>(R.id.cbBackTire)?.isChecked = carRecordBean.backTire
        findViewById<EditText>(R.id.etBackOther)?.setTextString(carRecordBean.backOther ?: "")
        findViewById<EditText>(R.id.etStartOrigin)?.setTextString(carRecordBean.startOrigin ?: "")
        findViewById<EditText>(R.id.etReserve)?.setTextString(carRecordBean.reserve ?: "")
        // The saved value is shown as is. calculate runs only when a mileage field changes after
        // the watchers are attached.
        findViewById<TextView>(R.id.tvUseMileage)?.text = carRecordBean.useMileage ?: ""


        //目的地
        desAdapter?.addData(carRecordBean.endDestinationList ?: arrayListOf())
        //加油记录
        addOilAdapter?.setStatus(this.carRecordBean?.status ?: "0")
        // The fuel adapter takes status and id from the field, which initEvents set to this same
        // record before calling.
        addOilAdapter?.setCarRecordID(this.carRecordBean?.id ?: "")
        // Saved entries are appended to the empty list created in initOilRecyclerView. The totals
        // below are the saved ones, not recomputed.
        addOilAdapter?.addData(carRecordBean.fuelList) //自动刷新
        //出发里程
        findViewById<EditText>(R.id.etBeginMileage)?.setTextString(carRecordBean.beginMileage ?: "")
        //还车里程
        findViewById<EditText>(R.id.etBackMileage)?.setTextString(carRecordBean.backMileage ?: "")

        // These stay as saved until an add, edit or delete, or success state 19, reruns
        // refreshFuelSummary.
        findViewById<TextView>(R.id.tvFuelQuantity)?.text = carRecordBean.fuelQuantity ?: ""
        findViewById<TextView>(R.id.tvFuelMoney)?.text = carRecordBean.fuelMoney ?: ""
        findViewById<TextView>(R.id.tvFuelPrice)?.text = carRecordBean.fuelPrice ?: ""
        findViewById<TextView>(R.id.tvFuelBalance)?.text = carRecordBean.fuelBalance ?: ""

        //出车安全异常图片
        sureAdapter?.addData(this.carRecordBean?.surePicIdsList ?: arrayListOf())
        backAdapter?.addData(this.carRecordBean?.backPicIdsList ?: arrayListOf())

    }

    /**
     * Handles the form's buttons. Adding fuel needs a chosen car. Choosing a car copies its
     * details into the record and asks the view model for its last mileage and its cards. The time
     * fields open a picker with second precision. Save and confirm share the checks up to the
     * mileage comparison; confirm then adds the return checks, and both copy the form into
     * carRecordBean before uploading.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.addOil -> {
                // Fuel can be added only once the record has a car code, set either by a saved
                // record or by the car chooser below.
                if (StringUtils.isEmpty(carRecordBean?.carCode)) {
                    "请先选择车辆".toastTipMiddle()
                    return
                }
                val intent = Intent(this, AddOilActivity::class.java)
                intent.putExtra(CAR_RECORD_BEAN, carRecordBean)
                startActivityForResult(intent, 1001)
            }

            R.id.tvCarNumber -> {
                // Reads the shared AssetConstants.carAssetList. When it is empty, only a toast is
                // shown and no chooser opens.
                val listDatas = AssetConstants.carAssetList
                if (listDatas.isEmpty()) {
                    "暂无车辆选择".toastTipMiddle()
                    return
                }
                //选择车辆
                ChooseCarPop(this, object : OnChooseCarCallBack {
                    override fun onChoose(bean: AssetBeanSub) {
                        findViewById<TextView>(R.id.tvCarNumber)?.text = bean.name
                        // Stores both the id as carCode and the name as carNumber; save requires
                        // both to be non-empty.
                        carRecordBean?.carCode = bean.id
                        carRecordBean?.carNumber = bean.name
                        carRecordBean?.dutyUser = bean.assetUser
                        carRecordBean?.dutyDepart = bean.deptName
                        carRecordBean?.projectName = bean.projectName
                        //所属部门、使用人、所属项目自动带出
                        findViewById<TextView>(R.id.tvDutyUser)?.text = bean.assetUser
                        findViewById<TextView>(R.id.tvDutyDepart)?.text = bean.deptName
                        findViewById<TextView>(R.id.tvProjectName)?.text = bean.projectName
                        //加载最后一次里程
                        mViewModel.findLastMileage(bean.id)
                        //加载加油卡列表
                        mViewModel.queryCardList(bean.id)
                    }
                }).showDialog()
            }

            R.id.tvStartTime -> {
                // The picker opens at the time shown, or at now when the field holds the
                // placeholder or is empty. The chosen date is written back as text through
                // TimeUtils.date2String.
                val value = findViewById<TextView>(R.id.tvStartTime)?.text?.toString() ?: ""
                TimerPickerUtils.showTimePicker(this, { date, _ ->
                    findViewById<TextView>(R.id.tvStartTime)?.text = TimeUtils.date2String(date)
                }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND, currentMills = if ("请选择" == value || StringUtils.isEmpty(value)) {
                    TimeUtils.getNowMills()
                } else {
                    TimeUtils.string2Millis(value)
                })
            }

            R.id.tvEndTime -> {
                val value = findViewById<TextView>(R.id.tvEndTime)?.text?.toString() ?: ""
                TimerPickerUtils.showTimePicker(this, { date, _ ->
                    findViewById<TextView>(R.id.tvEndTime)?.text = TimeUtils.date2String(date)
                }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND, currentMills = if ("请选择" == value || StringUtils.isEmpty(value)) {
                    TimeUtils.getNowMills()
                } else {
                    TimeUtils.string2Millis(value)
                })
            }

            /**
             * 保存与确定共用基本校验
             * 确定时，还需校验还车信息
             */
            R.id.tvSave,
            R.id.tvConfirm -> {
                // The shared checks run in order and stop at the first failure with a toast, so
                // only one message appears per tap.
                if (StringUtils.isEmpty(carRecordBean?.carCode) || StringUtils.isEmpty(carRecordBean?.carNumber)) {
                    "请选择车辆".toastTipMiddle()
                    return
                }
                //用车人
                val useMan = findViewById<EditText>(R.id.etUseMan)?.text?.toString()
                if (StringUtils.isEmpty(useMan)) {
                    "请输入用车人".toastTipMiddle()
                    return
                }
                //用车事由
                val useWay = findViewById<EditText>(R.id.etUseWay)?.text?.toString()
                if (StringUtils.isEmpty(useWay)) {
                    "请输入用车事由".toastTipMiddle()
                    return
                }
                //出车时间
                val outTime = findViewById<TextView>(R.id.tvStartTime)?.text.toString()
                if (StringUtils.isEmpty(outTime) || "请选择" == outTime) {
                    "请选择出车时间".toastTipMiddle()
                    return
                }
                //确认出车安全是否选中
                val sureCheckBoxes = mutableListOf(
                    findViewById<CheckBox>(R.id.cbSureOut),
                    findViewById<CheckBox>(R.id.cbSureBrake),
                    findViewById<CheckBox>(R.id.cbSureGaffer),
                    findViewById<CheckBox>(R.id.cbSureTire),
                    findViewById<CheckBox>(R.id.cbSureOverrun)
                )
                // Passes when at least one departure check box is ticked. A check box absent from
                // the layout yields null, which is not equal to false, so all() becomes false and
                // the check passes.
                val flagSure = sureCheckBoxes.all { it?.isChecked == false }
                if (flagSure) {
                    "请确认出车安全".toastTipMiddle()
                    return
                }
                val sureOther =
                    findViewById<EditText>(R.id.etSureOther)?.text?.toString() ?: ""
                // A non-empty departure note makes files required: between one and six, so seven
                // or more are rejected.
                if (!StringUtils.isEmpty(sureOther)) {
                    carRecordBean?.sureOther = (sureOther)
                    if (sureAdapter?.data?.isEmpty() == true) {
                        "请上传出车安全异常图片".toastTipMiddle()
                        return
                    }
                    if ((sureAdapter?.data?.size ?: 0) > 6) {
                        "出车安全异常图片数量应少于6个".toastTipMiddle()
                        return
                    }
                }
                val backOther = findViewById<EditText>(R.id.etBackOther)?.text?.toString() ?: ""
                // A non-empty return note requires between one and six return files, checked the
                // same way as the departure files.
                if (!StringUtils.isEmpty(backOther)) {
                    //需要上传图片
                    carRecordBean?.backOther = (backOther)
                    if (backAdapter?.data?.isEmpty() == true) {
                        "请上传还车异常图片".toastTipMiddle()
                        return
                    }
                    if ((backAdapter?.data?.size ?: 0) > 6) {
                        "还车异常图片数量应少于6个".toastTipMiddle()
                        return
                    }
                }
                //出发里程
                val beginMileage = findViewById<EditText>(R.id.etBeginMileage)?.text?.toString() ?: ""
                //还车里程
                val backMileage = findViewById<EditText>(R.id.etBackMileage)?.text?.toString() ?: ""

                // Save compares the mileages only when both are filled; for example, begin 1200
                // and return 1150 stop here. Confirm repeats the comparison after requiring both
                // values.
                if (!StringUtils.isEmpty(beginMileage) && !StringUtils.isEmpty(backMileage)) {
                    if (BigDecimal(beginMileage) > BigDecimal(backMileage)) {
                        "还车里程不能小于出发里程".toastTipMiddle()
                        return
                    }
                }

                //点击确定
                if (R.id.tvConfirm == view.id) {
                    //确认还车安全是否选中
                    val backCheckBoxes = mutableListOf(
                        findViewById<CheckBox>(R.id.cbBackOut),
                        findViewById<CheckBox>(R.id.cbBackBrake),
                        findViewById<CheckBox>(R.id.cbBackGaffer),
                        findViewById<CheckBox>(R.id.cbBackTire),
                    )
                    // At least one return check box must be ticked, with the same null rule as the
                    // departure boxes.
                    val flag = backCheckBoxes.all { it?.isChecked == false }
                    if (flag) {
                        "请确认还车安全".toastTipMiddle()
                        return
                    }
                    //还车时间
                    val backTime = findViewById<TextView>(R.id.tvEndTime)?.text.toString()
                    if (StringUtils.isEmpty(backTime) || "请选择" == backTime) {
                        "请选择还车时间".toastTipMiddle()
                        return
                    }
                    //出发地
                    val originText =
                        findViewById<EditText>(R.id.etStartOrigin)?.text?.toString()
                    if (StringUtils.isEmpty(originText)) {
                        "请输入出发地".toastTipMiddle()
                        return
                    }
                    //目的地，
                    val desText = desAdapter?.data!![0]
                    // Only the first destination row must have a name; later rows may stay empty.
                    if (StringUtils.isEmpty(desText.name)) {
                        "请输入目的地".toastTipMiddle()
                        return
                    }
                    //出发里程
                    if (StringUtils.isEmpty(beginMileage)) {
                        "请输入出发里程".toastTipMiddle()
                        return
                    }
                    //还车里程
                    if (StringUtils.isEmpty(backMileage)) {
                        "请输入还车里程".toastTipMiddle()
                        return
                    }

                    if (BigDecimal(beginMileage) > BigDecimal(backMileage)) {
                        "出发里程不能大于还车里程".toastTipMiddle()
                        return
                    }

                    // Times are compared as milliseconds parsed from the shown text, so equal
                    // times also fail. The return time must be strictly later.
                    if (TimeUtils.string2Millis(outTime) >= TimeUtils.string2Millis(backTime)) {
                        "还车时间须大于出车时间".toastTipMiddle()
                        return
                    }
                    //加油记录
                    val fuelList = addOilAdapter?.data
                    // A fuel card balance is required only when there is at least one fuel entry.
                    if (fuelList != null) {
                        if (fuelList.isNotEmpty()) {
                            val balance =
                                findViewById<TextView>(R.id.tvFuelBalance)?.text?.toString()
                                    ?.trim()
                            if (StringUtils.isEmpty(balance)) {
                                "请输入加油卡余额".toastTipMiddle()
                                return
                            }
                        }
                    }
                }
                //加油金额
                var fuelMoney =
                    findViewById<TextView>(R.id.tvFuelMoney)?.text?.toString()
                //加油量
                val fuelQuantity =
                    findViewById<TextView>(R.id.tvFuelQuantity)?.text?.toString()
                //加油单价
                val fuelPrice =
                    findViewById<TextView>(R.id.tvFuelPrice)?.text?.toString()
                //加油卡余额
                val fuelBalance =
                    findViewById<TextView>(R.id.tvFuelBalance)?.text?.toString()
                //随车人员
                val entourageMan =
                    findViewById<EditText>(R.id.etEntourageMan)?.text?.toString()

                //过路费
                val roadToll =
                    findViewById<EditText>(R.id.etRoadToll)?.text?.toString()
                //使用里程
                val useMileage =
                    findViewById<TextView>(R.id.tvUseMileage)?.text?.toString() ?: ""
                //备注
                val reserve =
                    findViewById<EditText>(R.id.etReserve)?.text?.toString() ?: ""

                // Form values are copied onto the record for both save and confirm, so a save also
                // stores return fields that are empty or unchecked.
                carRecordBean?.useMan = (useMan ?: "")
                carRecordBean?.entourageMan = entourageMan ?: ""
                carRecordBean?.useWay = (useWay ?: "")
                carRecordBean?.sureOut =
                    findViewById<CheckBox>(R.id.cbSureOut)?.isChecked ?: false
                carRecordBean?.sureBrake =
                    findViewById<CheckBox>(R.id.cbSureBrake)?.isChecked ?: false
                carRecordBean?.sureGaffer =
                    findViewById<CheckBox>(R.id.cbSureGaffer)?.isChecked ?: false
                carRecordBean?.sureTire =
                    findViewById<CheckBox>(R.id.cbSureTire)?.isChecked ?: false
                carRecordBean?.sureOverrun =
                    findViewById<CheckBox>(R.id.cbSureOverrun)?.isChecked ?: false
                // Taken from tvUseMileage, which holds either what calculate last produced or the
                // saved value set by setData.
                carRecordBean?.useMileage = (useMileage)

                carRecordBean?.backOut =
                    findViewById<CheckBox>(R.id.cbBackOut)?.isChecked ?: false
                carRecordBean?.backBrake =
                    findViewById<CheckBox>(R.id.cbBackBrake)?.isChecked ?: false
                carRecordBean?.backGaffer =
                    findViewById<CheckBox>(R.id.cbBackGaffer)?.isChecked ?: false
                carRecordBean?.backTire =
                    findViewById<CheckBox>(R.id.cbBackTire)?.isChecked ?: false
                //还车异常批注
                carRecordBean?.backOther =
                    findViewById<EditText>(R.id.etBackOther)?.text?.toString()
                //出发地
                carRecordBean?.startOrigin =
                    findViewById<EditText>(R.id.etStartOrigin)?.text?.toString()
                //目的地列表
                carRecordBean?.endDestinationList = (desAdapter?.data as ArrayList<DesBean>)
                //出发里程
                carRecordBean?.beginMileage = (beginMileage)
                //还车里程
                carRecordBean?.backMileage = (backMileage)
                //加油量
                carRecordBean?.fuelQuantity = (fuelQuantity ?: "")

                //加油金额为空时按0提交
                if (StringUtils.isEmpty(fuelMoney)) {
                    // An empty money total is stored as "0", and the same value appears in the
                    // confirm message.
                    fuelMoney = "0"
                }
                carRecordBean?.fuelMoney = (fuelMoney ?: "")
                //加油单价
                carRecordBean?.fuelPrice = (fuelPrice ?: "")
                //加油卡余额
                carRecordBean?.fuelBalance =
                    (fuelBalance ?: "")
                //过路费
                carRecordBean?.roadToll = (roadToll ?: "")
                carRecordBean?.reserve = (reserve)
                //出车时间
                carRecordBean?.outTime = (outTime)

                //还车时间
                val backTime = findViewById<TextView>(R.id.tvEndTime)?.text?.toString() ?: ""
                // The placeholder is stored as an empty time, which save accepts.
                carRecordBean?.backTime = (if (StringUtils.isEmpty(backTime) || "请选择" == backTime) {
                    ""
                } else {
                    backTime
                })

                // Confirm shows a summary first. With begin 1200 and return 1350 it reports 150
                // km, then the number of fuel entries and the money total. Only the positive
                // button uploads; dismissing the dialog sends nothing, although the copied values
                // remain on carRecordBean.
                if (R.id.tvConfirm == view.id) {
                    val text =
                        "本次出车行驶里程为<font color='red'>${
                            BigDecimal(backMileage).subtract(
                                BigDecimal(
                                    beginMileage
                                )
                            ).toPlainString()
                        }</font>公里，有<font color='red'>${addOilAdapter?.data?.size ?: 0}</font>次加油记录，加油金额为<font color='red'>${fuelMoney ?: "0"}</font>元，请确认信息无误"

                    //弹出对话框
                    CarTipDialog(text, object : DialogOperationCallback {
                        override fun onClickPositiveBtn() {
                            //确认按钮
                            upload(true)
                        }
                    }).show(supportFragmentManager, false)
                } else {
                    // Save uploads immediately, without the return checks or the dialog.
                    upload(false)
                }
            }

        }
    }

    /**
     * Fills the begin mileage with the car's last mileage once findLastMileage delivers it. The
     * watcher attached in initEvents then recomputes the used mileage.
     */
    override fun observe() {
        mViewModel.lastMileage.observe(this) {
            val beginMileage = findViewById<EditText>(R.id.etBeginMileage)
            beginMileage?.setTextString(it.toString())
        }

    }

    /**
     * Sends the record with the two file lists and the fuel list; isConfirm is true only from the
     * confirm dialog. With no record it returns without a call. The !! on each adapter throws if
     * that list was never built.
     */
    private fun upload(isConfirm: Boolean) {
        //提交数据
        mViewModel.addCarRecord(
            carRecordBean ?: return, sureAdapter!!.data as ArrayList<ServerFileBean>,
            backAdapter!!.data as ArrayList<ServerFileBean>,
            addOilAdapter!!.data as ArrayList<FuelBean>, isConfirm
        )
    }


    companion object {
        /**
         * Key of the bundle that jump puts on the intent. The record sits inside that bundle, not
         * directly on the intent.
         */
        private const val BUNDLE: String = "bundle"

        //车辆记录
        const val CAR_RECORD_BEAN: String = "car_record_bean"

        const val START_TIME_STRING: String = "2023-05-19 10:00:00"
        const val END_TIME_STRING: String = "2025-05-19 10:00:00"

        /**
         * carRecordBean则传入车辆记录，否则不用传递
         */
        @JvmStatic
        fun jump(
            context: Context,
            carRecordBean: CarRecordBean?
        ) {
            // Always attaches a bundle, which is empty for a new record, so initEvents finds the
            // bundle and reads no record from it.
            val intent = Intent(
                context, CarRecordEditActivity::class.java
            )
            val bundle = Bundle()
            if (carRecordBean != null) {
                bundle.putSerializable(CAR_RECORD_BEAN, carRecordBean)
            }
            intent.putExtra(BUNDLE, bundle)
            context.startActivity(intent)
        }
    }

    /**
     * State 1 posts an empty string on the refresh_car_record_list event so that listeners can
     * reload, then closes this screen. State 19 recomputes the fuel totals from the current card
     * list. Other states do nothing here.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        if (successState == 1) {
            LiveEventBus.get("refresh_car_record_list", String::class.java).post("")
            finish()
        } else if (successState == 19) {
            //加油卡余额
            refreshFuelSummary()
        }
    }

    /**
     * Opens a file row in place. With a url, videos play with the user's token sent as a Bearer
     * Authorization header, and images open in a photo viewer with a save button. Without a url,
     * the local path is used instead. For a remote file, video is detected from fileName but image
     * from url; any other type gets a toast.
     */
    private fun openOrDownloadFile(fileBean: ServerFileBean) {
        //1.url存在则从url打开，否则从本地localPath打开
        //2.根据文件后缀打开相应的页面

        if (!StringUtils.isEmpty(fileBean.url)) {
            if (FileUtils.isVideo(fileBean.fileName)) {
                //url需要身份认证，加上 requestHeader："Authorization", "Bearer $token"
                PlayUtils.playVideo(
                    videoUrl = fileBean.url,
                    fragmentManager = supportFragmentManager,
                    headerKey = "Authorization",
                    headerValue = "Bearer ${UserInfoStore.token}"
                )
            } else if (FileUtils.isImage(fileBean.url)) {
                DragPhotoViewUtils.showSingleDragPhotoView(
                    this, null, fileBean.url, isShowSaveBtn = true
                )
            } else {
                "暂不支持打开该文件类型的文件".toastTipMiddle()
            }
        } else {
            if (FileUtils.isVideo(fileBean.fileName)) {
                // A local video plays only after the storage permissions in the permissions field
                // are granted.
                RxPermissionUtils.requestPermissionInActivity(
                    this,
                    permissions = *permissions,
                    {
                        PlayUtils.playVideo(fileBean.localPath, supportFragmentManager)
                    },
                    isShowTip = false
                )
            } else if (FileUtils.isImage(fileBean.fileName)) {
                DragPhotoViewUtils.showSingleDragPhotoView(
                    this, null, fileBean.localPath, isShowSaveBtn = true
                )
            } else {
                "暂不支持打开该文件类型的文件".toastTipMiddle()
            }
        }

    }
}
