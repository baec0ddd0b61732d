/*
 * Exposes the email database through content URIs: a static UriMatcher turns each URI into a match
 * code, and that code shifted right by 12 bits indexes TABLE_NAMES. The insert, update and delete
 * methods switch on the code to run SQL on the main database, which getDatabase opens lazily and
 * to which it attaches the body database. Several message operations copy rows into MESSAGE_UPDATE
 * or MESSAGE_DELETE, or drop bodies and attachments, inside a transaction before changing the
 * message row. After each successful write, message changes are queued for a delayed batch
 * notification and an immediate notifyChange goes out on the request URI. applyBatch runs a whole
 * batch inside one outer transaction.
 */
package com.zendato.email.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;

import com.zendato.email.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Content provider whose schema helpers come from EmailDbSchema; every entry point goes through
 * getDatabase, so no table is touched until the first request.
 */
public class EmailProvider extends EmailDbSchema {
	
	//Authority
	private static final String URI_AUTHORITY = "com.zendato.email.provider";
	
	/**
	 * Set by getDatabase to the file path of the main database each time it is opened; stays null
	 * until then.
	 */
	public static String databasePath = null;
	public static String secondaryPath = null;
	
	
	// The tables in our database
	private static final String[] TABLE_NAMES = new String[] {
		"ACCOUNT",
		"MAILBOX",
		"MESSAGE",
		"ATTACHMENT",
		"HOSTAUTH",
		"MESSAGE_UPDATE",
		"MESSAGE_DELETE", 
		"BODY",
		"EMAIL_ALIAS"
	};

	/**
	 * Each group of codes starts at a multiple of 0x1000, so match >> 12 gives the table index;
	 * for example BODY_ID is 0x7001, and 0x7001 >> 12 = 7, which is "BODY" in TABLE_NAMES.
	 */
	private static final int ACCOUNT_BASE = 0;
	private static final int ACCOUNT = ACCOUNT_BASE + 0;
	private static final int ACCOUNT_DATABASE_MAPPING = ACCOUNT_BASE + 1;
    private static final int ACCOUNT_ID = ACCOUNT_BASE + 2;
    // The following constant is added to the ACCOUNT id in update
    private static final int ACCOUNT_ID_ADD_TO_FIELD = ACCOUNT_BASE + 3;
    
    /**
     * All mailbox codes, including MAILBOX_ID_ADD_TO_FIELD (0x1003) and MAILBOX_DROP_SEARCH_ID
     * (0x1004), shift to 1 and so act on the MAILBOX table.
     */
    private static final int MAILBOX_BASE = 0x1000;
    private static final int MAILBOX = MAILBOX_BASE + 0;
    private static final int MAILBOX_MESSAGES = MAILBOX_BASE + 1;
    private static final int MAILBOX_ID = MAILBOX_BASE + 2;
    // The following constants are added to the mailbox id in the update method
    private static final int MAILBOX_ID_ADD_TO_FIELD = MAILBOX_BASE + 3;
    private static final int MAILBOX_DROP_SEARCH_ID = MAILBOX_BASE + 4;
    
    /**
     * Synced, nosync and outbox message codes all shift to 2 and write the MESSAGE table; only the
     * extra SQL each one runs first tells them apart.
     */
    private static final int MESSAGE_BASE = 0x2000;
    private static final int MESSAGE = MESSAGE_BASE + 0;
    private static final int MESSAGE_ID = MESSAGE_BASE + 1;
    private static final int SYNCED_MESSAGE_ID = MESSAGE_BASE + 2;
    private static final int NOSYNC_MESSAGE_ID = MESSAGE_BASE + 3;
    private static final int OUTBOX_MESSAGE_ID = MESSAGE_BASE + 4;
    
    private static final int ATTACHMENT_BASE = 0x3000;
    private static final int ATTACHMENT = ATTACHMENT_BASE + 0;
    private static final int ATTACHMENT_CONTENT = ATTACHMENT_BASE + 1;
    private static final int ATTACHMENT_ID = ATTACHMENT_BASE + 2;
    private static final int ATTACHMENT_MESSAGE_DIR = ATTACHMENT_BASE + 3;

