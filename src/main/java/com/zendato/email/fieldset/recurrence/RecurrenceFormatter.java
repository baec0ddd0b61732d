/*
 * Turns a RecurrenceRule into a localized, readable repeat description. formatRecurrence first
 * builds an end clause from the rule's until date and count. It then picks a phrase by the rule's
 * freq code (the daily, weekly, monthly or yearly resources) and appends the end clause.
 * getDayName converts weekday flags into day names. The monthly nth-weekday texts are loaded from
 * string arrays and kept in static fields across calls.
 */
package com.zendato.email.fieldset.recurrence;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.zendato.email.R;
import com.zendato.email.fieldset.RecurrenceRule;

public final class RecurrenceFormatter {
    /**
     * Cache of string arrays, one slot per weekday, indexed by Time weekday (0 = Sunday). Each
     * slot is loaded on first use.
     */
    private static String[][] sRepeatNthByNDayOfWeekStrs;
    /**
     * Resource ids of those arrays, with the same indexing; the array is filled once.
     */
    private static int[] sRepeatNthByNDayOfWeekStrIds;

    /**
     * Maps a single day flag (65536 up to 4194304, each a power of two) to 1..7, the Calendar day
     * numbers that DateUtils.getDayOfWeekString takes, so 65536 gives Sunday's name. Combined or
     * other values throw IllegalArgumentException.
     */
    private static String getDayName(int day, int abbrevLen) {
        int weekDay = 0;
        switch (day) {
            case 65536:
                weekDay = 1;
                break;
            case 131072:
                weekDay = 2;
                break;
            case 262144:
                weekDay = 3;
                break;
            case 524288:
                weekDay = 4;
                break;
            case 1048576:
                weekDay = 5;
                break;
            case 2097152:
                weekDay = 6;
                break;
            case 4194304:
                weekDay = 7;
                break;
            default:
                throw new IllegalArgumentException("bad day argument: " + day);
        }
        return DateUtils.getDayOfWeekString(weekDay, abbrevLen);
    }

