package com.drarerix.lib_utils.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** AndroidUtilCode's FileUtils with the file-type checks the project adds. */
public class FileUtils extends com.drarerix.lib_utils.util.LibFileUtils {

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "m4v", "webm", "mpg", "mpeg", "rmvb"));
    private static final Set<String> DOC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"));

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** Whether the path, file name or URL names a picture, by its extension (any case). */
    public static boolean isImage(final String path) {
        return IMAGE_EXTENSIONS.contains(extensionOf(path));
    }

    /** Whether the path, file name or URL names a video, by its extension (any case). */
    public static boolean isVideo(final String path) {
        return VIDEO_EXTENSIONS.contains(extensionOf(path));
    }

    /** Whether the path, file name or URL names a document (Word, Excel, PowerPoint, PDF or text). */
    public static boolean isDocFile(final String path) {
        return DOC_EXTENSIONS.contains(extensionOf(path));
    }

    /** The lower-case extension of the last path segment; a URL's query and fragment are left out. */
    private static String extensionOf(String path) {
        if (path == null) return "";
        if (path.contains("://")) {
            int end = path.length();
            int q = path.indexOf('?');
            if (q >= 0) end = q;
            int h = path.indexOf('#');
            if (h >= 0 && h < end) end = h;
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
