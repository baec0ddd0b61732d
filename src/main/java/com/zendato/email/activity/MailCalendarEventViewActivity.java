/*
 * start() packs the account, attachment and message ids into the intent, and onCreate reads them
 * back. onCreate then looks up the views, wires the title, launch and three response buttons, and
 * runs a ParseCalendarTask on the activity. A response builds an iCalendar REPLY in
 * makeResponseMessage, which stores the message and its attachment file and only then registers
 * resultListener. endRequest closes the screen through the main-thread handler. onDestroy cancels
 * the parse task and any executor tasks and removes the listener.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.fieldset.CalendarComponent;
import com.zendato.email.fieldset.NameValueList;
import com.zendato.email.fieldset.PropertyParameter;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the calendar invitation of an .ics attachment: when, where, description, organizer and
 * attendees. The account's answer goes back to the organizer as a reply mail, and the event can be
 * handed to a calendar app.
 */
public class MailCalendarEventViewActivity extends MailActivity {

	/**
	 * start() writes these keys and onCreate reads them, so both must use the same strings.
	 */
	private static final String EXTRA_ACCOUNT_ID = "com.zendato.email.ACCOUNT_ID";
	private static final String EXTRA_ATTACHMENT_ID = "com.zendato.email.ATTACHMENT_ID";
	private static final String EXTRA_MESSAGE_ID = "com.zendato.email.MESSAGE_ID";

	/** The VEVENT properties that a reply carries over from the invitation. */
	private static final String[] REPLY_PROPERTIES = {
			"UID", "RECURRENCE-ID", "SEQUENCE", "DTSTART", "DTEND", "DURATION", "SUMMARY", "ORGANIZER" };

	long accountId;
	long attachmentId;
	long messageId;
	Account account;
	Attachment attachment;
	/**
	 * Compared case-insensitively in getMethodCode; a null value gives code 0.
	 */
	String method;
	/**
	 * makeResponseMessage needs both this and its loader set; its title feeds the heading and the
	 * reply's subject.
	 */
	MessageViewState event;
	final AttachmentHolder state = new AttachmentHolder((byte) 0);

	MailingController mailManager;
	final TaskExecutor calendarHelper = new TaskExecutor();
	LayoutInflater layoutInflater;
	final View.OnClickListener clickListener = new ViewTagClickListener(this);
	/**
	 * Added only once a reply has been stored; removed in onDestroy.
	 */
	private final CalendarEventListener resultListener = new CalendarEventListener(this);
	/**
	 * Created while the activity is built, so runnables posted by endRequest run on that thread
	 * even when endRequest is called from elsewhere.
	 */
	private final Handler handler = new Handler();
	private ParseCalendarTask parseTask;

	TextView titleView;
	TextView eventTitleView;
	TextView whenDateText;
	TextView whenTimeText;
	TextView repeatText;
	View whereLayout;
	TextView whereText;
	View descriptionLayout;
	TextView descriptionText;
	View organizerLayout;
	TextView organizerText;
	View attendeesLayout;
	ViewGroup attendeesContainer;
	View responseLayout;
	View notFoundLayout;

