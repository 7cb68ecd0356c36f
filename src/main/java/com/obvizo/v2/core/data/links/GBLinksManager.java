package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

/**
 * Opens the app's own links in the app.
 */
public final class GBLinksManager {

    private static final GBLinksManager sInstance = new GBLinksManager();

    public static GBLinksManager instance() {
        return sInstance;
    }

    /**
     * Opens a link of the app's scheme and returns true; false for any other link.
     */
    public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
        if (!url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            return false;
        }
        Context context = bundle.getContext();
        context.startActivity(new Intent(context, SplashscreenActivity.class).setData(Uri.parse(url)));
        return true;
    }
}
