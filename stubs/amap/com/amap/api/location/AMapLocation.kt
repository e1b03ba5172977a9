// Stand-in for the AMap location fix: an android.location.Location with error code and address.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String) : Location(provider) {
    var errorCode = 0
    var errorInfo = "success"
    var address = ""

    override fun toString() =
        "latitude=$latitude#longitude=$longitude#address=$address#errorCode=$errorCode#errorInfo=$errorInfo#time=$time"
}
