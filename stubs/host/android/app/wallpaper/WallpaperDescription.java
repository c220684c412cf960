/*
 * Stand-in for android.app.wallpaper.WallpaperDescription, a framework class of Android 16 (SDK 36)
 * that the SDK 35 runtime lacks. Robolectric 4.18.1's ShadowWallpaperManager names it in its fields
 * and methods, so without it WallpaperManager cannot even load under Robolectric on SDK 35. Only
 * the type is needed: the shadow calls it on SDK 36 paths alone.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
