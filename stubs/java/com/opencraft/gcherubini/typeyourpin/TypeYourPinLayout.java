// Stand-in for TypeYourPin's PIN entry (library not served): a numeric password field that reports the PIN once six digits are typed.
package com.opencraft.gcherubini.typeyourpin;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A single numeric password field capped at six characters; the listener hears the PIN each time
 * the text reaches six, and tapping the layout focuses the field and asks for the keyboard.
 */
public class TypeYourPinLayout extends LinearLayout {
    private static final int PIN_LENGTH = 6;
    private final EditText editText;
    private TypeYourPinInterface listener;

    public TypeYourPinLayout(Context context) {
        this(context, null);
    }

    public TypeYourPinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && listener != null) listener.onPinTyped(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public void setTypeYourPinInterface(TypeYourPinInterface listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public void clear() {
        editText.getText().clear();
    }

    public void requestPinEditTextUnfocus() {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
