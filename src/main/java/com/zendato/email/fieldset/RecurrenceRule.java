/*
 * Turns one RRULE text into numeric fields. parse resets every field, then fills the frequency,
 * end, interval and BYDAY day bits from the key=value parts. isEveryWeekday reads those fields
 * back to recognise a Monday-to-Friday weekly rule. The start date is set separately through
 * setStartDate, and parse leaves it as it is.
 */
package com.zendato.email.fieldset;

import android.text.format.Time;

/**
 * An iCalendar RRULE value: its frequency, interval, end (UNTIL or COUNT) and BYDAY days, plus the start date the
 * rule repeats from.
 */
public final class RecurrenceRule {
    /**
     * Frequency codes run from 1 upward in the same order as FREQ_NAMES, so parse can store a
     * name's index plus one; 0 means no frequency has been read.
     */
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    /** Day constants, one bit per day from Sunday (65536) to Saturday. */
    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    /**
     * The order must match the bit order of the day constants, because index n maps to SU shifted
     * left by n.
     */
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    private static final String[] FREQ_NAMES = {"SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};

    public int freq;
    public String until;
    public int count;
    public int interval;
    public int[] byDay;
    public int byDayCount;
    public Time startDate;

    /**
     * Maps Time.weekDay (0 for Sunday) to its day constant.
     */
    public static int toDayConstant(int weekDay) {
        if (weekDay < 0 || weekDay > 6) {
            throw new IllegalArgumentException("bad weekDay: " + weekDay);
        }
        // Example: 3 gives SU << 3 = 0x80000, which is WE.
        return SU << weekDay;
    }

    public final void setStartDate(Time start) {
        this.startDate = start;
    }

    /**
     * Reads "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,1TU;UNTIL=...". Of several rules joined by line breaks only the first
     * is read. An unknown frequency or a bad number throws.
     */
    public final void parse(String rule) {
        // Every field is reset first, so a reused object keeps nothing from an earlier rule.
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        byDay = null;
        byDayCount = 0;
        // Trimming first keeps a leading line break from making the first line empty.
        String first = rule.trim().split("\n")[0];
        if (first.startsWith("RRULE:")) {
            first = first.substring(6);
        }
        for (String part : first.split(";")) {
            int eq = part.indexOf('=');
            // Parts with no '=' or with an empty key are skipped, and keys not handled below are
            // ignored.
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            if (key.equals("FREQ")) {
                for (int i = 0; i < FREQ_NAMES.length; i++) {
                    if (FREQ_NAMES[i].equalsIgnoreCase(value)) {
                        // Example: "weekly" matches index 4 ignoring case, giving 5, which is
                        // WEEKLY.
                        freq = i + 1;
                    }
                }
                if (freq == 0) {
                    throw new IllegalArgumentException("bad FREQ: " + value);
                }
            } else if (key.equals("UNTIL")) {
                until = value;
            } else if (key.equals("COUNT")) {
                // A value that is not a number makes Integer.parseInt throw NumberFormatException,
                // which is an IllegalArgumentException like the other parse errors.
                count = Integer.parseInt(value);
            } else if (key.equals("INTERVAL")) {
                interval = Integer.parseInt(value);
            } else if (key.equals("BYDAY")) {
                String[] days = value.split(",");
                byDay = new int[days.length];
                for (String day : days) {
                    String name = day.trim().toUpperCase();
                    // Only the last two letters name the day, so an ordinal prefix is dropped:
                    // "1TU" and "-1TU" both become TU, 0x40000.
                    name = name.substring(Math.max(0, name.length() - 2));
                    int index = java.util.Arrays.asList(DAY_NAMES).indexOf(name);
                    if (index < 0) {
                        throw new IllegalArgumentException("bad BYDAY: " + day);
                    }
                    byDay[byDayCount++] = toDayConstant(index);
                }
            }
        }
        // A rule with no FREQ part at all also throws.
        if (freq == 0) {
            throw new IllegalArgumentException("no FREQ in " + rule);
        }
    }

    /**
     * True for a weekly rule, every week, on exactly Monday to Friday.
     */
    public final boolean isEveryWeekday() {
        // An interval of 0 (not given) and an interval of 1 both mean every week. The OR below
        // also rules out repeated days: "MO,MO,TU,WE,TH" has five entries but lacks FR, so it
        // gives false.
        if (freq != WEEKLY || interval > 1 || byDayCount != 5) {
            return false;
        }
        int days = 0;
        for (int i = 0; i < byDayCount; i++) {
            days |= byDay[i];
        }
        return days == (MO | TU | WE | TH | FR);
    }
}