    private static final int BODY_BASE = 0x7000;
    private static final int BODY = BODY_BASE + 0;
    private static final int BODY_ID = BODY_BASE + 1;
    private static final int BODY_MESSAGE_ID = BODY_BASE + 2;
    private static final int BODY_HTML_ID = BODY_BASE + 3;
    private static final int BODY_TEXT_ID = BODY_BASE + 4;

    /**
     * The updated and deleted message codes shift to 5 and 6, which index MESSAGE_UPDATE and
     * MESSAGE_DELETE in TABLE_NAMES.
     */
    private static final int UPDATED_MESSAGE_BASE = 0x5000;
    private static final int UPDATED_MESSAGE = UPDATED_MESSAGE_BASE + 0;
    private static final int UPDATED_MESSAGE_ID = UPDATED_MESSAGE_BASE + 1;

    private static final int DELETED_MESSAGE_BASE = 0x6000;
    private static final int DELETED_MESSAGE = DELETED_MESSAGE_BASE + 0;
    private static final int DELETED_MESSAGE_ID = DELETED_MESSAGE_BASE + 1;
    private static final int DELETED_MESSAGE_MAILBOX_ID = DELETED_MESSAGE_BASE + 2;

    private static final int HOSTAUTH_BASE = 0x4000;
    private static final int HOSTAUTH = HOSTAUTH_BASE + 0;
    private static final int HOSTAUTH_ID = HOSTAUTH_BASE + 1;
    
    private static final int EMAIL_ALIAS_BASE = 0x8000;
    private static final int EMAIL_ALIAS = EMAIL_ALIAS_BASE + 0;
    private static final int EMAIL_ALIAS_ID = EMAIL_ALIAS_BASE + 1;
    
    /**
     * URIs that match no pattern return NO_MATCH (-1); every switch below sends that code to its
     * default branch, which throws before any table index is used.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Application Main Table Database Instance
     */
    private SQLiteDatabase mainDb = null;
    
    /**
     * Application Body Table Database Instance
     */
    private SQLiteDatabase bodyDb = null;
    
    static {
    	// In these patterns "#" matches one numeric path segment and "*" matches any single
    	// segment, so "account/5" gives ACCOUNT_ID while "account/abc" matches nothing.
    	URI_MATCHER.addURI(URI_AUTHORITY, "account", ACCOUNT);     // all accounts
        URI_MATCHER.addURI(URI_AUTHORITY, "account/#", ACCOUNT_ID);   // one account

        URI_MATCHER.addURI(URI_AUTHORITY, "account/#/mailbox", ACCOUNT_DATABASE_MAPPING);

        URI_MATCHER.addURI(URI_AUTHORITY, "mailbox", MAILBOX);     // all mailboxes
        URI_MATCHER.addURI(URI_AUTHORITY, "mailbox/#", MAILBOX_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "mailbox/#/message", MAILBOX_MESSAGES);
        URI_MATCHER.addURI(URI_AUTHORITY, "mailboxDropSearch/#", MAILBOX_DROP_SEARCH_ID);

        URI_MATCHER.addURI(URI_AUTHORITY, "message", MESSAGE);     // all messages
        URI_MATCHER.addURI(URI_AUTHORITY, "message/#", MESSAGE_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "syncedMessage/#", SYNCED_MESSAGE_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "nosyncMessage/#", NOSYNC_MESSAGE_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "outboxMessage/#", OUTBOX_MESSAGE_ID);
        // The attachment patterns share the "attachment" prefix; "attachment/message/#" puts the
        // message id in segment 2, which is why delete reads index 2 for ATTACHMENT_MESSAGE_DIR.
        URI_MATCHER.addURI(URI_AUTHORITY, "attachment/content/*", ATTACHMENT_CONTENT);
        URI_MATCHER.addURI(URI_AUTHORITY, "attachment", ATTACHMENT);
        URI_MATCHER.addURI(URI_AUTHORITY, "attachment/#", ATTACHMENT_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "attachment/message/#", ATTACHMENT_MESSAGE_DIR);
        
        URI_MATCHER.addURI(URI_AUTHORITY, "body", BODY);
        URI_MATCHER.addURI(URI_AUTHORITY, "body/#", BODY_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "body/message/#", BODY_MESSAGE_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "body/#/html", BODY_HTML_ID);
        URI_MATCHER.addURI(URI_AUTHORITY, "body/#/text", BODY_TEXT_ID);

        // All deleted messages
        URI_MATCHER.addURI(URI_AUTHORITY, "deletedMessage", DELETED_MESSAGE);

        // A specific deleted message
        URI_MATCHER.addURI(URI_AUTHORITY, "deletedMessage/#", DELETED_MESSAGE_ID);

        // Deleted messages in a given mailbox
        URI_MATCHER.addURI(URI_AUTHORITY, "deletedMessage/mailbox/#", DELETED_MESSAGE_MAILBOX_ID);

        // All updated messages
        URI_MATCHER.addURI(URI_AUTHORITY, "updatedMessage", UPDATED_MESSAGE);

        // A specific updated message
        URI_MATCHER.addURI(URI_AUTHORITY, "updatedMessage/#", UPDATED_MESSAGE_ID);

        URI_MATCHER.addURI(URI_AUTHORITY, "hostauth", HOSTAUTH);
        URI_MATCHER.addURI(URI_AUTHORITY, "hostauth/#", HOSTAUTH_ID);

        URI_MATCHER.addURI(URI_AUTHORITY, "mailboxIdAddToField/#", MAILBOX_ID_ADD_TO_FIELD);
        URI_MATCHER.addURI(URI_AUTHORITY, "accountIdAddToField/#", ACCOUNT_ID_ADD_TO_FIELD);
        
        URI_MATCHER.addURI(URI_AUTHORITY, "emailAlias", EMAIL_ALIAS);
        URI_MATCHER.addURI(URI_AUTHORITY, "emailAlias/#", EMAIL_ALIAS_ID);
    }
    
