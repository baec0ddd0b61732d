/*
 * Moves a message into a given mailbox when the ThemeSettings checker flags the first From address
 * as a spam sender, and tracks a bounded sweep. preventSenderSpam changes the message's mailboxKey
 * in place and counts down maxCount. moveNaverSpamMessage runs one batch that inserts a new read
 * record for the original mailbox and then changes the message's mailboxKey. Both act only when
 * mode is 0 and the target id is not -1, and both set movedAny. A list of id and sort-key pairs
 * collects pending updates, returned as at most 15 ids, largest key first.
 */
package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zendato.email.provider.MessageRecord;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.ThemeSettings;

import java.util.ArrayList;
import java.util.Collections;

/////////////////////////////////////////////////////////////////////////
// class SpamSweeper
/////////////////////////////////////////////////////////////////////////
final class SpamSweeper	{
	
	private final ThemeSettings	senderChecker;
	
	public boolean						enabled;
	public boolean						movedAny;
	public int							maxCount;
	public int							position;
	public final ArrayList				pendingUpdates;
	
	public int							mode;
	
	public SpamSweeper(final Context context, final int mode) {
		super();
		
		this.movedAny = false;
		this.maxCount = 0;
		this.position = 0;
		this.enabled = false;
		// mode is set to 64 here and then replaced by the constructor argument, so the caller's
		// mode is the value that counts.
		this.mode    = 64;
		
		this.senderChecker  = ThemeSettings.getInstance(context);
		this.pendingUpdates = new ArrayList();
		this.mode = mode;
	}
	
	public final int advance() {
		// Moves position forward by one but never past maxCount; with maxCount 3 and position 3,
		// position stays 3.
		this.position = (maxCount<(this.position+1)? maxCount : (this.position+1));
		return this.position;
	}
	
	public final boolean hasPending() {
		return !this.pendingUpdates.isEmpty();
	}
	public final boolean hasRemaining() {
		// True only while the sweep is enabled and preventSenderSpam has not counted maxCount down
		// to 0.
		return (this.enabled && this.maxCount > 0);
	}
	
	public final void addPending(final long id, final long start) {
		this.pendingUpdates.add(new IdSortKey(id, start));
	}
	public final long[] getPendingIds() {
		long[] ret;
        // Sorting uses IdSortKey's descending order, so the first ids returned have the largest
        // sort keys; the list itself stays sorted and is not trimmed.
        Collections.sort(this.pendingUpdates);
        // At most 15 ids are returned; with 20 pending entries, only the 15 with the largest keys
        // come back.
        if (this.pendingUpdates.size() > 15) {
            ret = new long[15];
            for (int i = 0; i < ret.length; i++)
                ret[i] = ((IdSortKey) this.pendingUpdates.get(i)).id;
        }
        else {
            ret = new long[this.pendingUpdates.size()];
            for (int i = 0; i < ret.length; i++)
                ret[i] = ((IdSortKey) this.pendingUpdates.get(i)).id;
        }
        return ret;
	}
	
	
	public final boolean preventSenderSpam(final ContentResolver	cr,
								final long				mailboxId,
								final MessageRecord	message,
								final String			sender)
	{
		boolean		spamWillMove = false;
		
    	// Any other mode, or a mailbox id of -1, skips the check and returns false.
    	if (this.mode == 0 && mailboxId != -1) {
    		try {
    			MailAddress[]	from		= MailAddress.parse(sender);
    			
    			// A sender with no parsed address returns false; any exception is caught and
    			// logged, which also yields false.
    			if (from.length > 0) {
    				String	sender_email = from[0].getAddress();
    				if (this.senderChecker.isSenderSpam(sender_email)) {
    					if (DebugLog.enabled) DebugLog.info("MessageOperator", "preventSenderSpamMessage - move to Spam, sender=[" + sender_email + "]");
    					
    					// Move the spam email to Spam/Junk folder
    					ContentValues	cv = new ContentValues();
    					cv.put("mailboxKey", Long.valueOf(mailboxId));
    					Uri	spamUri = ContentUris.withAppendedId(MessageRecord.UPDATE_URI, message.getId());
    					cr.update(spamUri, cv, null, null);
    					
    					spamWillMove = true;
    					this.movedAny = true;
    					// maxCount counts down but stops at 0, so hasRemaining becomes false after
    					// the last allowed move.
    					if (this.maxCount > 0)
    						this.maxCount--;
    					
    					return spamWillMove;
    				}
    			}
    		}
    		catch (Exception e) {
    			if (DebugLog.enabled) DebugLog.error("MessageOperator", "Exception = " + e.getMessage(), e);
    		}
    	}
    	
    	return false;
	}
	
	public final boolean moveNaverSpamMessage(final ContentResolver	cr,
								final long				mailboxId,
								final MessageRecord	message,
								final String			sender)
	{
		boolean		spamWillMove = false;
		
    	if (this.mode == 0 && mailboxId != -1) {
    		try {
    			MailAddress[]	from		= MailAddress.parse(sender);
    			if (from.length > 0) {
    				String	sender_email = from[0].getAddress();
    				if (this.senderChecker.isSenderSpam(sender_email)) {
    					if (DebugLog.enabled) DebugLog.info("MessageOperator", "deleteNaverSpamMessage - move to Spam, sender=[" + sender_email + "]");
    					
    					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    					// The inserted record copies the account, mailbox and server ids from the
    					// original message, with flags 3 and read set, so it is stored under the
    					// original mailbox while the message itself moves.
    					MessageRecord	newMessage = new MessageRecord();
    					newMessage.accountKey = message.accountKey;
    					newMessage.mailboxKey = message.mailboxKey;
						newMessage.flags = 3;
						newMessage.flagRead = true;
						newMessage.serverId = message.serverId;
    					ContentValues	cv = newMessage.toContentValues();
						ops.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(cv).build());
						
    					// Move the spam email to Spam/Junk folder
    					cv = new ContentValues();
    					cv.put("mailboxKey", Long.valueOf(mailboxId));
    					Uri	spamUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.getId());
						ops.add(ContentProviderOperation.newUpdate(spamUri).withValues(cv).build());
						
						// ops always holds both operations at this point, so the batch runs;
						// unlike preventSenderSpam, this path does not count down maxCount.
						if (!ops.isEmpty()) {
							cr.applyBatch("com.zendato.email.provider", ops);
	    					spamWillMove = true;
	    					this.movedAny = true;
						}
    				}
    			}
    		}
    		catch (Exception e) {
    			if (DebugLog.enabled) DebugLog.error("MessageOperator", "moveMessageToMailbox - Exception=[" + e.getMessage() +"]", e);
    		}
    	}
    	
    	return spamWillMove;
	}
}