    /**
     * Returns null when freq matches no case, or when a weekly rule has neither byDay entries nor
     * a start date.
     */
    public static String formatRecurrence(Context context, Resources resources, RecurrenceRule fmt) {
        String str;
        int freq;
        StringBuilder recurrenceCount = new StringBuilder();
        // until is parsed with Time.parse. An unparsable string throws TimeFormatException, which
        // is swallowed, so the description just has no end date.
        if (fmt.until != null) {
            try {
                Time until = new Time();
                until.parse(fmt.until);
                recurrenceCount.append(resources.getString(R.string.endByDate, DateUtils.formatDateTime(context, until.toMillis(false), 131072)));
            } catch (TimeFormatException e) {
            }
        }
        // If the rule has both an until date and a positive count, both clauses are appended in
        // that order.
        if (fmt.count > 0) {
            recurrenceCount.append(resources.getQuantityString(R.plurals.endByCount, fmt.count, new Object[]{Integer.valueOf(fmt.count)}));
        }
        String recurrenceEndStr = recurrenceCount.toString();
        String exceptSuffix = "";
        // The plural resources get a count of at least 1. Interval 0 or 1 yields 1; interval 3
        // picks the plural form for 3 and passes 3 as the argument.
        if (fmt.interval <= 1) {
            freq = 1;
        } else {
            freq = fmt.interval;
        }
        switch (fmt.freq) {
            case 4:
                str = new StringBuilder(String.valueOf(resources.getQuantityString(R.plurals.daily, freq, new Object[]{Integer.valueOf(freq)}))).append(recurrenceEndStr).toString();
                break;
            case 5:
                // A rule that matches every weekday gets one fixed phrase instead of a day list.
                if (fmt.isEveryWeekday()) {
                    str = new StringBuilder(String.valueOf(resources.getString(R.string.every_weekday))).append(recurrenceEndStr).toString();
                    break;
                }
                // A lone day is passed to getDayOfWeekString with length code 10 and a list with
                // 20, so a single day can be spelled differently from days in a list.
                int dayStringLength = 20;
                if (fmt.byDayCount == 1) {
                    dayStringLength = 10;
                }
                StringBuilder byDay = new StringBuilder();
                if (fmt.byDayCount > 0) {
                    // Joins all but the last day with ", " and then appends the last. For
                    // byDayCount 3 with Monday, Wednesday and Friday flags, this gives three names
                    // separated by two commas.
                    int n = fmt.byDayCount - 1;
                    for (int i = 0; i < n; i++) {
                        byDay.append(getDayName(fmt.byDay[i], dayStringLength));
                        byDay.append(", ");
                    }
                    byDay.append(getDayName(fmt.byDay[n], dayStringLength));
                    exceptSuffix = byDay.toString();
                } else if (fmt.startDate != null) {
                    exceptSuffix = getDayName(RecurrenceRule.toDayConstant(fmt.startDate.weekDay), 10);
                } else {
                    str = null;
                    break;
                }
                // The weekly quantity string gets both the interval and the joined day names as
                // format arguments.
                str = new StringBuilder(String.valueOf(resources.getQuantityString(R.plurals.weekly, freq, new Object[]{Integer.valueOf(freq),exceptSuffix}))).append(recurrenceEndStr).toString();
                break;
            case 6:
                if (fmt.byDayCount == 1) {
                    // Zero-based week of the month: days 1..7 give 0, day 15 gives (15 - 1) / 7 =
                    // 2, and day 29 gives 4. This value indexes the weekday's string array.
                    int nth = (fmt.startDate.monthDay - 1) / 7;
                    int dow = fmt.startDate.weekDay;
                    // The ids and arrays are filled lazily. Each weekday's array is read from
                    // resources only on first use and then served from the static cache.
                    if (sRepeatNthByNDayOfWeekStrIds == null) {
                        sRepeatNthByNDayOfWeekStrIds = new int[7];
                        sRepeatNthByNDayOfWeekStrIds[0] = R.array.repeat_by_nth_sun;
                        sRepeatNthByNDayOfWeekStrIds[1] = R.array.repeat_by_nth_mon;
                        sRepeatNthByNDayOfWeekStrIds[2] = R.array.repeat_by_nth_tues;
                        sRepeatNthByNDayOfWeekStrIds[3] = R.array.repeat_by_nth_wed;
                        sRepeatNthByNDayOfWeekStrIds[4] = R.array.repeat_by_nth_thurs;
                        sRepeatNthByNDayOfWeekStrIds[5] = R.array.repeat_by_nth_fri;
                        sRepeatNthByNDayOfWeekStrIds[6] = R.array.repeat_by_nth_sat;
                    }
                    if (sRepeatNthByNDayOfWeekStrs == null) {
                        sRepeatNthByNDayOfWeekStrs = new String[7][];
                    }
                    if (sRepeatNthByNDayOfWeekStrs[dow] == null) {
                        sRepeatNthByNDayOfWeekStrs[dow] = resources.getStringArray(sRepeatNthByNDayOfWeekStrIds[dow]);
                    }
                    // Only a monthly rule with exactly one byDay entry gets the parenthesized
                    // nth-weekday clause. The clause comes from the start date, not from the byDay
                    // value.
                    str = new StringBuilder(String.valueOf(resources.getString(R.string.monthly))).append(" (").append(sRepeatNthByNDayOfWeekStrs[dow][nth]).append(")").append(recurrenceEndStr).toString();
                    break;
                }
                // Any other byDay count produces the plain monthly phrase.
                str = new StringBuilder(String.valueOf(resources.getString(R.string.monthly))).append(recurrenceEndStr).toString();
                break;
            case 7:
                str = new StringBuilder(String.valueOf(resources.getString(R.string.yearly_plain))).append(recurrenceEndStr).toString();
                break;
            default:
                str = null;
                break;
        }
        return str;
    }
}
