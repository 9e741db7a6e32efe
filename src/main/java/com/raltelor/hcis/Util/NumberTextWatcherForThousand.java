package com.raltelor.hcis.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of an amount with "," while the user types and when the text is set from
 * code, for example "1500000" becomes "1,500,000". The separator is "," in every locale, because
 * the trip form removes exactly that character before sending.
 */
public class NumberTextWatcherForThousand implements TextWatcher {

    EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The listener is removed while the formatted text is set, so the change does not call this
     * method again; the cursor is put at the end.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Old separators are stripped before regrouping. Typing 0 after "1,500" gives "1,5000",
        // which is regrouped from "15000" to "15,000".
        String value = text.replace(",", "");
        if (value.isEmpty()) {
            // Empty text, or text made only of commas, is left as it is, so the field can be
            // cleared.
            return;
        }
        // Only the part before a decimal point is grouped; the rest is kept as typed.
        int dot = value.indexOf('.');
        String whole = dot < 0 ? value : value.substring(0, dot);
        String rest = dot < 0 ? "" : value.substring(dot);
        String formatted = groupThousand(whole) + rest;

        // When the text is already grouped it is not set again, so the cursor stays where the user
        // put it.
        if (!formatted.equals(text)) {
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        }
    }

    private static String groupThousand(String whole) {
        StringBuilder sb = new StringBuilder();
        int digits = 0;
        for (int i = whole.length() - 1; i >= 0; i--) {
            char c = whole.charAt(i);
            // Only digits are counted, so a sign stays in place without shifting the groups:
            // "-1234" gives "-1,234".
            if (Character.isDigit(c)) {
                // Counting from the right, a comma goes before the 4th, 7th, 10th digit, and so
                // on.
                if (digits > 0 && digits % 3 == 0) {
                    sb.append(',');
                }
                digits++;
            }
            sb.append(c);
        }
        return sb.reverse().toString();
    }
}
