package com.zendato.email.fieldset;

/**
 * The parts of an iCalendar DURATION value: a sign and the week, day, hour, minute and second counts.
 */
public final class ParsedDuration {
    public int sign;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;
}
