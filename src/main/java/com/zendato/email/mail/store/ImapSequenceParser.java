/*
 * Turns an IMAP-style UID set such as "3,9:11" into a flat array of UID strings, here
 * "3","9","10","11". Comma-separated parts without a colon are kept as given if they parse as an
 * int, and parts with a colon go to expandUidRange. Bad parts are logged and dropped instead of
 * failing the whole set.
 */
package com.zendato.email.mail.store;

import com.zendato.email.common.EmailLog;

import java.util.ArrayList;

public final class ImapSequenceParser {

    public static String[] parseUidSequence(String result) {

        ArrayList<String> uidsList = new ArrayList<String>();

        // A null input yields an empty array.
        if (result != null) {

            String[] splitResult = result.split(",");

            for (String retrievedValue : splitResult) {

                // An empty part, as from "" or "1,,2", has no colon and fails the int check, so it
                // is dropped.
                if (retrievedValue.indexOf(':') == -1)
                    try {

                        // A single value must be an integer UID; invalid values are skipped
                        Integer.parseInt(retrievedValue);
                        // The original text is stored, not the parsed number, so "007" stays
                        // "007".
                        uidsList.add(retrievedValue);
                    }
                    catch (NumberFormatException nfe) {
                        if (EmailLog.LOG_ERRORS) {
                            EmailLog.error("ImapUtility", "getImapSequenceValues - Invalid UID value", nfe);
                        }
                        continue;
                    }
                else {
                    // Range of data detected; process individually
                    String[] rangeIds = expandUidRange(retrievedValue);

                    for (String id : rangeIds) {
                        uidsList.add(id);
                    }
                }
            }
        }
        return uidsList.toArray(new String[uidsList.size()]);
    }



    /**
     * Expands a range of the form "9:11" into every value from start to end, inclusive,
     * counting down when the start is the greater value.
     */
    private static String[] expandUidRange(String value) {

        ArrayList<String> uids = new ArrayList<String>();

        if (value != null)
            try {

                int offset = value.indexOf(':');

                // A colon in first position, as in ":5", leaves offset at 0, so the part yields no
                // values.
                if (offset > 0) {

                    int startValue = Integer.parseInt(value.substring(0, offset));
                    int endValue = Integer.parseInt(value.substring(offset + 1));

                    // Add the values, including the range
                    if (startValue < endValue) {

                        for(int i=startValue; i<=endValue; i++) {

                            uids.add(Integer.toString(i));
                        }
                    }
                    else {
                        // Equal ends also take this branch: "7:7" gives just "7", and "11:9" gives
                        // "11","10","9".
                        for(int i=startValue; i>=endValue; i--) {

                            uids.add(Integer.toString(i));
                        }
                    }
                }
            }
            catch (NumberFormatException nfe) {

                // A non-numeric end such as "9:x" throws before anything is added, so the part
                // contributes nothing.
                if (EmailLog.LOG_ERRORS) {
                    EmailLog.error("ImapUtility", "getImapRangeValues - Invalid range value", nfe);
                }
            }

        return uids.toArray(new String[uids.size()]);
    }
}
