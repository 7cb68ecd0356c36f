/*
 * Starts the app in Robolectric and prints what it shows instead of asserting anything. It opens
 * the start screen on the link system property and reports which navbar parts are visible. It then
 * creates MusicService, plays the section property through a media controller, lets the main
 * looper run and prints the foreground notification. MusicServiceTest reuses describe to compare
 * notifications as text.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.blackstreak.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.host.HostMediaSessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test: prints the navbar of the start screen opened on -Dlink, then the
 * notification of the section -Dsection played by a media client.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With no link property the data is an empty URI, which holds no section, so the first
        // section is shown.
        Intent link = new Intent().setData(Uri.parse(System.getProperty("link", "")));
        // setup runs the activity through create, start and resume, so the navbar exists before it
        // is read.
        Activity screen = Robolectric.buildActivity(SplashscreenActivity.class, link).setup().get();
        System.out.println("Navbar: title " + shown(screen, R.id.template_navbar_title) + ", logo "
                + (screen.findViewById(R.id.template_navbar_title_image).getVisibility() == View.VISIBLE)
                + ", baseline " + shown(screen, R.id.template_navbar_baseline)
                + ", action button " + shown(screen, R.id.template_navbar_action_button));

        HostMediaSessionService.announceStreams();
        MusicService service = Robolectric.setupService(MusicService.class);
        new MediaControllerCompat(service, service.getSessionToken()).getTransportControls()
                .playFromMediaId(System.getProperty("section", "podcast"), null);
        // Idling runs the callbacks posted to the main looper, among them the prepared callback
        // that starts playback and the notification.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Notification " + shadowOf(service).getLastForegroundNotificationId() + ": "
                + describe(shadowOf(service).getLastForegroundNotification()));
    }

    /**
     * "title - text: actions", or "none".
     */
    public static String describe(Notification notification) {
        if (notification == null) {
            return "none";
        }
        String shown = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ":";
        // Action titles follow in the notification's order, each after a space.
        for (Notification.Action action : notification.actions) {
            shown += " " + action.title;
        }
        return shown;
    }

    private static String shown(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "none";
    }
}
