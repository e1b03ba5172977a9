/*
 * Offers helper routines: a lazily created single instance, a stack trace or text file copied into
 * a StringBuffer, and a warning log. It also parses Long and Double (null on failure), counts
 * substrings, and checks for 32 lowercase hex digits. Three builders make 32-character ids from
 * "0", a hex millisecond timestamp and the first 16 characters returned by u3007O.〇O8 for a random
 * number. The Context builder uses a fixed prefix instead.
 */
package com.lantevan.pgyersdk.ou30070u30078ou3007;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class Ou300780Oo0O {
    private static String O8〇oO8〇88 = "PGY_Utils";

    private Ou300780Oo0O() {

    }

    private static Ou300780Oo0O 〇Ooo;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Ou300780Oo0O O8〇oO8〇88() {
        if (〇Ooo == null) {
            〇Ooo = new Ou300780Oo0O();
        }
        return 〇Ooo;
    }

    public StringBuffer O8〇oO8〇88(Throwable t) {
        final StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.getBuffer();
    }

    public void O8〇oO8〇88(StringBuffer into, String filename) throws IOException {
        InputStream stream = new FileInputStream(filename);
        // No charset is given, so the platform default decodes the bytes; each line gets "\n"
        // appended, so the result always ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            into.append(line).append("\n");
        }
        reader.close();
        stream.close();
    }

    public static void 〇O8() {
        Log.w(O8〇oO8〇88,"You have not initialized it pgyerSDK");
    }


    public static Long 〇O8( String arg) {
        try {
            // Any parse failure, including null or blank input, gives null instead of an
            // exception.
            return Long.valueOf(arg);

        } catch (Exception e) {
            return null;
        }
    }

    public static Double 〇Ooo( String arg) {
        try {
            return Double.valueOf(arg);
        } catch (Exception e) {
            return null;
        }
    }

    public static long 〇Ooo() {
        return System.currentTimeMillis();
    }

    public static int O8〇oO8〇88( String main,  String sub) {
        int count = 0;
        for (int i = 0; i < main.length(); i++) {
            // Counts each index where sub starts, so overlaps count: "aaa" with "aa" gives 2. An
            // empty sub gives main.length().
            if (i == main.indexOf(sub, i)) {
                count++;
            }
        }
        return count;
    }

    public boolean O8〇oO8〇88( String hash) {
        if (TextUtils.isEmpty(hash)) {
            return false;
        }
        // Matches only exactly 32 lowercase hex characters; uppercase letters fail.
        Pattern p = Pattern.compile("^[0-9a-f]{32}$");
        return p.matcher(hash).matches();
    }

    public static String O8〇oO8〇88( long entropy) {
        // 预留号
        String reserve = "0";

        // 毫秒时间戳转16进制
        long timestamp = new Long(System.currentTimeMillis()).longValue() + entropy;
        String hexTS = Long.toHexString(timestamp);

        // 随机数字
        int randomInt = (int) (Math.random() * 99999999 + 1);
        // substring(0, 16) needs at least 16 characters from the call.
        String seed = com.lantevan.pgyersdk.u3007O.〇O8(String.valueOf(randomInt)).substring(0, 16);

        // %32s left-pads with spaces to 32 characters, and the spaces become 'f'; a 28-character
        // value gets "ffff" in front, and longer values are not cut.
        String id = String.format("%32s", reserve + hexTS + seed);
        return id.replace(' ', 'f');
    }

    public static String 〇o0〇o0() {
        // 预留号
        String reserve = "0";

        // 毫秒时间戳转16进制
        String hexTS = Long.toHexString(new Long(System.currentTimeMillis()).longValue());

        // 随机数字
        int randomInt = (int) (Math.random() * 99999999 + 1);
        String seed = com.lantevan.pgyersdk.u3007O.〇O8(String.valueOf(randomInt)).substring(0, 16);

        String id = String.format("%32s", reserve + hexTS + seed);
        return id.replace(' ', 'f');
    }

    public static String 〇oO() {
        // 预留号
        String reserve = "0";

        // 毫秒时间戳转16进制
        String hexTS = Long.toHexString(new Long(System.currentTimeMillis()).longValue());

        // 随机数字
        int randomInt = (int) (Math.random() * 99999999 + 1);
        String seed = com.lantevan.pgyersdk.u3007O.〇O8(String.valueOf(randomInt)).substring(0, 16);

        String id = String.format("%32s", reserve + hexTS + seed);
        return id.replace(' ', 'f');
    }

    public static String O8〇oO8〇88(Context context) {
        String deviceID = "016817022c88";
        String androidId = com.lantevan.pgyersdk.u3007oO.Oo0(context);
        String udid = com.lantevan.pgyersdk.u3007O.〇O8(androidId);
        // The 12-character prefix plus 16 characters makes 28, so four 'f' characters are added in
        // front.
        deviceID += udid.substring(0, 16);
        String id = String.format("%32s", deviceID);
        return id.replace(' ', 'f');
    }
}
