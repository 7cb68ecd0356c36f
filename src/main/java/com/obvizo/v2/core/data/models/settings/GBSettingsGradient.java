/*
 * Holds a gradient read once from a settings object: an enabled flag and two colours. Missing keys
 * give a disabled flag and transparent colours, through the defaults of optBoolean and
 * Settings.color.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * A colour gradient setting, from its start colour (top) to its end colour (bottom).
 */
public class GBSettingsGradient {

    private final boolean mEnabled;
    private final int mStartColor;
    private final int mEndColor;

    public GBSettingsGradient(JSONObject gradient) {
        mEnabled = gradient.optBoolean("enabled");
        mStartColor = Settings.color(gradient, "startcolor");
        mEndColor = Settings.color(gradient, "endcolor");
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }
}
