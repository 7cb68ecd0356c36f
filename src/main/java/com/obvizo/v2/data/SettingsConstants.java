package com.obvizo.v2.data;

/**
 * Values of the enumerated section settings, named as in the settings file.
 */
public final class SettingsConstants {

    public enum ModuleType {
        LIVE, PODCAST
    }

    public enum CategoryTemplate {
        CIRCLEBAND, DROPDOWN, LIST
    }
}
