/*
 * Builds log lines with a fixed tag prefix and can mask the message by starring every second
 * visible character. Both log methods drop empty or null messages and write at error level.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public abstract class MaskedLogger {
    /**
     * Applied to one character at a time: a digit, an ASCII letter, '|' or a character in the 一–龥
     * range counts as visible. Anything else, such as spaces or punctuation, is kept and not
     * counted.
     */
    public static final Pattern VISIBLE_CHAR_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[一-龥]*");

    /**
     * 对输入字符串执行掩码处理
     *
     * @param input 需要掩码处理的原始字符串
     * @return 掩码处理后的字符串
     */
    public static String maskString(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        int len = input.length();
        // A one-character input is fully hidden, whatever that character is.
        if (len == 1) {
            return String.valueOf('*');
        }

        // Counts visible characters only: odd positions stay and even ones become '*'. For
        // "ab-cd": a (1) stays, b (2) is masked, '-' is skipped, c (3) stays, d (4) is masked,
        // giving "a*-c*".
        int visibleIndex = 1;
        StringBuilder stringBuilder = new StringBuilder(len);
        for (int i = 0; i < len; ++i) {
            char c = input.charAt(i);
            if (VISIBLE_CHAR_PATTERN.matcher(String.valueOf(c)).matches()) {
                if (visibleIndex % 2 == 0) {
                    // 偶数替换为 *
                    c = '*';
                }

                visibleIndex++;
            }

            stringBuilder.append(c);
        }

        return stringBuilder.toString();
    }

    public static String buildMessage(String message, boolean isMasked) {
        // An empty or null message yields an empty string.
        StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(message)) {
            if (isMasked) {
                String maskedMessage = maskString(message);
                builder.append(maskedMessage);
            } else {
                builder.append(message);
            }
        }

        return builder.toString();
    }

    public static void logError(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        String ntag = withTagPrefix(tag);
        // Never masks, unlike logMessage, which lets the caller choose.
        String nmessage = buildMessage(message, false);
        Log.e(ntag, nmessage);
    }

    public static void logMessage(String tag, String message, boolean isMasked) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        String ntag = withTagPrefix(tag);
        String nmessage = buildMessage(message, isMasked);
        Log.e(ntag, nmessage);
    }

    public static String withTagPrefix(String tag) {
        return "SecurityComp10300301: " + tag;
    }
}
