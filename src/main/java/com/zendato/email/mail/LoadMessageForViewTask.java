/*
 * Timed command that downloads one message's content from the server so it can be shown. execute
 * resolves the message's mailbox, opens the remote folder, and either fetches the full body or
 * fetches the structure first and then each viewable part. The result is stored through the owning
 * MessageOperator. Start, end and failure are reported to the owner's pushListener when one is
 * set. Any exception is caught and reported with its message instead of being thrown.
 */
package com.zendato.email.mail;

import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.debug.DebugLog;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// LoadMessageForViewTask
/////////////////////////////////////////////////////////////////////////
final class LoadMessageForViewTask extends TimedCommand {
	
	private final EmailContent.Account	account;
	private final MessageRecord			message;
	
	final MessageOperator owner;
	LoadMessageForViewTask(final MessageOperator _owner, final long priority, final EmailContent.Account _account, final MessageRecord _message) {
		super(7, priority);
		
		this.owner   = _owner;
		this.account = _account;
		this.message = _message;
	}
	
	
	@Override
	public final void execute() {
		final long accountId = account.getId();
		final long messageId = message.getId();
		
		try {
			if (owner.pushListener != null)
				owner.pushListener.postMailboxCreated(accountId, messageId);
			
			MailboxRecord		folder = MessageOperator.getMailboxForMessage(account, message);
			RemoteFolder			source = Store.getInstance(owner.context, account, null).getFolder(folder.name);
			RemoteMessage			server = null;
			if (DebugLog.enabled) DebugLog.debug("MessageOperator", "loadMessageForView - [START] Load Message For View, MessageId=[" + messageId +"]");
			
			// If the folder does not open and nothing is thrown, every fetch is skipped but the
			// end notice below is still posted.
			source.open(OpenMode.READ_WRITE);
			if (source.isOpen()) {
				server = source.getMessageById(message.serverId);
				// A missing server message becomes a MailException so that it reaches the failure
				// report in the catch block.
				if (server == null)
					throw new MailException("Not exist message!!!");
				
				if (account.shouldLoadFullBody()) {
					FetchProfile fp = new FetchProfile();
					fp.add(FetchItem.BODY);
					source.fetch(new RemoteMessage[]{ server }, fp, null);
					owner.storeMessageBody(server, message);
				}
				else {
					FetchProfile fp = new FetchProfile();
					fp.add(FetchItem.STRUCTURE);
					source.fetch(new RemoteMessage[]{ server }, fp, null);
					// The profile is cleared after the structure fetch so that each later fetch
					// asks for exactly one part.
					fp.clear();
					if (server.getBody() != null) {
						ArrayList<MailMessage> bodies = new ArrayList<MailMessage>();
						ArrayList<MailMessage> attachs = new ArrayList<MailMessage>();
						MimeTypeChecker.collectParts(server, bodies, attachs);
						// Fetch each viewable part separately
						for (MailMessage part : bodies) {
							fp.add(part);
							source.fetch(new RemoteMessage[]{ server }, fp, null);
							fp.clear();
						}
						
						// 데이터를 DB에 업데이트한다.
						owner.storeMessageBody(server, message);
					}
					else {
						// When no body structure came back, the whole body is fetched and the
						// message is copied with copyMessageToProviderAccess instead of
						// storeMessageBody.
						fp.add(FetchItem.BODY);
						source.fetch(new RemoteMessage[]{ server }, fp, null);
						MessageOperator.copyMessageToProviderAccess(owner, server, account, folder, 1);
					}
				}
			}
			
			if (DebugLog.enabled) DebugLog.debug("MessageOperator", "loadMessageForView - [END] Load Message For View, MessageId=[" + messageId +"]");
			if (owner.pushListener != null)
				owner.pushListener.postMailboxRemoved(accountId, messageId);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "loadMessageForView - Exception=[" + e.getMessage() +"]", e);
			
			// Failure is reported through postMailboxRenamed with the exception text, which may be
			// null.
			if (owner.pushListener != null)
				owner.pushListener.postMailboxRenamed(accountId, messageId, e.getMessage());
		}
	}
}
