/*
 * Sets the sans-serif-medium system family when built; only the attribute constructor exists, so
 * code must pass an AttributeSet, as layout inflation does.
 */
package com.welbetec.android.ui.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text in a semibold sans-serif face. */
public class MyriadProSemiboldTextView extends AppCompatTextView {

    public MyriadProSemiboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
