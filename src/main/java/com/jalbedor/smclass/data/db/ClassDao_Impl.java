/*
 * Stores and loads ClassBean rows in the ClassBean table through one shared RoomDatabase. The
 * constructor builds three reusable statement adapters for insert, delete and update, and each
 * write method runs one adapter call inside its own transaction. The read methods bind their
 * arguments to a pooled query and step through a cursor by column index, building one ClassBean
 * per row. Cursors and statements are released in finally blocks, so a failed read still frees
 * them. In every adapter, the bind positions must follow the placeholder order of its SQL string,
 * or values land in the wrong columns.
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

import com.jalbedor.smclass.data.ClassBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassDao_Impl implements ClassDao {
  // The database that every adapter and query in this class runs against; the write methods open
  // and end their transactions on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on every insert call; it prepares its statement from
  // createQuery and fills it through bind.
  private final EntityInsertionAdapter<ClassBean> __insertionAdapterOfClassBean;

  private final EntityDeletionOrUpdateAdapter<ClassBean> __deletionAdapterOfClassBean;

  private final EntityDeletionOrUpdateAdapter<ClassBean> __updateAdapterOfClassBean;

  public ClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The last placeholder is wrapped in nullif(?, 0), so an id of 0 is stored as NULL and SQLite
    // assigns a fresh rowid. Any nonzero id is inserted as given, and replaces the row if that id
    // already exists.
    this.__insertionAdapterOfClassBean = new EntityInsertionAdapter<ClassBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ClassBean` (`name`,`tag`,`room`,`weeks`,`node`,`semesterId`,`bgColor`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassBean value) {
        // Each nullable string column gets an explicit bindNull branch, so a null getter result is
        // stored as SQL NULL in that column.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoom());
        }
        if (value.getWeeks() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeeks());
        }
        // The int fields are widened to long for binding; position 8 is the value that nullif
        // compares with 0, so an id of 0 becomes NULL here.
        stmt.bindLong(5, value.getNode());
        stmt.bindLong(6, value.getSemesterId());
        stmt.bindLong(7, value.getBgColor());
        stmt.bindLong(8, value.getId());
      }
    };
    this.__deletionAdapterOfClassBean = new EntityDeletionOrUpdateAdapter<ClassBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, so the bean's other fields play no part; an id with no
        // matching row deletes nothing and throws nothing.
        return "DELETE FROM `ClassBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClassBean = new EntityDeletionOrUpdateAdapter<ClassBean>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, but the row is found by the same id, so this
        // path never changes a row's id. Under OR ABORT a constraint failure throws, and update()
        // then rolls back its transaction.
        return "UPDATE OR ABORT `ClassBean` SET `name` = ?,`tag` = ?,`room` = ?,`weeks` = ?,`node` = ?,`semesterId` = ?,`bgColor` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassBean value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoom());
        }
        if (value.getWeeks() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeeks());
        }
        stmt.bindLong(5, value.getNode());
        stmt.bindLong(6, value.getSemesterId());
        stmt.bindLong(7, value.getBgColor());
        stmt.bindLong(8, value.getId());
        // Position 9 feeds the WHERE clause; it reuses getId, which is also bound at position 8 to
        // the SET list.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public long insert(final ClassBean t) {
    __db.assertNotSuspendingTransaction();
    // Each write runs in its own transaction. setTransactionSuccessful is reached only when the
    // adapter call returns normally, so an exception makes endTransaction roll back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row. For example, a bean with id 0 is stored with NULL,
      // SQLite assigns a fresh rowid such as 7, and 7 is returned; a bean with id 5 replaces row 5
      // and returns 5. The result is a long, while bean ids are ints.
      long _result = __insertionAdapterOfClassBean.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ClassBean t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted; this method discards that count.
      __deletionAdapterOfClassBean.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ClassBean t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so updating a bean whose id has no row passes
      // silently.
      __updateAdapterOfClassBean.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ClassBean> select() {
    final String _sql = "SELECT `ClassBean`.`name` AS `name`, `ClassBean`.`tag` AS `tag`, `ClassBean`.`room` AS `room`, `ClassBean`.`weeks` AS `weeks`, `ClassBean`.`node` AS `node`, `ClassBean`.`semesterId` AS `semesterId`, `ClassBean`.`bgColor` AS `bgColor`, `ClassBean`.`id` AS `id` FROM ClassBean";
    // Takes a pooled statement with no arguments; it must be released in the finally block below
    // so it can go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal; the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once, before the loop; a column missing from the result
      // throws here instead of failing mid-loop.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfWeeks = CursorUtil.getColumnIndexOrThrow(_cursor, "weeks");
      final int _cursorIndexOfNode = CursorUtil.getColumnIndexOrThrow(_cursor, "node");
      final int _cursorIndexOfSemesterId = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterId");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized from the row count up front, so it does not need to grow while rows are
      // added.
      final List<ClassBean> _result = new ArrayList<ClassBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassBean _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        final String _tmpWeeks;
        _tmpWeeks = _cursor.getString(_cursorIndexOfWeeks);
        final int _tmpNode;
        _tmpNode = _cursor.getInt(_cursorIndexOfNode);
        final int _tmpSemesterId;
        _tmpSemesterId = _cursor.getInt(_cursorIndexOfSemesterId);
        final int _tmpBgColor;
        _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The constructor arguments follow the column order of the SELECT list: name, tag, room,
        // weeks, node, semesterId, bgColor, id.
        _item = new ClassBean(_tmpName,_tmpTag,_tmpRoom,_tmpWeeks,_tmpNode,_tmpSemesterId,_tmpBgColor,_tmpId);
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ClassBean get(final int id) {
    final String _sql = "SELECT `ClassBean`.`name` AS `name`, `ClassBean`.`tag` AS `tag`, `ClassBean`.`room` AS `room`, `ClassBean`.`weeks` AS `weeks`, `ClassBean`.`node` AS `node`, `ClassBean`.`semesterId` AS `semesterId`, `ClassBean`.`bgColor` AS `bgColor`, `ClassBean`.`id` AS `id` FROM ClassBean WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound at position 1, the only placeholder in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfWeeks = CursorUtil.getColumnIndexOrThrow(_cursor, "weeks");
      final int _cursorIndexOfNode = CursorUtil.getColumnIndexOrThrow(_cursor, "node");
      final int _cursorIndexOfSemesterId = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterId");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ClassBean _result;
      // Only the first row is read; when no row has this id, the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        final String _tmpWeeks;
        _tmpWeeks = _cursor.getString(_cursorIndexOfWeeks);
        final int _tmpNode;
        _tmpNode = _cursor.getInt(_cursorIndexOfNode);
        final int _tmpSemesterId;
        _tmpSemesterId = _cursor.getInt(_cursorIndexOfSemesterId);
        final int _tmpBgColor;
        _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new ClassBean(_tmpName,_tmpTag,_tmpRoom,_tmpWeeks,_tmpNode,_tmpSemesterId,_tmpBgColor,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ClassBean> getFromSemester(final int id) {
    final String _sql = "SELECT `ClassBean`.`name` AS `name`, `ClassBean`.`tag` AS `tag`, `ClassBean`.`room` AS `room`, `ClassBean`.`weeks` AS `weeks`, `ClassBean`.`node` AS `node`, `ClassBean`.`semesterId` AS `semesterId`, `ClassBean`.`bgColor` AS `bgColor`, `ClassBean`.`id` AS `id` FROM ClassBean WHERE semesterId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The parameter is named id but is matched against the semesterId column, so it selects all
    // classes belonging to that semester.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfWeeks = CursorUtil.getColumnIndexOrThrow(_cursor, "weeks");
      final int _cursorIndexOfNode = CursorUtil.getColumnIndexOrThrow(_cursor, "node");
      final int _cursorIndexOfSemesterId = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterId");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ClassBean> _result = new ArrayList<ClassBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassBean _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        final String _tmpWeeks;
        _tmpWeeks = _cursor.getString(_cursorIndexOfWeeks);
        final int _tmpNode;
        _tmpNode = _cursor.getInt(_cursorIndexOfNode);
        final int _tmpSemesterId;
        _tmpSemesterId = _cursor.getInt(_cursorIndexOfSemesterId);
        final int _tmpBgColor;
        _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new ClassBean(_tmpName,_tmpTag,_tmpRoom,_tmpWeeks,_tmpNode,_tmpSemesterId,_tmpBgColor,_tmpId);
        _result.add(_item);
      }
      // A semester with no classes yields an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
