package com.bluejamesbond.text;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for TextJustify-Android's DocumentView, which no registry serves: a ScrollView that
 * shows its text justified, with the one member the app calls.
 */
public class DocumentView extends ScrollView {

    private final TextView textView;

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        // Unjustified before API 26, unlike the library.
        if (Build.VERSION.SDK_INT >= 26) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        addView(textView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