    /**
     * Synchronized so that concurrent requests open the database at most once; a null or closed
     * handle triggers a fresh open, and the attach and table checks then run again on the new
     * handle.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
    	if(mainDb == null || !mainDb.isOpen()) {
    		DatabaseHelper helper = new DatabaseHelper(context, "ZendaToEmailProvider.db");
    		if(DebugLog.enabled) {
    			DebugLog.debug("EmailProvider", "getDatabase :: open Database");
    		}
    		mainDb = helper.getWritableDatabase();
    		if(mainDb != null) {
                // Once the body database is attached as BodyDatabase, SQLite resolves unqualified
                // table names in main first and then in attached databases, so statements on this
                // handle can reach tables stored in the body file.
                mainDb.setLockingEnabled(true);
                final File databaseFile = context.getDatabasePath("ZendaToEmailProvider.db");
                databasePath = databaseFile.getPath();
                //Attach Body database as BodyDatabase
    			BodyDatabaseHelper bodyHelper = new BodyDatabaseHelper(context, "ZendaToEmailBodyProvider.db");
    			bodyDb = bodyHelper.getWritableDatabase();
    			if(bodyDb != null) {
    				bodyDb.setLockingEnabled(true);
    				String path = bodyDb.getPath();
    				String attachQuery = "attach \"" + path + "\" as BodyDatabase";
    				mainDb.execSQL(attachQuery);
    			}
    		}
    		
    		// Make sure table caches are setup properly
    		AccountCache.ensureTable(mainDb, "MESSAGE_UPDATE");
    		// These AccountCache calls run on every open, after the attach, so any table they rely
    		// on in either file is already reachable.
    		AccountCache.ensureTable(mainDb, "MESSAGE_DELETE");
    		// Make sure links between tables are setup properly
    		AccountCache.ensureLink(mainDb, "MAILBOX", "accountKey",
    				"ACCOUNT", "_id");
    		AccountCache.ensureLink(mainDb, "MESSAGE", "accountKey",
    				"ACCOUNT", "_id");
    		
    	}
    	return mainDb;
    }
    
	@Override
	public boolean onCreate() {
		// No database work happens at creation; the database is opened on the first query, insert,
		// update, delete or batch call.
		return false;
	}

	/**
     * Return the MIME type for an URI in the content provider.
     * @param uri the URI to analyze
     * @return a MIME type
     * @throws IllegalArgumentException if the URI is not of a known type
     */
    @Override
    public String getType(Uri uri) {
    	// Each MIME type names a directory or a single item of one record kind; codes with no case
    	// here, such as syncedMessage/# or deletedMessage, fall through to the exception.
    	int match = URI_MATCHER.match(uri);
 
    	String type;
    	switch(match) {
	    case ACCOUNT:
	    	type = "vnd.android.cursor.dir/email-account";
	    	break;
	    case ACCOUNT_ID:
	    	type = "vnd.android.cursor.item/email-account";
	    	break;
	    // The account-to-mailbox mapping URI lists mailboxes, so it shares the mailbox directory
	    // type.
	    case ACCOUNT_DATABASE_MAPPING:
	    case MAILBOX:
	    	type = "vnd.android.cursor.dir/email-mailbox";
	    	break;
	    case MAILBOX_ID:
	    	type = "vnd.android.cursor.item/email-mailbox";
	    	break;
	    case MAILBOX_MESSAGES:
	    case MESSAGE:
	    	type = "vnd.android.cursor.dir/email-message";
	    	break;
	    case MESSAGE_ID:
	    case UPDATED_MESSAGE_ID:
	    	type = "vnd.android.cursor.item/email-message";
	    	break;
	    case ATTACHMENT:
	    	type = "vnd.android.cursor.dir/email-attachment";
	    	break;
	    case ATTACHMENT_ID:
	    	type = "vnd.android.cursor.item/email-attachment";
	    	break;
	    case ATTACHMENT_MESSAGE_DIR:
	    	type = "vnd.android.cursor.dir/email-attachment";
	    	break;
	    case HOSTAUTH:
	    	type = "vnd.android.cursor.dir/email-hostauth";
	    	break;
	    case HOSTAUTH_ID:
	    	type = "vnd.android.cursor.item/email-hostauth";
	    	break;
	    case BODY:
	    	type = "vnd.android.cursor.dir/email-body";
	    	break;
	    case BODY_ID:
	    	type = "vnd.android.cursor.item/email-body";
	    	break;
	    case UPDATED_MESSAGE:
	    	type = "vnd.android.cursor.dir/email-message";
	    	break;
	    case EMAIL_ALIAS:
	    	type = "vnd.android.cursor.dir/email-emailalias";
	    	break;
	    case EMAIL_ALIAS_ID:
	    	type = "vnd.android.cursor.item/email-emailalias";
	    	break;
	    default:
	    	throw new IllegalArgumentException("Unknown URI " + uri);
    	}
    	return type;
    }

