/*
 * Drives MusicService through a media controller and through the broadcasts its notification
 * buttons send. It checks the player state from Robolectric's shadow and the notification as text
 * from describe. Each test builds a fresh service with create only. play and press idle the main
 * looper afterwards, so posted callbacks such as the prepared one have run before anything is
 * checked. The expected texts come from the sections in the shipped settings.
 */
package com.obvizo.v2.core.common.music;

import static com.obvizo.v2.StartApp.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.host.HostMediaSessionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * MusicService driven by a media client and by its notification's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private ServiceController<MusicService> mController;
    private MusicService mService;
    private MediaControllerCompat.TransportControls mClient;
    private ShadowMediaPlayer mPlayer;

    @Before
    public void startService() throws Exception {
        HostMediaSessionService.announceStreams();
        // The listener must be set before create, since the service builds its only MediaPlayer in
        // onCreate.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mPlayer = shadow;
            }
        });
        mController = Robolectric.buildService(MusicService.class).create();
        mService = mController.get();
        mClient = new MediaControllerCompat(mService, mService.getSessionToken()).getTransportControls();
    }

    @Test
    public void playingSectionShowsItsNotificationWithDownloadedArt() throws Exception {
        // The first episode's art, fetched from this machine.
        Settings.getGbsettingsSectionsItems("podcast").getJSONObject(0).put("thumbnail", "file:src/main/assets/logo.png");
        play("podcast");
        // The art downloads on a background thread, so this polls up to 100 times at 50 ms, about
        // five seconds, until the large icon is 32 pixels wide; each idle lets the posted fetch
        // callback republish the metadata.
        for (int i = 0; i < 100 && largeIconWidth(notification()) != 32; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Episode 1 - Pilot: Pause Next", describe(shadowOf(mService).getLastForegroundNotification()));
        assertEquals(32, largeIconWidth(notification()));
    }

    @Test
    public void notificationFollowsSectionRules() {
        // Playback starts for this section even though no notification is shown.
        assertEquals("none", describe(play("news")));
        assertEquals(State.STARTED, mPlayer.getState());
        // Live: stop in place of pause, no previous or next; no thumbnail gives the app icon.
        Notification radio = play("radio");
        assertEquals("Radio Live - On air: Pause", describe(radio));
        assertEquals("com.obvizo.blackstreak.stop", shadowOf(radio.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(48, largeIconWidth(radio));
        // A thumbnail not downloaded gives the audiotrack icon.
        assertEquals(24, largeIconWidth(play("talk")));
    }

    @Test
    public void buttonsDriveThePlayerAndItsStateTheNotification() {
        play("podcast");
        press("pause");
        assertEquals(State.PAUSED, mPlayer.getState());
        assertEquals("Episode 1 - Pilot: Play Next", describe(notification()));
        press("play");
        assertEquals(State.STARTED, mPlayer.getState());
        press("next");
        // The missing Next means the second episode is the podcast's last item, since setState
        // offers next only below the last index.
        assertEquals("Episode 2 - Follow-up: Previous Pause", describe(notification()));
        press("prev");
        assertEquals("Episode 1 - Pilot: Pause Next", describe(notification()));
        // Stop drops the buffer where the live section asks for it, and the foreground.
        play("radio");
        press("stop");
        assertEquals(State.IDLE, mPlayer.getState());
        assertTrue(shadowOf(mService).isForegroundStopped());
        play("talk");
        // Playing again leaves one registered receiver, not one per play.
        assertEquals(1, shadowOf(mService.getApplication()).getRegisteredReceivers().size());
        press("stop");
        // This section's stop leaves the player stopped, not reset to idle as for the radio.
        assertEquals(State.STOPPED, mPlayer.getState());
    }

    @Test
    public void tapOpensThePlayingSection() {
        Intent open = shadowOf(play("radio").contentIntent).getSavedIntent();
        // SplashscreenActivity's section pattern takes "radio" from this link: "!section=radio"
        // matches, and the group stops at the "&" before item.
        assertEquals(SplashscreenActivity.class.getName() + " blackstreak://#!section=radio&item=r1",
                open.getComponent().getClassName() + " " + open.getDataString());
    }

    @Test
    public void destroyedServiceRemovesTheNotification() {
        play("radio");
        // Stopped first, which keeps the notification up.
        press("stop");
        // Destroying the service must take down the notification and unregister the button
        // receiver, even after a stop.
        mController.destroy();
        assertEquals("none", describe(notification()));
        assertTrue(shadowOf(mService.getApplication()).getRegisteredReceivers().isEmpty());
    }

    private Notification play(String sectionId) {
        mClient.playFromMediaId(sectionId, null);
        idle();
        return notification();
    }

    private void press(String button) {
        // setPackage limits the broadcast to this app's receivers.
        mService.sendBroadcast(new Intent("com.obvizo.blackstreak." + button).setPackage(mService.getPackageName()));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // The service's notification is posted under id 5; this returns null when none is posted,
        // which describe prints as none.
        return shadowOf(mService.getSystemService(NotificationManager.class)).getNotification(5);
    }

    private int largeIconWidth(Notification notification) {
        // The large icon is loaded back into a drawable and measured, so its width tells which
        // image it was.
        return ((BitmapDrawable) notification.getLargeIcon().loadDrawable(mService)).getBitmap().getWidth();
    }
}
