package apps.pictovideo.editor.device;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's wallpaper in Robolectric runs (tests and the start): Robolectric
 * 4.18.1's own wallpaper shadow names an SDK 36 class and cannot load on SDK 35. This wallpaper
 * keeps the bitmap it is given.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    private Bitmap bitmap;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
