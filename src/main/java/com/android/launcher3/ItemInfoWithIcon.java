package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * An item drawn with an icon, which IconCache fills in.
 */
public class ItemInfoWithIcon extends ItemInfo {

    public Bitmap iconBitmap;

    /** The icon is a scaled-down one; IconCache.updateIconInBackground loads the full one. */
    public boolean usingLowResIcon;
}
