package com.welbetec.android.weather;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that renders weather icon glyphs with the weather icons font.
 */

public class WeatherIconTextView extends TextView {

    /**
     * Nothing in this class assigns it, so it stays null and the font is read from assets each
     * time.
     */
    private static Typeface mTypeface = null;

    public WeatherIconTextView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the static typeface if set, otherwise loads the weather icons font from assets.
     *
     * @param context
     */
    public static Typeface getTypeface(final Context context) {

        // Creates a new Typeface from the asset on every call while mTypeface is null.
        return (mTypeface == null) ? Typeface.createFromAsset(context.getAssets(),
                "fonts/weathericons-regular-webfont.ttf") : mTypeface;
    }

    /**
     * Both constructors call this, so every instance draws its text in the weather icons font.
     */
    private void initView(Context context) {

        setTypeface(getTypeface(context));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
