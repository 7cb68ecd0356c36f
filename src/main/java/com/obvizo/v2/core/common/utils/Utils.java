package com.obvizo.v2.core.common.utils;

/**
 * Small helpers shared across the app.
 */
public final class Utils {

    public static boolean isStringValid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
