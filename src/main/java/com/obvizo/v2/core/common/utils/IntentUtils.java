/*
 * Opens a URL in whichever installed app handles a view intent for it, outside this app; with no
 * such app, startActivity throws.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the screens outside the app.
 */
public final class IntentUtils {

    public static void startCustomBrowser(Activity activity, String url, String sectionId) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