	public static void start(Context context, long accountId, long attachmentId, long messageId) {
		Intent intent = new Intent(context, MailCalendarEventViewActivity.class);
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		intent.putExtra(EXTRA_ATTACHMENT_ID, attachmentId);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		context.startActivity(intent);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.mail_calendar_event_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Each id is -1 when its extra is missing.
		accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L);
		attachmentId = intent.getLongExtra(EXTRA_ATTACHMENT_ID, -1L);
		messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1L);

		layoutInflater = getLayoutInflater();
		mailManager = ControllerFactory.getController(this);

		titleView = (TextView) ViewFinder.findView(this, R.id.text_title_name);
		eventTitleView = (TextView) ViewFinder.findView(this, R.id.text_calendar_event_title);
		whenDateText = (TextView) ViewFinder.findView(this, R.id.text_calendar_when_date);
		whenTimeText = (TextView) ViewFinder.findView(this, R.id.text_calendar_when_time);
		repeatText = (TextView) ViewFinder.findView(this, R.id.text_calendar_repeat);
		whereLayout = ViewFinder.findView(this, R.id.layout_calendar_where);
		whereText = (TextView) ViewFinder.findView(this, R.id.text_calendar_where);
		descriptionLayout = ViewFinder.findView(this, R.id.layout_calendar_description);
		descriptionText = (TextView) ViewFinder.findView(this, R.id.text_calendar_description);
		organizerLayout = ViewFinder.findView(this, R.id.layout_calendar_organizer);
		organizerText = (TextView) ViewFinder.findView(this, R.id.text_calendar_organizer);
		attendeesLayout = ViewFinder.findView(this, R.id.layout_calendar_attendees);
		attendeesContainer = (ViewGroup) ViewFinder.findView(this, R.id.layout_calendar_attendee_list);
		responseLayout = ViewFinder.findView(this, R.id.layout_calendar_response);
		notFoundLayout = ViewFinder.findView(this, R.id.layout_calendar_not_found);

		// One EventInsertClickListener serves both the title's left button and the launch button.
		View.OnClickListener titleListener = new EventInsertClickListener(this);
		ViewFinder.findView(this, R.id.btn_title_left).setOnClickListener(titleListener);
		ViewFinder.findView(this, R.id.launch_custom_app_button).setOnClickListener(titleListener);

		// The three response buttons share one listener.
		View.OnClickListener responseListener = new CalendarResponseClickListener(this);
		ViewFinder.findView(this, R.id.response_yes_button).setOnClickListener(responseListener);
		ViewFinder.findView(this, R.id.response_maybe_button).setOnClickListener(responseListener);
		ViewFinder.findView(this, R.id.response_no_button).setOnClickListener(responseListener);

		// Parsing starts only after every view is found and every listener is set.
		parseTask = new ParseCalendarTask(this);
		parseTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		parseTask.cancel(true);
		calendarHelper.cancelAll();
		mailManager.removeResultListener(resultListener);
	}

	void closeEventView() {
		finish();
	}

	/**
	 * The reply was sent or failed: the screen closes on the main thread.
	 */
	void endRequest(boolean close) {
		if (close) {
			handler.post(new CalendarEventRunnable(this));
		}
	}

	void setResponseButtonsEnabled(boolean enabled) {
		ViewFinder.findView(this, R.id.response_yes_button).setEnabled(enabled);
		ViewFinder.findView(this, R.id.response_maybe_button).setEnabled(enabled);
		ViewFinder.findView(this, R.id.response_no_button).setEnabled(enabled);
	}

	/**
	 * Opens the contact card of the address, or asks whether to add it as a new contact.
	 */
	static void handleEventClick(MailCalendarEventViewActivity activity, View anchorView, String name, String email) {
		// Looks up a contact through the email filter URI. The address is URI-encoded first, and
		// the result is null when no contact matches.
		Uri contactLookupUri = ContactsContract.Data.getContactLookupUri(activity.getContentResolver(),
				Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email)));
		if (contactLookupUri != null) {
			// The mode value 3 is QuickContacts' large mode.
			ContactsContract.QuickContact.showQuickContact(activity, anchorView, contactLookupUri, 3, null);
		} else {
			// The question shows the name and the trimmed address in angle brackets; confirming
			// hands both to CalendarEventAddContactListener.
			DialogFactory.createDialog(activity, null,
					activity.getString(R.string.message_view_contact_adding_question, name, "<" + email.trim() + ">"),
					0xff0000ffL, new CalendarEventAddContactListener(activity, name, email)).show();
		}
	}

	/**
	 * Turns the escaped line breaks of an iCalendar text value into real ones.
	 */
	static String convertNewlines(String text) {
		if (text == null) {
			return null;
		}
		// Both the "\n" and "\N" escapes become real line breaks; for example, "a\nb" turns into
		// two lines.
		return text.replace("\\n", "\n").replace("\\N", "\n");
	}

	/**
	 * Returns the first component whose name matches exactly, case-sensitively, or null when none
	 * does.
	 */
	CalendarComponent findChild(List<CalendarComponent> components, String name) {
		for (CalendarComponent component : components) {
			if (name.equals(component.getName())) {
				return component;
			}
		}
		return null;
	}

	String getCalendarPropertyValue(CalendarComponent component, String name) {
		NameValueList property = component.getFirstProperty(name);
		// Only the first property of that name is read; null when the property is absent.
		return (property != null) ? property.getValue() : null;
	}

	/**
	 * The METHOD as a code: 1 REQUEST, 2 REPLY, 3 CANCEL, 0 any other or none.
	 */
	int getMethodCode() {
		// equalsIgnoreCase is false for a null method, so a missing METHOD falls through to 0.
		if ("REQUEST".equalsIgnoreCase(method)) {
			return 1;
		}
		if ("REPLY".equalsIgnoreCase(method)) {
			return 2;
		}
		if ("CANCEL".equalsIgnoreCase(method)) {
			return 3;
		}
		return 0;
	}

	/**
	 * The heading of the event: its SUMMARY, after what the METHOD says of it.
	 */
	String getMethodResourceString(Context context, int methodCode) {
		// A missing SUMMARY becomes an empty string. Code 0, and any code other than 1 to 3, gets
		// the publish wording.
		String summary = (event.title != null) ? convertNewlines(event.title) : "";
		switch (methodCode) {
		case 1:
			return context.getString(R.string.calendar_event_method_request, summary);
		case 2:
			return context.getString(R.string.calendar_event_method_reply, summary);
		case 3:
			return context.getString(R.string.calendar_event_method_cancel, summary);
		default:
			return context.getString(R.string.calendar_event_method_publish, summary);
		}
	}

	/**
	 * The address of a CAL-ADDRESS value, without its "mailto:".
	 */
	String parseUri(String uri) {
		if (uri == null) {
			return null;
		}
		String value = uri.trim();
		// The check ignores case, so "MAILTO:" is also stripped: " mailto:x@y " gives "x@y". A
		// string shorter than seven characters just fails the match.
		if (value.regionMatches(true, 0, "mailto:", 0, 7)) {
			value = value.substring(7);
		}
		return value;
	}

	boolean isValidTimeZoneId(String[] availableIds, String id) {
		// A linear scan that needs an exact, case-sensitive match.
		for (String availableId : availableIds) {
			if (availableId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The zone id of a TZOFFSETTO value: "+0900" gives "GMT+09:00".
	 */
	String getGmtZoneId(String offset) {
		String value = offset.trim();
		// Needs at least five characters. Any seconds part, as in "+093000", is dropped, giving
		// "GMT+09:30".
		return "GMT" + value.substring(0, 3) + ":" + value.substring(3, 5);
	}

	/**
	 * Whether the date-time falls in daylight time, judged by the month, day and time at which
	 * the DAYLIGHT and STANDARD rules start each year.
	 */
	boolean isDayLightSavingTime(String daylightStart, String standardStart, String dateTime) {
		String daylight = yearlyPart(daylightStart);
		String standard = yearlyPart(standardStart);
		String value = yearlyPart(dateTime);
		// The year is cut off, so the fixed-width "MMDDTHHMMSS" strings compare as times within a
		// year. When daylight time starts first in the year, a value counts only between the two
		// starts; otherwise the daylight span wraps over the year's end, and a value counts on
		// either side of it.
		if (daylight.compareTo(standard) < 0) {
			return (value.compareTo(daylight) >= 0) && (value.compareTo(standard) < 0);
		}
		return (value.compareTo(daylight) >= 0) || (value.compareTo(standard) < 0);
	}

	/**
	 * "MMDDTHHMMSS" of an iCalendar DATE or DATE-TIME; a DATE counts as its midnight.
	 */
	private static String yearlyPart(String dateTime) {
		// For a 15-character DATE-TIME, dropping the year and cutting to 11 characters gives
		// "MMDDTHHMMSS" and also drops a trailing "Z". For an 8-character DATE, the appended
		// "T000000" supplies the midnight time.
		String value = (dateTime.trim() + "T000000").substring(4);
		return value.substring(0, Math.min(value.length(), 11));
	}

	/**
	 * The name of the device's zone, in which the times are shown, when the event was given in
	 * another zone; otherwise null.
	 */
	String parseTimeZone(long startMillis, String deviceTimeZoneId, String eventTimeZoneId) {
		// Null when the event has no zone or uses the device's zone. The device zone id must not
		// be null.
		if (TextUtils.isEmpty(eventTimeZoneId) || deviceTimeZoneId.equals(eventTimeZoneId)) {
			return null;
		}
		TimeZone timeZone = TimeZone.getTimeZone(deviceTimeZoneId);
		// Uses the daylight or standard short name, depending on whether the event's start falls
		// in daylight time in the device's zone.
		return timeZone.getDisplayName(timeZone.inDaylightTime(new Date(startMillis)), TimeZone.SHORT);
	}

	/**
	 * Builds the reply to the organizer (1 accepted, 2 declined, 4 tentative) with the iCalendar
	 * REPLY as its attachment, and stores it in the outbox. Null when the event has no organizer.
	 */
	MessageRecord makeResponseMessage(Context context, MailAddress from, int responseCode)
			throws IOException {
		if ((event == null) || (event.loader == null)) {
			return null;
		}
		String partStat;
		int subjectRes;
		// Any code other than 1 or 2, not just 4, becomes TENTATIVE.
		switch (responseCode) {
		case 1:
			partStat = "ACCEPTED";
			subjectRes = R.string.calendar_event_replied_accepted;
			break;
		case 2:
			partStat = "DECLINED";
			subjectRes = R.string.calendar_event_replied_declined;
			break;
		default:
			partStat = "TENTATIVE";
			subjectRes = R.string.calendar_event_replied_tentative;
			break;
		}

		StringBuilder ics = new StringBuilder();
		// Lines end in CRLF as iCalendar requires, and PRODID carries the app's package name.
		ics.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//").append(getPackageName()).append("//EN\r\n");
		ics.append("METHOD:REPLY\r\nBEGIN:VEVENT\r\n");
		// Copies only the first instance of each listed property, in the array's order, and skips
		// those the invitation lacks.
		for (String name : REPLY_PROPERTIES) {
			NameValueList property = event.source.getFirstProperty(name);
			if (property != null) {
				property.appendTo(ics);
				ics.append("\r\n");
			}
		}
		// The stamp is in UTC with the "Z" suffix; Locale.US keeps the digits ASCII.
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
		ics.append("DTSTAMP:").append(stamp.format(new Date())).append("\r\n");
		NameValueList attendee = new NameValueList("ATTENDEE");
		attendee.add(new PropertyParameter("PARTSTAT", partStat));
		// Inner quotes are removed from the name so the CN value stays one quoted string.
		if (!TextUtils.isEmpty(from.getPersonal())) {
			attendee.add(new PropertyParameter("CN", "\"" + from.getPersonal().replace("\"", "") + "\""));
		}
		attendee.setValue("mailto:" + from.getAddress());
		attendee.appendTo(ics);
		ics.append("\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");

		String subject = context.getString(subjectRes, (event.title != null) ? event.title : "");
		MessageRecord message = new MessageRecord();
		message.messageId = EmailUtility.generateMessageId();
		message.timeStamp = System.currentTimeMillis();
		message.from = from.pack();
		message.to = new MailAddress(event.loader.fallbackName, event.loader.displayName).pack();
		message.subject = subject;
		message.displayName = event.loader.getDisplayName();
		message.accountKey = accountId;
		message.mAccountKey = accountId;
		message.flagRead = true;
		message.flagLoaded = 1;
		message.flagAttachment = true;
		message.text = subject;
		// Saved before the attachment is built, so message.getId() below can supply the
		// attachment's messageKey.
		mailManager.saveMessage(message);

		// The size is the UTF-8 byte count, which can exceed the character count for non-ASCII
		// text.
		byte[] data = ics.toString().getBytes("UTF-8");
		Attachment reply = new Attachment();
		reply.messageKey = message.getId();
		reply.fileName = "reply.ics";
		reply.mimeType = "text/calendar; method=REPLY";
		reply.size = data.length;
		// Saved before the file lookup, because the file path uses the attachment's id.
		reply.save(context);
		File file = AttachmentProvider.getAttachmentFile(accountId, reply.getId());
		// Creates the attachment folder if it does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed even when the write fails, and an IOException reaches the caller.
		try {
			out.write(data);
		} finally {
			out.close();
		}

		// Registered only after the reply and its file are stored, so a failure above leaves no
		// listener behind.
		mailManager.addResultListener(resultListener);
		return message;
	}
}
