/*
 * Reads the whole stream as UTF-8 text and unfolds continuation lines. It then walks the lines
 * with a stack of open components: BEGIN pushes a new child of the top component, END pops after
 * matching its name, and any other line becomes a property of the top component. parseLine splits
 * each line into name, parameters and value. Malformed structure throws IllegalArgumentException,
 * and unreadable input throws IOException.
 */
package com.zendato.email.fieldset;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an iCalendar (RFC 5545) file into its tree of components.
 */
public final class CalendarParser {
    private CalendarParser() {
    }

    /**
     * Reads the file behind the uri. A file that is not a single well-formed VCALENDAR block throws.
     */
    public static CalendarComponent parse(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return parse(new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    public static CalendarComponent parse(String text) {
        // Folded lines continue after a line break followed by one space or tab.
        String unfolded = text.replace("\r\n", "\n").replace("\r", "\n").replaceAll("\n[ \t]", "");
        ArrayList<CalendarComponent> stack = new ArrayList<CalendarComponent>();
        CalendarComponent root = null;
        for (String line : unfolded.split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            NameValueList property = parseLine(line);
            String name = property.getName();
            if (name.equalsIgnoreCase("BEGIN")) {
                // Component names are trimmed and uppercased here, so getName always returns
                // uppercase.
                CalendarComponent component = new CalendarComponent(property.getValue().trim().toUpperCase());
                if (stack.isEmpty()) {
                    // Applies only at depth zero: a second top-level block, or a first one not
                    // named VCALENDAR, is rejected.
                    if (root != null || !component.getName().equals("VCALENDAR")) {
                        throw new IllegalArgumentException("Expected one VCALENDAR, found " + component.getName());
                    }
                    root = component;
                } else {
                    stack.get(stack.size() - 1).addChild(component);
                }
                stack.add(component);
            } else if (name.equalsIgnoreCase("END")) {
                // END is matched against the top component ignoring case, so END:vevent closes
                // VEVENT. A mismatch, or an END with nothing open, throws.
                if (stack.isEmpty() || !stack.get(stack.size() - 1).getName().equalsIgnoreCase(property.getValue().trim())) {
                    throw new IllegalArgumentException("Unexpected END:" + property.getValue());
                }
                stack.remove(stack.size() - 1);
            } else if (stack.isEmpty()) {
                throw new IllegalArgumentException("Property outside a component: " + name);
            } else {
                stack.get(stack.size() - 1).addProperty(property);
            }
        }
        // Catches empty input, where there is no root, and blocks still open at the end of the
        // text.
        if (root == null || !stack.isEmpty()) {
            throw new IllegalArgumentException("Incomplete VCALENDAR");
        }
        return root;
    }

    /**
     * Splits "NAME;PARAM=a,b;PARAM2=\"x:y\":value" at the first colon outside quotes.
     */
    private static NameValueList parseLine(String line) {
        int i = 0;
        int length = line.length();
        // The name ends at the first ';' or ':'; a line with neither, such as "FOO", throws below.
        while (i < length && line.charAt(i) != ';' && line.charAt(i) != ':') {
            i++;
        }
        if (i == length) {
            throw new IllegalArgumentException("No value in line: " + line);
        }
        NameValueList property = new NameValueList(line.substring(0, i).trim().toUpperCase());
        // After each parameter, i rests on a ';' or ':', so this loop runs once per parameter.
        while (line.charAt(i) == ';') {
            int start = ++i;
            while (i < length && line.charAt(i) != '=') {
                i++;
            }
            if (i == length) {
                throw new IllegalArgumentException("Bad parameter in line: " + line);
            }
            String paramName = line.substring(start, i).trim().toUpperCase();
            StringBuilder value = new StringBuilder();
            boolean quoted = false;
            for (i++; i < length; i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    // Quotes toggle the quoted state and are dropped: CN="A:B" yields A:B, and the
                    // colon inside the quotes does not end the parameter.
                    quoted = !quoted;
                } else if (!quoted && (c == ';' || c == ':')) {
                    break;
                } else {
                    value.append(c);
                }
            }
            // Reaching the end means no unquoted ':' followed the parameters.
            if (i == length) {
                throw new IllegalArgumentException("No value in line: " + line);
            }
            // For ATTENDEE;ROLE=CHAIR;CN="A:B":x this gives the name ATTENDEE, the parameters
            // ROLE=CHAIR and CN=A:B, and the value x.
            property.add(new PropertyParameter(paramName, value.toString()));
        }
        // The value is everything after the separating colon, untrimmed and possibly empty.
        property.setValue(line.substring(i + 1));
        return property;
    }
}
