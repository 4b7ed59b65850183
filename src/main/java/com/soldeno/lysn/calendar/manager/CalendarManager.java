package com.soldeno.lysn.calendar.manager;

import com.soldeno.lysn.calendar.domains.Event;

import java.util.HashMap;
import java.util.List;

/**
 * The calendar events in memory, by calendar idx.
 */
public class CalendarManager {
    private static CalendarManager instance;

    private final HashMap<Long, Event> events = new HashMap<>();

    public static synchronized CalendarManager getInstance() {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    public synchronized Event getEvent(long calendarIdx) {
        return events.get(calendarIdx);
    }

    /**
     * Adds the events or replaces those with the same calendar idx.
     */
    public synchronized void updateEvents(List<Event> updated) {
        for (Event event : updated) {
            events.put(event.getCalendarIdx(), event);
        }
    }
}
