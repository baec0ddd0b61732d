package com.zendato.email.fieldset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One BEGIN/END block of an iCalendar file (VCALENDAR, VEVENT, VTIMEZONE ...): its properties by name, in file
 * order, and its child blocks.
 */
public final class CalendarComponent {
    private final String name;
    private final LinkedHashMap<String, List<NameValueList>> properties = new LinkedHashMap<String, List<NameValueList>>();
    private final List<CalendarComponent> children = new ArrayList<CalendarComponent>();

    public CalendarComponent(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final List<CalendarComponent> getComponents() {
        return this.children;
    }

    public final void addChild(CalendarComponent child) {
        this.children.add(child);
    }

    public final void addProperty(NameValueList property) {
        List<NameValueList> list = this.properties.get(property.getName());
        if (list == null) {
            list = new ArrayList<NameValueList>();
            this.properties.put(property.getName(), list);
        }
        list.add(property);
    }

    /**
     * Returns null when the block has no property of this name.
     */
    public final List<NameValueList> getProperties(String name) {
        return this.properties.get(name);
    }

    public final NameValueList getFirstProperty(String name) {
        List<NameValueList> list = this.properties.get(name);
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }
}
