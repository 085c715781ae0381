// Stand-in for the device's calendar provider (Robolectric has none), for runs and tests only.
package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The "com.android.calendar" provider kept in an in-memory SQLite database: tables calendars,
 * events and reminders, addressed as content://com.android.calendar/TABLE or TABLE/ID. Query
 * parameters such as caller_is_syncadapter are ignored. Deleting a calendar deletes its events,
 * and deleting an event deletes its reminders, as the device's provider does.
 */
public class CalendarProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    /** Registers a new instance under Robolectric for authority com.android.calendar and returns it. */
    public static CalendarProviderStandIn install() {
        return Robolectric.setupContentProvider(CalendarProviderStandIn.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars ("
                        + CalendarContract.Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + CalendarContract.Calendars.NAME + " TEXT, "
                        + CalendarContract.Calendars.ACCOUNT_NAME + " TEXT, "
                        + CalendarContract.Calendars.ACCOUNT_TYPE + " TEXT, "
                        + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                        + CalendarContract.Calendars.VISIBLE + " INTEGER, "
                        + CalendarContract.Calendars.CALENDAR_COLOR + " INTEGER, "
                        + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
                        + CalendarContract.Calendars.SYNC_EVENTS + " INTEGER, "
                        + CalendarContract.Calendars.CALENDAR_TIME_ZONE + " TEXT, "
                        + CalendarContract.Calendars.OWNER_ACCOUNT + " TEXT)");
                db.execSQL("CREATE TABLE events ("
                        + CalendarContract.Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + CalendarContract.Events.CALENDAR_ID + " INTEGER, "
                        + CalendarContract.Events.TITLE + " TEXT, "
                        + CalendarContract.Events.DESCRIPTION + " TEXT, "
                        + CalendarContract.Events.EVENT_LOCATION + " TEXT, "
                        + CalendarContract.Events.DTSTART + " INTEGER, "
                        + CalendarContract.Events.DTEND + " INTEGER, "
                        + CalendarContract.Events.DURATION + " TEXT, "
                        + CalendarContract.Events.RRULE + " TEXT, "
                        + CalendarContract.Events.EVENT_TIMEZONE + " TEXT, "
                        + CalendarContract.Events.HAS_ALARM + " INTEGER)");
                db.execSQL("CREATE TABLE reminders ("
                        + CalendarContract.Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + CalendarContract.Reminders.EVENT_ID + " INTEGER, "
                        + CalendarContract.Reminders.MINUTES + " INTEGER, "
                        + CalendarContract.Reminders.METHOD + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Only the calendars, events and reminders tables match. Other calendar URIs, such as
        // instances or attendees, which the device provider serves, throw IllegalArgumentException
        // here.
        Target target = target(uri, selection, selectionArgs);
        Cursor cursor = helper.getReadableDatabase().query(target.table, projection, target.selection,
                target.args, null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No column is checked or filled in. The device provider rejects an event that lacks a
        // calendar id, a start time or a time zone, but here any values are stored as given.
        int match = MATCHER.match(uri);
        if (match < 0 || match % 2 == 1) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        String table = TABLES[match / 2];
        long id = helper.getWritableDatabase().insertOrThrow(table, null, values);
        Uri inserted = ContentUris.withAppendedId(baseUri(table), id);
        notifyChange(inserted);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().update(target.table, values, target.selection, target.args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are removed at once, whoever the caller is. The device provider instead only marks
        // an event as deleted when the caller is not a sync adapter.
        Target target = target(uri, selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            List<String> ids = ids(db, target);
            if (target.table.equals("calendars")) {
                for (String calendarId : ids) {
                    String[] args = {calendarId};
                    deleteReminders(db, ids(db, new Target("events",
                            CalendarContract.Events.CALENDAR_ID + "=?", args)));
                    db.delete("events", CalendarContract.Events.CALENDAR_ID + "=?", args);
                }
            } else if (target.table.equals("events")) {
                deleteReminders(db, ids);
            }
            count = db.delete(target.table, target.selection, target.args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            return null;
        }
        String kind = match % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/";
        return kind + TABLES[match / 2];
    }

    private static void deleteReminders(SQLiteDatabase db, List<String> eventIds) {
        for (String eventId : eventIds) {
            db.delete("reminders", CalendarContract.Reminders.EVENT_ID + "=?", new String[]{eventId});
        }
    }

    private static List<String> ids(SQLiteDatabase db, Target target) {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query(target.table, new String[]{"_id"}, target.selection, target.args,
                null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(String.valueOf(cursor.getLong(0)));
            }
        }
        return ids;
    }

    private static Uri baseUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** The table a URI names, with its id segment (if any) added to the selection as a parameter. */
    private static Target target(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = TABLES[match / 2];
        if (match % 2 == 0) {
            return new Target(table, selection, selectionArgs);
        }
        String idSelection = "_id=?";
        String where = selection == null || selection.isEmpty()
                ? idSelection : idSelection + " AND (" + selection + ")";
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return new Target(table, where, args);
    }

    private static final class Target {
        final String table;
        final String selection;
        final String[] args;

        Target(String table, String selection, String[] args) {
            this.table = table;
            this.selection = selection;
            this.args = args;
        }
    }
}
