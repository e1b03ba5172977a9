/*
 * Keeps string values in a private SharedPreferences file opened by the Context method, which must
 * run first; until then reads return "" and writes are dropped.
 */
package com.lantevan.pgyersdk.ou30070u30078ou3007;

import android.content.Context;
import android.content.SharedPreferences;

public class u300700oOOo {

    /**
     * 缓存名称
     */
    private static final String O8〇oO8〇88 = "pgyerCache";

    private static SharedPreferences 〇oO;

    /**
     * clientID key
     */
    public final static String 〇Ooo = "key_name_clientID";

    /**
     * uuid
     */
    public static final String 〇o0〇o0 = "key_uuid";

    /**
     * noUploadMsg
     */
    public static final String 〇O8 = "key_name_no_upload_msg";


    public static void O8〇oO8〇88(Context context) {
        〇oO = context.getSharedPreferences(O8〇oO8〇88, Context.MODE_PRIVATE);
    }

    public static String O8〇oO8〇88(String key) {
        return O8〇oO8〇88(key , "");
    }

    public static String O8〇oO8〇88(String key, String defValue) {
        // Before initialization this returns "" even when another default is passed.
        return null == 〇oO ? "" : 〇oO.getString(key, defValue);
    }

    public static void 〇Ooo(String key, String value) {
        if (null == 〇oO) {
            return;
        }
        SharedPreferences.Editor editor = 〇oO.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

}
