package com.drarerix.lib_utils.util;

import android.content.Intent;

/** AndroidUtilCode's IntentUtils with the file picker the project adds. */
public class IntentUtils extends com.drarerix.lib_utils.util.LibIntentUtils {

    private IntentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** A system picker for one openable file of any type, pictures included; the pick comes back as the result's data Uri. */
    public static Intent getPicAllTypeFileIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
    }
}
