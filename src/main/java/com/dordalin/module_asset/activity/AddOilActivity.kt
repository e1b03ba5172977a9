/*
 * Screen for entering a new fueling record, or viewing and editing an existing one. It holds the
 * amount, the volume, a derived price, the time, the chosen oil card, and four photos: before,
 * during, after and receipt. initEvents reads a FuelBean and a CarRecordBean from the intent,
 * locks the form when the car status is "1", fills the fields and adds text watchers. observe
 * resolves the card once the view model delivers its list. onSingleClick handles picking or
 * previewing photos, the time picker, the card dialog, and confirm, which validates the form,
 * adjusts the card's balance, copies the inputs into fuelBean and returns it as the result.
 * fuelBean, cardBean and checkPos are shared by all of these callbacks.
 */
package com.dordalin.module_asset.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_asset.R
import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_asset.bean.FuelBean
import com.dordalin.module_asset.bean.OilCardBean
import com.dordalin.module_asset.constants.AssetConstants
import com.dordalin.module_asset.utils.MathUtil
import com.dordalin.module_asset.vm.AddOilViewModel
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.imageloader.glide.GlideManager
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_pic.bean.PicSelectorType
import com.drarerix.lib_pic.utils.PicUtils
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import java.math.BigDecimal

class AddOilActivity : BaseVmActivity<AddOilViewModel>() {

    companion object{
        /**
         * Intent extra key used both to read the incoming record in initEvents and to return the
         * edited record from confirm.
         */
        const val FUEL_BEAN = "fuel_bean"
    }

    //加油实体
    private var fuelBean:FuelBean?=null
    //油卡
    private var cardBean: OilCardBean?=null
    //车
    private var carRecordBean:CarRecordBean?=null

