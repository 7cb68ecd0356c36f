package com.obvizo.v2;

/**
 * Constants shared across the app.
 */
public final class CommonConstants {

    /**
     * Scheme of the app's own links, such as "blackstreak://#!section=12&item=345".
     */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "blackstreak://";
}
