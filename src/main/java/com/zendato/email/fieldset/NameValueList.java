/*
 * Builds one content line from a name, a run of named parameters and a value, and renders it as
 * text. add files each PropertyParameter under its own name, and getFirst reads back the earliest
 * one added for a name. appendTo writes the name, then every parameter prefixed by ";", then ":"
 * and the value.
 */
package com.zendato.email.fieldset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class NameValueList {
    /**
     * Maps a parameter name to the ArrayList of parameters added under it. LinkedHashMap keeps
     * names in the order they were first added, and that fixes the output order.
     */
    private LinkedHashMap groups;
    private final String name;
    private String value;

    public NameValueList(String name) {
        this.groups = new LinkedHashMap();
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Parameters that share a name go into one list. Adding "TYPE" twice and then "PREF" prints
     * both TYPE entries before PREF.
     */
    public final void add(PropertyParameter value) {
        ArrayList list = (ArrayList) this.groups.get(value.name);
        if (list == null) {
            list = new ArrayList();
            this.groups.put(value.name, list);
        }
        list.add(value);
    }

    public final PropertyParameter getFirst(String name) {
        ArrayList arrayList = (ArrayList) this.groups.get(name);
        // Returns null when the name was never added.
        return (arrayList == null || arrayList.size() == 0) ? null : (PropertyParameter) arrayList.get(0);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return builder.toString();
    }

    public final void appendTo(StringBuilder dst) {
        dst.append(this.name);
        Iterator iter = this.groups.keySet().iterator();
        while (iter.hasNext()) {
            // Groups print in first-add order, and each group's parameters print in the order they
            // were added.
            Iterator innerIter = ((List) this.groups.get((String) iter.next())).iterator();
            while (innerIter.hasNext()) {
                dst.append(";");
                ((PropertyParameter) innerIter.next()).appendTo(dst);
            }
        }
        // If the value was never set, StringBuilder appends the text "null".
        dst.append(":");
        dst.append(this.value);
    }
}
