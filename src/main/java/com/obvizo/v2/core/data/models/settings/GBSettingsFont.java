package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * A font setting: a system font family name, a size in sp and a colour.
 */
public class GBSettingsFont {

    private final String mName;
    private final int mSize;
    private final int mColor;

    public GBSettingsFont(JSONObject font) {
        mName = font.optString("name");
        mSize = font.optInt("size");
        mColor = Settings.color(font, "color");
    }

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }
}
