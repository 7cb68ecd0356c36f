package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Album art downloaded for the music notification, kept by its URL.
 */
public final class AlbumArtCache {

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    private final Map<String, Bitmap> mCache = new ConcurrentHashMap<>();

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    public Bitmap getBigImage(String artUrl) {
        return mCache.get(artUrl);
    }

    /**
     * Downloads the image in the background, then runs onFetched on the main thread; an image
     * that can't be had is left out.
     */
    public void fetch(final String artUrl, final Runnable onFetched) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(artUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        mCache.put(artUrl, bitmap);
                        handler.post(onFetched);
                    }
                } catch (IOException e) {
                    // The notification keeps its default icon.
                }
            }
        }).start();
    }
}
