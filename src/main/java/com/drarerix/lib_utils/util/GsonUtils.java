package com.drarerix.lib_utils.util;

import java.util.ArrayList;
import java.util.List;

/** AndroidUtilCode's GsonUtils with the list parsing the project adds. */
public class GsonUtils extends com.drarerix.lib_utils.util.LibGsonUtils {

    private GsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A JSON array as an ArrayList of clz; null or empty text gives an empty list. Text that isn't
     * a JSON array of clz throws Gson's JsonSyntaxException.
     */
    public static <T> List<T> fromJsonToList(final String json, final Class<T> clz) {
        List<T> list = fromJson(json, getListType(clz));
        return list != null ? list : new ArrayList<T>();
    }
}
