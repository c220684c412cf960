/*
 * Column names and type codes used to read home-screen layout rows. Favorites adds container,
 * position, span, profile and order columns to the base set, and WorkspaceScreens names the screen
 * table's id and order columns.
 */
package com.android.launcher3;

/**
 * Column names and values of the home-screen layout tables (favorites and workspace screens), as
 * other launchers' providers expose them and AlternativeProviderModel copies them.
 */
public class LauncherSettings {

    public interface BaseLauncherColumns {
        String _ID = "_id";
        String TITLE = "title";
        String INTENT = "intent";
        String ITEM_TYPE = "itemType";
        /**
         * The base columns hold types 0 and 1, and Favorites adds 2 for folders, so the three
         * codes stay distinct.
         */
        int ITEM_TYPE_APPLICATION = 0;
        int ITEM_TYPE_SHORTCUT = 1;
        String ICON = "icon";
        String ICON_PACKAGE = "iconPackage";
        String ICON_RESOURCE = "iconResource";
    }

    public static final class Favorites implements BaseLauncherColumns {
        public static final String CONTAINER = "container";
        /**
         * Negative container values mark items placed directly on the desktop (-100) or in the
         * hotseat (-101).
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String PROFILE_ID = "profileId";
        public static final int ITEM_TYPE_FOLDER = 2;
        public static final String RANK = "rank";
        public static final String OPTIONS = "options";
    }

    public static final class WorkspaceScreens {
        public static final String _ID = "_id";
        public static final String SCREEN_RANK = "screenRank";
    }
}
