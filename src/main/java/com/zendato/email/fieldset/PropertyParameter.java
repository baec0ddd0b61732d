package com.zendato.email.fieldset;

/**
 * One parameter of an iCalendar property line, such as CN or TZID, with its value.
 */
public final class PropertyParameter {
    public final String name;
    public final String value;

    public PropertyParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Writes "name=value" as it stands in a property line.
     */
    public final void appendTo(StringBuilder dst) {
        dst.append(this.name);
        dst.append("=");
        dst.append(this.value);
    }
}
