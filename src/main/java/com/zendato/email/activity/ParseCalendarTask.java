/*
 * Reads an iCalendar attachment on a background thread and then fills the event screen of
 * MailCalendarEventViewActivity from the result. parseEvent, run from doInBackground, loads the
 * account and attachment, parses the calendar, and writes the method, the time zone blocks and a
 * MessageViewState built from the VEVENT into fields of the activity. onPostExecute then runs on
 * the UI thread and reads those same fields. It derives the end time from a DURATION when needed
 * and sets text and visibility for the when, repeat, where, description, organizer, attendee and
 * response sections. The activity object is the only state the two phases share.
 */
package com.zendato.email.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.fieldset.CalendarComponent;
import com.zendato.email.fieldset.CalendarParser;
import com.zendato.email.fieldset.DurationParseException;
import com.zendato.email.fieldset.ICalRecurrenceParser;
import com.zendato.email.fieldset.NameValueList;
import com.zendato.email.fieldset.ParsedDuration;
import com.zendato.email.fieldset.PropertyParameter;
import com.zendato.email.fieldset.RecurrenceRule;
import com.zendato.email.fieldset.TimeZoneMapper;
import com.zendato.email.fieldset.recurrence.RecurrenceFormatter;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.util.DateTimeFormatter;
import com.zendato.email.view.CalendarViewAttendee;

import java.util.List;
import java.util.TimeZone;

/**
 * Parses the calendar attachment in the background and fills the event views of
 * the MailCalendarEventViewActivity with the result.
 */
final class ParseCalendarTask extends AsyncTask<Object, Object, Boolean> {

    /**
     * Shared with the activity: parseEvent stores its results in this object's fields off the UI
     * thread, and onPostExecute reads them back on the UI thread, so both phases must agree on
     * which field holds which value.
     */
    final MailCalendarEventViewActivity activity;

