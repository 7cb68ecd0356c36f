package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A button styled from the settings.
 */
public class GBButton extends GBTextView {

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * The icon, if any, goes before the title.
     */
    public void styleButton(int backgroundColor, Drawable icon, int textColor) {
        setBackgroundColor(backgroundColor);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setTextColor(textColor);
    }
}
