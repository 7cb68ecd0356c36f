/*
 * Keeps a media-style notification in step with the music service's media session, and turns taps
 * on its buttons back into transport commands. startNotification reads the controller's current
 * metadata and state, builds the notification, registers the controller callback and this
 * receiver, and moves the service to the foreground. After that, the callback rebuilds and reposts
 * the notification whenever state or metadata changes. createNotification also stores the section
 * id, playlist id and live-stream flag from the metadata, and startNotification, onReceive and the
 * button choice read them later. stopNotification undoes the registration and removes the
 * notification.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.blackstreak.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    private MusicService mMusicService;

    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * mStarted is true between a successful startNotification and a stop or stopped state;
     * mRegistered lets startNotification drop an earlier registration before it adds a new one.
     */
    private boolean mStarted;
    private boolean mRegistered;
    /**
     * Set by createNotification from the section type; it decides whether the playing button is
     * Stop or Pause and whether the chronometer is shown.
     */
    private boolean mIsLiveStream;

    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;
    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    /**
     * Both are copied from the current metadata on each createNotification; mPlaylistId lets
     * startNotification skip a rebuild for the same playlist.
     */
    private String mSectionId;
    private String mPlaylistId;

    /**
     * Keeps mPlaybackState and mMetadata current and reposts under the same notification id, which
     * replaces the notification already shown.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            mPlaybackState = state;
            // On a stopped or empty state the service leaves the foreground with false, so the
            // last notification stays visible; clearing mStarted makes the next startNotification
            // rebuild and register again.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mStarted = false;
                mMusicService.stopForeground(false);
            } else {
                final Notification notification = createNotification();
                // createNotification returns null while metadata or state is still missing, and
                // then nothing is posted.
                if (notification != null) {
                    mNotificationManager.notify(5, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            mMetadata = metadata;
            final Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(5, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // A destroyed session may come back with a new token; updateSessionToken swaps the
            // controller, and a RemoteException is dropped so the callback does not throw.
            try {
                updateSessionToken();
            } catch (RemoteException e) {
            }
        }
    };

    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        // Must run before any start, because mController and mTransportControls are only set here
        // or after the session is destroyed.
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();

        // All five broadcasts share request code 100, but their actions differ, so each one stays
        // a separate PendingIntent; setPackage keeps delivery inside this app.
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.blackstreak.pause").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.blackstreak.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.blackstreak.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.blackstreak.prev").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.blackstreak.next").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Clears any notification left over from an earlier instance of the service.
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the notification and starts tracking the session to keep it
     * updated.
     */
    public void startNotification(final String sectionId, final String playlistId) {
        // A section can turn the notification player off, and then nothing is posted or
        // registered.
        boolean disableNotifs = Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId);
        if (disableNotifs) {
            return;
        }

        // if already started and same playlist/radio, don't re create the notification, just
        // wait for the metadata to renew
        if (!mStarted || !playlistId.equals(mPlaylistId)) {
            // Reads the current values straight from the controller, because the callback is not
            // registered yet and would not have delivered them.
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            Notification notification = createNotification();
            // Nothing is registered or started until both metadata and state exist; a later call
            // tries again.
            if (notification != null) {
                // Drops an earlier start's registration, so each press arrives once.
                if (mRegistered) {
                    mController.unregisterCallback(mCb);
                    mMusicService.unregisterReceiver(this);
                }
                mRegistered = true;
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.blackstreak.next");
                // Only the button createNotification just placed for the playing state is listened
                // for: Stop for live streams, Pause otherwise. This works because
                // createNotification set mIsLiveStream a few lines earlier.
                filter.addAction(mIsLiveStream ? "com.obvizo.blackstreak.stop" : "com.obvizo.blackstreak.pause");
                filter.addAction("com.obvizo.blackstreak.play");
                filter.addAction("com.obvizo.blackstreak.prev");
                mMusicService.registerReceiver(this, filter);

                // Posts the notification under the same id the callback later reposts to.
                mMusicService.startForeground(5, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Removes the notification and stops tracking the session.
     */
    public void stopNotification() {
        // Either flag alone triggers teardown, so a stop that follows a stopped-state callback,
        // which cleared mStarted, still unregisters.
        if (mStarted || mRegistered) {
            mStarted = false;
            mRegistered = false;
            mController.unregisterCallback(mCb);
            // true removes the notification together with the foreground state.
            mMusicService.stopForeground(true);
            try {
                mNotificationManager.cancel(5);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * Sets mStarted directly without touching the registrations; false makes the next
     * startNotification rebuild and register again.
     */
    public void setStarted(boolean notifPlayerStarted) {
        mStarted = notifPlayerStarted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case "com.obvizo.blackstreak.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.blackstreak.play":
                // Play restarts by the media id of the current metadata instead of calling play().
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.blackstreak.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.blackstreak.prev":
                mTransportControls.skipToPrevious();
                break;
            case "com.obvizo.blackstreak.stop":
                // A section setting decides whether stopping a live stream sends the custom reset
                // action to the session or a plain stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            default:
                break;
        }
    }

    private void updateSessionToken() throws RemoteException {
        final MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // Acts only when the token changed, from null to non-null or to a different value; the
        // same token leaves the controller untouched.
        if ((mSessionToken == null && freshToken != null) || (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            // The callback comes off the old controller and goes onto the new one only while
            // started, which matches what startNotification registered.
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        final Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The activity receives a deep link to the current item as its data.
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(mMusicService, 100, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private String createInternalLink(MediaDescriptionCompat description) {
        String sectionId = description.getMediaId();
        String itemId = mMetadata.getString("__UNFORMATTED_ID__");
        // Both the media id and the unformatted item id are required, otherwise an empty link is
        // used. For example, media id s1 and item id 42 give the custom scheme followed by
        // #!section=s1&item=42.
        if (!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(itemId)) {
            return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
        }
        return "";
    }

    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        // These assignments refresh the fields that startNotification and onReceive read, so the
        // fields follow each new metadata.
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // String.valueOf turns a null section id into the text null before the lookup.
        mIsLiveStream = (Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService,
                "media_channel");

        // Index of play/pause in the action list, which is the one action shown in the compact
        // view.
        int playPauseButtonPosition = 0;

        MediaDescriptionCompat description = mMetadata.getDescription();

        Bitmap art = null;
        String thumbnail = mMetadata.getString("__LARGE_THUMBNAIL__");
        // A thumbnail missing from the cache falls back to the track icon; no thumbnail at all
        // falls back to the app icon.
        if (thumbnail != null && !thumbnail.isEmpty()) {
            art = AlbumArtCache.getInstance().getBigImage(thumbnail);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);
            }
        } else {
            art = BitmapFactory.decodeResource(mMusicService.getResources(),
                    R.drawable.icon);
        }

        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            // With Previous added first, play/pause becomes action 1; without it, play/pause is
            // action 0.
            playPauseButtonPosition = 1;
        }

        addPlayPauseAction(builder);

        // If skip to next action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        builder.setColorized(true);
        // The cancel button sends the media-button broadcast from createActionIntent, and the
        // session token ties the notification to the session.
        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(playPauseButtonPosition)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent()))
                        .setColor(mNotificationColor)
                        .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(createContentIntent(description))
                        .setContentTitle(description.getTitle())
                        .setContentText(description.getSubtitle())
                        .setLargeIcon(art);

        // Live streams get no elapsed-time chronometer.
        if (!mIsLiveStream) {
            builder.setUsesChronometer(true);
        }

        // Runs last so it can override the when and chronometer values set above.
        setNotificationPlaybackState(builder);

        return builder.build();
    }

    private PendingIntent createActionIntent() {
        // A media-button broadcast for this package that carries a key-down event with an unknown
        // key code.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, a live stream gets Stop and anything else gets Pause; every other state
        // gets Play.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Before mStarted is set, as on the first startNotification, this leaves the foreground
        // without removing the notification and keeps the builder's when, chronometer and ongoing
        // defaults; startNotification then calls startForeground right after.
        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }

        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // The when time is moved back by the position so the chronometer shows elapsed time: a
            // position of 30000 ms starts the count at 0:30.
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Only a playing notification is ongoing; a paused one can be swiped away.
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
