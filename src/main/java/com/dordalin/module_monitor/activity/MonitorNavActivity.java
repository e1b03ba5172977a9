/*
 * An Activity whose touch dispatch goes straight to the default Activity handling.
 */
package com.dordalin.module_monitor.activity;

import android.app.Activity;
import android.view.MotionEvent;

public class MonitorNavActivity extends Activity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
