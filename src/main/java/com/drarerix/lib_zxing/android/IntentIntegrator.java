package com.drarerix.lib_zxing.android;

import android.app.Activity;

/** The scanner of zxing-android-embedded under the project's name; results come back through onActivityResult. */
public class IntentIntegrator extends com.google.zxing.integration.android.IntentIntegrator {
    public IntentIntegrator(Activity activity) {
        super(activity);
    }
}