    /**
     * Returns the URI on which queued change notifications are sent for a match code.
     *
     * @param match the URI matcher code
     * @return the notification URI, or null if changes for this match are not queued
     */
    private static Uri notificationUri(int match) {
        // Only plain and synced message URIs give a URI, so changes to accounts, mailboxes, bodies
        // and the other tables are never queued, only sent through notifyChange.
        Uri uri = null;
        switch(match) {
        case MESSAGE:
        case MESSAGE_ID:
        case SYNCED_MESSAGE_ID:
        	uri = MessageRecord.NOTIFICATION_URI;
        	break;
        }
        return uri;
    }
    
    private void queueChangeFromString(ContentResolver resolver, Uri uri, String operation, String recordId) {
    	// A record id that cannot be parsed is queued as 0; for example "42" becomes 42, while a
    	// collection URI that leaves the id at "0" also queues 0.
    	long lRecordId = 0l;
    	try {
    		lRecordId = Long.valueOf(recordId);
    	}catch(NumberFormatException nfe) {
    		//Nothing to do as lRecordId already default at 0
    	}
    	
        queueChange(resolver, uri, operation, lRecordId);
    }
    
    /**
     * A null URI from notificationUri means nothing is queued. Every queued change posts another
     * run of notifyRunnable 2.5 seconds later, so three quick changes post three delayed runs.
     */
    private void queueChange(ContentResolver resolver, Uri uri, String operation, long recordId) {
        if (uri != null) {
            synchronized (pendingNotifications) {
                synchronized (pendingNotifications) {
                    pendingNotifications.add(
                            new ChangeNotifier(resolver, uri, operation, recordId));
                    handler.postDelayed(notifyRunnable, 2500);
                }
            }
        }
    }
    
    /**
     * Notifications are queued and sent later in a batch
     */
    private Handler handler = new Handler();
    /**
     * Built with this provider as its argument; the Handler above, created with no Looper
     * argument, posts it on the thread that constructed the provider.
     */
    private Runnable notifyRunnable = new NotifyRunnable(this);
    /**
     * Appended to only while locked on itself, since writes can reach queueChange from different
     * binder threads.
     */
    ArrayList<ChangeNotifier> pendingNotifications = new ArrayList<ChangeNotifier>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Callers pass a complete SQL statement as selection; it runs on the main database with
		// selectionArgs bound to its ? placeholders, and the returned cursor belongs to the
		// caller.
		Context context = getContext();
		
