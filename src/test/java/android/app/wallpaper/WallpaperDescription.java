// For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// method signatures, and Android 15 (the SDK it runs here) lacks it, so WallpaperManager cannot
// load. Nothing calls it on Android 15; it only has to exist.
package android.app.wallpaper;

import android.util.SparseArray;

public class WallpaperDescription {
    public SparseArray<android.graphics.Rect> getCropHints() {
        return new SparseArray<>();
    }
}
