/*
 * An EditText that rewrites its own text after each change. The TextWatcher counts the digits
 * before the cursor, rebuilds the text through format, replaces the content and puts the cursor
 * back behind the same digit. The formatting flag keeps that replacement from running the watcher
 * again. getBankCardText strips the spaces before the number is sent.
 */
package com.ixvizo.opdj.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The bank card number field: shows the digits in groups of four ("6222 0212 3456 7890 123"),
 * keeps only digits, at most 19. getBankCardText() gives the number without the spaces.
 */
public class BandCardEditText extends AppCompatEditText {

    private static final int MAX_DIGITS = 19;

    /**
     * True only while afterTextChanged replaces the text, so the nested callback returns at once.
     */
    private boolean formatting;

    public BandCardEditText(Context context) {
        super(context);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The phone keypad offers digits and also accepts the group spaces.
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String current = s.toString();
                // Digits before the cursor, to put the cursor back behind the same digit.
                int cursor = getSelectionEnd() < 0 ? current.length() : getSelectionEnd();
                int digitsBeforeCursor = 0;
                for (int i = 0; i < cursor && i < current.length(); i++) {
                    if (Character.isDigit(current.charAt(i))) {
                        digitsBeforeCursor++;
                    }
                }
                String formatted = format(current);
                // Unchanged text needs no replacement, and the cursor stays where the user put it.
                if (formatted.equals(current)) {
                    return;
                }
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                int position = 0;
                int seen = 0;
                // Example: typing a fifth digit after "1234" gives "12345", which is formatted as
                // "1234 5". Five digits came before the cursor, so the walk passes "1234 5" and
                // the cursor lands at 6, after the 5.
                while (position < formatted.length() && seen < digitsBeforeCursor) {
                    if (formatted.charAt(position) != ' ') {
                        seen++;
                    }
                    position++;
                }
                // position never goes past the formatted length, so setSelection stays in range.
                setSelection(position);
            }
        });
    }

    /**
     * Digits only, at most 19, a space after every fourth.
     */
    private static String format(String text) {
        StringBuilder out = new StringBuilder();
        int digits = 0;
        // The loop stops after 19 digits, so a longer pasted number is cut; letters and other
        // symbols are dropped.
        for (int i = 0; i < text.length() && digits < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                // The space goes before the 5th, 9th, 13th and 17th digit, so a full group is
                // never followed by a trailing space.
                if (digits > 0 && digits % 4 == 0) {
                    out.append(' ');
                }
                out.append(c);
                digits++;
            }
        }
        return out.toString();
    }

    /**
     * The card number as typed, without the group spaces.
     */
    public String getBankCardText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
