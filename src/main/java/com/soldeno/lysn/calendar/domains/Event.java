package com.soldeno.lysn.calendar.domains;

/**
 * A calendar event, with the system alarm set for it (null when none).
 */
public class Event {
    private long calendarIdx;
    private EventSystemAlarmInfo eventSystemAlarmInfo;

    public Event(long calendarIdx) {
        this.calendarIdx = calendarIdx;
    }

    public long getCalendarIdx() {
        return calendarIdx;
    }

    public EventSystemAlarmInfo getEventSystemAlarmInfo() {
        return eventSystemAlarmInfo;
    }

    public void setEventSystemAlarmInfo(EventSystemAlarmInfo eventSystemAlarmInfo) {
        this.eventSystemAlarmInfo = eventSystemAlarmInfo;
    }
}
