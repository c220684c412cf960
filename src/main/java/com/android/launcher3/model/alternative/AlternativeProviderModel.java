/*
 * Copies the home-screen layout of another launcher, read through its content provider, into this
 * launcher's favorites database. The constructor builds an ordered list of candidate providers,
 * getAvailableRemoteLauncherProvider picks the first one that can be acquired, and
 * loadAlternativeProviderWorkspaceSync drives the import. The import first reads the remote
 * screens table to turn screen ids into ranks. A first pass then copies hotseat and desktop rows,
 * remaps their positions, skips rows that do not fit, and records each remote folder id against
 * its new local id. A second pass copies the rows held in those folders under the local folder
 * ids; both passes insert through the LayoutParserCallback given at construction.
 */
package com.android.launcher3.model.alternative;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.launcher3.AutoInstallsLayout;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.DeviceUtils;
import com.android.launcher3.util.Logger;
import com.android.launcher3.util.prefs.MiscPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AlternativeProviderModel {
    public static final String LOG_TAG = "AlternativeProviderModel";

    /**
     * Supplies a fresh local item id for each copied row and performs every insert into the local
     * database, in both passes.
     */
    public AutoInstallsLayout.LayoutParserCallback mProviderCallback;
    /**
     * Candidate providers in priority order: getAvailableRemoteLauncherProvider returns the first
     * one whose provider exists, so position in this list decides which launcher's layout is
     * imported.
     */
    public ArrayList<AlternativeLauncherProviderInfoCompat> mRemoteLauncherProviderInfoList = new ArrayList<>();

    public AlternativeProviderModel(AutoInstallsLayout.LayoutParserCallback callback) {
        mProviderCallback = callback;
        
        // With the synchronize preference off the list stays empty, so
        // getAvailableRemoteLauncherProvider returns null and loadAlternativeProviderWorkspaceSync
        // returns false without querying anything.
        if (!MiscPrefs.INSTANCE.getSynchronizeWorkspaceLayout()) {
            return ;
        }

        // The three non-empty branches add the same five candidates and differ only in the order
        // of the first three; the last two come in the same order in each branch.
        if (DeviceUtils.isOppo()) {
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getOppoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getVivoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getSamsungLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getHtcLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getGoogleNowLauncherInfoCompat());
        } else if (DeviceUtils.isVivo()) {
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getVivoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getOppoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getSamsungLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getHtcLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getGoogleNowLauncherInfoCompat());
        } else if (DeviceUtils.isHuawei()) {
            // No alternative providers are used on Huawei devices.
        } else {
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getSamsungLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getOppoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getVivoLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getHtcLauncherInfoCompat());
            mRemoteLauncherProviderInfoList.add(AlternativeLauncherProviderInfoCompat.getGoogleNowLauncherInfoCompat());
        }
    }

    /**
     * Returns a new instance on every call, so the preference and device checks run again and
     * nothing is shared between imports.
     */
    public static AlternativeProviderModel get(AutoInstallsLayout.LayoutParserCallback callback) {
        return new AlternativeProviderModel(callback);
    }

    /**
     * Builds one "container=?" term per map key, joined with OR, with the key as its bound
     * argument; map values are ignored here. For keys {7, 9} the result is "container=? OR
     * container=?" with arguments ["7", "9"] in HashMap iteration order, each argument added
     * together with its own placeholder so they stay matched. Returns null for an empty map.
     */
    public final androidx.core.util.Pair<String, String[]> genRemoteProviderQuerySelection(HashMap<Long, Long> supportedContainers) {
        if (supportedContainers.isEmpty()) {
            return null;
        }

        StringBuilder selection = new StringBuilder();
        ArrayList<String> parameters = new ArrayList<>();
        for (Map.Entry<Long, Long> entry: supportedContainers.entrySet()) {
            // The separator goes only between terms, so the selection never starts with OR.
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append("container=?");
            parameters.add(entry.getKey().toString());
        }

        return new androidx.core.util.Pair<>(selection.toString(), parameters.toArray(new String[parameters.size()]));
    }

    /**
     * Scans the candidates in list order and stops at the first whose URI resolves to an
     * acquirable provider; returns null when none does or the list is empty.
     */
    public final AlternativeLauncherProviderInfoCompat getAvailableRemoteLauncherProvider() {
        AlternativeLauncherProviderInfoCompat info = null;
        for (AlternativeLauncherProviderInfoCompat item: mRemoteLauncherProviderInfoList) {
            if (isProviderExists(item.getUri())) {
                info = item;
                break;
            }
        }

        return info;
    }

    /**
     * Probes a provider by acquiring a client and releasing it at once. A null client means no
     * provider answers for the URI; a SecurityException means it cannot be accessed, and both
     * count as absent. Other exceptions are not caught here.
     */
    public final boolean isProviderExists(Uri uri) {
        Context context = LauncherApplication.getGlobalContext();
        try {
            ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient(uri);
            Logger.d(LOG_TAG, "providerClient: " + client);
            if (client == null) {
                return false;
            }

            // ContentProviderClient.close() is available from API 24; release() is used on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
        } catch (SecurityException e) {
            Logger.w(LOG_TAG, "Fail to access provider: " + uri, e);
            return false;
        }

        return true;
    }

    /**
     * Reports whether any cell of the rectangle is taken, scanning occupied[row][column] for rows
     * yPosition to yPosition+yCount-1 and columns xPosition to xPosition+xCount-1. For x=2, y=1,
     * xCount=2, yCount=1 it reads occupied[1][2] and occupied[1][3]. A null grid counts as free;
     * the rectangle must lie inside the grid, which the first pass ensures by calling isValid
     * first.
     */
    public final boolean isSpaceOccupied(int xPosition, int yPosition,
                                    int xCount, int yCount,
                                    boolean[][] occupied) {
        if (null == occupied) {
            return false;
        }

        for (int y = yPosition; y < (yPosition + yCount); ++y) {
            for (int x = xPosition; x < (xPosition + xCount); ++x) {
                if (occupied[y][x]) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks only that the rectangle's far edges fit the grid: rows against occupied.length and
     * columns against occupied[0].length. In a 5-row, 4-column grid, x=3 with xCount=2 gives 5 > 4
     * and fails, while x=2 with xCount=2 gives 4 and passes. A null or empty grid is invalid.
     */
    public final boolean isValid(int xPosition, int yPosition,
                            int xCount, int yCount,
                            boolean[][] occupied) {
        if (null == occupied || occupied.length <= 0) {
            return false;
        }

        if ((yPosition + yCount) > occupied.length) {
            return false;
        }

        if ((xPosition + xCount) > occupied[0].length) {
            return false;
        }

        return true;
    }

    /**
     * Parse remote launcher provider's relative data into launcher's database table.
     * 
     * @param db target launcher database is going to be inserted into.
     * @param screenIds screen list of workspace.
     * @return Returns TRUE if the remote provider returned data to be inserted,
     *         otherwise returns FALSE.
     */
    public boolean loadAlternativeProviderWorkspaceSync(SQLiteDatabase db, ArrayList<Long> screenIds) {
        // Without a reachable provider the method returns before touching the database.
        AlternativeLauncherProviderInfoCompat info = getAvailableRemoteLauncherProvider();

        if (info == null) {
            return false;
        }

        Logger.d(LOG_TAG, "loadAlternativeProviderWorkspaceSync: " + info.getAuthority());

        InvariantDeviceProfile idp = LauncherAppState.getInstance(
                LauncherApplication.getGlobalContext()).getInvariantDeviceProfile();
        // A fresh grid of rows by columns from the device profile; only desktop items on the start
        // screen are ever marked in it.
        boolean[][] occupied = new boolean[idp.numRows][idp.numColumns];

        // Each supported container maps to itself; the first pass uses only the keys, to build its
        // selection.
        HashMap<Long, Long> supportedContainers = new HashMap<>();
        supportedContainers.put(Long.valueOf(LauncherSettings.Favorites.CONTAINER_HOTSEAT),
                Long.valueOf(LauncherSettings.Favorites.CONTAINER_HOTSEAT));
        supportedContainers.put(Long.valueOf(LauncherSettings.Favorites.CONTAINER_DESKTOP),
                Long.valueOf(LauncherSettings.Favorites.CONTAINER_DESKTOP));
        // Filled by the first pass with remote folder _ID to local inserted id, then handed to the
        // second pass as its container map.
        HashMap<Long, Long> remoteFolderIdsPair = new HashMap<>();

        boolean has1stData = loadRemoteProviderFirstLayerWorkspaceSync(
                db,
                info,
                supportedContainers,
                remoteFolderIdsPair,
                screenIds,
                occupied);

        // Folder contents are copied only when the first pass saw rows and recorded at least one
        // folder; the second pass's outcome does not affect the result.
        if (has1stData && !remoteFolderIdsPair.isEmpty()) {
            loadRemoteProviderSecondLayerWorkspaceSync(
                    db,
                    info,
                    info.getUri(),
                    remoteFolderIdsPair);
        }

        // True means the remote cursor returned at least one row, even if every row was skipped.
        return has1stData;
    }

    /**
     * Copies hotseat and desktop rows, writing into three caller-owned structures:
     * remoteFolderIdsPair, the occupied grid and screenIds. Any exception, such as a missing
     * required column, is logged and ends the loop; rows inserted before it stay in the database
     * and the hasData value reached so far is returned.
     */
    public final boolean loadRemoteProviderFirstLayerWorkspaceSync(
            SQLiteDatabase db,
            AlternativeLauncherProviderInfoCompat info,
            HashMap<Long, Long> supportedContainers,
            HashMap<Long, Long> remoteFolderIdsPair,
            ArrayList<Long> screenIds,
            boolean[][] occupied) {
        boolean hasData = false;
        Context context = LauncherApplication.getGlobalContext();
        // Loaded before the main query; a null map means desktop screen values reach
        // mapToScreenIndex unconverted.
        HashMap<Long, Integer> remoteScreenMap = loadRemoteProviderWorkspaceScreensSync(info);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            // The selection is non-null only for a non-empty map; a null result would throw inside
            // this try and be caught below.
            androidx.core.util.Pair<String, String[]> query = genRemoteProviderQuerySelection(
                    supportedContainers);
            String selection = query.first;
            String[] parameters = query.second;
            cursor = resolver.query(
                    info.getUri(),
                    null,
                    selection,
                    parameters,
                    null);

            // Required columns use getColumnIndexOrThrow, so a provider lacking one aborts the
            // whole pass; optional columns use getColumnIndex, whose -1 is checked before each
            // copy.
            final int indexId = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
            final int indexTitle = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
            final int indexContainer = cursor.getColumnIndexOrThrow
                    (LauncherSettings.Favorites.CONTAINER);
            final int indexItemType = cursor.getColumnIndexOrThrow
                    (LauncherSettings.Favorites.ITEM_TYPE);
            final int indexCellX = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
            final int indexCellY = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);
            final int indexSpanX = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX);
            final int indexSpanY = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY);
            final int indexIcon = cursor.getColumnIndex(LauncherSettings.BaseLauncherColumns.ICON);
            final int indexIconPkg = cursor.getColumnIndex
                    (LauncherSettings.BaseLauncherColumns.ICON_PACKAGE);
            final int indexIconRes = cursor.getColumnIndex
                    (LauncherSettings.BaseLauncherColumns.ICON_RESOURCE);
            final int indexRank = cursor.getColumnIndex(LauncherSettings.Favorites.RANK);
            final int indexProfileId = cursor.getColumnIndex
                    (LauncherSettings.Favorites.PROFILE_ID);
            final int indexOption = cursor.getColumnIndex(LauncherSettings.Favorites.OPTIONS);

            while (cursor.moveToNext()) {
                // Set before any filtering, so skipped rows still count as data.
                hasData = true;

                // Rows outside hotseat and desktop are skipped here regardless of what the
                // provider returned for the selection.
                final int container = cursor.getInt(indexContainer);
                if (container != LauncherSettings.Favorites.CONTAINER_HOTSEAT &&
                        container != LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    continue;
                }

                final long id = cursor.getLong(indexId);
                // A new id is requested for every row reaching this point, including rows skipped
                // further down.
                final long lId = mProviderCallback.generateNewItemId();
                final String intent = info.retrieveIntent(cursor);
                final String title = cursor.getString(indexTitle);
                // The provider translates its item type to a local one; types other than the three
                // cases match no case and the row is ignored.
                final int itemType = info.mapItemType(cursor.getInt(indexItemType));

                switch (itemType) {
                    case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
                        // Applications need a non-empty intent; shortcuts and folders continue
                        // without one.
                        if (TextUtils.isEmpty(intent)) {
                            continue;
                        }
                        // fall through
                    case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
                    case LauncherSettings.Favorites.ITEM_TYPE_FOLDER:
                        long screen = info.retrieveScreen(cursor);
                        int cellX = cursor.getInt(indexCellX);
                        final int cellY = cursor.getInt(indexCellY);
                        final int spanX = cursor.getInt(indexSpanX);
                        final int spanY = cursor.getInt(indexSpanY);

                        // For the hotseat the provider turns the remote cellX into a hotseat
                        // position, stored as both screen and cellX; a negative position is
                        // dropped below.
                        if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                            screen = info.mapToHotseatPosition(cursor.getInt(indexCellX));
                            cellX = (int) screen;
                        } else if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                            if (null != remoteScreenMap) {
                                // The remote screen id becomes its rank, and mapToScreenIndex then
                                // turns that rank into the local screen. An id missing from the
                                // screens table gets -1, so that row alone is dropped below.
                                screen = remoteScreenMap.containsKey(screen) ? remoteScreenMap.get(screen) : -1;
                            }
                            // When remoteScreenMap is null the remote screen value is passed here
                            // unchanged.
                            screen = info.mapToScreenIndex((int) screen);
                        }

                        Logger.d(LOG_TAG, "title: " + title + ", container: " + container +
                                ", itemType: " + itemType + ", screen: " + screen +
                                ", cell: [" + cellX + ", " + cellY + "]");

                        // Drops rows whose hotseat position or desktop screen could not be mapped,
                        // and rows with a negative cellX.
                        if (screen < 0 || cellX < 0) {
                            Logger.w(LOG_TAG, "Fail to find position for " + title);
                            continue;
                        }

                        // Only desktop rows are bounds-checked against the grid; hotseat rows skip
                        // this check.
                        if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP &&
                                !isValid(cellX, cellY, spanX, spanY, occupied)) {
                            Logger.w(LOG_TAG, "Invalid cell: [" + cellX + ", " + cellY + ", " +
                                    spanX + ", " + spanY + "]");
                            continue;
                        }

                        // Overlap is tested only on the start screen because only its cells are
                        // ever marked; items on other screens are not checked against each other.
                        if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP &&
                                screen == info.getStartScreenIndex() &&
                                isSpaceOccupied(cellX, cellY, spanX, spanY, occupied)) {
                            Logger.w(LOG_TAG, "Space has been occupied: [" + title + ", " +
                                    screen + ", " + cellX + ", " + cellY + ", " +
                                    spanX + ", " + spanY + "]");
                            continue;
                        }

                        // The row is stored under the freshly generated local id, not the remote
                        // _ID.
                        ContentValues values = new ContentValues();
                        values.put(LauncherSettings.Favorites._ID, lId);
                        values.put(LauncherSettings.Favorites.INTENT, intent);
                        values.put(LauncherSettings.Favorites.TITLE, title);
                        values.put(LauncherSettings.Favorites.CONTAINER, container);
                        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);

                        values.put(LauncherSettings.Favorites.SCREEN, screen);
                        values.put(LauncherSettings.Favorites.CELLX, cellX);
                        values.put(LauncherSettings.Favorites.CELLY, cellY);
                        values.put(LauncherSettings.Favorites.SPANX, spanX);
                        values.put(LauncherSettings.Favorites.SPANY, spanY);

                        // Optional columns are copied only when the remote cursor has them.
                        if (indexIcon >= 0) {
                            values.put(LauncherSettings.Favorites.ICON, cursor.getBlob(indexIcon));
                        }

                        if (indexIconPkg >= 0) {
                            values.put(LauncherSettings.Favorites.ICON_PACKAGE, cursor.getString(indexIconPkg));
                        }

                        if (indexIconRes >= 0) {
                            values.put(LauncherSettings.Favorites.ICON_RESOURCE, cursor.getString(indexIconRes));
                        }

                        if (indexRank >= 0) {
                            values.put(LauncherSettings.Favorites.RANK, cursor.getInt(indexRank));
                        }

                        if (indexProfileId >= 0) {
                            values.put(LauncherSettings.Favorites.PROFILE_ID, cursor.getInt(indexProfileId));
                        }

                        if (indexOption >= 0) {
                            values.put(LauncherSettings.Favorites.OPTIONS, cursor.getInt(indexOption));
                        }

                        // Insert workspace item into the current launcher database.
                        long insertedId = mProviderCallback.insertAndCheck(db, values);
                        Logger.d(LOG_TAG, "lId: " + insertedId + ", intent: " + intent + ", container: " + container);
                        // Recorded even when insertedId is negative; the second pass then drops
                        // that folder's children because it skips negative containers.
                        if (itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER) {
                            Logger.d(LOG_TAG, "folder id from " + id + " to " + insertedId);
                            remoteFolderIdsPair.put(id, insertedId);
                        }

                        // Cells taken on the start screen are marked so later items overlapping
                        // them are skipped by the occupancy check above.
                        if (insertedId >= 0 && container == LauncherSettings.Favorites.CONTAINER_DESKTOP &&
                                screen == info.getStartScreenIndex()) {
                            // Marks rows cellY to cellY+spanY-1 in columns cellX to cellX+spanX-1;
                            // cell (1, 2) with span 2x1 marks occupied[2][1] and occupied[2][2].
                            // isValid above keeps these indexes inside the grid.
                            for (int y = cellY; y < (cellY + spanY); ++y) {
                                Arrays.fill(occupied[y], cellX, cellX + spanX, true);
                            }
                        }

                        // Only successfully inserted desktop items add their screen, once per
                        // screen, to the caller's list; hotseat screen values are positions and
                        // are left out.
                        if (insertedId >= 0 && !screenIds.contains(screen)) {
                            if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                                screenIds.add(screen);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Returns whatever hasData was reached; earlier inserts are not undone.
            Logger.e(LOG_TAG, "Fail to load remote launcher provider workspace.", e);
        } finally {
            Utilities.closeSilently(cursor);
        }

        return hasData;
    }

    /**
     * Here supportedContainers maps remote folder ids to local folder ids. Rows whose container is
     * one of those folders are copied with the container rewritten to the local id, while screen
     * and cell values are copied without mapping, bounds or overlap checks. Errors are logged and
     * nothing is returned.
     */
    public final void loadRemoteProviderSecondLayerWorkspaceSync(
            SQLiteDatabase db,
            AlternativeLauncherProviderInfoCompat info,
            Uri providerUri,
            HashMap<Long, Long> supportedContainers) {

        // With no folders recorded there is nothing to query.
        if (supportedContainers.isEmpty()) {
            return;
        }

        Context context = LauncherApplication.getGlobalContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            // The selection is built from the keys, so it matches rows held in the remote folders.
            androidx.core.util.Pair<String, String[]> query = genRemoteProviderQuerySelection(
                    supportedContainers);
            String selection = query.first;
            String[] parameters = query.second;
            cursor = resolver.query(
                    providerUri,
                    null,
                    selection,
                    parameters,
                    null);

            final int indexTitle = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
            final int indexContainer = cursor.getColumnIndexOrThrow
                    (LauncherSettings.Favorites.CONTAINER);
            final int indexItemType = cursor.getColumnIndexOrThrow
                    (LauncherSettings.Favorites.ITEM_TYPE);
            final int indexCellX = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
            final int indexCellY = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);
            final int indexSpanX = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX);
            final int indexSpanY = cursor.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY);
            final int indexRank = cursor.getColumnIndex(LauncherSettings.Favorites.RANK);
            final int indexProfileId = cursor.getColumnIndex
                    (LauncherSettings.Favorites.PROFILE_ID);
            final int indexOption = cursor.getColumnIndex(LauncherSettings.Favorites.OPTIONS);

            while (cursor.moveToNext()) {
                final long remoteContainer = cursor.getLong(indexContainer);
                long container = -1;

                // A remote container missing from the map, or mapped to a negative id, stays at -1
                // and the row is skipped.
                if (supportedContainers.containsKey(remoteContainer)) {
                    container = supportedContainers.get(remoteContainer);
                }

                if (container < 0) {
                    continue;
                }

                ContentValues values = new ContentValues();
                // The id is requested before the intent check, so rows skipped for an empty intent
                // still request one.
                final long lId = mProviderCallback.generateNewItemId();
                final String intent = info.retrieveIntent(cursor);

                // Every folder child needs a non-empty intent, whatever its item type.
                if (TextUtils.isEmpty(intent)) {
                    continue;
                }

                final String title = cursor.getString(indexTitle);
                final int itemType = info.mapItemType(cursor.getInt(indexItemType));

                values.put(LauncherSettings.Favorites._ID, lId);
                values.put(LauncherSettings.Favorites.INTENT, intent);
                values.put(LauncherSettings.Favorites.TITLE, title);
                values.put(LauncherSettings.Favorites.CONTAINER, container);
                values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
                // The screen value comes straight from the provider, without the rank or
                // screen-index mapping used in the first pass.
                values.put(LauncherSettings.Favorites.SCREEN, info.retrieveScreen(cursor));
                values.put(LauncherSettings.Favorites.CELLX, cursor.getInt(indexCellX));
                values.put(LauncherSettings.Favorites.CELLY, cursor.getInt(indexCellY));
                values.put(LauncherSettings.Favorites.SPANX, cursor.getInt(indexSpanX));
                values.put(LauncherSettings.Favorites.SPANY, cursor.getInt(indexSpanY));

                if (indexRank >= 0) {
                    values.put(LauncherSettings.Favorites.RANK, cursor.getInt(indexRank));
                }

                if (indexProfileId >= 0) {
                    values.put(LauncherSettings.Favorites.PROFILE_ID, cursor.getInt(indexProfileId));
                }

                if (indexOption >= 0) {
                    values.put(LauncherSettings.Favorites.OPTIONS, cursor.getInt(indexOption));
                }

                // The inserted id is only logged; a failed insert does not stop the loop.
                long insertedId = mProviderCallback.insertAndCheck(db, values);

                Logger.d(LOG_TAG, "lId: " + insertedId + ", intent: " + intent +
                        ", title: " + title);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Fail to load remote launcher provider hotseat.", e);
        } finally {
            Utilities.closeSilently(cursor);
        }
    }

    /**
     * Maps each remote screen _ID to its SCREEN_RANK, read from the provider's screens URI. An
     * empty table yields an empty map, a duplicate id keeps the last rank read, and any exception,
     * including a missing column, yields null so that the first pass uses raw screen values.
     */
    public final HashMap<Long, Integer> loadRemoteProviderWorkspaceScreensSync(
            AlternativeLauncherProviderInfoCompat info) {
        Context context = LauncherApplication.getGlobalContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        HashMap<Long, Integer> remoteMapScreens = null;

        try {
            remoteMapScreens = new HashMap<>();
            cursor = resolver.query(
                    info.getWorkspaceScreenUri(),
                    null,
                    null,
                    null,
                    null);

            final int sIndexId = cursor.getColumnIndexOrThrow
                    (LauncherSettings.WorkspaceScreens._ID);
            final int sIndexRank = cursor.getColumnIndexOrThrow
                    (LauncherSettings.WorkspaceScreens.SCREEN_RANK);

            while (cursor.moveToNext()) {
                remoteMapScreens.put(cursor.getLong(sIndexId),
                        cursor.getInt(sIndexRank));
            }
        } catch (Exception e) {
            // Partial results are discarded so the caller sees either a complete map or null.
            remoteMapScreens = null;
            Logger.e(LOG_TAG, "Fail to load remote launcher provider workspace screens.", e);
        } finally {
            Utilities.closeSilently(cursor);
        }

        return remoteMapScreens;
    }
}
