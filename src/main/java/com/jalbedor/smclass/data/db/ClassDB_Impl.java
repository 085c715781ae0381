/*
 * Room database wiring: createOpenHelper gives SQLite a RoomOpenHelper whose delegate creates,
 * drops and checks the two tables at schema version 2. The invalidation tracker watches the same
 * two tables, and each DAO getter makes its instance once, on first use. RoomOpenHelper calls
 * createAllTables for a new file and runs migrations when the stored version is older. It then
 * calls onValidateSchema, and a mismatch there makes the open fail with the Expected/Found text.
 * The identity hash written into room_master_table is compared with the stored one whenever an
 * existing file is opened.
 */
package com.jalbedor.smclass.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's database class for ClassDB version 2: the ClassBean and SemesterBean tables as
 * ClassDao_Impl and SemesterDao_Impl read and write them, and SemesterBean's startDay, which
 * MIGRATION_1_TO_2 adds and its default fills.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassDB_Impl extends ClassDB {
  // Stored in room_master_table when the tables are created, and compared with the stored value
  // when an existing file is opened.
  private static final String IDENTITY_HASH = "3b8f1a3e89b93e62ac9ba5132094bdbc";

  // volatile so that the lock-free first check in classDao() sees an instance that another thread
  // has fully built.
  private volatile ClassDao _classDao;

  // volatile for the same lock-free first check in semesterDao().
  private volatile SemesterDao _semesterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; RoomOpenHelper compares it with the file's stored version to
    // choose between create, migrate and a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every ClassBean column is NOT NULL; id is AUTOINCREMENT, so SQLite never hands out again
        // the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClassBean` (`name` TEXT NOT NULL, `tag` TEXT NOT NULL, `room` TEXT NOT NULL, `weeks` TEXT NOT NULL, `node` INTEGER NOT NULL, `semesterId` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // startDay carries DEFAULT '' so that a fresh schema matches one reached by adding the
        // column later; onValidateSchema checks this default as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SemesterBean` (`name` TEXT NOT NULL, `maxWeek` INTEGER NOT NULL, `size` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startDay` TEXT NOT NULL DEFAULT '')");
        // Creates Room's bookkeeping table, then records this schema's hash in its single row,
        // replacing any earlier value.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; RoomOpenHelper calls this before recreating them when
        // a destructive migration is allowed.
        _db.execSQL("DROP TABLE IF EXISTS `ClassBean`");
        _db.execSQL("DROP TABLE IF EXISTS `SemesterBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder was given no callbacks; otherwise each registered
        // callback sees the new database, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first, so that the tracker and the callbacks below work on this opened connection.
        mDatabase = _db;
        // Creates the temporary tracking table and the triggers that the InvalidationTracker uses
        // to notice writes to ClassBean and SemesterBean.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before migrating; neither table here is full-text, so
        // nothing is found to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema, built from the entity: type, NOT NULL flag, primary-key position
        // and default for each column, with no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsClassBean = new HashMap<String, TableInfo.Column>(8);
        _columnsClassBean.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("room", new TableInfo.Column("room", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("weeks", new TableInfo.Column("weeks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("node", new TableInfo.Column("node", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("semesterId", new TableInfo.Column("semesterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassBean.put("bgColor", new TableInfo.Column("bgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks id as the only key column; 0 means a column is not part of
        // the key.
        _columnsClassBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoClassBean = new TableInfo("ClassBean", _columnsClassBean, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read gets the file's real schema; equals compares the two column by column, so
        // a missing column, a nullable column or a different default makes validation fail.
        final TableInfo _existingClassBean = TableInfo.read(_db, "ClassBean");
        if (! _infoClassBean.equals(_existingClassBean)) {
          // On a mismatch validation stops at this table and reports both shapes, so SemesterBean
          // is then not checked.
          return new RoomOpenHelper.ValidationResult(false, "ClassBean(com.jalbedor.smclass.data.ClassBean).\n"
                  + " Expected:\n" + _infoClassBean + "\n"
                  + " Found:\n" + _existingClassBean);
        }
        final HashMap<String, TableInfo.Column> _columnsSemesterBean = new HashMap<String, TableInfo.Column>(5);
        _columnsSemesterBean.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSemesterBean.put("maxWeek", new TableInfo.Column("maxWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSemesterBean.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSemesterBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the SQL literal '' as SQLite stores it, so a startDay added with
        // another default, or with none, fails here.
        _columnsSemesterBean.put("startDay", new TableInfo.Column("startDay", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSemesterBean = new TableInfo("SemesterBean", _columnsSemesterBean, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSemesterBean = TableInfo.read(_db, "SemesterBean");
        if (! _infoSemesterBean.equals(_existingSemesterBean)) {
          return new RoomOpenHelper.ValidationResult(false, "SemesterBean(com.jalbedor.smclass.data.SemesterBean).\n"
                  + " Expected:\n" + _infoSemesterBean + "\n"
                  + " Found:\n" + _existingSemesterBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder's configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty and the tracker
    // watches only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClassBean","SemesterBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both deletes share one transaction, so either both tables are emptied or neither is.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ClassBean`");
      _db.execSQL("DELETE FROM `SemesterBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file
      // and VACUUM then reclaims the freed pages; VACUUM is skipped while an outer transaction is
      // open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ClassDao classDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second check inside synchronized stops two threads from each making a ClassDao_Impl.
    if (_classDao != null) {
      return _classDao;
    } else {
      synchronized(this) {
        if(_classDao == null) {
          _classDao = new ClassDao_Impl(this);
        }
        return _classDao;
      }
    }
  }

  @Override
  public SemesterDao semesterDao() {
    // Same double-checked pattern as classDao(), so only one SemesterDao_Impl is ever kept.
    if (_semesterDao != null) {
      return _semesterDao;
    } else {
      synchronized(this) {
        if(_semesterDao == null) {
          _semesterDao = new SemesterDao_Impl(this);
        }
        return _semesterDao;
      }
    }
  }
}
