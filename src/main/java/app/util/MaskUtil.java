/*
 * Masks text by replacing every second masked-class character with '*'. It also has log helpers
 * that write the raw text.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * 脱敏处理
 */
public abstract class MaskUtil {
    /**
     * A single character matches when it is a digit, an ASCII letter, '|', or in the CJK range
     * U+4E00 to U+9FA5.
     */
    public final static Pattern pattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4E00-\u9FA5]*");

    /**
     * 脱敏处理
     *
     * @param src 源字符串
     * @return 脱敏后的字符串
     */
    public static String maskString(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        int length = src.length();
        // Any one-character input becomes "*", whether or not it matches the pattern.
        if (1 == length) return String.valueOf('*');

        StringBuilder builder = new StringBuilder(length);
        char cur = 0;
        int start = 1;
        for (int i = 0; i < length; i++) {
            cur = src.charAt(i);

            if (pattern.matcher(String.valueOf(cur)).matches()) {
                // The counter only advances on matching characters, so others are kept and do not
                // shift the alternation. For example, "ab-cd" gives "a*-c*".
                if (start++ % 2 == 0) {
                    cur = '*';
                }
            }

            builder.append(cur);
        }

        return builder.toString();
    }

    /**
     * 是否脱敏
     *
     * @param src  源字符串
     * @param mask 是否脱敏
     * @return 源字符串或脱敏后的字符串
     */
    public static String maskOrRaw(String src, boolean mask) {
        // A null or empty source yields "", never null.
        StringBuilder sb = new StringBuilder(512);

        if (!TextUtils.isEmpty(src)) {
            if (mask) {
                sb.append(maskString(src));
            } else {
                sb.append(src);
            }
        }

        return sb.toString();
    }

    /**
     * 打印error错误日志
     *
     * @param log 源字符串
     */
    public static void logError(String tag, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }

        // Passing false means the log gets the raw text unmasked. An empty message is skipped
        // entirely.
        Log.e(tag, maskOrRaw(log, false));
    }

    /**
     * 打印info日志
     *
     * @param info 源字符串
     */
    public static void logInfo(String tag, String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // As with logError, the text is logged unmasked, and an empty message is skipped.
        Log.i(tag, maskOrRaw(info, false));
    }
}
