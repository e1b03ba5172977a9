package com.drarerix.lib_utils.util;

import kotlin.Pair;

/** AndroidUtilCode's ImageUtils with the size reading the project adds. */
public class ImageUtils extends com.drarerix.lib_utils.util.LibImageUtils {

    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The width and height of the picture at the path, read from its header without decoding it;
     * null when the path is empty or the file isn't a readable picture.
     */
    public static Pair<Integer, Integer> getImageDimensions(final String path) {
        if (path == null || path.isEmpty()) return null;
        int[] size = getSize(path);
        if (size[0] <= 0 || size[1] <= 0) return null;
        return new Pair<>(size[0], size[1]);
    }
}
