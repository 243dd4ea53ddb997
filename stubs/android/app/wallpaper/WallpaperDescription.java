/*
 * Stand-in for a class that the host, Robolectric, lacks; not part of the app: Robolectric's
 * WallpaperManager shadow names this API 36 class, which the SDK 35 runtime lacks, so
 * WallpaperManager would not load without it. Empty; on a device the platform's own class is used.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
