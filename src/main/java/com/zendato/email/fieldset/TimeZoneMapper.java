/*
 * Builds, once, a lookup from Windows-style zone names to platform zone ids and answers lookups
 * from it. initialize must run before mapTimeZoneId finds anything. Both methods lock the class,
 * so a lookup never sees a half-built map. Names are compared ignoring case and surrounding
 * spaces.
 */
package com.zendato.email.fieldset;

import java.util.HashMap;

/**
 * Maps the Windows time-zone names that Exchange and Outlook put into TZID to the zone ids the platform knows.
 */
public final class TimeZoneMapper {
    /**
     * A flat list of pairs: each even index holds a Windows name and the next index holds its zone
     * id. The length must stay even, or initialize reads past the end.
     */
    private static final String[] WINDOWS_ZONES = {
        "Dateline Standard Time", "Etc/GMT+12",
        "Hawaiian Standard Time", "Pacific/Honolulu",
        "Alaskan Standard Time", "America/Anchorage",
        "Pacific Standard Time", "America/Los_Angeles",
        "US Mountain Standard Time", "America/Phoenix",
        "Mountain Standard Time", "America/Denver",
        "Central Standard Time", "America/Chicago",
        "Central America Standard Time", "America/Guatemala",
        "Canada Central Standard Time", "America/Regina",
        "Eastern Standard Time", "America/New_York",
        "US Eastern Standard Time", "America/Indianapolis",
        "Atlantic Standard Time", "America/Halifax",
        "Newfoundland Standard Time", "America/St_Johns",
        "E. South America Standard Time", "America/Sao_Paulo",
        "Argentina Standard Time", "America/Buenos_Aires",
        "UTC", "Etc/UTC",
        "GMT Standard Time", "Europe/London",
        "Greenwich Standard Time", "Atlantic/Reykjavik",
        "W. Europe Standard Time", "Europe/Berlin",
        "Romance Standard Time", "Europe/Paris",
        "Central Europe Standard Time", "Europe/Budapest",
        "Central European Standard Time", "Europe/Warsaw",
        "GTB Standard Time", "Europe/Bucharest",
        "E. Europe Standard Time", "Europe/Chisinau",
        "FLE Standard Time", "Europe/Kiev",
        "Egypt Standard Time", "Africa/Cairo",
        "South Africa Standard Time", "Africa/Johannesburg",
        "Israel Standard Time", "Asia/Jerusalem",
        "Russian Standard Time", "Europe/Moscow",
        "Arab Standard Time", "Asia/Riyadh",
        "Arabian Standard Time", "Asia/Dubai",
        "Iran Standard Time", "Asia/Tehran",
        "Pakistan Standard Time", "Asia/Karachi",
        "India Standard Time", "Asia/Calcutta",
        "Nepal Standard Time", "Asia/Katmandu",
        "Bangladesh Standard Time", "Asia/Dhaka",
        "SE Asia Standard Time", "Asia/Bangkok",
        "China Standard Time", "Asia/Shanghai",
        "Singapore Standard Time", "Asia/Singapore",
        "Taipei Standard Time", "Asia/Taipei",
        "W. Australia Standard Time", "Australia/Perth",
        "Tokyo Standard Time", "Asia/Tokyo",
        "Korea Standard Time", "Asia/Seoul",
        "Cen. Australia Standard Time", "Australia/Adelaide",
        "AUS Central Standard Time", "Australia/Darwin",
        "E. Australia Standard Time", "Australia/Brisbane",
        "AUS Eastern Standard Time", "Australia/Sydney",
        "Tasmania Standard Time", "Australia/Hobart",
        "West Pacific Standard Time", "Pacific/Port_Moresby",
        "New Zealand Standard Time", "Pacific/Auckland",
    };

    /**
     * Null until initialize runs; after that it is only read.
     */
    private static HashMap<String, String> sZones;

    private TimeZoneMapper() {
    }

    /**
     * Calling it again does nothing once the map exists.
     */
    public static synchronized void initialize() {
        if (sZones == null) {
            HashMap<String, String> zones = new HashMap<String, String>();
            for (int i = 0; i < WINDOWS_ZONES.length; i += 2) {
                // Keys are stored lower-cased so lookups can ignore case, and a name listed twice
                // keeps its later id.
                zones.put(WINDOWS_ZONES[i].toLowerCase(), WINDOWS_ZONES[i + 1]);
            }
            // The map is filled in a local variable first and assigned here only once it is
            // complete.
            sZones = zones;
        }
    }

    /**
     * Returns null for a name that is not in the table, or when initialize was not called.
     */
    public static synchronized String mapTimeZoneId(String windowsName) {
        if (sZones == null || windowsName == null) {
            return null;
        }
        // Example: "  eastern standard time " is trimmed and lower-cased to the stored key and
        // yields "America/New_York".
        return sZones.get(windowsName.trim().toLowerCase());
    }
}
