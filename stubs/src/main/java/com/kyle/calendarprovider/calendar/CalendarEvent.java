// Stand-in for CalendarProviderManager's CalendarEvent (library not served): only what this project calls.
package com.kyle.calendarprovider.calendar;

/** One calendar event with its reminder lead time in minutes. */
public class CalendarEvent {

    private long id;
    private long calendarId;
    private final String title;
    private final String description;
    private final String eventLocation;
    private final long start;
    private final long end;
    private final int advanceTime;
    private final String rRule;
    private String duration;

    /**
     * @param start       start time in milliseconds
     * @param end         end time in milliseconds, used when no duration is set
     * @param advanceTime minutes before the start at which the reminder fires
     * @param rRule       RFC 5545 recurrence rule such as "FREQ=WEEKLY;COUNT=3;BYDAY=MO", or null
     */
    public CalendarEvent(String title, String description, String eventLocation, long start, long end,
                         int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }

    /** RFC 2445 duration such as "PT2700S", or null. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "CalendarEvent{id=" + id + ", calendarId=" + calendarId + ", title='" + title
                + "', description='" + description + "', eventLocation='" + eventLocation
                + "', start=" + start + ", end=" + end + ", duration='" + duration
                + "', advanceTime=" + advanceTime + ", rRule='" + rRule + "'}";
    }
}
