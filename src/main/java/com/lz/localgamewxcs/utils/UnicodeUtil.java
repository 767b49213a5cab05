/*
 * Turns each backslash-u escape of two to four hex digits into its character; null or empty input
 * gives an empty string.
 */
package com.lz.localgamewxcs.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把 \\uXXXX 形式的转义还原成字符
 */
public class UnicodeUtil {

    public static String unicodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // The matcher keeps scanning the unchanged original text while every copy of this
            // escape is replaced at once.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }
}