        SQLiteDatabase db = getDatabase(context);
        return db.rawQuery(selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		
		// The matcher do the database selection based on the Uri used
		int match = URI_MATCHER.match(uri);
		
		long id = 0;
		
        // For example MAILBOX is 0x1000, and 0x1000 >> 12 = 1 selects "MAILBOX"; the recursive
        // cases below do not use this index themselves.
        int table = match >> 12;
        
        Uri resultUri;

        SQLiteDatabase db = getDatabase(context);
        try {
			switch (match) {
			case MAILBOX:
			case MESSAGE:
			case ATTACHMENT:
				// SQLiteDatabase.insert returns -1 when the row cannot be written, and that -1 is
				// then appended to the returned URI.
				id = db.insert(TABLE_NAMES[table], "foo", values);
				resultUri = ContentUris.withAppendedId(uri, id);
				break;
			case ATTACHMENT_MESSAGE_DIR:
				// The code 0x3003 shifts to 3, so the row goes to ATTACHMENT, and the returned URI
				// is built on the attachment URI rather than the message path that was requested.
				id = db.insert(TABLE_NAMES[table], "foo", values);
                resultUri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, id);
	            break;

			case ACCOUNT:			
            case HOSTAUTH:
            case BODY:
            	id = db.insert(TABLE_NAMES[table], "foo", values);
                resultUri = ContentUris.withAppendedId(uri, id);
                break;              
            case EMAIL_ALIAS:
            	id = db.insert(TABLE_NAMES[table], "foo", values);
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
			case UPDATED_MESSAGE:
				// The row is written into the updated table
				id = db.insert(TABLE_NAMES[table], "foo", values);
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
			case ACCOUNT_ID: {
				//accountKey
				List<String> segments = uri.getPathSegments();
                // Segment 1 of "account/#" is the account id; it is written as accountKey into the
                // caller's own values object before the mailbox insert.
                id = Long.parseLong(segments.get(1));
                ContentValues mailboxValues = values;
                mailboxValues.put("accountKey", id);
                // Recursive call inserts the mailbox and notifies
                resultUri = insert(MailboxRecord.CONTENT_URI, mailboxValues);
                break;
            }
            case MAILBOX_ID: {
            	//mailboxKey
				List<String> segments = uri.getPathSegments();
                id = Long.parseLong(segments.get(1));
                ContentValues messageValues = values;
                messageValues.put("mailboxKey", id);
                // Recursive call inserts the message and notifies
                resultUri = insert(MessageRecord.CONTENT_URI, messageValues);
                break;
            }
			case MESSAGE_ID: {
            	//messageKey
				List<String> segments = uri.getPathSegments();
                id = Long.parseLong(segments.get(1));
                ContentValues attachmentValues = values;
                attachmentValues.put("messageKey", id);
                // Recursive call inserts the attachment and notifies
                resultUri = insert(EmailContent.Attachment.CONTENT_URI, attachmentValues);
                break;
            }
			case ACCOUNT_DATABASE_MAPPING:
            case MAILBOX_DROP_SEARCH_ID:
            case DELETED_MESSAGE:
            case EMAIL_ALIAS_ID:	
			default:
                throw new IllegalArgumentException("Unknown URL " + uri);					
			}
			
			
		} catch (SQLiteException e) {
			if(DebugLog.enabled) {
				DebugLog.error("EmailProvider", "insert - SQLiteException=[" + e.getMessage() + "]");
			}
			// The exception is rethrown after logging, so no notification is queued or sent for a
			// failed insert.
			throw e;
		}
		
		// Notify all notifier cursors
        ContentResolver cr = getContext().getContentResolver();
        queueChange(cr, notificationUri(match), "insert", id);
        cr.notifyChange(uri, null);
        
        return resultUri;    
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Context context = getContext();
		
