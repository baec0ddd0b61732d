package com.zendato.email.fieldset;

import android.content.ContentValues;

import java.util.List;

/**
 * Copies an event's recurrence properties into the columns that the calendar provider uses.
 */
public final class ICalRecurrenceParser {
    private ICalRecurrenceParser() {
    }

    /**
     * Puts RRULE, RDATE, EXRULE and EXDATE into "rrule", "rdate", "exrule" and "exdate", several
     * values of one property joined by a line break. Returns false when the event has none of them.
     */
    public static boolean populateRecurrence(CalendarComponent event, ContentValues values) {
        boolean found = false;
        String[] names = {"RRULE", "RDATE", "EXRULE", "EXDATE"};
        for (String name : names) {
            List<NameValueList> properties = event.getProperties(name);
            if (properties == null || properties.isEmpty()) {
                continue;
            }
            StringBuilder joined = new StringBuilder();
            for (NameValueList property : properties) {
                if (joined.length() > 0) {
                    joined.append("\n");
                }
                joined.append(property.getValue());
            }
            values.put(name.toLowerCase(), joined.toString());
            found = true;
        }
        return found;
    }
}
