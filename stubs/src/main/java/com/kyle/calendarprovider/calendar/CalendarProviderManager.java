// Stand-in for CalendarProviderManager (library not served): only what this project calls.
package com.kyle.calendarprovider.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Writes the app's events into a local calendar of its own in the device calendar. */
public final class CalendarProviderManager {

    public static final String CALENDAR_NAME = "smclass";
    public static final String CALENDAR_ACCOUNT_NAME = "smclass@local";
    public static final String CALENDAR_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    public static final String CALENDAR_DISPLAY_NAME = "课程表";

    private static final String ACCOUNT_SELECTION =
            CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
    private static final String[] ACCOUNT_ARGS = {CALENDAR_ACCOUNT_NAME, CALENDAR_ACCOUNT_TYPE};

    private CalendarProviderManager() {
    }

    /** 0 when added, -1 without calendar permission, -2 when the calendar or event could not be written. */
    public static int addCalendarEvent(Context context, CalendarEvent event) {
        if (!hasPermission(context)) {
            return -1;
        }
        try {
            long calendarId = obtainCalendarAccountID(context);
            if (calendarId < 0) {
                calendarId = createCalendarAccount(context);
            }
            if (calendarId < 0) {
                return -2;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
            values.put(CalendarContract.Events.DTSTART, event.getStart());
            if (!TextUtils.isEmpty(event.getDuration())) {
                values.put(CalendarContract.Events.DURATION, event.getDuration());
            } else {
                values.put(CalendarContract.Events.DTEND, event.getEnd());
            }
            if (!TextUtils.isEmpty(event.getRRule())) {
                values.put(CalendarContract.Events.RRULE, event.getRRule());
            }
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                return -2;
            }
            long eventId = ContentUris.parseId(eventUri);
            event.setId(eventId);
            event.setCalendarId(calendarId);

            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null ? -2 : 0;
        } catch (RuntimeException e) {
            return -2;
        }
    }

    /** The id of the app's calendar, -1 when there is none, -2 without calendar permission. */
    public static long obtainCalendarAccountID(Context context) {
        if (!hasPermission(context)) {
            return -2;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, ACCOUNT_SELECTION, ACCOUNT_ARGS, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** The events of this calendar with their reminder minutes, or null without permission or on failure. */
    public static List<CalendarEvent> queryAccountEvent(Context context, long calId) {
        if (!hasPermission(context)) {
            return null;
        }
        String[] projection = {
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.DURATION,
                CalendarContract.Events.RRULE,
        };
        ContentResolver resolver = context.getContentResolver();
        List<CalendarEvent> events = new ArrayList<>();
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, projection,
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calId)},
                CalendarContract.Events.DTSTART + " ASC")) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                CalendarEvent event = new CalendarEvent(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5),
                        queryReminderMinutes(resolver, eventId), cursor.getString(7));
                event.setDuration(cursor.getString(6));
                event.setId(eventId);
                event.setCalendarId(calId);
                events.add(event);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return events;
    }

    /** Deletes the app's calendar (and so its events); the rows deleted, or -1 without permission. */
    public static int deleteCalendarAccountByName(Context context) {
        if (!hasPermission(context)) {
            return -1;
        }
        return context.getContentResolver().delete(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI),
                ACCOUNT_SELECTION, ACCOUNT_ARGS);
    }

    private static long createCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        Uri uri = context.getContentResolver().insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    private static int queryReminderMinutes(ContentResolver resolver, long eventId) {
        try (Cursor cursor = resolver.query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES},
                CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE)
                .build();
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
    }
}
