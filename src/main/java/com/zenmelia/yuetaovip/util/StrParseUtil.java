/*
 * Converts strings to float, int, double, long and boolean without throwing on bad input. Each
 * parser returns its type's zero value (0 or false) when the string is null, empty or fails to
 * parse, so callers cannot tell a real zero from a failure. The last helper compares two strings
 * but treats a null or empty first string as never equal. All methods are static and keep no
 * state.
 */
package com.zenmelia.yuetaovip.util;

import android.text.TextUtils;

public class StrParseUtil {
    /***
     * 字符串转换为float类型
     *
     * @param string
     * @return
     */
    public static float parseFloat(String string) {
        float value = 0F;
        // TextUtils.isEmpty rejects both null and "" before the library parser runs. Unparsable
        // text such as "abc" throws NumberFormatException, which is swallowed, so 0 is returned.
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Float.parseFloat(string);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    /***
     * 字符串转换为int类型
     *
     * @param string
     * @return
     */
    public static int parseInt(String string) {
        int value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                // Integer.parseInt rejects decimals and values outside the int range, so "3.5" and
                // "9999999999" both come back as 0.
                value = Integer.parseInt(string);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    /***
     * 字符串转换为Double
     *
     * @param string
     * @return
     */
    public static double parseDouble(String string) {
        double value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Double.parseDouble(string);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    /***
     * 字符串转换为long类型
     *
     * @param string
     * @return
     */
    public static long parseLong(String string) {
        long value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Long.parseLong(string);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    /***
     * 字符串转换为boolean类型
     *
     * @param string
     * @return
     */
    public static boolean parseBoolean(String string) {
        boolean value = false;
        if (!TextUtils.isEmpty(string)) {
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" or
                // "1" give false.
                value = Boolean.parseBoolean(string);
            } catch (NumberFormatException e) {
            }
        }

        return value;
    }

    public static boolean equal(String str1, String str2) {
        // Unlike String.equals, two nulls or two empty strings compare as unequal here.
        if (TextUtils.isEmpty(str1)) {
            return (false);
        }

        return (str1.equals(str2));
    }

}
