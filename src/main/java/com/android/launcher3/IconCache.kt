package com.android.launcher3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.UserHandle

import com.android.launcher3.compat.LauncherAppsCompat
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.util.MilkyWayIconProvider

/**
 * Titles and icon bitmaps of activities, kept per activity and user. Icons come from the app's
 * MilkyWayIconProvider, drawn at the profile's icon size.
 */
class IconCache(private val context: Context, private val idp: InvariantDeviceProfile) {

    private val iconProvider: IconProvider = MilkyWayIconProvider(context)

    private val cache = HashMap<ComponentKey, CacheEntry>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private class CacheEntry(val title: CharSequence, val contentDescription: CharSequence, val icon: Bitmap)

    /**
     * A view that shows an item and takes its icon again once a background load has finished.
     */
    interface ItemInfoUpdateReceiver {
        fun reapplyItemInfo(info: ItemInfoWithIcon)
    }

    /**
     * A pending background load; cancel() drops it, and its receiver is not called.
     */
    class IconLoadRequest internal constructor(private val runnable: Runnable) {
        @Volatile
        internal var cancelled = false

        fun cancel() {
            cancelled = true
            workerHandler.removeCallbacks(runnable)
        }
    }

    /**
     * Fills in the title, description and icon of [info]. Icons are always made at full
     * resolution, so the item never uses a low-resolution one, whatever [useLowResIcon] asks.
     */
    @Synchronized
    fun getTitleAndIcon(info: AppInfo, useLowResIcon: Boolean) {
        val entry = cacheLocked(ComponentKey(info.componentName, info.user))
        info.title = entry.title
        info.contentDescription = entry.contentDescription
        info.iconBitmap = entry.icon
        info.usingLowResIcon = false
    }

    /**
     * Loads the icon of [info] on a worker thread, then hands the item to [receiver] on the main
     * thread.
     */
    fun updateIconInBackground(receiver: ItemInfoUpdateReceiver, info: ItemInfoWithIcon): IconLoadRequest {
        lateinit var request: IconLoadRequest
        val runnable = Runnable {
            if (info is AppInfo) {
                getTitleAndIcon(info, false)
            }
            mainHandler.post {
                if (!request.cancelled) {
                    receiver.reapplyItemInfo(info)
                }
            }
        }
        request = IconLoadRequest(runnable)
        workerHandler.post(runnable)
        return request
    }

    /**
     * Drops the entries of [packageName] for [user], so that the next lookup reads the updated app.
     */
    @Synchronized
    fun removeIconsForPkg(packageName: String, user: UserHandle) {
        cache.keys.removeAll { it.componentName.packageName == packageName && it.user == user }
    }

    private fun cacheLocked(key: ComponentKey): CacheEntry {
        cache[key]?.let { return it }
        val activity = LauncherAppsCompat.getInstance(context)
                .getActivityList(key.componentName.packageName, key.user)
                .firstOrNull { it.componentName == key.componentName }
        val pm = context.packageManager
        val entry = if (activity != null) {
            val label = activity.label
            CacheEntry(label, pm.getUserBadgedLabel(label, key.user),
                    createIconBitmap(iconProvider.getIcon(activity, idp.fillResIconDpi)))
        } else {
            // The activity is gone (or never was): its package name and the system's icon.
            val label = key.componentName.packageName
            CacheEntry(label, label, createIconBitmap(pm.defaultActivityIcon))
        }
        cache[key] = entry
        return entry
    }

    private fun createIconBitmap(icon: Drawable): Bitmap {
        val size = idp.iconBitmapSize
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, size, size)
        icon.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        private val workerHandler by lazy {
            Handler(HandlerThread("IconCache").apply { start() }.looper)
        }
    }
}
