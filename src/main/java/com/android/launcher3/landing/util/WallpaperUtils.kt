/*
 * Reads the current system wallpaper as a Drawable and replaces it with a bundled image or a given
 * bitmap. getCurrentSystemWallpaper uses a thumbnail for a live wallpaper. Otherwise it tries a
 * full decode of the wallpaper file, then a copy of the manager's drawable, and prefers the
 * decoded bitmap when there is one. Both setDefaultWallpaper overloads wrap the set call in an
 * RxJava Completable that is subscribed and observed on the main thread, so the set call and the
 * callback both run there. If the set call fails, they clear the wallpaper before reporting the
 * original error.
 */
package com.android.launcher3.landing.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.android.launcher3.Utilities
import com.llp.launcher.R
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.IOException

object WallpaperUtils {

    private val LOG_TAG = WallpaperUtils::class.java.simpleName

    fun getCurrentSystemWallpaper(context: Context): Drawable? {
        val wallpaperManager = WallpaperManager.getInstance(context)

        var wallpaperDrawable: Drawable? = null
        var decodedWallpaper: Bitmap? = null
        // Non-null only while a live wallpaper is set, and its thumbnail then stands in for the
        // image.
        val wallpaperInfo = wallpaperManager.wallpaperInfo
        if (wallpaperInfo != null) {
            wallpaperDrawable = wallpaperInfo.loadThumbnail(context.packageManager)
        } else {
            // Decode the whole system wallpaper directly from its file
            if (Utilities.ATLEAST_NOUGAT) {
                try {
                    // use closes the descriptor when the block exits. Decoding the region from 0,0
                    // to width,height yields the whole image, so a 1080x1920 file gives a
                    // 1080x1920 bitmap.
                    wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM).use { wallpaperFile ->
                        val regionDecoder = BitmapRegionDecoder.newInstance(
                            wallpaperFile.fileDescriptor, false)
                        val options = BitmapFactory.Options()
                        val width = regionDecoder.width
                        val height = regionDecoder.height
                        decodedWallpaper = regionDecoder.decodeRegion(Rect(0, 0, width, height), options)
                        // Frees the decoder's native resources once the bitmap has been taken.
                        regionDecoder.recycle()
                    }
                } catch (e: IOException) {
                    // Any failure here, including an out-of-memory error that is dropped without a
                    // log, leaves decodedWallpaper null, so the fallback below runs.
                    Log.e(LOG_TAG, "Fetching partial bitmap failed, trying old method", e)
                } catch (e: RuntimeException) {
                    Log.e(LOG_TAG, "Fetching partial bitmap failed, trying old method", e)
                } catch (e: OutOfMemoryError) {
                }
            }

            // Fall back to a copy of the wallpaper drawable
            if (decodedWallpaper == null) {
                try {
                    // newDrawable builds a separate Drawable from the shared constant state. A
                    // null drawable or constant state throws a NullPointerException, which the
                    // catch logs, and the result stays null.
                    wallpaperDrawable = wallpaperManager.drawable.constantState!!.newDrawable()
                } catch (e: RuntimeException) {
                    Log.e(LOG_TAG, "Failed to extract the wallpaper drawable", e)
                } catch (e: OutOfMemoryError) {
                }

            }
        }
        // Releases the manager's cached wallpaper on every path, after the copy above has been
        // taken.
        wallpaperManager.forgetLoadedWallpaper()

        if (decodedWallpaper != null) {
            // A decoded bitmap takes precedence over any drawable found earlier, and is wrapped
            // with the context's resources.
            wallpaperDrawable = BitmapDrawable(context.resources, decodedWallpaper)
        }

        // Null when every source failed.
        return wallpaperDrawable
    }

    fun setDefaultWallpaper(context: Context, callback: WallpaperCallback?) {
        // The emitter body runs on subscription, and because of subscribeOn it executes on the
        // main thread.
        Completable.create(CompletableOnSubscribe { emitter ->
            val wallpaperManager: WallpaperManager? = WallpaperManager.getInstance(context)
            try {
                // The !! turns a null manager into an exception that is handled by the catch
                // below.
                wallpaperManager!!.setResource(R.drawable.recommend_wallpaper)
                emitter.onComplete()
            } catch (e: Exception) {

                //如果失败，尝试清除壁纸
                if (wallpaperManager != null) {
                    try {
                        // Failures while clearing are ignored, so the error that is reported is
                        // the one from setResource.
                        wallpaperManager.clear()
                    } catch (e1: Exception) {
                    }

                    emitter.onError(e)
                }
            }
        })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                // The Disposable is not kept, so the operation cannot be cancelled once started.
                override fun onSubscribe(disposable: Disposable) {

                }

                override fun onComplete() {
                    // callback may be null, and then the outcome is dropped.
                    callback?.onComplete()
                }

                override fun onError(e: Throwable) {
                    callback?.onError(e)
                }
            })
    }

    /**
     * Same flow as the overload above, but sets the supplied bitmap instead of the bundled
     * resource.
     */
    fun setDefaultWallpaper(context: Context, wallpaperBmp: Bitmap, callback: WallpaperCallback?) {
        Completable.create(CompletableOnSubscribe { emitter ->
            val wallpaperManager: WallpaperManager? = WallpaperManager.getInstance(context)
            try {
                wallpaperManager!!.setBitmap(wallpaperBmp)
                emitter.onComplete()
            } catch (e: Exception) {

                //如果失败，尝试清除壁纸
                if (wallpaperManager != null) {
                    try {
                        wallpaperManager.clear()
                    } catch (e1: Exception) {
                    }

                    emitter.onError(e)
                }
            }
        })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(disposable: Disposable) {

                }

                override fun onComplete() {
                    callback?.onComplete()
                }

                override fun onError(e: Throwable) {
                    callback?.onError(e)
                }
            })
    }

    /**
     * Receives the outcome of setDefaultWallpaper on the main thread.
     */
    interface WallpaperCallback {
        fun onComplete()
        fun onError(e: Throwable)
    }
}
