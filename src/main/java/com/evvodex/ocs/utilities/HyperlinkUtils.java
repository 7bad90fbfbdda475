/*
 * Renders HTML strings or string resources into text views and check boxes as tappable links in a
 * given color, with no underline. Each setter parses the HTML with the legacy mode on Android N
 * and later and with the single-argument call before that. It then calls underline, which turns
 * off auto-linking, colors the links, enables tapping them and hands over to stripUnderlines.
 * stripUnderlines swaps every URLSpan for a subclass that draws without an underline.
 */
package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class HyperlinkUtils {
    
    /**
     * color is a color resource id, resolved through ContextCompat.getColor in underline.
     */
    public static void setItemTextView(Activity context, TextView tv, int color, int stringRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(context.getResources().getString(stringRes), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(context.getResources().getString(stringRes)));
        }
        underline(context, tv, color);
    }

    public static void setItemCheckBox(Activity context, CheckBox cb, int color, int stringRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            cb.setText(Html.fromHtml(context.getResources().getString(stringRes), Html.FROM_HTML_MODE_LEGACY));
        } else {
            cb.setText(Html.fromHtml(context.getResources().getString(stringRes)));
        }
        underline(context, cb, color);
    }

    public static void setItemTextView(Activity context, TextView tv, int color, String stringRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(stringRes, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(stringRes));
        }
        underline(context, tv, color);
    }

    private static void underline(Activity context, CheckBox tv, int res) {
        // Auto-link detection is turned off, so only the anchors from the HTML stay as links.
        tv.setAutoLinkMask(0);
        tv.setLinkTextColor(ContextCompat.getColor(context, res));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(tv);
    }

    private static void underline(Activity context, TextView tv, int res) {
        tv.setAutoLinkMask(0);
        tv.setLinkTextColor(ContextCompat.getColor(context, res));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(tv);
    }

    /**
     * Copies the text into a SpannableString and replaces each URLSpan with an underline-free span
     * over the same range and URL, then sets the copy back. Text without links is set back
     * unchanged. Example: an anchor around "Terms" leaves "Terms" linked to the same URL with no
     * underline.
     */
    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        /**
         * super runs first so the normal link color still applies; only the underline is switched
         * off afterwards.
         */
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
