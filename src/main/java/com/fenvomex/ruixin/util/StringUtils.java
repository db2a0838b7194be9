/*
 * Text counts as blank when it is null, empty, equal to "null", or only whitespace; isNotBlank
 * negates that.
 */
package com.fenvomex.ruixin.util;

public class StringUtils {
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // equals("null") is called on cs, so only a String holding "null" matches; a StringBuilder
        // with that text is judged by whitespace and is not blank.
        if (cs != null && (strLen = cs.length()) != 0 && !cs.equals("null")) {// 判断文本框内容是空，null，“null”的情况都为true
            for(int i = 0; i < strLen; ++i) { // 循环遍历文本框内容
                if (!Character.isWhitespace(cs.charAt(i))) { // 判断是否是空格
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }
}
