/*
 * Draws, on an AMap map, one coloured polyline per track returned by the view model for the passed
 * order, with a name marker at each track's first point. jump puts the OrderBean into the intent.
 * initEvents reads it back and creates the MapView, and it defers the request until the map
 * reports it has loaded. The view model's lineInfoList feeds polyLine. The MapView's lifecycle is
 * forwarded from onResume, onPause, onSaveInstanceState and onDestroy. The title bar is shown only
 * in portrait, which is checked at start and again on each configuration change.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PolyLineBean
import com.dordalin.module_monitor.vm.OrderPolyLineViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.ViewUtils

/*
 * 指令路线
 */
class OrderPolyLineMapActivity : BaseVmActivity<OrderPolyLineViewModel>() {





    companion object {

        /**
         * Intent extra key shared by jump and initEvents.
         */
        private const val ORDER_BEAN = "order_bean"

        @JvmStatic
        fun jump(context: Context, orderBean: OrderBean) {

            val intent = Intent(context, OrderPolyLineMapActivity::class.java)
            intent.putExtra(ORDER_BEAN, orderBean)

            context.startActivity(intent)
        }
    }


    /**
     * This is null when the extra is missing or is not an OrderBean. In that case requestLineData
     * returns without a request and the map stays empty.
     */
    private var orderBean: OrderBean? = null
    /**
     * Line colours, picked by track index and cycled when there are more tracks than colours.
     */
    private var colorArr: Array<String> = arrayOf(
        "#AC9547",
        "#0C8E11",
        "#094F96",
        "#2196F3",
        "#FF9800",
        "#BC742D"
    )

    override fun initEvents(savedInstanceState: Bundle?) {

        orderBean = intent?.getSerializableExtra(ORDER_BEAN) as? OrderBean

        // The MapView needs onCreate with the saved state before use. The other lifecycle calls
        // are forwarded in the overrides below.
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)

        // The request waits until the map has loaded, so the camera move and overlays are applied
        // to a loaded map.
        findViewById<MapView>(R.id.mapView)?.map?.setOnMapLoadedListener {
            //请求坐标点
            requestLineData()
        }

        // The title bar is hidden in landscape so the map uses the full screen height.
        if (ScreenUtils.isPortrait()) {
            findViewById<TitleBarView>(R.id.titleBar)?.visibility = View.VISIBLE
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.visibility = View.GONE
        }
    }

    /**
     * 请求线坐标
     */
    private fun requestLineData() {

        getMViewModel().queryLineInfo(orderBean ?: return)
    }

    /**
     * Inflates the marker layout, writes the name into it and renders that view as the icon
     * bitmap. It then adds a non-draggable marker at the given point.
     */
    private fun createMarker(name: String, latLng: LatLng) {
        val view = ViewUtils.layoutId2View(R.layout.main_marker_view_order)
        view.findViewById<TextView>(R.id.tvOperationName)?.text = name
        val bitmap = BitmapDescriptorFactory.fromView(view)
        findViewById<MapView>(R.id.mapView)?.map?.addMarker(
            MarkerOptions()
                .position(latLng)
                .draggable(false)
                .icon(bitmap)//marker 图标

        )
    }

    override fun observe() {
        // Each emitted list is drawn as overlays on the map.
        getMViewModel().lineInfoList.observe(this) {
            //绘制线段
            polyLine(it)
        }
    }


    private fun polyLine(data: ArrayList<PolyLineBean>) {

        // Only the first track moves the camera, at zoom 14, and only if it has points. An empty
        // first track leaves the camera where it is.
        data.forEachIndexed { index, polyLineBean ->
            //移动地图到第一个点
            if (index == 0) {
                if (polyLineBean.locationRecordsList.isNotEmpty()) {
                    findViewById<MapView>(R.id.mapView)?.map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                polyLineBean.locationRecordsList[0].latitude,
                                polyLineBean.locationRecordsList[0].longitude
                            ),
                            14f
                        )
                    )
                }
            }

            // Converts the track's location records to map coordinates in their original order.
            val latLngArr = ArrayList<LatLng>()
            polyLineBean.locationRecordsList.forEach {
                latLngArr.add(LatLng(it.latitude, it.longitude))
            }
            // A track with no points gets no marker or line but still uses up its colour index.
            // For example, if track 0 is empty, track 1 is still drawn with colorArr[1].
            if (latLngArr.isEmpty()) return@forEachIndexed

            //设置标记点
            createMarker(polyLineBean.userName, latLngArr[0])

            // 颜色循环使用，线段多于颜色数时不越界
            findViewById<MapView>(R.id.mapView)?.map?.addPolyline(
                PolylineOptions()
                    .addAll(latLngArr)
                    .width(15f)
                    .color(ColorUtils.string2Int(colorArr[index % colorArr.size]))
                    .useGradient(true)
                    .visible(true)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the map, after the activity itself resumes.
        findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map save its own state into the same bundle that initEvents later passes back
        // to onCreate.
        findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    /**
     * The same portrait check as initEvents, repeated on each configuration change delivered to
     * the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (ScreenUtils.isPortrait()) {
            findViewById<TitleBarView>(R.id.titleBar)?.visibility = View.VISIBLE
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroy() {
        // The map is destroyed before the activity's own teardown.
        findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_order_poly_line_map_activity
    }

    override fun viewModelClass(): Class<OrderPolyLineViewModel> {
        return OrderPolyLineViewModel::class.java
    }
}
