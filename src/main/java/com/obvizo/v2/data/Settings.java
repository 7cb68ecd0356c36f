/*
 * Loads the shipped settings file once, lazily, on the first getGbsettingsSections call, and
 * answers every section query from that cached JSON. The per-section getters go through section,
 * object and array, which turn missing entries into empty objects and arrays so that the opt
 * defaults apply.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Section settings from the shipped "settings.json", whose "sections" object holds each section
 * under its id. A missing value reads as empty, false, 0 or transparent.
 */
public final class Settings {

    private static JSONObject sSettings;

    /**
     * The sections, keyed by id, in the file's order.
     */
    public static JSONObject getGbsettingsSections() {
        if (sSettings == null) {
            try (InputStream in = DataManager.instance().open("settings.json")) {
                // The \A delimiter makes next() return the whole stream as one token.
                sSettings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                // A missing or malformed file surfaces as an unchecked exception in whichever
                // caller first needs the settings.
                throw new IllegalStateException(e);
            }
        }
        return sSettings.optJSONObject("sections");
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        return section(sectionId).optBoolean("disablenotificationplayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return section(sectionId).optBoolean("livenobufferwhenstopped");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        String type = section(sectionId).optString("type");
        // An empty type gives null; any other name must match a ModuleType constant exactly, or
        // valueOf throws IllegalArgumentException.
        return type.isEmpty() ? null : SettingsConstants.ModuleType.valueOf(type);
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        String template = section(sectionId).optString("categoriestemplate");
        return template.isEmpty() ? null : SettingsConstants.CategoryTemplate.valueOf(template);
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        return section(sectionId).optBoolean("subsectionsenabled");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        return array(sectionId, "subsections").length();
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        // Subsection titles are plain strings; an out-of-range index gives an empty string.
        return array(sectionId, "subsections").optString(index);
    }

    /**
     * The section's items to play: id, title, subtitle, url and thumbnail.
     */
    public static JSONArray getGbsettingsSectionsItems(String sectionId) {
        return array(sectionId, "items");
    }

    public static JSONObject navbar(String sectionId) {
        return object(section(sectionId), "navbar");
    }

    public static JSONObject object(JSONObject parent, String key) {
        JSONObject object = parent.optJSONObject(key);
        // Returning a fresh empty object keeps chained lookups from meeting null.
        return object != null ? object : new JSONObject();
    }

    public static int color(JSONObject parent, String key) {
        // Example: a missing key parses "#00000000", which is 0, fully transparent black.
        return Color.parseColor(parent.optString(key, "#00000000"));
    }

    private static JSONObject section(String sectionId) {
        return object(getGbsettingsSections(), sectionId);
    }

    private static JSONArray array(String sectionId, String key) {
        JSONArray array = section(sectionId).optJSONArray(key);
        // A missing or non-array value gives an empty array, so its length is 0.
        return array != null ? array : new JSONArray();
    }
}
