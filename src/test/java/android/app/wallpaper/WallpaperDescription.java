// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this class, which android-all 15
// lacks; an empty class lets WallpaperManager load on sdk 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
