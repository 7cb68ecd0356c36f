/*
 * Runs music playback behind a media session. A client's play-from-media-id names a section, and
 * play() prepares that section's item from the settings asynchronously. The prepared callback then
 * starts the player, publishes the playing state and starts the notification. mSectionId,
 * mItemIndex and mItem hold the current position: setState reads them to choose the skip actions,
 * and setMetadata reads them to publish the item. Restarts and skips all go back through play(),
 * so an index with no item changes nothing.
 */
package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a section's items (media id = section id, one playlist a section) on the media session
 * that the music notification mirrors.
 */
public class MusicService extends MediaBrowserServiceCompat {

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    private MusicNotificationManager mNotificationManager;

    private String mSectionId;
    private int mItemIndex;
    private JSONObject mItem;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings reads settings.json through DataManager, which needs a context before any
        // section can be looked up.
        DataManager.init(this);
        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
        // Notification channels exist only from API 26; low importance keeps the media
        // notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("media_channel", "Music", NotificationManager.IMPORTANCE_LOW));
        }
        mPlayer = new MediaPlayer();
        // Preparation is asynchronous, so starting the player, the playing state and the
        // notification all wait for this callback instead of following prepareAsync.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
                mNotificationManager.startNotification(mSectionId, mSectionId);
            }
        });
        try {
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            // onCreate cannot throw checked exceptions, so a RemoteException aborts creation as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDestroy() {
        mNotificationManager.stopNotification();
        mPlayer.release();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Clients play a section by its id; nothing is browsed.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    /**
     * Prepares the section's item at the index, if any; it plays once prepared.
     */
    private void play(int index) {
        // optJSONObject returns null for an index below 0 or past the end, so skipping beyond
        // either end, or a section without items, leaves the current item and index untouched.
        JSONObject item = Settings.getGbsettingsSectionsItems(mSectionId).optJSONObject(index);
        if (item == null) {
            return;
        }
        mItemIndex = index;
        mItem = item;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(item.optString("url"));
            mPlayer.prepareAsync();
        } catch (IOException e) {
            setState(PlaybackStateCompat.STATE_ERROR);
            return;
        }
        // Metadata is published as soon as preparation begins, so the session describes the new
        // item while it buffers.
        setMetadata();
        String thumbnail = item.optString("thumbnail");
        // Only an item that names a thumbnail not yet in the cache starts a download.
        if (!thumbnail.isEmpty() && AlbumArtCache.getInstance().getBigImage(thumbnail) == null) {
            AlbumArtCache.getInstance().fetch(thumbnail, new Runnable() {
                @Override
                public void run() {
                    // The notification rebuilt from the metadata takes the art from the cache.
                    setMetadata();
                }
            });
        }
    }

    private void setMetadata() {
        // Media id, section id and playlist id all carry the section id, since each section is one
        // playlist; the item's own id goes under the unformatted-id key.
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mItem.optString("title"))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mItem.optString("subtitle"))
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mSectionId)
                .putString("__UNFORMATTED_ID__", mItem.optString("id"))
                .putString("__LARGE_THUMBNAIL__", mItem.optString("thumbnail"))
                .build());
    }

    /**
     * Publishes the state; previous and next only where an item is on that side, never for live.
     */
    private void setState(int state) {
        // Play-from-media-id, pause and stop are offered in every state. Example: with three
        // items, index 0 adds only next, index 1 adds both, and index 2 adds only previous; a LIVE
        // section adds neither.
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP;
        // A section without a type reads as null here, which is not LIVE, so it gets skip actions.
        if (Settings.getGbsettingsSectionsType(mSectionId) != SettingsConstants.ModuleType.LIVE) {
            if (mItemIndex > 0) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }
            if (mItemIndex < Settings.getGbsettingsSectionsItems(mSectionId).length() - 1) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
        }
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, mPlayer.getCurrentPosition(), 1f).build());
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A new section starts at its first item; the current one restarts its item.
            int index = mediaId.equals(mSectionId) ? mItemIndex : 0;
            // mSectionId changes only after the comparison above. While "podcast" plays at index
            // 1, asking for "podcast" again gives play(1), and asking for "radio" gives play(0).
            mSectionId = mediaId;
            play(index);
        }

        @Override
        public void onPause() {
            mPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onStop() {
            // stop keeps the data source, unlike ACTION_RESET below; play() resets the player
            // before it prepares again.
            mPlayer.stop();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onSkipToNext() {
            play(mItemIndex + 1);
        }

        @Override
        public void onSkipToPrevious() {
            play(mItemIndex - 1);
        }

        /**
         * ACTION_RESET stops and drops the buffered stream.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_RESET".equals(action)) {
                // reset drops the data source and its buffer, so the next play-from-media-id
                // prepares from scratch.
                mPlayer.reset();
                setState(PlaybackStateCompat.STATE_STOPPED);
            }
        }
    }
}
