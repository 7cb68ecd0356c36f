/*
 * Host stand-in, test scope only: Android's media session service (one session at a time), whose
 * controllers get its metadata and call its callback, and media player streams.
 */
package com.obvizo.v2.host;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public final class HostMediaSessionService {

    private static final List<Controller> CONTROLLERS = new ArrayList<>();
    private static MediaSession.Callback sCallback;

    /**
     * Any stream plays.
     */
    public static void announceStreams() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {

        /**
         * Drops the last session's controllers, and its own.
         */
        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            CONTROLLERS.clear();
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The handler is ignored and one static callback is kept for all sessions, so the
            // transport calls below run it at once on the calling thread; Android instead posts
            // callbacks to the given handler for that session.
            sCallback = callback;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (Controller controller : CONTROLLERS) {
                controller.setMetadata(metadata);
                controller.executeOnMetadataChanged(metadata);
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            CONTROLLERS.add(this);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class TransportControls {

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            // With no callback set this throws, whereas Android's controls would just reach no
            // callback.
            sCallback.onPlayFromMediaId(mediaId, extras);
        }

        @Implementation
        protected void pause() {
            sCallback.onPause();
        }

        @Implementation
        protected void stop() {
            sCallback.onStop();
        }

        @Implementation
        protected void skipToNext() {
            sCallback.onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            sCallback.onSkipToPrevious();
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            sCallback.onCustomAction(action, args);
        }
    }
}