		// The matcher do the database selection based on the Uri used
        int match = URI_MATCHER.match(uri);
        // The unread count is removed from the caller's values for mailbox updates, so it cannot
        // be set through this path; the ADD_TO_FIELD codes can still change it.
        if (match == MAILBOX_ID || match == MAILBOX) {
        	//Don't update unreadCount
            values.remove("unreadCount");
        }
        
        // Pick the correct table.
        int table = match >> 12;
		
		int result = 0;
        // Stays "0" for collection updates, so their queued notification carries record id 0.
        String id = "0";
        SQLiteDatabase db = getDatabase(context);
        
        try {
        	switch (match) {
        	case ACCOUNT:
        	case MAILBOX:
        	case MESSAGE:
        	case ATTACHMENT:
        	case HOSTAUTH:
        	case UPDATED_MESSAGE:
        	case BODY:
        	case EMAIL_ALIAS:
        		result = db.update(TABLE_NAMES[table], values, selection, selectionArgs);
        		break;
        	case MESSAGE_ID:
        	case SYNCED_MESSAGE_ID:
            case MAILBOX_ID:
            case ATTACHMENT_ID:
            case ACCOUNT_ID:
            case HOSTAUTH_ID:
            case UPDATED_MESSAGE_ID:
            case BODY_ID:
            case EMAIL_ALIAS_ID:
        		List<String> segments = uri.getPathSegments();
                String whereWithId;
                String whereField = "_id";

				id = segments.get(1);

				if (match == SYNCED_MESSAGE_ID) {
					// Keep a copy of the message in the updated table
					String copyQuery = String.format("INSERT OR IGNORE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "MESSAGE", "_id", id);
					db.execSQL(copyQuery);
				}

                if (selection == null) {
                    whereWithId = whereField + '=' + id;
                } else {
                    // The extra selection is wrapped in parentheses so that an OR inside it cannot
                    // escape the _id restriction; for example "_id=7 AND (read=0 OR flagged=1)".
                    whereWithId = whereField + '=' + id + " AND (" + selection + ')';
                }
                                
                // With empty values the row update is skipped and the result stays 0, although for
                // a synced message the copy above has already been made.
                if (values.size() != 0) {
                	result = db.update(TABLE_NAMES[table], values, whereWithId, selectionArgs);
                }
        		break;
        	case MAILBOX_ID_ADD_TO_FIELD:
        	case ACCOUNT_ID_ADD_TO_FIELD:
        		try {
        			db.beginTransaction();
        			segments = uri.getPathSegments();
        			id = segments.get(1);
        			// The caller supplies the column name in FIELD and the signed increment in
        			// ADD; a missing one throws inside the transaction, which then ends without
        			// being marked successful.
        			String field = values.getAsString("FIELD");
        			Long add = values.getAsLong("ADD");
        			if (field == null || add == null)
        				throw new IllegalArgumentException("No field/add specified " + uri);
        			ContentValues actualValues = new ContentValues();
        			if (selection == null) {
        				selection = "_id" + '=' + id;
        			} else {
        				selection = "_id" + '=' + id + " AND (" + selection + ')';
        			}
        			Cursor c = db.query(TABLE_NAMES[table],
        					new String[] {"_id", field}, 
        					selection, selectionArgs, null, null, null);
        			String[] selArgs = new String[1];
        			try {
        				while (c.moveToNext()) {
        					selArgs[0] = c.getString(0);
        					// Each matching row gets its current value plus ADD; for example a
        					// stored 5 with ADD -2 is written back as 3, and result holds the
        					// count from the last row updated.
        					actualValues.put(field, c.getLong(1) + add);
        					result = db.update(TABLE_NAMES[table], actualValues, 
        							"_id=?", selArgs);
        				}
        			} finally {
        				c.close();
        			}
        			db.setTransactionSuccessful();
        		} finally {
        			db.endTransaction();
        		}
        		break;

        	case MAILBOX_DROP_SEARCH_ID:
        		Cursor cMsg = null;
        		try {
        			db.beginTransaction();
        			segments = uri.getPathSegments();
        			id = segments.get(1);
                	if (DebugLog.enabled) {
                		DebugLog.error("EmailProvider", "update - [MAILBOX_DROP_SEARCH_ID] Drop search messages, TableName=" + TABLE_NAMES[table] + ", RecordId=" + id);
                	}
        			//Get all messages in this mailbox
        			cMsg = db.query("MESSAGE", new String[] {"_id"}, "mailboxKey" + "=?", new String[] {id}, null, null, null);
        			while(cMsg.moveToNext()) {
        				//DROP Body
        				String messageId = Long.toString(cMsg.getLong(0));
        				String deleteBodyQuery = String.format("DELETE FROM %s WHERE %s=%s", "BODY", "messageKey", messageId);
        				db.execSQL(deleteBodyQuery);
        				//DROP attachment
        				String deleteAttachmentQuery = String.format("DELETE FROM %s WHERE %s=%s", "ATTACHMENT", "messageKey", messageId);
        				db.execSQL(deleteAttachmentQuery);
        			}
        			
        			//DROP Message
        			String deleteMsgQuery = String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE", "mailboxKey", id);
        			db.execSQL(deleteMsgQuery);
        			
        			// After the mailbox's messages and their content are gone, the mailbox row
        			// itself is updated with the caller's values, all in one transaction, so a
        			// failure leaves everything as it was.
        			result = db.update(TABLE_NAMES[table], values, "_id" + "=?", 
        					new String[] {id});
        			db.setTransactionSuccessful();
        		} finally {
        			if(cMsg != null) {
        				cMsg.close();
        			}
        			db.endTransaction();		
        		}
        		break;

        	case NOSYNC_MESSAGE_ID:
        		try {
        			db.beginTransaction();
        			segments = uri.getPathSegments();
        			id = segments.get(1);
        			// Drop the stored attachments and body of the message
        			db.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "ATTACHMENT", "messageKey", id));
        			db.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "BODY", "messageKey", id));
        			result = db.update(TABLE_NAMES[table], values, String.format("%s=%s", "_id", id), null);
        			db.setTransactionSuccessful();
        		} finally {
        			db.endTransaction();
        		}
        		break;

        	case OUTBOX_MESSAGE_ID:
        		segments = uri.getPathSegments();
        		id = segments.get(1);
        		// Nothing happens when values is empty, so neither the copy nor the removal from
        		// MESSAGE_UPDATE runs without an actual change.
        		if (values.size() != 0) {
        			try {
        				db.beginTransaction();
        				// Copy the message to the deleted table and drop it from the updated table
        				String copyQuery = String.format("INSERT OR IGNORE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_DELETE", "MESSAGE", "_id", id);
        				String deleteQuery = String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "_id", id);
        				db.execSQL(copyQuery);
        				db.execSQL(deleteQuery);
        				result = db.update(TABLE_NAMES[table], values, "_id=?", new String[] {id});
        				db.setTransactionSuccessful();
        			} finally {
        				db.endTransaction();
        			}
        		}
        		break;
        		default:
        			throw new IllegalArgumentException("Unknown URI " + uri);
        		}
        }catch(SQLiteException e) {
        	if (DebugLog.enabled) {
                DebugLog.error("EmailProvider", "update - SQLiteException=[" + e.getMessage() + "]");
            }
            throw e;
        }
        
        ContentResolver cr = getContext().getContentResolver();
        // Runs only after a successful update, so a thrown SQLiteException or
        // IllegalArgumentException sends no notification.
        queueChangeFromString(cr, notificationUri(match), "update", id);
        cr.notifyChange(uri, null);
        return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        Context context = getContext();
        int match = URI_MATCHER.match(uri);
        int table = match >> 12;
        SQLiteDatabase db = getDatabase(context);
        int result = 0;
        String id = "0";
        
        // Account, mailbox and message deletes run in a transaction that also drops orphaned bodies
        boolean messagesUri = false;
        switch (match) {
        	case ACCOUNT:
        	case ACCOUNT_ID:
        	case MAILBOX:
        	case MAILBOX_ID:
        	case MESSAGE:
        	case MESSAGE_ID:
        	case SYNCED_MESSAGE_ID:
        		messagesUri = true;
                break;
        }
        try{
        	if (messagesUri) {
        		db.beginTransaction();
        	}
        	switch(match) {
        	case BODY:
        	case UPDATED_MESSAGE:
        	case DELETED_MESSAGE:
        	case MAILBOX:
        	case MESSAGE:
        	case ATTACHMENT:
        	case HOSTAUTH:
        	case ACCOUNT:
        	case EMAIL_ALIAS:
        		result = db.delete(TABLE_NAMES[table], selection, selectionArgs);
        		break;
        	case ATTACHMENT_MESSAGE_DIR:
        		final List<String> attachSegments = uri.getPathSegments();
                // For "attachment/message/12", segments are attachment, message and 12, so index 2
                // gives the message id used as messageKey.
                id = attachSegments.get(2);
                if (selection == null) {
                    selection = "messageKey" + '=' + id;
                } else {
                    selection = "messageKey" + '=' + id + " AND (" +
                        selection + ')';
                }
                result = db.delete(TABLE_NAMES[table], selection, selectionArgs);
                break;
        	case SYNCED_MESSAGE_ID:
        	case MESSAGE_ID:
        	case MAILBOX_ID:
        	case ACCOUNT_ID:
        	case ATTACHMENT_ID:
        	case HOSTAUTH_ID:
        	case UPDATED_MESSAGE_ID:
        	case DELETED_MESSAGE_ID:
        	case BODY_ID:
        	case EMAIL_ALIAS_ID:
        		final List<String> segments = uri.getPathSegments();
                id = segments.get(1);
                if (match == SYNCED_MESSAGE_ID) {
                    // Unlike the update path, OR REPLACE overwrites any earlier MESSAGE_DELETE
                    // row, so it holds the message as it stood just before deletion; its
                    // MESSAGE_UPDATE row is then dropped.
                    String copyQuery = String.format("INSERT OR REPLACE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_DELETE", "MESSAGE", "_id", id);
                    String deleteQuery = String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "_id", id);
                    db.execSQL(copyQuery);
                    db.execSQL(deleteQuery);
                } else if (match == ACCOUNT_ID) {
                    // The account's aliases are removed by accountKey before the account row,
                    // inside the same transaction.
                    String deleteQuery = String.format("DELETE FROM %s WHERE %s=%s", "EMAIL_ALIAS", "accountKey", id); 
                	db.execSQL(deleteQuery);
                }
                String whereField = "_id";
                
                if (selection == null) {
                    selection = whereField + '=' + id;
                } else {
                    selection = whereField + '=' + id + " AND (" + selection + ')';
                }
                
                result = db.delete(TABLE_NAMES[table], selection, selectionArgs);
                
                break;
        	default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        	}
			
			// Clean up orphaned bodies
			if (messagesUri) {
				// A single message's bodies are removed by its id; every other code in this group
				// scans for bodies whose messageKey matches no remaining message.
				if (match == MESSAGE_ID) {
					String deleteQuery = String.format("DELETE FROM %s WHERE %s=%s",
							"BODY", "messageKey", id);
					db.execSQL(deleteQuery);
				} else {
					// EXCEPT gives the body keys with no message; for example body keys {1, 2, 3}
					// and message ids {1, 3} leave {2}, so only body 2 is deleted.
					String deleteQuery = String.format(
							"DELETE FROM %s WHERE %s IN "
									+ "(SELECT %s FROM %s EXCEPT SELECT %s FROM %s)",
									"BODY", "messageKey", "messageKey", "BODY",
									"_id", "MESSAGE");
					db.execSQL(deleteQuery);
					
				}
				// Marked successful only after the cleanup, so a failure in any step rolls back
				// the copies, the row deletes and the body removal together.
				db.setTransactionSuccessful();
			}
        } catch (SQLiteException e) {
        	if(DebugLog.enabled) {
        		DebugLog.error("EmailProvider", "delete - SQLiteException=[" + e.getMessage() + "]");
        	}
        	throw e;
        } finally {
        	// endTransaction is called only when this method began a transaction, keeping begin
        	// and end calls paired.
        	if (messagesUri) {
                db.endTransaction();
            }
        }
        
        ContentResolver cr = getContext().getContentResolver();
        queueChangeFromString(cr, notificationUri(match), "delete", id);
        cr.notifyChange(uri, null);
        return result;
	}
    
    /** 
     * Runs the whole batch in a single transaction
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
    	
    	// Opening the database here guarantees the handle exists before beginTransaction, since
    	// the individual operations would otherwise open it themselves.
    	SQLiteDatabase db = getDatabase(getContext());
    	
        try {

            db.beginTransaction();
            // Each operation calls back into insert, update or delete; their own transactions nest
            // inside this one, and if any operation throws, the whole batch is rolled back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
