/*
 * Shows RTU devices for a chosen well on an AMap map and in a list, driven by LiveData from
 * RTUWarningViewModel. Once the map has loaded, the well list is requested. Its observer builds a
 * three-level tree, picks the first top-level well and asks for that well's devices. The
 * device-list observer fills the RecyclerView, hides every existing marker and requests details
 * for the first device, and tapping a row requests details for that row. Each details result
 * recenters the map and shows one marker whose info window is built from the device bean stored on
 * it.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.RTUDeviceAdapter
import com.dordalin.module_monitor.adapter.RTUImageAdapter
import com.dordalin.module_monitor.adapter.rtunode.RTUNodeSectionAdapter
import com.dordalin.module_monitor.bean.RTUDeviceBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.vm.RTUWarningViewModel
import com.dordalin.module_monitor.widget.RTUWellTreeBottomPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

/**
 * RTU预警监控
 */
class RTUWarningActivity :BaseVmActivity<RTUWarningViewModel>(){

    /**
     * Assigned in initEvents; the list observer uses safe calls, so any list that arrives before
     * then only fills rtuDeviceList.
     */
    private var mAdapter: RTUDeviceAdapter? = null


    /**
     * Built on the first tap of the well-tree label and kept for later opens, so it is handed
     * wellList only once.
     */
    private var wellTreePop: RTUWellTreeBottomPop? = null

   //地图标记
    private val markerList = ArrayList<Marker>()

    //设备列表
    private val rtuDeviceList=ArrayList<RTUDeviceBean>()

    //井树
    private val wellList=ArrayList<WellBean>()

    /**
     * The MapView needs the saved state here before its map is used. The well query waits for the
     * map-loaded callback, so the camera moves and markers that follow always target a ready map.
     */
    override fun initEvents(savedInstanceState: Bundle?) {
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapView)?.map?.setOnMapLoadedListener {
            // The adapter must be in place before any showInfoWindow call, because it builds the
            // window from the bean stored on the marker.
            findViewById<MapView>(R.id.mapView)?.map?.setInfoWindowAdapter(CustomInfoWindowAdapter(this))
            mViewModel.queryListCurWells()
        }

