/*
 * Reads one section's navbar settings, each getter taking one key from that section's "navbar"
 * object through Settings. Settings substitutes an empty object for a missing section, navbar or
 * nested object, so every getter returns a default instead of failing: empty text, 0, a
 * transparent colour, or false except where noted.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 * Navbar settings of a section: the "navbar" object of that section in the settings file.
 */
public final class NavbarSettings {

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // Colours go through Settings.color, so a missing key gives transparent and a malformed
        // string throws IllegalArgumentException from Color.parseColor.
        return Settings.color(Settings.navbar(sectionId), "backgroundcolor");
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        // A missing gradient object yields a disabled gradient with transparent start and end
        // colours.
        return new GBSettingsGradient(Settings.object(Settings.navbar(sectionId), "backgroundcolorgradient"));
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        // The effect is a plain integer read as stored; 0 when absent.
        return Settings.navbar(sectionId).optInt("effect");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        // A missing font object gives an empty family name, size 0 and a transparent colour.
        return new GBSettingsFont(Settings.object(Settings.navbar(sectionId), "titlefont"));
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        return new GBSettingsGradient(Settings.object(Settings.navbar(sectionId), "titlefontcolorgradient"));
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        // An empty string means the section sets no title image URL.
        return Settings.navbar(sectionId).optString("titleimageimageurl");
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        // Unlike the other flags this one defaults to true, so the title shows unless the settings
        // turn it off.
        return Settings.navbar(sectionId).optBoolean("showtitle", true);
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        return Settings.navbar(sectionId).optString("title");
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        return Settings.navbar(sectionId).optString("baseline");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return new GBSettingsFont(Settings.object(Settings.navbar(sectionId), "baselinefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        return Settings.navbar(sectionId).optString("actionbuttontitle");
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        return new GBSettingsFont(Settings.object(Settings.navbar(sectionId), "actionbuttontitlefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return Settings.navbar(sectionId).optString("actionbuttonurl");
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        return Settings.color(Settings.navbar(sectionId), "actionbuttonbackgroundcolor");
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        return Settings.navbar(sectionId).optString("effectbackgroundimageimageurl");
    }

    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        // The height is read as stored, with no unit conversion; 0 when absent.
        return Settings.navbar(sectionId).optInt("borderheight");
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return Settings.color(Settings.navbar(sectionId), "bordercolor");
    }
}
