package com.evvodex.ocs.customui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows at most trimLength + 1 characters plus an ellipsis until toggled with
 * expandText.
 */
public class ExpandableTextView extends TextView {
    private static final String ELLIPSIS = ".....";

    private boolean trim = true;
    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private int trimLength;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //default trim length
        setTrimLength(200);
    }

    public ExpandableTextView(Context context) {
        this(context, null);

        //default trim length
        setTrimLength(200);
    }

    //set display text
    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return trim ? trimmedText : originalText;
    }

    //stores the full text and shows the trimmed or full version
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Stored first because getTrimmedText reads this field, not its parameter.
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    //cuts the stored text to trimLength + 1 characters and appends the ellipsis
    private CharSequence getTrimmedText(CharSequence text) {
        if (originalText != null && originalText.length() > trimLength) {
            // With the default of 200, a 250-character text shows its first 201 characters plus
            // "....." (206 in all). Texts of 200 or fewer are shown whole.
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(ELLIPSIS);
        } else {
            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    //set trim length
    private void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    //toggles between trimmed and full text
    public void expandText() {
        trim = !trim;
        setText();
    }

    /**
     * True while the trimmed text is shown.
     */
    public boolean isCollapse() {
        return trim;
    }

}
