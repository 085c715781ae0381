/*
 * Stores and loads SemesterBean rows in the SemesterBean table through one shared RoomDatabase.
 * The constructor prepares reusable insert, delete and update adapters, and each write method runs
 * one of them inside its own transaction, which rolls back if the call throws. The read methods
 * bind their arguments to a pooled query and map each cursor row to a SemesterBean by column
 * index, then close the cursor and release the statement in finally. Bind positions must follow
 * the placeholder order of each SQL string.
 */
package com.jalbedor.smclass.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbedor.smclass.data.SemesterBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SemesterDao_Impl implements SemesterDao {
  // The database that every adapter and query in this class runs against; transactions for the
  // write methods are opened on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SemesterBean> __insertionAdapterOfSemesterBean;

  private final EntityDeletionOrUpdateAdapter<SemesterBean> __deletionAdapterOfSemesterBean;

  private final EntityDeletionOrUpdateAdapter<SemesterBean> __updateAdapterOfSemesterBean;

  public SemesterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite pick the rowid. A nonzero id
    // already in use replaces that row.
    this.__insertionAdapterOfSemesterBean = new EntityInsertionAdapter<SemesterBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SemesterBean` (`name`,`maxWeek`,`size`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SemesterBean value) {
        // A null name is bound as SQL NULL through its own branch; maxWeek, size and id are ints
        // and are always bound as longs.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getMaxWeek());
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__deletionAdapterOfSemesterBean = new EntityDeletionOrUpdateAdapter<SemesterBean>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by id alone; an id with no row deletes nothing.
        return "DELETE FROM `SemesterBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SemesterBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSemesterBean = new EntityDeletionOrUpdateAdapter<SemesterBean>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, but the row is found by that same id, so a
        // semester's id never changes through this path.
        return "UPDATE OR ABORT `SemesterBean` SET `name` = ?,`maxWeek` = ?,`size` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SemesterBean value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getMaxWeek());
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getId());
        // Position 5 feeds the WHERE clause and repeats the id bound at position 4.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public long insert(final SemesterBean t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row's rowid: an id of 0 gets one assigned by SQLite, while a nonzero id is
      // returned as given after replacing or inserting that row.
      long _result = __insertionAdapterOfSemesterBean.insertAndReturnId(t);
      // Reached only when the adapter call returns normally; otherwise endTransaction in the
      // finally block rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SemesterBean t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is discarded.
      __deletionAdapterOfSemesterBean.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SemesterBean t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded, so an id with no row passes without error.
      __updateAdapterOfSemesterBean.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SemesterBean> select() {
    final String _sql = "SELECT `SemesterBean`.`name` AS `name`, `SemesterBean`.`maxWeek` AS `maxWeek`, `SemesterBean`.`size` AS `size`, `SemesterBean`.`id` AS `id` FROM SemesterBean";
    // Pooled statement with zero arguments; released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once before the loop; a missing column throws here.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<SemesterBean> _result = new ArrayList<SemesterBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SemesterBean _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpMaxWeek;
        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The arguments follow the SELECT column order: name, maxWeek, size, id.
        _item = new SemesterBean(_tmpName,_tmpMaxWeek,_tmpSize,_tmpId);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SemesterBean get(final int id) {
    final String _sql = "SELECT `SemesterBean`.`name` AS `name`, `SemesterBean`.`maxWeek` AS `maxWeek`, `SemesterBean`.`size` AS `size`, `SemesterBean`.`id` AS `id` FROM SemesterBean WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final SemesterBean _result;
      // Only the first row is read; no row with this id makes the method return null.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpMaxWeek;
        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new SemesterBean(_tmpName,_tmpMaxWeek,_tmpSize,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
