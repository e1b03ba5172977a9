/*
 * Shows one block's pipeline network on an AMap map. The block comes from the launching intent.
 * Once the map has loaded, the activity asks the view model for all stations. On
 * QUERY_ALL_STATIONS_SUCCESS it keeps the block's child stations, moves the camera to the block,
 * and starts two RxJava interval timers: one polls pipeline lines every 180 seconds and one polls
 * station pressure every 3 seconds. LiveData observers redraw all polylines on each line update
 * and create or refresh station markers on each pressure update. MapView lifecycle calls are
 * forwarded from the activity's own callbacks, and onDestroy disposes both timers.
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
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.StationPressBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.vm.MapViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class MapActivity : BaseVmActivity<MapViewModel>() {

    companion object {
        private const val BLOCK_BEAN = "block_bean"

        @JvmStatic
        fun jump(context: Context, blockBean: BlockBean) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra(BLOCK_BEAN, blockBean)
            context.startActivity(intent)
        }
    }

    private var blockBean: BlockBean? = null
    /**
     * Holds the type "3" stations whose pid equals the current block id. It is refilled on each
     * QUERY_ALL_STATIONS_SUCCESS and drives marker creation.
     */
    private var station0711List: MutableList<WellStationBean> = mutableListOf()
    private var lineTimerSubscribe: Disposable? = null
    private var pressTimerSubscribe: Disposable? = null
    /**
     * Markers added by createMarker. An entry can be null when the map was not available, and
     * existing markers are found again by exact latitude/longitude equality.
     */
    private var markerList: MutableList<Marker?> = mutableListOf()
    /**
     * Polylines from the latest line update. All of them are removed from the map before the next
     * set is drawn.
     */
    private var polyLineList: MutableList<Polyline?> = mutableListOf()
    /**
     * Latest pressure readings, matched to stations by rtuCode.
     */
    private var stationPressList: MutableList<StationPressBean> = mutableListOf()
    private var isFirstMoveMap = true
    private fun <T : View> mView(id: Int): T? = findViewById(id)
    override fun initEvents(savedInstanceState: Bundle?) {
        blockBean = intent?.getSerializableExtra(BLOCK_BEAN) as BlockBean?
        if (blockBean != null) {
            mView<TitleBarView>(R.id.titleBar)?.run {
                setTitleText("管网地图（${blockBean?.name}）")
            }
        }

        mView<MapView>(R.id.mapView)?.run {
            // MapView must get onCreate with the saved state before its map is used. The remaining
            // lifecycle callbacks are forwarded further down.
            onCreate(savedInstanceState)

            map?.run {
                // Stations are requested only after the map has finished loading, so the camera
                // move and markers triggered by the result have a ready map.
                setOnMapLoadedListener {
                    mViewModel.queryAllStations()
                }
            }
        }
        // The title bar is visible only in portrait. onConfigurationChanged repeats this check
        // after rotation.
        if (ScreenUtils.isPortrait()) {
            mView<TitleBarView>(R.id.titleBar)?.setVisibility(View.VISIBLE)
        } else {
            mView<TitleBarView>(R.id.titleBar)?.setVisibility(View.GONE)
        }
    }

    private fun lineTimerInterval() {
        // Disposes any earlier timer so a repeated station success restarts polling instead of
        // stacking a second timer.
        lineTimerSubscribe?.dispose()
        // The initial delay is 0, so lines are requested at once and then every 180 seconds. No
        // scheduler is given, so ticks arrive on RxJava's computation scheduler.
        lineTimerSubscribe = Observable.interval(0, 3 * 60, TimeUnit.SECONDS).subscribe {
            requestLineData()
        }

    }

    private fun pressTimerInterval() {
        pressTimerSubscribe?.dispose()
        // Requests pressure at once and then every 3 seconds. Each result reaches the pressList
        // observer, which refreshes the markers.
        pressTimerSubscribe = Observable.interval(0, 3, TimeUnit.SECONDS).subscribe {
            curStationPress()
        }

    }

    private fun requestLineData() {
        // Falls back to an empty id when no block was passed.
        mViewModel.queryLineInfo(blockBean?.id ?: "")
    }

    private fun curStationPress() {
        mViewModel.curStationPress(blockBean?.id ?: "")
    }

    override fun getLayoutResId() = R.layout.main_map_activity

    override fun viewModelClass() = MapViewModel::class.java

    private fun createAllMarker() {
        // Stations are filled only after QUERY_ALL_STATIONS_SUCCESS, so pressure updates that
        // arrive earlier draw nothing.
        if (station0711List.isEmpty()) return
        station0711List.forEach {
            // Reuse an existing marker at the same position, otherwise create a new one
            val marker = markerList.find { mar ->
                mar?.position?.latitude == it.lat && mar?.position?.longitude == it.lng
            }
            if (marker == null) {
                val stationBean = stationPressList.find { station -> station.rtuCode == it.rtuCode }
                // Stays "--" when the station has no reading or its stationPress is null.
                var press = "--"
                if (stationBean != null) {
                    press = stationBean.stationPress ?: "--"
                }
                createMarker(press, it.name, LatLng(it.lat, it.lng))
            } else {
                // A marker already at this position gets a freshly inflated view with the current
                // name and pressure. Only its options and icon are replaced, so no duplicate
                // marker is added.
                val markerView = ViewUtils.layoutId2View(R.layout.main_marker_view)
                markerView.findViewById<TextView>(R.id.tvStationName)?.run {
                    text = it.name
                }
                val stationBean = stationPressList.find { station -> station.rtuCode == it.rtuCode }
                val stationPress: String = stationBean?.stationPress ?: "--"
                markerView.findViewById<TextView>(R.id.tvPress)?.run {
                    text = if (StringUtils.isEmpty(stationPress) || stationPress == "--") {
                        "--"
                    } else {
                        // Removes insignificant zeros without scientific notation, for example
                        // "1.2500" becomes "1.25" and "10.00" becomes "10".
                        BigDecimal(stationPress).stripTrailingZeros().toPlainString()
                    }
                }
                val bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView)
                marker.setMarkerOptions(
                    MarkerOptions()
                        .position(LatLng(it.lat, it.lng))
                        .draggable(false)
                        .icon(bitmapDescriptor)
                )
            }
        }
    }

    private fun createMarker(press: String?, stationName: String, latLng: LatLng) {
        val markerView = ViewUtils.layoutId2View(R.layout.main_marker_view)
        markerView.findViewById<TextView>(R.id.tvStationName)?.run {
            text = stationName
        }
        markerView.findViewById<TextView>(R.id.tvPress)?.run {
            // Uses the same formatting as the refresh path in createAllMarker. An empty value or
            // "--" is shown as "--".
            text = if (StringUtils.isEmpty(press) || press == "--") {
                "--"
            } else {
                BigDecimal(press!!).stripTrailingZeros().toPlainString()
            }
        }
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView)
        // The result is null if the MapView or its map is missing. That null is still added to
        // markerList.
        val createMarker = mView<MapView>(R.id.mapView)?.map?.addMarker(
            MarkerOptions()
                .position(latLng)
                .draggable(false)
                .icon(bitmapDescriptor)
        )
        markerList.add(createMarker)
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            MapViewModel.QUERY_ALL_STATIONS_SUCCESS -> {
                // Cleared first so a repeated success replaces the station list rather than
                // appending duplicates.
                station0711List.clear()
                // Type "3" stations belonging to the current block
                station0711List.addAll(mViewModel.allStationsList.filter { it.type == "3" && it.pid == (blockBean?.id ?: "") })
                lineTimerInterval()
                pressTimerInterval()
                (mViewModel.allStationsList.find { it.type == "2" && it.id == blockBean?.id })?.run station@{
                    mView<MapView>(R.id.mapView)?.run {
                        map?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(this@station.lat, this@station.lng),
                                this@station.zoomLevel?.toFloat() ?: 14f
                            )
                        )

                    }
                }
            }
        }
    }

    override fun observe() {
        mViewModel.lineInfoList.observe(this) {
            // Each update replaces the whole drawing. Every previous polyline is removed from the
            // map before the new set is added.
            polyLineList.forEach { line ->
                line?.remove()
            }
            polyLineList.clear()
            it.forEach { poly ->
                val polyLineList = mutableListOf<LatLng>()
                poly.points.forEach { point ->
                    polyLineList.add(LatLng(point.lat, point.lng))
                }
                this@MapActivity.polyLineList.add(
                    mView<MapView>(R.id.mapView)?.map?.addPolyline(
                        PolylineOptions().addAll(polyLineList)
                            .width(25f)
                            .setCustomTexture(
                                BitmapDescriptorFactory.fromResource(
                                    if (poly.isAlarm == "0") R.drawable.map_alr_night else R.drawable.map_alr_red
                                )
                            )
                            .useGradient(true)
                            .visible(true)
                    )
                )
            }
        }
        mViewModel.pressList.observe(this) {
            // Replaces all readings before the markers are rebuilt, so stations without a fresh
            // reading show "--".
            stationPressList.clear()
            stationPressList.addAll(it)
            createAllMarker()
        }
    }

    override fun onResume() {
        super.onResume()
        mView<MapView>(R.id.mapView)?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mView<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ScreenUtils.isPortrait()) {
            mView<TitleBarView>(R.id.titleBar)?.setVisibility(View.VISIBLE)
        } else {
            mView<TitleBarView>(R.id.titleBar)?.setVisibility(View.GONE)
        }
    }

    override fun onPause() {
        super.onPause()
        mView<MapView>(R.id.mapView)?.onPause()
    }

    override fun onDestroy() {
        // Destroys the MapView and stops both polling timers before super.onDestroy, so no further
        // view model requests are triggered after destruction.
        mView<MapView>(R.id.mapView)?.onDestroy()
        pressTimerSubscribe?.dispose()
        lineTimerSubscribe?.dispose()
        super.onDestroy()
    }
}