        findViewById<RecyclerView>(R.id.rtuDeviceRecycler)?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(this)
            val adapter = RTUDeviceAdapter(ArrayList())
            adapter.setOnItemClickListener { adapter, _, position ->

                val bean=adapter.data[position] as RTUDeviceBean
                // The result arrives through rtuDeviceDetailsBean, whose observer moves the camera
                // and shows the marker.
                mViewModel.rtuDeviceDetails(bean.id)
            }
            mAdapter = adapter
            recycler.adapter = adapter
        }


        setOnClickListener(R.id.tvWellTree)
    }

    /**
     * Shows the marker for one device's details. It creates a marker only when none exists at
     * those exact coordinates.
     */
    private fun createMarker(bean: RTUDeviceBean){

        // Markers are reused by exact lat/lng match, so a device sharing coordinates with an
        // earlier one reuses that marker, which then carries the latest device's bean.
        var marker=markerList.firstOrNull { it.position.latitude==bean.lat&&it.position.longitude==bean.lng }
        if(marker==null){
            marker=findViewById<MapView>(R.id.mapView)?.map?.addMarker(
                MarkerOptions()
                    .position(LatLng(bean.lat, bean.lng))
                    .title("年后")
                    .draggable(false) )
            marker?.`object`=bean
            marker?.isClickable=true
            markerList.add(marker!!)
        }
        // This runs on both the new and the reused path, so the info window always shows the
        // latest details.
        marker.`object`=bean
        // The list observer hides all markers, so a reused marker has to be made visible again
        // here.
        marker.isVisible=true
        marker.showInfoWindow()

    }



    override fun observe() {

        mViewModel.rtuDeviceList.observe(this, Observer {
            rtuDeviceList.clear()
            rtuDeviceList.addAll(it)
            mAdapter?.data?.clear()
            mAdapter?.addData(it)
            // Markers are hidden rather than removed. They stay in markerList and come back
            // through createMarker when details arrive for the same coordinates.
            markerList.forEach {
                it.isVisible=false
                it.hideInfoWindow()
            }
            if(it.isNotEmpty()){
                // This centers on the first device at zoom 14. The details request below moves the
                // camera again to the coordinates the details carry.
                findViewById<MapView>(R.id.mapView)?.map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it[0].lat, it[0].lng),14f))
                mViewModel.rtuDeviceDetails(it[0].id)
            }else{
                "暂无执行器".toastTipMiddle()
            }


        })

        mViewModel.wellList.observe(this, Observer {
            val mData=packageData(it)
            wellList.clear()
            wellList.addAll(mData)
            // The first top-level well in tree order becomes the current well shown on the label.
            val curWellBean=mData.firstOrNull{ it.type=="1" }
            findViewById<TextView>(R.id.tvWellTree)?.text="执行器(${curWellBean?.name ?: ""})"
            // With no top-level well, the query falls back to the fixed id and type "1".
            mViewModel.rtuDeviceList((curWellBean?.id ?: "101"), (curWellBean?.type ?: "1"))
        })

        mViewModel.rtuDeviceDetailsBean.observe(this, Observer {
            findViewById<MapView>(R.id.mapView)?.map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.lat,it.lng),14f))
            createMarker(it)
        })
    }



    //自定义地图信息窗口
    class CustomInfoWindowAdapter(private val context: Context): AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View? = null
        /**
         * A new view is inflated for each call, so the picture list is rebuilt each time the
         * window is shown.
         */
        override fun getInfoWindow(marker: Marker): View {
            val view = LayoutInflater.from(context).inflate(R.layout.main_marker_view_rtu, null)

            // createMarker always stores an RTUDeviceBean as the marker object, which this cast
            // depends on.
            val bean=marker.`object` as RTUDeviceBean
            view.findViewById<TextView>(R.id.tvStationName)?.text=bean.stationName
            view.findViewById<TextView>(R.id.tvAssetName)?.text=bean.asset.name
            view.findViewById<TextView>(R.id.tvOnline)?.text=when(bean.online){
                "0"->"在线"
                "1"->"离线"
                else->"未知"
            }
            // Online status "0" gets the primary color, "1" gets red, and any other value gets
            // white. These follow the labels set just above.
            when(bean.online){
                "0"->view.findViewById<TextView>(R.id.tvOnline)?.setTextColor(ColorUtils.getColor(R.color.color_primary))
                "1"->view.findViewById<TextView>(R.id.tvOnline)?.setTextColor(ColorUtils.getColor(R.color.color_red))
                else->view.findViewById<TextView>(R.id.tvOnline)?.setTextColor(ColorUtils.getColor(R.color.color_white))
            }
            view.findViewById<TextView>(R.id.tvAssetCode)?.text=bean.assetCode
            view.findViewById<TextView>(R.id.tvStatus)?.text=bean.status

            view.findViewById<TextView>(R.id.tvCurProjectTime)?.text="${bean.asset.curProjectTime}天"
            view.findViewById<TextView>(R.id.tvSimId)?.text=bean.simId ?: "--"

            view.findViewById<RecyclerView>(R.id.picRecycler)?.let { picRecycler ->
                val mAdapter=RTUImageAdapter(ArrayList())
                picRecycler.layoutManager= LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                mAdapter.setOnItemChildClickListener { adapter, view, position ->
                    //显示大图
                    val imageView = view as ImageView
                    // The viewer gets every file URL, not just the shown ones. With 9 files, only
                    // the first 6 are shown, and tapping index 4 opens the viewer at index 4 of
                    // all 9 URLs, which is the same picture.
                    DragPhotoViewUtils.showDragPhotoView(context,imageView,position,bean.fileList?.map{ it.url } ?: arrayListOf())
                }
                picRecycler.adapter=mAdapter
                if(bean.fileList!=null){
                    if(bean.fileList!!.isNotEmpty()){
                        // At most 6 thumbnails are shown. A null or empty fileList leaves the
                        // strip empty.
                        if(bean.fileList!!.size>6){
                            mAdapter.data.clear()
                            mAdapter.addData(bean.fileList!!.subList(0,6))
                        }else{
                            mAdapter.data.clear()
                            mAdapter.addData(bean.fileList!!)
                        }
                    }
                }
            }


            return view
        }
    }


    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView)?.onResume()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }


    /**
     * The well-tree label is the only view registered for clicks in initEvents.
     */
    override fun onSingleClick(view: View) {
        if(view.id==R.id.tvWellTree){
            showWellTree()
        }
    }

    private fun showWellTree(){
        // The tree is only available after the well-list observer has filled wellList.
        if(wellList.isEmpty()){
            "暂无数据".toastTipMiddle()
            return
        }
        if(wellTreePop==null){
            // All three node levels are handled the same way: close the popup, relabel, and query
            // that node's devices.
            wellTreePop= RTUWellTreeBottomPop(this,wellList,object :RTUNodeSectionAdapter.OnClickNodeListener{
                override fun onClickFirstNode(bean: WellBean?) {
                    wellTreePop?.dismiss()
                    findViewById<TextView>(R.id.tvWellTree)?.text="执行器(${bean?.name ?: ""})"
                    // A null bean sends empty id and type strings to the device query.
                    mViewModel.rtuDeviceList(bean?.id ?: "",bean?.type ?: "")
                }

                override fun onClickSecondNode(bean: WellBean?) {
                    wellTreePop?.dismiss()
                    findViewById<TextView>(R.id.tvWellTree)?.text="执行器(${bean?.name ?: ""})"
                    mViewModel.rtuDeviceList(bean?.id ?: "",bean?.type ?: "")
                }

                override fun onClickThirdNode(bean: WellBean?) {
                    wellTreePop?.dismiss()
                    findViewById<TextView>(R.id.tvWellTree)?.text="执行器(${bean?.name ?: ""})"
                    mViewModel.rtuDeviceList(bean?.id ?: "",bean?.type ?: "")
                }

            })

        }
        wellTreePop?.showPopView()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroy() {
        // The map is destroyed before the base class tears down the activity.
        findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroy()

    }


    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_rtu_warning_activity
    }

    override fun getStatusBarBacColor(): Int {
        return R.color.color_transparent
    }

    //按pid组装三级井树
    private fun packageData(l: ArrayList<WellBean>): ArrayList<WellBean>{
        // Only type "1" wells become roots. The second and third levels are matched by pid against
        // the whole input. A well whose parent is neither a root nor a second-level node, such as
        // a fourth-level one, is left out of the tree.
        val list= l.filter { it.type=="1" }
        list.forEach {well1 ->
            well1.typeSub=1
            well1.isExpanded=false
            // Because the whole list is searched, a type "1" well whose pid matches another root's
            // id also appears as that root's child.
            val list2= l.filter { it.pid==well1.id}
            list2.forEach {well2 ->
                well2.typeSub=2
                well2.isExpanded=false
                val list3= l.filter { it.pid==well2.id}
                list3.forEach {well3 ->
                    well3.typeSub=3
                    well3.isExpanded=false
                }
                well2.setChildNode(list3)
            }
            well1.setChildNode(list2)
        }
        return list as ArrayList<WellBean>

    }


    override fun viewModelClass(): Class<RTUWarningViewModel>  = RTUWarningViewModel::class.java

    companion object{
        @JvmStatic
        fun jump(context: Context){
            // Starts the screen with no extras. Everything it shows is loaded through the view
            // model once the map is ready.
            context.startActivity(Intent(context, RTUWarningActivity::class.java))
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
    }
}
