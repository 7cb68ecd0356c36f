package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A text view styled from the font and gradient settings.
 */
public class GBTextView extends TextView {

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
        setTextSize(font.getSize());
        setTextColor(font.getColor());
    }

    /**
     * From the start colour at the top to the end colour at the bottom.
     */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradient.getStartColor(),
                gradient.getEndColor(), Shader.TileMode.CLAMP));
    }
}
