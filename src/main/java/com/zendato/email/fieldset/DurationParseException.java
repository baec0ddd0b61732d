package com.zendato.email.fieldset;

/**
 * Thrown when an iCalendar DURATION value does not follow the "[+-]P...W/D/T/H/M/S" form.
 */
public final class DurationParseException extends Exception {
    public DurationParseException(String message) {
        super(message);
    }
}
