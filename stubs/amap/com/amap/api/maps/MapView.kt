// Stand-in for the AMap 3D map view (native): a plain FrameLayout whose AMap keeps what is added to it.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val map = AMap(this)
    internal var created = false
        private set

    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        map.checkLoaded()
    }

    /**
     * These lifecycle calls are empty here, unlike AMap's MapView, which passes them on to the map
     * it draws.
     */
    fun onResume() {}

    fun onPause() {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun onDestroy() {
        created = false
        map.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        map.checkLoaded()
    }
}
