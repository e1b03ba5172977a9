package com.drarerix.lib_utils.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** AndroidUtilCode's JsonUtils with the key listing the project adds. */
public class JsonUtils extends com.drarerix.lib_utils.util.LibJsonUtils {

    private JsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** The object's keys in its own order; a null object has none. */
    public static List<String> getAllKey(final JSONObject jsonObject) {
        List<String> keys = new ArrayList<>();
        if (jsonObject == null) return keys;
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) keys.add(it.next());
        return keys;
    }
}