    ParseCalendarTask(final MailCalendarEventViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(final Object... params) {
        // The params are ignored; every input comes from the activity's accountId and
        // attachmentId.
        return parseEvent();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        // A cancelled task changes no views at all, not even the not-found layout.
        if (!isCancelled()) {
            // A false result and a null event both go to the not-found layout below. A calendar
            // with no VEVENT is one case of the latter: parseEvent still returns true for it.
            if (result && (activity.event != null)) {
                try {
                    // The method code is read once so that the title and the response switch at
                    // the end use the same value.
                    final int method = activity.getMethodCode();
                    final MessageViewState eventState = activity.event;
                    if (!TextUtils.isEmpty(eventState.name) && !eventState.name.equals("STATUS_TENTATIVE")
                            && !eventState.name.equals("CONFIRMED")) {
                        eventState.name.equals("CANCELLED");
                    }
                    final Context context = activity.getApplicationContext();
                    final Resources res = activity.getResources();

                    activity.titleView.setText(activity.attachment.fileName);
                    // The header shows the attachment's file name, and the event title line shows
                    // a string chosen from the method code rather than the SUMMARY.
                    activity.eventTitleView.setText(activity.getMethodResourceString(context, method));

                    // In parseEvent, event.size was set to the DTSTART time in epoch milliseconds
                    // and downloadedSize to the DTEND time, so size is the start passed to every
                    // formatter call below.
                    long size = activity.event.size;

                    // A zero downloadedSize means no DTEND was parsed. The end is then derived
                    // from the raw DURATION text that parseEvent stored in event.status.
                    if (activity.event.downloadedSize == 0) {
                        String durationStr = activity.event.status;

                        // Derive the end time from the ISO 8601 DURATION value
                        if (!TextUtils.isEmpty(durationStr)) {
                            // Every field starts at zero with a positive sign, so units missing
                            // from the text add nothing to the total.
                            ParsedDuration duration = new ParsedDuration();
                            duration.sign = 1;
                            duration.weeks = 0;
                            duration.days = 0;
                            duration.hours = 0;
                            duration.minutes = 0;
                            duration.seconds = 0;
                            
                            int n = durationStr.length();
                            int i = 0;
                            // An optional leading sign is consumed first; '-' makes the whole
                            // duration negative.
                            if (n > 0) {
                                char c = durationStr.charAt(0);
                                if (c == '-') {
                                    duration.sign = -1;
                                    ++i;
                                }
                                else if (c == '+') {
                                    ++i;
                                }
                    
                                if (n >= i) {
                                    c = durationStr.charAt(i);
                                    // After the sign the text must start with 'P', or parsing
                                    // stops with a DurationParseException that the outer catch
                                    // logs.
                                    if (c != 'P') {
                                        throw new DurationParseException("Duration.parse(str='" + durationStr + "') expected 'P' at index=" + i);
                                    }
                    
                                    // A 'T' right after 'P' is skipped here and any later 'T' is
                                    // skipped inside the loop, so 'M' is stored as minutes
                                    // wherever it appears.
                                    ++i;
                                    c = durationStr.charAt(i);
                                    if (c == 'T') {
                                        ++i;
                                    }
                    
                                    int num = 0;
                                    // Digits accumulate into num until a unit letter stores it and
                                    // resets it. Example: "PT1H30M" skips P and T, reads 1 and
                                    // then H sets hours=1, reads 30 and then M sets minutes=30.
                                    for ( ; i < n; ++i) {
                                        c = durationStr.charAt(i);
                                        if ((c >= '0') && (c <= '9')) {
                                            num = num*10 + (c-'0');
                                            continue;
                                        }
                                        if (c == 'W') {
                                            duration.weeks = num;
                                            num = 0;
                                            continue;
                                        }
                                        if (c == 'H') {
                                            duration.hours = num;
                                            num = 0;
                                            continue;
                                        }
                                        if (c == 'M') {
                                            duration.minutes = num;
                                            num = 0;
                                            continue;
                                        }
                                        if (c == 'S') {
                                            duration.seconds = num;
                                            num = 0;
                                            continue;
                                        }
                                        if (c == 'D') {
                                            duration.days = num;
                                            num = 0;
                                            continue;
                                        }
                                        if (c == 'T') {
                                            continue;
                                        }
                                        // Any other character, such as a decimal point or a space,
                                        // abandons the rest of the display update through the
                                        // outer catch.
                                        throw new DurationParseException("Duration.parse(str='" + durationStr + "') unexpected char '" + c + "' at index=" + i);
                                    }
                                }
                            }

                            // Converts the parts to milliseconds: "PT1H30M" gives 1000 * (3600 +
                            // 1800) = 5,400,000, and "-P1D" gives -86,400,000.
                            long millis = (long) (duration.sign * 1000) * (604800 * duration.weeks + 86400 * duration.days
                                    + duration.hours * 3600 + duration.minutes * 60 + duration.seconds);
                            long downloadedSize = activity.event.size + millis;

                            // Only a non-negative duration is accepted as the end. With "-P1D" the
                            // end would fall before the start, so it is logged and downloadedSize
                            // stays zero.
                            if (downloadedSize >= activity.event.size) {
                                activity.event.downloadedSize = downloadedSize;
                            }
                            else {
                                DebugLog.warn("MailImageViewActivity", "Invalid duration string: " + duration);
                            }
                        }

                        // With no DTEND, no usable DURATION, or a negative one, the event ends
                        // when it starts.
                        if (activity.event.downloadedSize == 0) {
                            activity.event.downloadedSize = size;
                        }
                    }

                    // Times are always shown in the device's default zone, whatever zone the event
                    // was defined in.
                    String calTimezoneId = TimeZone.getDefault().getID();

                    // event.downloaded is true only when DTSTART was parsed as an all-day value.
                    // Such events get a single date string (the final true flag) and the time line
                    // is hidden.
                    if (activity.event.downloaded) {
                        String whenDateTime = DateTimeFormatter.formatWhenDate(context, size, activity.event.downloadedSize, calTimezoneId, true);
                        activity.whenDateText.setText(whenDateTime);
                        activity.whenTimeText.setVisibility(View.GONE);
                    }
                    else {
                        // event.path holds the Time zone name that DTSTART ended up with in
                        // parseEvent.
                        String localTimezoneId = activity.event.path;
                        
                        // parseTimeZone receives the start, the device zone and the event zone;
                        // when it returns non-empty text, that text is appended in parentheses
                        // after the time line.
                        String rowTimezone = activity.parseTimeZone(size, calTimezoneId, localTimezoneId);
                        boolean showTimeZone = !TextUtils.isEmpty(rowTimezone);
                        
                        if (showTimeZone) {
                            String startDateTime = DateTimeFormatter.formatWhenDate(context, size, activity.event.downloadedSize, calTimezoneId, false);
                            String endDateTime = DateTimeFormatter.formatWhenTime(context, size, activity.event.downloadedSize, calTimezoneId);
                            
                            activity.whenDateText.setText(startDateTime);
                            activity.whenTimeText.setText(endDateTime + " (" + rowTimezone + ")");
                        }
                        else {
                            // Both branches format date and time the same way and differ only in
                            // the zone suffix.
                            String startDateTime = DateTimeFormatter.formatWhenDate(context, size, activity.event.downloadedSize, calTimezoneId, false);
                            String endDateTime = DateTimeFormatter.formatWhenTime(context, size, activity.event.downloadedSize, calTimezoneId);

                            activity.whenDateText.setText(startDateTime);
                            activity.whenTimeText.setText(endDateTime);
                        }
                    }

                    // The repeat row is hidden first and shown again only when a non-empty
                    // description is produced.
                    activity.repeatText.setVisibility(View.GONE);
                    // event.label holds the RRULE text copied from the recurrence values in
                    // parseEvent.
                    final boolean hasLabel = (activity.event.label != null) && !TextUtils.isEmpty(activity.event.label);
                    if (hasLabel) {
                        RecurrenceRule recurrence = new RecurrenceRule();
                        recurrence.parse(activity.event.label);
                        
                        // The recurrence is anchored at the event start, expressed in the device
                        // zone.
                        Time startTime = new Time(calTimezoneId);
                        startTime.set(activity.event.size);

                        // For all-day events only the zone name is set to UTC, without recomputing
                        // fields, so the date fields keep the values computed for the device zone.
                        if (activity.event.downloaded) {
                            startTime.timezone = Time.TIMEZONE_UTC;
                        }
                        
                        recurrence.setStartDate(startTime);
                        String repeatDescription = RecurrenceFormatter.formatRecurrence(context, res, recurrence);
                        if (!TextUtils.isEmpty(repeatDescription)) {
                            activity.repeatText.setText(repeatDescription);
                            activity.repeatText.setVisibility(View.VISIBLE);
                        }
                    }

                    // event.mimeType holds the LOCATION text; with none, the whole where row is
                    // hidden.
                    if (TextUtils.isEmpty(activity.event.mimeType)) {
                        activity.whereLayout.setVisibility(View.GONE);
                    }
                    else {
                        // Auto-linking is turned off so that the location carries only the spans
                        // made by DateTimeFormatter.linkify, and setText does not add links of its
                        // own.
                        activity.whereText.setAutoLinkMask(0);
                        activity.whereText.setText(activity.event.mimeType.trim());

                        try {
                            String text = activity.whereText.getText().toString();
                            activity.whereText.setText(DateTimeFormatter.linkify(text));

                            // Clickable spans react to taps only when a LinkMovementMethod is
                            // installed, so one is set unless it is already present or links are
                            // disabled on the view.
                            MovementMethod m = activity.whereText.getMovementMethod();
                            if (((m == null) || !(m instanceof LinkMovementMethod)) && activity.whereText.getLinksClickable()) {
                                activity.whereText.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                        catch (Exception e) {
                            // A failure here is logged and leaves whatever text was last set on
                            // the view.
                            DebugLog.error("MailImageViewActivity", "Linkification failed", e);
                        }
                        activity.whereText.setOnTouchListener(new TouchPassthroughListener(this));
                    }

                    // event.contentId holds the DESCRIPTION text.
                    boolean hasDescription = (activity.event.contentId != null) && !TextUtils.isEmpty(activity.event.contentId);
                    if (hasDescription) {
                        activity.descriptionText.setText(MailCalendarEventViewActivity.convertNewlines(activity.event.contentId));
                        activity.descriptionText.setVisibility(View.VISIBLE);
                        activity.descriptionLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        activity.descriptionLayout.setVisibility(View.GONE);
                    }

                    // event.loader is the organizer built from ORGANIZER in parseEvent; the row is
                    // shown only when it yields a non-empty display name.
                    final boolean hasOrganizer = (activity.event.loader != null);
                    if (hasOrganizer) {
                        DisplayNameHolder organizerInfo = activity.event.loader;
                        String organizerName = organizerInfo.getDisplayName();
                        if (!TextUtils.isEmpty(organizerName)) {
                            activity.organizerText.setText(organizerName);
                            activity.organizerText.setOnClickListener(new CalendarEventClickListener(this, organizerInfo));
                            activity.organizerLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            activity.organizerLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        activity.organizerLayout.setVisibility(View.GONE);
                    }

                    // event.attachments holds every ATTENDEE in file order. One inflated cell is
                    // added per attendee and tagged with its Attendee, so the attendee can be read
                    // back from the clicked view through getTag.
                    if (!activity.event.attachments.isEmpty()) {
                        for (Attendee attendee : activity.event.attachments) {
                            CalendarViewAttendee cellAttendee = (CalendarViewAttendee)activity.layoutInflater.inflate(R.layout.cell_calendar_view_attendee, null);
                            cellAttendee.setAttendee(attendee.getResponseType(), attendee.getDisplayName());
                            cellAttendee.setTag(attendee);
                            cellAttendee.setOnClickListener(activity.clickListener);
                            activity.attendeesContainer.addView(cellAttendee);
                        }

                        activity.attendeesLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        activity.attendeesLayout.setVisibility(View.GONE);
                    }
                    
                    // The response area is hidden by default and shown only for method codes 1 and
                    // 2 when hasRenderer() is true. event.renderer is the attendee whose address
                    // matched the account's email in parseEvent.
                    activity.responseLayout.setVisibility(View.GONE);
                    switch (method) {
                        case 1:
                        {
                            // For code 1 only the button group is shown.
                            if (activity.event.hasRenderer()) {
                                ViewFinder.findView(activity.responseLayout, R.id.buttongroup_response).setVisibility(View.VISIBLE);
                                activity.responseLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 2:
                        {
                            if (activity.event.hasRenderer()) {
                                // For code 2 the recorded response of the account's attendee is
                                // shown in a radio group, and its buttons are then disabled so the
                                // choice can't be changed here.
                                Attendee attendee = activity.event.renderer;
                                RadioGroup radioGroup = (RadioGroup) ViewFinder.findView(activity.responseLayout, R.id.radiogroup_response);
                                radioGroup.setVisibility(View.VISIBLE);
                                
                                activity.responseLayout.setVisibility(View.VISIBLE);

                                RadioButton yesRadio = (RadioButton) ViewFinder.findView(activity.responseLayout, R.id.response_yes_radio);
                                RadioButton noRadio = (RadioButton) ViewFinder.findView(activity.responseLayout, R.id.response_no_radio);
                                RadioButton maybeRadio = (RadioButton) ViewFinder.findView(activity.responseLayout, R.id.response_maybe_radio);

                                // Response type 1 checks yes, 2 checks no and 4 checks maybe; any
                                // other value leaves no button checked by this code.
                                switch (attendee.getResponseType()) {
                                    case 1:
                                        yesRadio.setChecked(true);
                                        break;
                                    case 2:
                                        noRadio.setChecked(true);
                                        break;
                                    case 4:
                                        maybeRadio.setChecked(true);
                                        break;
                                }

                                yesRadio.setEnabled(false);
                                noRadio.setEnabled(false);
                                maybeRadio.setEnabled(false);
                            }
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception while filling views is logged. Sections filled before it keep
                    // their new content, and the rest keep their layout defaults.
                    DebugLog.error("MailImageViewActivity", "ParseCalenderTask.onPostExecute - Exception=" + e.getMessage(), e);
                }
            }
            else {
                activity.notFoundLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the account and the attachment and parses the attached iCalendar data
     * into the activity's event state.
     */
    private Boolean parseEvent() {
        // Both lookups by id run on the background thread; if either record is missing, the method
        // returns false without parsing.
        activity.account = Account.restoreAccountWithId(activity.accountId);
        activity.attachment = Attachment.restoreAttachmentWithId(activity.attachmentId);

        if ((activity.account != null) && (activity.attachment != null)) {
            Context context = activity.getApplicationContext();
            // The mapper is initialized before any mapTimeZoneId call below.
            TimeZoneMapper.initialize();

            try {
                // Any parse error lands in the catch at the end and makes the method return false.
                CalendarComponent calendar = CalendarParser.parse(context, Uri.parse(activity.attachment.contentUri));
                List<CalendarComponent> children = calendar.getComponents();

                // The METHOD value is stored on the activity for use in onPostExecute.
                activity.method = activity.getCalendarPropertyValue(calendar, "METHOD");

                // VTIMEZONE supplies fallback offsets for DTSTART, and VEVENT supplies the event
                // itself.
                CalendarComponent vtimezone = activity.findChild(children, "VTIMEZONE");
                CalendarComponent vevent = activity.findChild(children, "VEVENT");
                CalendarComponent vfreebusy = activity.findChild(children, "VFREEBUSY");
                CalendarComponent vtodo = activity.findChild(children, "VTODO");
                CalendarComponent valarm = activity.findChild(children, "VALARM");

                // The zone ids known to the device are fetched once and checked against each TZID
                // below.
                final String[] availableTimeZones = TimeZone.getAvailableIDs();

                if (vtimezone != null) {
                    // state.name keeps the VTIMEZONE TZID for a DTSTART that has no TZID
                    // parameter.
                    activity.state.name = activity.getCalendarPropertyValue(vtimezone, "TZID");

                    List<CalendarComponent> subComponents = vtimezone.getComponents();
                    CalendarComponent standard = activity.findChild(subComponents, "STANDARD");
                    if (standard != null) {

                        String to = activity.getCalendarPropertyValue(standard, "TZOFFSETTO");
                        String from = activity.getCalendarPropertyValue(standard, "TZOFFSETFROM");
                        String start = activity.getCalendarPropertyValue(standard, "DTSTART");

                        // STANDARD offsets are kept only when all three properties exist, and
                        // DAYLIGHT is read only in that case, so state.view is never set here
                        // without state.attachment. The DAYLIGHT values themselves may be null.
                        if ((to != null) && (from != null) && (start != null)) {
                            activity.state.attachment = new StandardTime(to, from, start);

                            CalendarComponent daylight = activity.findChild(subComponents, "DAYLIGHT");
                            if (daylight != null) {

                                to = activity.getCalendarPropertyValue(daylight, "TZOFFSETTO");
                                from = activity.getCalendarPropertyValue(daylight, "TZOFFSETFROM");
                                start = activity.getCalendarPropertyValue(daylight, "DTSTART");

                                activity.state.view = new DaylightTime(to, from, start);
                            }
                        }
                    }
                }

                if (vevent != null) {
                    activity.event = new MessageViewState(vevent);

                    activity.event.name = activity.getCalendarPropertyValue(vevent, "STATUS");
                    activity.event.address = activity.getCalendarPropertyValue(vevent, "UID");
                    activity.event.title = activity.getCalendarPropertyValue(vevent, "SUMMARY");
                    activity.event.mimeType = activity.getCalendarPropertyValue(vevent, "LOCATION");
                    activity.event.contentId = activity.getCalendarPropertyValue(vevent, "DESCRIPTION");
                    activity.event.downloaded = false;
                    
                    //Parse ORGANIZER property
                    NameValueList property = vevent.getFirstProperty("ORGANIZER");
                    if (property != null) {
                        DisplayNameHolder organizer = new DisplayNameHolder((byte) 0);
                        PropertyParameter param = property.getFirst("CN");
                        organizer.displayName = (param != null) ? param.value : null;
                        organizer.fallbackName = activity.parseUri(property.getValue());

                        activity.event.loader = organizer;
                    }

                    //Parse DTSTART property
                    Time startTime = new Time(Time.TIMEZONE_UTC);

                    String dtStart = null, dtEnd = null, duration = null;
                    property = vevent.getFirstProperty("DTSTART");
                    if (property != null) {
                        dtStart = property.getValue();

                        if (!TextUtils.isEmpty(dtStart)) {

                            // Zone lookup order: first a TZID parameter that is a known system id,
                            // then the id mapped by TimeZoneMapper, then a GMT-offset zone built
                            // from the VTIMEZONE offsets. Without a TZID parameter the same order
                            // is tried with the VTIMEZONE TZID, and if nothing matches the time
                            // stays in UTC.
                            PropertyParameter param = property.getFirst("TZID");
                            if ((param != null) && (param.value != null)) {
                                if (activity.isValidTimeZoneId(availableTimeZones, param.value)) {
                                    // clear sets the chosen zone and resets the fields before
                                    // parse fills them.
                                    startTime.clear(TimeZone.getTimeZone(param.value).getID());
                                }
                                else {
                                    String id = TimeZoneMapper.mapTimeZoneId(param.value);
                                    if (id != null) {
                                        TimeZone timeZone = TimeZone.getTimeZone(id);
                                        startTime.clear(timeZone.getID());
                                    }
                                    else {
                                        if(activity.state.attachment != null) {
                                            if (activity.state.view != null) {
                                                TimeZone timeZone;
                                                // When both STANDARD and DAYLIGHT exist,
                                                // isDayLightSavingTime decides which block's
                                                // TZOFFSETTO applies to dtStart.
                                                if (activity.isDayLightSavingTime(activity.state.view.start, activity.state.attachment.start, dtStart)){
                                                    timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.view.offsetTo));
                                                }
                                                else {
                                                    timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.attachment.offsetTo));
                                                }
                                                startTime.clear(timeZone.getID());
                                                DebugLog.debug("MailImageViewActivity", "ParseCalenderTask - timeZone Id=" + timeZone.getID());
                                            }
                                            else {
                                                TimeZone timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.attachment.offsetTo));
                                                startTime.clear(timeZone.getID());
                                            }
                                        }
                                    }
                                }
                            }
                            else if (activity.state.name != null) {
                                if (activity.isValidTimeZoneId(availableTimeZones, activity.state.name)) {
                                    startTime.clear(TimeZone.getTimeZone(activity.state.name).getID());
                                }
                                else {
                                    String id = TimeZoneMapper.mapTimeZoneId(activity.state.name);
                                    if (id != null) {
                                        TimeZone timeZone = TimeZone.getTimeZone(id);
                                        startTime.clear(timeZone.getID());
                                    }
                                    else {
                                        // A non-null state.view implies that state.attachment is
                                        // set, because the VTIMEZONE block above assigns view only
                                        // after attachment.
                                        if (activity.state.view != null) {
                                            TimeZone timeZone;
                                            if (activity.isDayLightSavingTime(activity.state.view.start, activity.state.attachment.start, dtStart)){
                                                timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.view.offsetTo));
                                            }
                                            else {
                                                timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.attachment.offsetTo));
                                            }
                                            startTime.clear(timeZone.getID());
                                        }
                                        else if (activity.state.attachment != null) {
                                            TimeZone timeZone = TimeZone.getTimeZone(activity.getGmtZoneId(activity.state.attachment.offsetTo));
                                            startTime.clear(timeZone.getID());
                                        }
                                    }
                                }
                            }

                            try {
                                // Time.parse takes the basic iCalendar form: a value ending in Z
                                // switches the zone to UTC, and a date-only value sets allDay.
                                startTime.parse(dtStart);
                            }
                            catch (Exception e) {
                                // A parse failure is only traced in debug builds; startTime keeps
                                // whatever fields it had, and the code goes on.
                                if (DebugLog.DEBUG) {
                                    String message = "Cannot parse dtstart " + dtStart;
                                    DebugLog.trace();
                                }
                            }

                            if (startTime.allDay) {
                                // downloaded marks the event as all-day for onPostExecute.
                                activity.event.downloaded = true;
                            }

                            // size becomes the start in epoch milliseconds, and path becomes the
                            // zone name the parse ended with.
                            activity.event.size = startTime.toMillis(false);
                            activity.event.path = startTime.timezone;
                        }

                        // DTEND is read only inside the DTSTART block, so an event without DTSTART
                        // gets neither end nor duration. Its own TZID parameter is not consulted,
                        // so it is read in the start's zone unless it ends in Z.
                        property = vevent.getFirstProperty("DTEND");
                        if (property != null) {
                            dtEnd = property.getValue();
                            if (!TextUtils.isEmpty(dtEnd)) {
                                try {
                                    startTime.parse(dtEnd);
                                }
                                catch (Exception e) {
                                    if (DebugLog.DEBUG) {
                                        String message = "Cannot parse dtend " + dtEnd;
                                        DebugLog.trace();
                                    }
                                }

                                // downloadedSize becomes the end in epoch milliseconds;
                                // onPostExecute treats zero as having no end.
                                activity.event.downloadedSize = startTime.toMillis(false);
                            }
                        }
                        else {
                            // DURATION is consulted only when there is no DTEND property. Its raw
                            // text goes into event.status and is converted to an end time in
                            // onPostExecute.
                            property = vevent.getFirstProperty("DURATION");
                            if (property != null) {
                                duration = property.getValue();
                                if (!TextUtils.isEmpty(duration)) {
                                    activity.event.status = duration;
                                }
                            }
                        }
                    }

                    // Missing times only produce a debug warning; parsing of recurrence and
                    // attendees continues.
                    if (TextUtils.isEmpty(dtStart) || (TextUtils.isEmpty(dtEnd) && TextUtils.isEmpty(duration))) {
                        if (DebugLog.DEBUG) {
                            DebugLog.warn("MailImageViewActivity", "No DTSTART or DTEND/DURATION defined.");
                        }
                    }

                    ContentValues values = new ContentValues();
                    // When recurrence data exists, the RRULE, RDATE, EXRULE and EXDATE strings are
                    // copied onto the event; in onPostExecute only the RRULE (label) is used for
                    // display.
                    if (ICalRecurrenceParser.populateRecurrence(vevent, values)) {
                        /* Repeat */
                        activity.event.label = values.getAsString("rrule");
                        activity.event.fileName = values.getAsString("rdate");
                        activity.event.contentUri = values.getAsString("exrule");
                        activity.event.token = values.getAsString("exdate");
                    }

                    //Parse ATTENDEE property
                    List<NameValueList> attendeeProperties = vevent.getProperties("ATTENDEE");
                    // Each ATTENDEE becomes an Attendee with its name, address, role,
                    // participation status and RSVP flag.
                    if (attendeeProperties != null) {
                        for (NameValueList property1 : attendeeProperties) {
                            PropertyParameter roleParam = property1.getFirst("ROLE");
                            PropertyParameter partStatParam = property1.getFirst("PARTSTAT");
                            PropertyParameter rsvpParam = property1.getFirst("RSVP");
                            PropertyParameter cnParam = property1.getFirst("CN");
                            String uri = property1.getValue();

                            Attendee attendee = new Attendee();

                            attendee.displayName = (cnParam != null) ? cnParam.value : null;
                            attendee.address = activity.parseUri(uri);

                            // Role codes: REQ-PARTICIPANT is 1 and OPT-PARTICIPANT is 2. CHAIR,
                            // NON-PARTICIPANT, any other value and a missing ROLE all give 0.
                            String roleValue = (roleParam != null) ? roleParam.value : null;
                            attendee.role = 0;
                            if (!TextUtils.isEmpty(roleValue)) {
                                if ("CHAIR".equals(roleValue)) {
                                    attendee.role = 0;
                                }
                                else if ("REQ-PARTICIPANT".equals(roleValue)) {
                                    attendee.role = 1;
                                }
                                else if ("OPT-PARTICIPANT".equals(roleValue)) {
                                    attendee.role = 2;
                                }
                                else if ("NON-PARTICIPANT".equals(roleValue)) {
                                    attendee.role = 0;
                                }
                            }

                            // Status codes: NEEDS-ACTION is 1, ACCEPTED 2, DECLINED 3 and
                            // TENTATIVE 4. DELEGATED, COMPLETED, IN-PROCESS, other values and a
                            // missing PARTSTAT give 0.
                            String partStat = (partStatParam != null) ? partStatParam.value : null;
                            attendee.partStat = 0;
                            if (!TextUtils.isEmpty(partStat)) {
                                 if ("NEEDS-ACTION".equals(partStat)) {
                                     attendee.partStat = 1;
                                 }
                                 else if ("ACCEPTED".equals(partStat)) {
                                     attendee.partStat = 2;
                                 }
                                 else if ("DECLINED".equals(partStat)) {
                                     attendee.partStat = 3;
                                 }
                                 else if ("TENTATIVE".equals(partStat)) {
                                     attendee.partStat = 4;
                                 }
                                 else if ("DELEGATED".equals(partStat)) {
                                     attendee.partStat = 0;
                                 }
                                 else if ("COMPLETED".equals(partStat)) {
                                     attendee.partStat = 0;
                                 }
                                 else if ("IN-PROCESS".equals(partStat)) {
                                     attendee.partStat = 0;
                                 }
                             }

                            String rsvp = (rsvpParam != null) ? rsvpParam.value : null;
                            // RSVP is true only for the text TRUE in any letter case.
                            attendee.rsvp = (!TextUtils.isEmpty(rsvp)) && "TRUE"
                                    .equalsIgnoreCase(rsvp);

                            // The attendee whose address equals the account email, ignoring case,
                            // becomes event.renderer; if several match, the last one wins. A null
                            // address never matches.
                            if (activity.account.emailAddress.equalsIgnoreCase(attendee.address)) {
                                activity.event.renderer = attendee;
                            }

                            // Every attendee is added in the order it appears, including the
                            // account's own.
                            activity.event.attachments.add(attendee);
                        }
                    }
                }

                // True means parsing finished, even if no VEVENT was found and activity.event was
                // not assigned.
                return true;
            }
            catch (Exception e) {
                DebugLog.error("MailImageViewActivity", "ParseCalenderTask - Exception=" + e.getMessage(), e);
            }
        }

        // False covers a missing account or attachment and any exception during parsing.
        return false;
    }
}
