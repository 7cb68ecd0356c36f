package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start screen: the navbar of the section its link names, else of the first one.
 */
public class SplashscreenActivity extends Activity {

    private static final Pattern SECTION = Pattern.compile("[!&]section=([^&]+)");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.init(this);
        showSection(getIntent());
    }

    /**
     * A link opened while on top (the notification's SINGLE_TOP).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSection(intent);
    }

    private void showSection(Intent intent) {
        Matcher link = SECTION.matcher(String.valueOf(intent.getData()));
        String sectionId = link.find() ? link.group(1) : Settings.getGbsettingsSections().keys().next();
        // Initialised before it is added, so that the window converts its layout params.
        NavbarBig navbar = new NavbarBig(this);
        navbar.initNavbar(sectionId, 0);
        setContentView(navbar, navbar.getLayoutParams());
    }
}
