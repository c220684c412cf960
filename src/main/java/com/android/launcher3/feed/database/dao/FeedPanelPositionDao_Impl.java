/*
 * Room DAO implementation for feed_panel_position. insertFeedPanelPositions writes every given row
 * inside one transaction, and getFeedPanelPositions returns LiveData that re-runs its query each
 * time the invalidation tracker reports that the table changed. Both go through the RoomDatabase
 * passed in, which owns the transactions and the tracker.
 */
package com.android.launcher3.feed.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.launcher3.feed.database.entity.FeedPanelPositionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedPanelPositionDao_Impl implements FeedPanelPositionDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FeedPanelPositionEntity> __insertionAdapterOfFeedPanelPositionEntity;

  public FeedPanelPositionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedPanelPositionEntity = new EntityInsertionAdapter<FeedPanelPositionEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, inserting a panel_name that already exists replaces its row,
        // which moves that panel to the new position instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `feed_panel_position` (`panel_name`,`position`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedPanelPositionEntity value) {
        // Parameter 1 is panel_name and parameter 2 is position, in the order of the SQL column
        // list.
        if (value.getPanelName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPanelName());
        }
        stmt.bindLong(2, value.getPosition());
      }
    };
  }

  @Override
  public List<Long> insertFeedPanelPositions(final FeedPanelPositionEntity... feedPanelPositionEntities) {
    // All entities go in one transaction, so either every row is written or none; the returned row
    // ids follow the order of the arguments.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfFeedPanelPositionEntity.insertAndReturnIdsList(feedPanelPositionEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FeedPanelPositionEntity>> getFeedPanelPositions() {
    // Rows come back by ascending position, which is the panel order; rows with equal positions
    // have no fixed order.
    final String _sql = "select * from feed_panel_position order by position asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again each time the table is invalidated while the LiveData is observed, not
    // just once.
    return __db.getInvalidationTracker().createLiveData(new String[]{"feed_panel_position"}, false, new Callable<List<FeedPanelPositionEntity>>() {
      @Override
      public List<FeedPanelPositionEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of columns in select * does not matter.
          final int _cursorIndexOfPanelName = CursorUtil.getColumnIndexOrThrow(_cursor, "panel_name");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<FeedPanelPositionEntity> _result = new ArrayList<FeedPanelPositionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FeedPanelPositionEntity _item;
            final String _tmpPanelName;
            _tmpPanelName = _cursor.getString(_cursorIndexOfPanelName);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new FeedPanelPositionEntity(_tmpPanelName,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query statement is released only when this Callable is finalized, because
        // every refresh reuses it.
        _statement.release();
      }
    });
  }
}