    /**
     * Index last chosen in the card dialog, passed back as its preselected row. It starts at -1
     * and is not derived from an existing oilCode, so reopening a saved record shows no row
     * checked.
     */
    private var checkPos = -1

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_add_car_oil
    }

    override fun initEvents() {
        // A missing extra, or one of the wrong type, gives null through as?, which sends the
        // screen into create mode below.
        fuelBean = intent?.getSerializableExtra(FUEL_BEAN) as? FuelBean
        carRecordBean = intent?.getSerializableExtra("car_record_bean") as? CarRecordBean

        // A missing car or a null status counts as "0", so the form stays editable; only "1" is
        // treated as read-only.
        val status = carRecordBean?.status?:"0"

        // In read-only mode the confirm button is hidden, so nothing can be returned. Photo clicks
        // then open a preview instead of the picker (see onSingleClick).
        if(status == "1"){
            findViewById<EditText>(R.id.etAddOilMoney)?.isEnabled = false
            findViewById<EditText>(R.id.etAddOilMoney)?.background = null
            findViewById<EditText>(R.id.etAddOilVo)?.isEnabled = false
            findViewById<EditText>(R.id.etAddOilVo)?.background = null
            findViewById<TextView>(R.id.tvChooseOilCard)?.isEnabled = false
            findViewById<TextView>(R.id.tvChooseOilTime)?.isEnabled = false
            findViewById<TextView>(R.id.tvConfirm)?.visibility = View.GONE
        }

        // The single empty entry in each list lets every later get(0) succeed. Confirm still
        // rejects the entry, because both its url and its localPath are empty.
        if(fuelBean == null){
            //创建，每类照片预置一个空位
            fuelBean = FuelBean("", "", "", "", "", "", "", "",
                arrayListOf(ServerFileBean()),
                arrayListOf(ServerFileBean()),
                arrayListOf(ServerFileBean()),
                arrayListOf(ServerFileBean()))
        }else{//查看
            // A local path, set after picking, wins over the server url. So a photo replaced but
            // not yet uploaded shows the new image.
            GlideManager.load(this,
                if(!StringUtils.isEmpty(fuelBean?.startPic?.get(0)?.localPath)) fuelBean?.startPic?.get(0)?.localPath?:"" else fuelBean?.startPic?.get(0)?.url,
                findViewById<ImageView>(R.id.ivBeforePic))
            GlideManager.load(this,
                if (!StringUtils.isEmpty(fuelBean?.centerPic?.get(0)?.localPath)) fuelBean?.centerPic?.get(0)?.localPath?:"" else fuelBean?.centerPic?.get(0)?.url,
                findViewById<ImageView>(R.id.ivMiddlePic))
            GlideManager.load(this,
                if (!StringUtils.isEmpty(fuelBean?.endPic?.get(0)?.localPath)) fuelBean?.endPic?.get(0)?.localPath?:"" else fuelBean?.endPic?.get(0)?.url,
                findViewById<ImageView>(R.id.ivAfterPic))
            GlideManager.load(this,
                if (!StringUtils.isEmpty(fuelBean?.ticketPic?.get(0)?.localPath)) fuelBean?.ticketPic?.get(0)?.localPath?:"" else fuelBean?.ticketPic?.get(0)?.url,
                findViewById<ImageView>(R.id.ivTicketPic))
            findViewById<EditText>(R.id.etAddOilMoney)?.setTextString(fuelBean?.fuelMoney?:"")
            findViewById<EditText>(R.id.etAddOilVo)?.setTextString(fuelBean?.fuelQuantity?:"")
            // This must run after both EditTexts are filled, because calculate reads their current
            // text. The watchers are added further down, so these setTextString calls do not
            // trigger them.
            findViewById<TextView>(R.id.tvOilPrice)?.text =calculate()
            findViewById<TextView>(R.id.tvChooseOilTime)?.text = fuelBean?.fuelTime?:""
        }


        /*** 添加监听 **/
        setOnClickListener(intArrayOf(
            R.id.ivBeforePic,
            R.id.ivMiddlePic,
            R.id.ivAfterPic,
            R.id.ivTicketPic,
            R.id.tvConfirm,
            R.id.tvChooseOilCard,
            R.id.tvChooseOilTime
        ))

        //监听输入变化
        findViewById<EditText>(R.id.etAddOilMoney)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // When either field is empty, calculate returns "" and the label keeps its previous
            // price instead of being cleared.
            override fun afterTextChanged(s: Editable?) {
                val oilPrice = calculate()
                if (!StringUtils.isEmpty(oilPrice)) {
                    findViewById<TextView>(R.id.tvOilPrice)?.text = oilPrice
                }
            }

        })
        findViewById<EditText>(R.id.etAddOilVo)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val oilPrice = calculate()
                if (!StringUtils.isEmpty(oilPrice)) {
                    findViewById<TextView>(R.id.tvOilPrice)?.text = oilPrice
                }
            }

        })

        // The cards are fetched only when the shared cache is empty; the answer arrives later in
        // observe.
        if(AssetConstants.oilCardList.isEmpty()){
            mViewModel.queryCardList(carRecordBean?.carCode?:"")
        }
        // With a cached list the card is resolved at once. If no card matches the stored oilCode,
        // cardBean stays null and the label shows an empty string.
        if(!StringUtils.isEmpty(fuelBean?.oilCode)){
            cardBean = AssetConstants.oilCardList.find {
                it.oilCode == fuelBean?.oilCode?:""
            }
            findViewById<TextView>(R.id.tvChooseOilCard)?.text = cardBean?.oilCompany?:""
        }

    }

    override fun viewModelClass(): Class<AddOilViewModel> {
        return AddOilViewModel::class.java
    }

    /**
     * Builds the price text from the trimmed amount and volume through MathUtil.saveTwoDecimal.
     * Returns "" unless both fields hold text, which is why the non-null assertions below cannot
     * fail.
     */
    private fun calculate(): String {
        val money = findViewById<EditText>(R.id.etAddOilMoney)?.text?.toString()?.trim()
        val vo = findViewById<EditText>(R.id.etAddOilVo)?.text?.toString()?.trim()
        var oilPrice = ""
        if (!StringUtils.isEmpty(money) && !StringUtils.isEmpty(vo)) {
            //保留两位小数
            oilPrice = MathUtil.saveTwoDecimal(money!!, vo!!)
        }
        return oilPrice
    }


    override fun onSingleClick(view: View) {

        // Read again on every click, with the same "0" default as in initEvents.
        val status = carRecordBean?.status?:"0"

        when (view.id) {
            R.id.ivBeforePic ->{
                if(status == "1"){
                    // The preview uses only the server url, so a locally picked but unsent image
                    // is not shown here.
                    DragPhotoViewUtils.showSingleDragPhotoView(this,
                        findViewById<ImageView>(R.id.ivBeforePic),fuelBean?.startPic?.get(0)?.url?:""
                    )
                }else{
                    activity?.let {
                        PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, 1, arrayListOf(), false,
                            0, object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>) {
                                    if (result.isNotEmpty()) {
                                        // The image and the list change are both applied on the UI
                                        // thread. The list is replaced by one entry carrying only
                                        // localPath, which is enough to pass the photo check in
                                        // confirm.
                                        runOnUiThread {
                                            GlideManager.load(this@AddOilActivity, result[0].availablePath, findViewById<ImageView>(R.id.ivBeforePic))
                                            fuelBean?.startPic?.clear()
                                            fuelBean?.startPic?.add(ServerFileBean().apply { localPath=result[0].availablePath })

                                        }
                                    }
                                }
                                override fun onCancel() {

                                }
                            })
                    }
                }
            }
            R.id.ivMiddlePic -> {
                if(status == "1"){
                    DragPhotoViewUtils.showSingleDragPhotoView(this,
                        findViewById<ImageView>(R.id.ivMiddlePic),fuelBean?.centerPic?.get(0)?.url?:""
                    )
                }else{
                    activity?.let {
                        PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, 1, arrayListOf(), false,
                            0, object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>) {
                                    if (result.isNotEmpty()) {
                                        runOnUiThread {
                                            GlideManager.load(this@AddOilActivity, result[0].availablePath, findViewById<ImageView>(R.id.ivMiddlePic))
                                            fuelBean?.centerPic?.clear()
                                            fuelBean?.centerPic?.add(ServerFileBean().apply { localPath=result[0].availablePath })
                                        }
                                    }
                                }
                                override fun onCancel() {

                                }
                            })
                    }
                }
            }
            R.id.ivAfterPic -> {
                if(status == "1"){
                    DragPhotoViewUtils.showSingleDragPhotoView(this, findViewById<ImageView>(R.id.ivAfterPic),fuelBean?.endPic?.get(0)?.url?:"")
                }else{
                    activity?.let {
                        PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, 1, arrayListOf(), false,
                            0, object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>) {
                                    if (result.isNotEmpty()) {
                                        runOnUiThread {
                                            // Unlike the other three photo handlers, here only the
                                            // image load runs inside runOnUiThread; endPic is
                                            // updated directly in the callback.
                                            GlideManager.load(this@AddOilActivity, result[0].availablePath, findViewById<ImageView>(R.id.ivAfterPic))
                                        }
                                        fuelBean?.endPic?.clear()
                                        fuelBean?.endPic?.add(ServerFileBean().apply { localPath=result[0].availablePath })
                                    }
                                }
                                override fun onCancel() {

                                }
                            })
                    }
                }
            }
            R.id.ivTicketPic -> {
                if(status == "1"){
                    DragPhotoViewUtils.showSingleDragPhotoView(this, findViewById<ImageView>(R.id.ivTicketPic),fuelBean?.ticketPic?.get(0)?.url?:"")
                }else{
                    activity?.let {
                        PicUtils.choose(it, PicSelectorType.TYPE_IMAGE, 1, arrayListOf(), false,
                            0, object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>) {
                                    if (result.isNotEmpty()) {
                                        runOnUiThread {
                                            GlideManager.load(this@AddOilActivity, result[0].availablePath, findViewById<ImageView>(R.id.ivTicketPic))
                                            fuelBean?.ticketPic?.clear()
                                            fuelBean?.ticketPic?.add(ServerFileBean().apply { localPath=result[0].availablePath })
                                        }
                                    }
                                }
                                override fun onCancel() {

                                }
                            })
                    }
                }
            }
            //保存
            R.id.tvConfirm -> {
                // Checks run in a fixed order: amount, volume, time, card, then the four photos.
                // The first failure shows a toast and returns before fuelBean or the card is
                // touched.
                val fuelMoney = findViewById<EditText>(R.id.etAddOilMoney)?.text?.toString()?.trim()
                if (StringUtils.isEmpty(fuelMoney)) {
                    "请输入加油金额".toastTipMiddle()
                    return
                }
                val fuelQuantity = findViewById<EditText>(R.id.etAddOilVo)?.text?.toString()?.trim()
                if (StringUtils.isEmpty(fuelQuantity)) {
                    "请输入加油量".toastTipMiddle()
                    return
                }
                val fuelPrice = findViewById<TextView>(R.id.tvOilPrice)?.text?.toString()?.trim()
                val fuelTime = findViewById<TextView>(R.id.tvChooseOilTime)?.text?.toString()
                // "请选择" is the placeholder text of an unset time, so it is rejected just like an
                // empty label.
                if ("请选择" == fuelTime || StringUtils.isEmpty(fuelTime)) {
                    "请选择加油时间".toastTipMiddle()
                    return
                }
                // The card is checked through fuelBean.oilCode, which is set either by the dialog
                // or by the single-card auto-pick in observe.
                if (StringUtils.isEmpty(fuelBean?.oilCode)) {
                    "请选择加油卡".toastTipMiddle()
                    return
                }
                // A photo counts as present when either its server url or its local path is
                // non-empty.
                if (StringUtils.isEmpty(fuelBean?.startPic?.get(0)?.url) && StringUtils.isEmpty(fuelBean?.startPic?.get(0)?.localPath)) {
                    "请选择加油前仪表照片".toastTipMiddle()
                    return
                }
                if (StringUtils.isEmpty(fuelBean?.centerPic?.get(0)?.url) && StringUtils.isEmpty(fuelBean?.centerPic?.get(0)?.localPath)) {
                    "请选择加油中照片".toastTipMiddle()
                    return
                }
                if (StringUtils.isEmpty(fuelBean?.endPic?.get(0)?.url) && StringUtils.isEmpty(fuelBean?.endPic?.get(0)?.localPath)) {
                    "请选择加油后仪表照片".toastTipMiddle()
                    return
                }
                if (StringUtils.isEmpty(fuelBean?.ticketPic?.get(0)?.url) && StringUtils.isEmpty(fuelBean?.ticketPic?.get(0)?.localPath)) {
                    "请选择加油小票照片".toastTipMiddle()
                    return
                }
                //非XJJY油卡时扣减卡余额
                if (fuelBean?.oilCode?.contains("XJJY") == false && cardBean != null) {
                    // Example with a balance of 1000: editing a stored 200 to 250 gives a
                    // difference of 50 and a balance of 950, while editing it to 150 gives -50 and
                    // a balance of 1050. A new record of 300 gives 700. BigDecimal needs numeric
                    // strings here and throws otherwise.
                    if(!StringUtils.isEmpty(fuelBean?.id)){//编辑时只扣减差额
                        val tempMoney = BigDecimal(fuelMoney).subtract(BigDecimal(fuelBean?.fuelMoney))
                        cardBean?.oilBalance_act = BigDecimal(cardBean?.oilBalance_act).subtract(tempMoney).toPlainString()
                    }else{
                        cardBean?.oilBalance_act = BigDecimal(cardBean?.oilBalance_act).subtract(BigDecimal(fuelMoney)).toPlainString()
                    }
                }
                // The inputs are copied into fuelBean only after every check has passed.
                fuelBean?.fuelMoney = fuelMoney?:""
                fuelBean?.fuelQuantity = fuelQuantity?:""
                // The price is taken from the label, not recalculated, so it is whatever the
                // watchers last wrote.
                fuelBean?.fuelPrice = fuelPrice?:""
                fuelBean?.fuelTime = fuelTime?:""
                LogUtils.json(cardBean)
                val intent = Intent()
                // Only fuelBean travels in the result intent; the updated card balance is not
                // included.
                intent.putExtra(FUEL_BEAN, fuelBean)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
            R.id.tvChooseOilTime -> {
                // The picker opens at the time already shown, or at the current time while the
                // placeholder is showing.
                var dateStr = findViewById<TextView>(R.id.tvChooseOilTime)?.text?.toString()
                var timeMill = if ("请选择" != dateStr && !StringUtils.isEmpty(dateStr)) {
                    //格式化日期
                    TimeUtils.string2Millis(dateStr)
                }else{
                    TimeUtils.getNowMills()
                }
                TimerPickerUtils.showTimePicker(this,
                    OnTimeSelectListener { date, _ ->
                        findViewById<TextView>(R.id.tvChooseOilTime)?.text = TimeUtils.date2String(date)
                        // The time is stored at once, and confirm later writes it again from the
                        // label text.
                        fuelBean?.fuelTime = TimeUtils.date2String(date)
                    }, timeType = TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND,
                    currentMills = timeMill)
            }
            R.id.tvChooseOilCard -> {
                showChooseCardDialog(AssetConstants.oilCardList)
            }
        }
    }

    /**
     * An existing record looks up its card by oilCode. Without one, an empty list clears the card
     * and shows "暂无油卡", and a single card is picked automatically. With several cards the user
     * must choose one through the dialog.
     */
    override fun observe() {
        mViewModel.oilCardList.observe(this){
            if(!StringUtils.isEmpty(fuelBean?.oilCode)){
                cardBean = it.find { card ->
                    card.oilCode == (fuelBean?.oilCode?:"")
                }
                findViewById<TextView>(R.id.tvChooseOilCard)?.text = cardBean?.oilCompany?:""
            }else{
                if(it.isEmpty()){
                    findViewById<TextView>(R.id.tvChooseOilCard)?.text = "暂无油卡"
                    fuelBean?.oilCode = ""
                    fuelBean?.oilCompany = ""
                }
                if(it.size == 1){
                    findViewById<TextView>(R.id.tvChooseOilCard)?.text = it[0].oilCompany
                    fuelBean?.oilCode = it[0].oilCode
                    fuelBean?.oilCompany = it[0].oilCompany
                    cardBean = it[0]
                }
            }
        }
    }

    //选择油卡
    private fun showChooseCardDialog(tempList: ArrayList<OilCardBean>) {
        // An empty list opens no dialog and shows no message.
        if(tempList.isEmpty()){
            return
        }
        // The rows are the cards' oilCompany names in list order, so the position returned by the
        // callback indexes back into the same tempList.
        CommonDialogUtils.showCenterListWithCheckPop(this, null, tempList.map {
            it.oilCompany
        }.toTypedArray(), checkPos){ position, text ->
            this.checkPos = position
            fuelBean?.oilCode = tempList[position].oilCode
            fuelBean?.oilCompany = tempList[position].oilCompany
            cardBean = tempList[position]
            findViewById<TextView>(R.id.tvChooseOilCard)?.text = tempList[position].oilCompany
        }
    }
}
