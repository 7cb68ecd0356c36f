/*
 * Gives static access to the assets through the application context stored by init, which must run
 * before any open or decode. decode turns an asset name into a bitmap, and the drawable helpers
 * wrap that bitmap, cropping it or falling back to a colour.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content shipped in the app's assets: the settings file and its images.
 */
public final class DataManager {

    private static final DataManager sInstance = new DataManager();

    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context means the static field holds no activity.
        sContext = context.getApplicationContext();
    }

    public static DataManager instance() {
        return sInstance;
    }

    public InputStream open(String name) throws IOException {
        return sContext.getAssets().open(name);
    }

    public Drawable getSettingsDrawable(String url) {
        return new BitmapDrawable(sContext.getResources(), decode(url));
    }

    /**
     * The image scaled to (x + width) by (y + height), cut at (x, y); else the plain colour.
     */
    public static Drawable getDefaultDrawableRecized(String url, int color, int x, int y, int width, int height) {
        Bitmap bitmap = sInstance.decode(url);
        if (bitmap == null) {
            return new ColorDrawable(color);
        }
        // Example: x 10, y 20, width 100, height 50 scales the image to 110 by 70, then cuts the
        // 100 by 50 region starting at (10, 20).
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, x + width, y + height, true);
        return new BitmapDrawable(sContext.getResources(), Bitmap.createBitmap(scaled, x, y, width, height));
    }

    private Bitmap decode(String url) {
        // A null or blank name, a missing asset, or bytes BitmapFactory can't decode all give
        // null.
        if (!Utils.isStringValid(url)) {
            return null;
        }
        try (InputStream in = open(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
