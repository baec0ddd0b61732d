/*
 * Parses iCalendar text into nested components, then checks property values, quoted parameters,
 * line unfolding and time-zone mapping. Next, the RRULE is copied into ContentValues, parsed into
 * a RecurrenceRule and rendered as readable text. The second test feeds structurally broken
 * calendars and an unknown frequency, and each must raise IllegalArgumentException.
 */
package com.zendato.email.fieldset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;

import org.robolectric.RuntimeEnvironment;

import com.zendato.email.fieldset.recurrence.RecurrenceFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarParserTest {
    /**
     * Uses CRLF line ends and a folded SUMMARY. Unfolding drops the CRLF and one leading space, so
     * the continuation "  summary" joins as " summary". The CN parameter is quoted because its
     * value contains a comma.
     */
    private static final String INVITE = "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\n"
            + "ORGANIZER;CN=\"Doe, Jane\":mailto:jane@example.com\r\n"
            + "SUMMARY:Weekly sync with a folded\r\n  summary\r\n"
            + "DTSTART;TZID=Tokyo Standard Time:20261216T100000\r\n"
            + "RRULE:FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=4\r\n"
            + "END:VEVENT\r\nEND:VCALENDAR\r\n";

    @Test
    public void invitationIsReadWithItsRecurrenceText() {
        CalendarComponent calendar = CalendarParser.parse(INVITE);
        CalendarComponent event = calendar.getComponents().get(0);
        assertEquals("VEVENT", event.getName());
        assertEquals("Weekly sync with a folded summary", event.getFirstProperty("SUMMARY").getValue());
        NameValueList organizer = event.getFirstProperty("ORGANIZER");
        // The comma inside the quotes must not split the parameter, so CN keeps the whole quoted
        // value without its quotes.
        assertEquals("Doe, Jane", organizer.getFirst("CN").value);
        assertEquals("mailto:jane@example.com", organizer.getValue());
        // The mapper is initialized before mapping; the Windows-style TZID "Tokyo Standard Time"
        // then maps to the IANA id "Asia/Tokyo".
        TimeZoneMapper.initialize();
        assertEquals("Asia/Tokyo", TimeZoneMapper.mapTimeZoneId(event.getFirstProperty("DTSTART").getFirst("TZID").value));

        ContentValues values = new ContentValues();
        // Returns true when the event has a recurrence, and stores the RRULE text under the key
        // "rrule".
        assertTrue(ICalRecurrenceParser.populateRecurrence(event, values));
        RecurrenceRule rule = new RecurrenceRule();
        rule.parse(values.getAsString("rrule"));
        Time start = new Time("UTC");
        // Android's Time.set takes second, minute, hour, day, month, year, and the month is
        // zero-based. So 11 is December, matching the DTSTART 20261216T100000.
        start.set(0, 0, 10, 16, 11, 2026);
        rule.setStartDate(start);
        Context context = RuntimeEnvironment.getApplication();
        // INTERVAL=2 gives "Every 2 weeks", BYDAY=MO,WE gives "on Mon, Wed", and COUNT=4 gives "4
        // times".
        assertEquals("Every 2 weeks on Mon, Wed; 4 times",
                RecurrenceFormatter.formatRecurrence(context, context.getResources(), rule));
    }

    @Test
    public void corruptInvitationsAreRefused() {
        // In order: a VEVENT with no VCALENDAR root, an END that does not match the open BEGIN, a
        // property line with no colon, and components never closed.
        String[] corrupt = {"BEGIN:VEVENT\nEND:VEVENT\n", "BEGIN:VCALENDAR\nBEGIN:VEVENT\nEND:VCALENDAR\n",
                "BEGIN:VCALENDAR\nSUMMARY\nEND:VCALENDAR\n", "BEGIN:VCALENDAR\nBEGIN:VEVENT\n"};
        for (String text : corrupt) {
            try {
                CalendarParser.parse(text);
                fail("accepted: " + text);
            } catch (IllegalArgumentException expected) {
            }
        }
        RecurrenceRule rule = new RecurrenceRule();
        rule.parse("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR");
        // A weekly rule listing exactly Monday to Friday counts as every weekday.
        assertTrue(rule.isEveryWeekday());
        try {
            // An unknown FREQ value is rejected with IllegalArgumentException, not ignored.
            rule.parse("FREQ=FORTNIGHTLY");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
