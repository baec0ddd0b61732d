/*
 * Queues mail work on a CommandDispatcher and carries out the synchronous steps that the queued
 * commands call back into. These steps match server folder lists against local mailbox rows, sync
 * message windows and flags, and replay local deletes, uploads, moves and flag changes on the
 * server. They also page server searches, send the outbox and manage IMAP push managers per
 * account. Each dispatch method builds a TimedCommand subclass keyed by TimedCommand.makeKey and
 * puts it on the queue, so startQueue must run before any dispatch or queue query. Package-private
 * static bridge methods let those command classes reach the private synchronous methods. Local
 * state is written through the content resolver, mostly as batches of ContentProviderOperation.
 */
package com.zendato.email.mail;

import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.zendato.email.R;
import com.zendato.email.FolderUtils;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.mail.store.FolderPusher;
import com.zendato.email.mail.store.ImapPushManager;
import com.zendato.email.mail.store.NamespaceFolder;
import com.zendato.email.mailing.AttachmentListener;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.mailing.IntPair;
import com.zendato.email.mailing.MailboxDispatcher;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageDispatcher;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.mailing.ProgressListener;
import com.zendato.email.mailing.ResultListener;
import com.zendato.email.mailing.StatusDispatcher;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.mailing.TransferListener;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MailboxSummary;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.service.MailService;
import com.zendato.email.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Listener fields may stay null: every use of syncListener and sendListener below checks for null
 * before posting, so an operator with no listeners set still does all its provider and server work
 * silently.
 */
public final class MessageOperator {

    private static final String TAG = "MessageOperator";

    /**
     * Application context set once by the constructor; it serves every content resolver call,
     * Store and Sender lookup, string resource and system service in this class.
     */
    Context context = null;

    /**
     * Null until startQueue runs; every dispatch method and isQueueBusy, setQueueLimit and
     * getQueueLimit dereference it, so calling any of them first throws NullPointerException.
     */
    private CommandDispatcher operationQueue = null;

    MessageDispatcher mailboxListener = null;
    StatusDispatcher syncListener = null;
    MailboxDispatcher pushListener = null;
    AttachmentListener folderListener = null;
    private ResultListener sendListener = null;

    /**
     * Shared AccountCache singleton used for all local lookups: mailbox maps, message rows,
     * pending deletes, uploads and updates, sync times, send queue and pushable mailboxes.
     */
    AccountCache providerStore = AccountCache.getInstance();

    /**
     * One push manager per account id. ConcurrentHashMap lets start, stop and lookup run from
     * different threads, and putIfAbsent in startPusher keeps at most one manager per account.
     */
    private ConcurrentHashMap<Long, ImapPushManager> pushers = new ConcurrentHashMap<Long, ImapPushManager>();

    /**
     * Static, so shared by every instance: maps an account id to the sorted hits of that account's
     * last offset-0 search, which later pages read instead of searching the server again; it is a
     * plain HashMap with no locking.
     */
    private static final HashMap<Long, MessageEntry[]> searchResultCache = new HashMap<Long, MessageEntry[]>();

    /**
     * Stores the application context rather than the caller's, so the operator does not keep an
     * activity or service alive.
     */
    public MessageOperator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call creates and starts a new dispatcher and replaces the reference; commands already
     * put on an earlier dispatcher are not moved to the new one.
     */
    public final void startQueue() {
        operationQueue = new CommandDispatcher();
        operationQueue.start();
    }

    public final void setMailboxListener(MessageDispatcher listener) {
        mailboxListener = listener;
    }

    public final void setSyncListener(StatusDispatcher listener) {
        syncListener = listener;
    }

    public final void setPushListener(MailboxDispatcher listener) {
    	pushListener = listener;
    }

    public final void setFolderListener(AttachmentListener listener) {
        folderListener = listener;
    }

    public final void setSendListener(ResultListener listener) {
        sendListener = listener;
    }

    /**
     * Calls clearListeners on the mailbox, sync and push dispatchers that are set; the attachment
     * and send listeners are left as they are.
     */
    public final void notifyListeners() {
        if (mailboxListener != null) {
            mailboxListener.clearListeners();
        }
        if (syncListener != null) {
            syncListener.clearListeners();
        }
        if (pushListener != null) {
        	pushListener.clearListeners();
        }
    }

    /**
     * Only the local displayName column of that one mailbox row changes; nothing is sent to the
     * server here.
     */
    public final void renameMailbox(long mailboxId, String name) {
        updateMailbox(mailboxId, "displayName", name);
    }

    /**
     * The numeric id is stored as its decimal string in the serverId column, e.g. 42 is written as
     * "42".
     */
    public final void setMailboxServerId(long mailboxId, long serverId) {
        updateMailbox(mailboxId, "serverId", String.valueOf(serverId));
    }

    /**
     * Writes the whole flags value rather than OR-ing bits into it, so callers must pass the
     * complete bit set they want stored.
     */
    public final void setMailboxFlags(long mailboxId, long flags) {
        ContentValues values = new ContentValues();
        values.put("flags", Long.valueOf(flags));
        context.getContentResolver().update(
                ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, mailboxId), values, null, null);
    }

    /**
     * Shared single-column update of the mailbox row addressed by id; the number of rows the
     * update touched is not checked.
     */
    private void updateMailbox(long mailboxId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        context.getContentResolver().update(
                ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, mailboxId), values, null, null);
    }

    /**
     * True while the dispatcher still holds pending commands; needs startQueue to have run.
     */
    public final boolean isQueueBusy() {
        return operationQueue.hasPending();
    }

    /**
     * Forwards the type code to cancelCommands on the dispatcher, so it cancels queued commands of
     * that type rather than storing any limit.
     */
    public final void setQueueLimit(int type) {
        operationQueue.cancelCommands(type);
    }

    public final int getQueueLimit() {
        return operationQueue.peekType();
    }

    /**
     * Static bridge so command classes in this package can persist an EmailContent through the
     * private commitContent.
     */
    static void commitContentAccess(MessageOperator controller, EmailContent content) {
        controller.commitContent(content);
    }

    /**
     * Upsert decided by isSaved: a row that already exists is rewritten with all of the object's
     * current column values, and an unsaved object is inserted through save.
     */
    private void commitContent(EmailContent content) {
        if (content.isSaved()) {
            content.update(context, content.toContentValues());
        } else {
            content.save(context);
        }
    }

    // 폴더 정보 가져오기를 요청한다.
    public final void dispatchLoadFolder(long accountId, String folderName) {
        // The key is built from command type 6, the account id and 0, so the folder name never
        // enters the key.
        CreateServerFolderTask command = new CreateServerFolderTask(this,
                TimedCommand.makeKey(6, accountId, 0L),
                accountId, folderName);
        operationQueue.putCommand(command);
    }

    // 메일함 삭제를 요청
    public final void dispatchDeleteMailbox(long accountId, long folderId) {
        // Same key shape as dispatchLoadFolder (type 6, account id, 0); the folder id to delete
        // travels only inside the command.
        DeleteMailboxTask command = new DeleteMailboxTask(this,
                TimedCommand.makeKey(6, accountId, 0L),
                accountId, folderId);
        operationQueue.putCommand(command);
    }

    /** Deletes every message of a mailbox on the server and then its local messages. */
    public final void dispatchEmptyMailbox(long accountId, long folderId) {
        // Unlike the load and delete commands, the folder id is part of this key (type 6, account
        // id, folder id).
        EmptyMailboxTask command = new EmptyMailboxTask(this,
                TimedCommand.makeKey(6, accountId, folderId),
                accountId, folderId);
        operationQueue.putCommand(command);
    }

    // 이동 대상 메일 목록을 요청
    public final void dispatchMoveMessages(long accountId, long folderId) {
        // Keyed by type 6, the account id and the folder id, the same key as an empty-mailbox
        // request for that folder.
        MoveMessagesTask command = new MoveMessagesTask(this,
                TimedCommand.makeKey(6, accountId, folderId),
                accountId, folderId);
        operationQueue.putCommand(command);
    }

    // 폴더 목록에 대한 리스트를 요청한다.
    public final void dispatchListFolders(long accountId) {
        if (DebugLog.enabled) {
        	String message = "dispatchListFolders - List Folders, accountId=[" + accountId + "]";
        	DebugLog.trace();
        }

        // Type 3 key per account with 0 as the folder part; processListFolders does the work when
        // the command runs.
        ListFoldersTask command = new ListFoldersTask(this,
                TimedCommand.makeKey(3, accountId, 0L),
                accountId);
        operationQueue.putCommand(command);
    }

    /**
     * Matches local mailbox rows to the server's personal namespaces and returns true when local
     * mailbox rows were inserted, deleted or retyped. POP3 accounts only gain rows for server
     * names missing locally. Other accounts also lose rows whose names vanished (unless their type
     * protects them), gain new rows, and, when only deletions happened, have types 6 and 7
     * switched from the server's user-mailbox mark. Returns false for a missing account or
     * cancellation; provider batch failures surface as MailException.
     */
    public final boolean processListFolders(TimedCommand command, long accountId)
            throws MailException {
        boolean needRefresh = false;
        Account account = Account.restore(accountId);

        if (account == null) {
            return false;
        }

        boolean isPop3 = account.isPop3();

        HashSet<String> remoteFolderNames = new HashSet<String>();

        // Checked before the store is contacted, so a command cancelled while queued never reaches
        // the server.
        if (command.isCancelled()) {
            return false;
        }

        Store store = Store.getInstance(context, account, null);
        // The server names form the reference set; if it equals the set of local names, nothing
        // below changes and the method returns false.
        RemoteFolder[] remoteFolders = store.getPersonalNamespaces();
        for (RemoteFolder remoteFolder : remoteFolders) {
            remoteFolderNames.add(remoteFolder.getName());
        }

        if (command.isCancelled()) {
            return false;
        }

        // POP3 path only adds: local rows whose names are absent on the server are kept. Example:
        // local {INBOX} and server {INBOX, Sent} leave {Sent} after removeAll, so one row is
        // inserted and true is returned.
        if (isPop3) {
            HashMap mailboxMap = providerStore.getMailboxMap(account.mId);
            HashSet<String> localFolderNames = new HashSet<String>(mailboxMap.keySet());
            if (!localFolderNames.equals(remoteFolderNames)) {
                remoteFolderNames.removeAll(localFolderNames);
                if (remoteFolderNames.size() > 0) {
                    ContentResolver resolver = context.getContentResolver();
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    for (String newRemoteName : remoteFolderNames) {
                        MailboxRecord folder = new MailboxRecord();
                        folder.mDisplayName = newRemoteName;
                        folder.mAccountKey = account.mId;
                        folder.mType =
                            FolderUtils.getFolderType(context, newRemoteName);
                        folder.mFlagVisible = true;
                        folder.mServerId = newRemoteName;
                        folder.mParentServerId = null;
                        // New mailboxes start with a visible limit of 25, the same floor the sync
                        // window uses when fewer messages are stored.
                        folder.mVisibleLimit = 25;

                        if (DebugLog.enabled) {
                        	String message = "processListFolders - [POP3] Add New Mailbox, accountId=["
                        			+ account.mId + "], remoteName=[" + newRemoteName + "]";
                        	DebugLog.trace();
                        }

                        operations.add(ContentProviderOperation
                                .newInsert(MailboxRecord.CONTENT_URI)
                                .withValues(folder.toContentValues()).build());
                    }

                    // All inserts go in one applyBatch; RemoteException and
                    // OperationApplicationException are logged and rethrown as MailException with
                    // the same message.
                    try {
                        if (!operations.isEmpty()) {
                            resolver.applyBatch("com.zendato.email.provider", operations);
                            needRefresh = true;
                        }
                        return needRefresh;
                    } catch (RemoteException re) {
                    	if (DebugLog.enabled) {
                    		String message = "processListFolders - applyBatch Error, RemoteException=["
                    				+ re.getMessage() + "]";
                    		DebugLog.warn(TAG, message);
                    	}
                    	throw new MailException(re.getMessage());
                    } catch (OperationApplicationException oae) {
                    	if (DebugLog.enabled) {
                    		String message = "processListFolders - applyBatch Error, OperationApplicationException=["
                    				+ oae.getMessage() + "]";
                    		DebugLog.warn(TAG, message);
                    	}
                    	throw new MailException(oae.getMessage());
                    }
                }
            }
            return needRefresh;
        }

        // From here the account is not POP3; the local map is read again so this path does not
        // depend on the POP3 branch.
        HashMap mailboxMap = providerStore.getMailboxMap(account.mId);
        HashSet<String> localFolderNames = new HashSet<String>(mailboxMap.keySet());

        // Captured before any deletion so the first-listing path below, with its trash, sent and
        // junk tie-break, only runs when no mailbox existed locally.
        boolean isLocalEmpty = mailboxMap.isEmpty();

        if (!localFolderNames.equals(remoteFolderNames)) {
            // Names present locally but gone from the server; e.g. local {INBOX, Old} and server
            // {INBOX} gives {Old}.
            HashSet<String> deletedFolderNames = new HashSet<String>(localFolderNames);
            deletedFolderNames.removeAll(remoteFolderNames);
            needRefresh = false;
            // Cancellation is checked before each deletion, so a cancelled command stops part way
            // and returns false after some rows may already be gone.
            for (Iterator<String> iterator = deletedFolderNames.iterator(); iterator.hasNext(); ) {

                if (command.isCancelled()) {
                    return false;
                }

                // mailboxMap values are MailboxSummary objects keyed by server name, so the name
                // from the iterator finds the row to remove.
                MailboxSummary deletedFolder =
                        (MailboxSummary) mailboxMap.get(iterator.next());
                try {
                    // Types 0, 2, 3 and 8 are never removed by this pass. Types 1, 4 and 5 are
                    // kept while getFolder on their serverId still reports exists, which keeps
                    // them when the namespace listing simply omits them. Every other type is
                    // removed.
                    switch (deletedFolder.mType) {
                        case 0:
                        case 2:
                        case 3:
                        case 8:
                            continue;

                        case 1:
                        case 4:
                        case 5:
                            if (store.getFolder(deletedFolder.mServerId).exists()) {
                                continue;
                            }
                            break;

                        default:
                            break;
                    }
                    // The list counts as changed as soon as the removal of a mailbox starts.
                    needRefresh = true;
                    // Attachment files go first, then the mailbox row; an exception for one
                    // mailbox is logged and the loop continues with the next name.
                    AttachmentProvider.deleteAllMailboxAttachmentFiles(account.mId, deletedFolder.mId);
                    Uri uri = ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, deletedFolder.mId);
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception ex) {
                	DebugLog.error(TAG, "processListFolders - Exception=" + ex.getMessage(), ex);
                }
            }

            // After this removeAll, remoteFolderNames holds only server names with no local row.
            remoteFolderNames.removeAll(localFolderNames);

            if (remoteFolderNames.size() > 0) {

                ContentResolver resolver = context.getContentResolver();
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                // A cancelled command still proceeds when the local map is empty, so the very
                // first listing always creates mailboxes.
                if (command.isCancelled() && !mailboxMap.isEmpty()) {
                    return false;
                }

                // The delimiter's first character becomes each new row's mHierarchyChar, and the
                // display name is taken from the server name with Utility.substringAfterLast on
                // it.
                String separator = store.getPathDelimiter();

                ArrayList<MailboxRecord> newFolders = new ArrayList<MailboxRecord>();
                // First-listing path: besides building rows, sorts candidates into trash, sent and
                // junk lists so duplicates of those types can be resolved before anything is
                // inserted.
                if (isLocalEmpty) {
                    boolean hasXList = false;
                    ArrayList<MailboxRecord> trashboxs = new ArrayList<MailboxRecord>();
                    ArrayList<MailboxRecord> sentboxs = new ArrayList<MailboxRecord>();
                    ArrayList<MailboxRecord> junkboxs = new ArrayList<MailboxRecord>();
                    int cnt = remoteFolders.length;
                    for (int i = 0; i < cnt; i++) {
                        // The cast requires every entry from getPersonalNamespaces to be a
                        // NamespaceFolder, since its inbox, special-type and XList fields are read
                        // below.
                        NamespaceFolder remoteFolder = (NamespaceFolder) remoteFolders[i];
                        if (remoteFolder != null && remoteFolderNames.contains(remoteFolder.getName())
                                && !mailboxMap.containsKey(remoteFolder.getName())) {
                            MailboxRecord newFolder = new MailboxRecord();
                            String localName =
                                Utility.substringAfterLast(
                                        remoteFolder.getName(), separator);
                            // The inbox and non-inbox branches set the same fields; only the
                            // non-inbox branch turns type 7 into 6 when the server marks the
                            // folder as a user mailbox.
                            if (remoteFolder.mInbox) {

                                newFolder.mDisplayName = localName;
                                newFolder.mAccountKey = account.mId;
                                // A server-declared special type wins; otherwise the type comes
                                // from FolderUtils.getFolderType on the name. mRemoteType keeps
                                // the server's special type either way, for the tie-break below.
                                newFolder.mType =
                                    remoteFolder.mHasSpecialType ? remoteFolder.mSpecialType
                                            : FolderUtils.getFolderType(context, remoteFolder.getName());
                                newFolder.mRemoteType = remoteFolder.mSpecialType;
                                newFolder.mHierarchyChar =
                                    separator.charAt(0);
                                newFolder.mFlagVisible = true;
                                newFolder.mServerId = remoteFolder.getName();
                                newFolder.mParentServerId = null;
                                newFolder.mVisibleLimit = 25;
                            } else {
                                newFolder.mDisplayName = localName;
                                newFolder.mAccountKey = account.mId;
                                newFolder.mType = remoteFolder.mHasSpecialType ? remoteFolder.mSpecialType
                                            : FolderUtils.getFolderType(context, remoteFolder.getName());
                                newFolder.mRemoteType = remoteFolder.mSpecialType;
                                newFolder.mHierarchyChar = separator.charAt(0);
                                newFolder.mFlagVisible = true;
                                newFolder.mServerId = remoteFolder.getName();
                                newFolder.mParentServerId = null;
                                newFolder.mVisibleLimit = 25;
                                // e.g. a non-inbox folder typed 7 with mUserMailbox set is stored
                                // as type 6; any other type is kept.
                                newFolder.mType = (newFolder.mType == 7
                                            && remoteFolder.mUserMailbox)
                                                ? 6
                                                : newFolder.mType;
                            }

                            if (remoteFolder.mHasChildren) {
                                // Bit 8 of mFlags records that the server folder reports children.
                                newFolder.mFlags |= 8;
                            }

                            DebugLog.debug(TAG, new StringBuilder("processListFolders - [IMAP] Add New Mailbox, XList = ")
                                    .append(remoteFolder.mXList ? "TRUE" : "FALSE")
                                    .append(", remoteName=").append(remoteFolder.getName())
                                    .append(", type=").append(remoteFolder.mSpecialType)
                                    .toString());

                            // Once any new folder has mXList set, the tie-break below is skipped
                            // and the types set here are inserted as they are.
                            hasXList = remoteFolder.mXList | hasXList;

                            // Buckets by local or server type, checked in order: 4 goes to trash,
                            // else 1 to sent, else 5 to junk, so a folder lands in at most one
                            // list.
                            if (newFolder.mType != 4 && newFolder.mRemoteType != 4) {
                                if (newFolder.mType != 1 && newFolder.mRemoteType != 1) {
                                    if (newFolder.mType == 5 || newFolder.mRemoteType == 5) {
                                        junkboxs.add(newFolder);
                                    }
                                } else {
                                    sentboxs.add(newFolder);
                                }
                            } else {
                                trashboxs.add(newFolder);
                            }

                            newFolders.add(newFolder);
                        }
                    }

                    // Each of these helpers acts only when its list holds two or more folders; a
                    // single candidate keeps its type.
                    if (!hasXList) {
                        setTrashFolder(context, trashboxs);
                        setSentFolder(context, sentboxs);
                        setJunkFolder(context, junkboxs);
                    }
                } else {
                    // Later listings build rows the same way but without bucketing, so new folders
                    // keep whatever type they were given.
                    int cnt = remoteFolders.length;
                    for (int i = 0; i < cnt; i++) {
                        NamespaceFolder remoteFolder = (NamespaceFolder) remoteFolders[i];
                        if (remoteFolder != null && remoteFolderNames.contains(remoteFolder.getName())
                                && !mailboxMap.containsKey(remoteFolder.getName())) {
                            MailboxRecord newFolder = new MailboxRecord();
                            String localName =
                                Utility.substringAfterLast(
                                        remoteFolder.getName(), separator);
                            if (remoteFolder.mInbox) {

                                newFolder.mDisplayName = localName;
                                newFolder.mAccountKey = account.mId;
                                newFolder.mType =
                                    remoteFolder.mHasSpecialType ? remoteFolder.mSpecialType
                                            : FolderUtils.getFolderType(context, remoteFolder.getName());
                                newFolder.mRemoteType = remoteFolder.mSpecialType;
                                newFolder.mHierarchyChar = separator.charAt(0);
                                newFolder.mFlagVisible = true;
                                newFolder.mServerId = remoteFolder.getName();
                                newFolder.mParentServerId = null;
                                newFolder.mVisibleLimit = 25;
                            } else {
                                newFolder.mDisplayName = localName;
                                newFolder.mAccountKey = account.mId;
                                newFolder.mType =
                                    remoteFolder.mHasSpecialType ? remoteFolder.mSpecialType
                                            : FolderUtils.getFolderType(context, remoteFolder.getName());
                                newFolder.mRemoteType = remoteFolder.mSpecialType;
                                newFolder.mHierarchyChar = separator.charAt(0);
                                newFolder.mFlagVisible = true;
                                newFolder.mServerId = remoteFolder.getName();
                                newFolder.mParentServerId = null;
                                newFolder.mVisibleLimit = 25;
                                newFolder.mType = (newFolder.mType == 7
                                            && remoteFolder.mUserMailbox)
                                                ? 6
                                                : newFolder.mType;
                            }

                            if (remoteFolder.mHasChildren) {
                                newFolder.mFlags |= 8;
                            }

                            DebugLog.debug(TAG, new StringBuilder("processListFolders - [IMAP] Add New Mailbox, XList = ")
                                    .append(remoteFolder.mXList ? "TRUE" : "FALSE")
                                    .append(", remoteName=").append(remoteFolder.getName())
                                    .append(", type=").append(remoteFolder.mSpecialType)
                                    .toString());

                            newFolders.add(newFolder);
                        }
                    }
                }

                // All new rows go in one batch; any insert makes the result true, otherwise the
                // result is needRefresh from the deletion pass.
                try {
                    for (MailboxRecord folder : newFolders) {
                        operations.add(ContentProviderOperation.newInsert(MailboxRecord.CONTENT_URI).withValues(folder.toContentValues())
                                            .build());
                    }
                    if (!operations.isEmpty()) {
                        resolver.applyBatch("com.zendato.email.provider", operations);
                        return true;
                    }
                    return needRefresh;
                } catch (RemoteException exception) {
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "processListFolders - applyBatch Error, RemoteException=["
                                + exception.getMessage() + "]");
                    }
                    throw new MailException(exception.getMessage());
                } catch (OperationApplicationException exception) {
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "processListFolders - applyBatch Error, OperationApplicationException=["
                                + exception.getMessage() + "]");
                    }
                    throw new MailException(exception.getMessage());
                }
            }

            // Reached only when the names differed but none were new, i.e. only deletions
            // happened. Here types 6 and 7 follow the server's user-mailbox mark: a local type 7
            // folder now marked becomes 6, and a type 6 folder no longer marked returns to 7.
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            if (command.isCancelled()) {
                return false;
            }
            int cnt = remoteFolders.length;
            for (int i = 0; i < cnt; i++) {
                NamespaceFolder remoteFolder = (NamespaceFolder) remoteFolders[i];
                if (remoteFolder != null) {
                    MailboxSummary localFolder =
                        (MailboxSummary) mailboxMap.get(remoteFolder.getName());
                    // Only rows already typed 6 or 7 are considered, so special mailboxes such as
                    // types 1, 4 and 5 are never switched here.
                    if (localFolder != null && (localFolder.mType == 7 || localFolder.mType == 6)) {
                        ContentValues updateValues = new ContentValues();
                        if (remoteFolder.mUserMailbox) {
                            if (localFolder.mType != 6) {
                                updateValues.put("type", Integer.valueOf(6));
                            }
                        } else if (localFolder.mType == 6) {
                            updateValues.put("type", Integer.valueOf(7));
                        }
                        if (updateValues.size() > 0) {
                            operations.add(
                                ContentProviderOperation.newUpdate(
                                            ContentUris.withAppendedId(MailboxRecord.CONTENT_URI,
                                                    localFolder.mId))
                                            .withValues(updateValues).build());
                        }
                    }
                }
            }

            try {
                // A cancellation at this point drops the collected type updates and returns false,
                // even if the deletion pass already changed rows.
                if (command.isCancelled()) {
                    return false;
                }
                if (!operations.isEmpty()) {
                    resolver.applyBatch("com.zendato.email.provider", operations);
                    return true;
                }
                return needRefresh;
            } catch (RemoteException re) {
                if (DebugLog.enabled) {
                	DebugLog.warn(TAG, "processListFolders - applyBatch Error, RemoteException=["
                            + re.getMessage() + "]");
                }
                throw new MailException(re.getMessage());
            } catch (OperationApplicationException oae) {
                if (DebugLog.enabled) {
                	DebugLog.warn(TAG, "processListFolders - applyBatch Error, OperationApplicationException=["
                            + oae.getMessage() + "]");
                }
                throw new MailException(oae.getMessage());
            }
        }

        // Also the result when the local and server names were already equal, in which case no
        // deletions, inserts or type updates are attempted.
        return needRefresh;
    }

    // 0: no folder, 1: a single folder, 2: several folders
    private static int countFolderKind(ArrayList<MailboxRecord> folders) {
        // Only kind 2 makes setTrashFolder, setSentFolder and setJunkFolder change anything.
        int kind = 1;
        int count = folders.size();
        if (count == 0) {
            kind = 0;
        } else if (count != 1) {
            kind = 2;
        }
        return kind;
    }

    /**
     * Case-insensitive match against each folder's server id; only the first match is retyped, and
     * the boolean tells the caller to stop trying further names.
     */
    private static boolean setFolderType(ArrayList<MailboxRecord> folders,
            String serverId, int type) {
        for (MailboxRecord folder : folders) {
            if (serverId.equalsIgnoreCase(folder.mServerId)) {
            	DebugLog.info(TAG, "setFolderType - [FOLDER_MULTI] - mailbox.mServerId");
                folder.mType = type;
                return true;
            }
        }

        return false;
    }

    /**
     * With several trash candidates, the first whose server type is 4 keeps type 4 and every other
     * becomes 7. If none had server type 4, all become 7 and then the first name from
     * FolderUtils.getTrashNames, in its order, that matches a server id is set to 4. Example:
     * A(server 4), B(server 4) gives A=4, B=7.
     */
    private static void setTrashFolder(Context context,
            ArrayList<MailboxRecord> folders) {
        try {
            switch (countFolderKind(folders)) {
                case 2:
                    boolean hasTrash = false;
                    for (MailboxRecord folder : folders) {
                        if (!hasTrash && folder.mRemoteType == 4) {
                            folder.mType = 4;
                            hasTrash = true;
                        } else {
                            folder.mType = 7;
                        }
                    }

                    if (!hasTrash) {
                        String[] trashFolderNames = FolderUtils.getTrashNames(context);
                        for (String serverId : trashFolderNames) {
                            if (setFolderType(folders,
                                serverId, 4)) {
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        	DebugLog.error(TAG, "setTrashFolder - Exception="
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Same rule as setTrashFolder with type 1 and the names from FolderUtils.getSentNames: first
     * server-typed sent folder wins, the rest become 7, and a name match is the fallback.
     */
    private static void setSentFolder(Context context,
        ArrayList<MailboxRecord> folders) {

        try {
            switch (countFolderKind(folders)) {
                case 2:
                    boolean isExist = false;
                    for (MailboxRecord folder : folders) {
                        if (!isExist && folder.mRemoteType == 1) {
                            folder.mType = 1;
                            isExist = true;
                        } else {
                            folder.mType = 7;
                        }
                    }

                    if (!isExist) {
                        String[] sentFolderNames = FolderUtils.getSentNames(context);
                        for (String serverId : sentFolderNames) {
                            if (setFolderType(folders,
                                serverId, 1)) {
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        	DebugLog.error(TAG, "setSentFolder - Exception="
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Same rule as setTrashFolder with type 5 and the names from FolderUtils.getJunkNames.
     */
    private static void setJunkFolder(Context context,
            ArrayList<MailboxRecord> folders) {
        try {
            switch (countFolderKind(folders)) {
                case 2:
                    boolean isExist = false;

                    for (MailboxRecord folder : folders) {
                        if (!isExist && folder.mRemoteType == 5) {
                            folder.mType = 5;
                            isExist = true;
                        } else {
                            folder.mType = 7;
                        }
                    }

                    if (!isExist) {
                        String[] junkFolderNames = FolderUtils.getJunkNames(context);
                        for (String serverId : junkFolderNames) {
                            if (setFolderType(folders,
                                serverId, 5)) {
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        	DebugLog.error(TAG, "setJunkFolder - Exception="
                    + ex.getMessage(), ex);
        }
    }

    // 원격 서버와 현재 메일계정 메일함의 싱크를 요청한다.
    public final void dispatchSynchronizeMailbox(long accountId, long folderId) {

        if (DebugLog.enabled) {
        	String message = "dispatchSynchronizeMailbox - dispatch SynchronizeMailbox, accountId=["
                	+ accountId + "], mailboxId=[" + folderId + "]";
            DebugLog.info(TAG, message);
        }

        // Type 1 key built from the account and folder ids.
        SyncMailboxTask command = new SyncMailboxTask(this,
                TimedCommand.makeKey(1, accountId, folderId),
                accountId, folderId);
        operationQueue.putCommand(command);
    }

    public final void pollingSynchronizeMailbox(long accountId, long folderId, TransferListener listener) {

        if (DebugLog.enabled) {
        	String message = "pollingSynchronizeMailbox - polling SynchronizeMailbox, accountId=["
                        + accountId + "], mailboxId=[" + folderId + "]";
            DebugLog.info(TAG, message);
        }

        // Polling uses key type 2 and carries a TransferListener, so a poll and a user-started
        // sync of the same folder get different keys.
        PollSyncMailboxTask command = new PollSyncMailboxTask(this,
                TimedCommand.makeKey(2, accountId, folderId),
                accountId, folderId, listener);
        operationQueue.putCommand(command);
    }

    /**
     * Flushes the account's queued local deletes, uploads and updates first, so this sync reads
     * the server after they were applied. The sync itself runs only when the store returns no
     * message synchronizer; type 3 then goes to synchronizeMailboxGeneric and every other type to
     * synchronizeMailboxFull.
     */
    static void synchronizeMailboxSynchronous(MessageOperator controller, TimedCommand command,
            Account account, MailboxRecord folder) throws MailException {
        if (DebugLog.enabled) {
        	String message = "synchronizeMailboxSynchronous - synchronize Mailbox, account.mId=["
                	+ account.mId + "], folder.mId=[" + folder.mId + "]";
            DebugLog.trace();
        }
        controller.pendingActionsSynchronous(account);
        // A new Store instance is requested here; a MailException from the pending actions above
        // has already left the method before this point.
        if (Store.getInstance(controller.context, account, null).getMessageSynchronizer() == null) {
            if (folder.mType == 3) {
                controller.synchronizeMailboxGeneric(command, account, folder);
            } else {
                controller.synchronizeMailboxFull(command, account, folder);
            }
        }
    }

    /**
     * For POP3 accounts a message in any mailbox other than type 0 is resolved to the account's
     * type 0 mailbox, matching isFolderEligible, which only lets POP3 work on type 0.
     */
    static MailboxRecord getMailboxForMessage(Account account, MessageRecord message) {
        MailboxRecord mailbox = MailboxRecord.restore(message.mailboxKey);
        return account != null && account.isPop3() && mailbox.mType != 0
                ? MailboxRecord.restoreByType(account.getId(), 0) : mailbox;
    }

    // 원격 서버에 받은 메일 데이터를 요청한다.
    public final void dispatchLoadMessageForView(Account account, MessageRecord message) {
        if (DebugLog.enabled) {
        	String message1 = "dispatchLoadMessageForView - dispatch DownloadBody, messageId=["
                	+ message.mId + "]";
            DebugLog.trace();
        }

        // Type 7 key built from the message id and 0; the account id does not enter it.
        LoadMessageForViewTask command = new LoadMessageForViewTask(this,
                TimedCommand.makeKey(7, message.mId, 0L), account, message);
        operationQueue.putCommand(command);
    }

    // 해당 폴더의 최신 정보로 갱신을 요청한다.
    public final void dispatchSyncFolder(Account account, MailboxRecord folder) {

        long accountId = account.getId();
        long folderId = folder.getId();

        // Type 4 key from the account and folder ids; the account and folder objects travel with
        // the command alongside their ids.
        LoadMoreMessagesTask command = new LoadMoreMessagesTask(this,
                TimedCommand.makeKey(4, accountId, folderId),
                                         accountId, folderId, account, folder);

        operationQueue.putCommand(command);
    }

    // 원격 서버에 메일의 첨부파일 데이터를 요청한다.
    public final void dispatchLoadAttachment(long accountId,
            long mailboxId, long messageId, long attachmentId, int priority) {

        // -1 stands for an unknown message; it is taken from the attachment row's messageKey
        // before the key is built.
        if (messageId == -1L) {
            messageId = Attachment.restore(attachmentId).messageKey;
        }

        // A negative mailbox id is resolved from the message through providerStore; a non-negative
        // one is used as passed.
        long folderId = mailboxId < 0L ? providerStore.getMailboxIdForMessage(messageId) : mailboxId;

        // Type 5 key from the message id and attachment id; neither account nor mailbox enters the
        // key.
        DownloadAttachmentTask command = new DownloadAttachmentTask(this,
                TimedCommand.makeKey(5, messageId, attachmentId), accountId,
                        folderId, messageId, attachmentId, priority);

        operationQueue.putCommand(command);
    }

    public final void dispatchLoadAttachmentAsync(long accountId,
            long mailboxId, long messageId, long attachmentId, ProgressListener listener) {

        // Same key as dispatchLoadAttachment, but it carries a ProgressListener instead of a
        // priority and passes mailboxId as given, with no lookup for negative ids or -1 message
        // ids.
        DownloadAttachmentAsyncTask command = new DownloadAttachmentAsyncTask(this,
               TimedCommand.makeKey(5, messageId, attachmentId),
               attachmentId, messageId, listener, accountId, mailboxId);

        operationQueue.putCommand(command);
    }

    public final void dispatchSaveMessage(MessageRecord message) {
        // Type 6 key from the message's account and mailbox keys, the same shape as the empty and
        // move mailbox requests.
        UploadDraftTask command = new UploadDraftTask(this,
                TimedCommand.makeKey(6, message.accountKey,
                                        message.mailboxKey), message);
        operationQueue.putCommand(command);
    }

    /**
     * Removes files in the account's attachment directory whose names are not ids returned by
     * getAttachmentIds for the account. A file whose name is not a number is logged and then
     * deleted as well; a file that cannot be deleted now is marked with deleteOnExit.
     */
    static void deleteCachedAttachments(MessageOperator controller, long acctId) {
        try {
            File[] files =
                AttachmentProvider.getAttachmentDirectory(acctId).listFiles();
            // listFiles returns null when the directory is missing or unreadable, and then nothing
            // is deleted.
            if (files != null) {
                ArrayList attIds = controller.providerStore.getAttachmentIds(acctId);

                for (File file : files) {
                    if (file.exists()) {
                        try {
                        	// Long.valueOf parses the file name; a non-numeric name throws, is
                        	// logged, and falls through to the delete below.
                        	if (attIds.contains(Long.valueOf(file.getName()).longValue()))
                        		continue;
                        } catch (Exception nfe) {
                        	if (DebugLog.enabled) {
                        		DebugLog.error(TAG, "pruneCachedAttachments - NumberFormatException=["
                        				+ nfe.getMessage() + "]", nfe);
                        	}
                        }
                        if (!file.delete()) {
                            file.deleteOnExit();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (DebugLog.enabled) {
            	DebugLog.error(TAG, "pruneCachedAttachments - Exception=["
                    + ex.getMessage() + "]", ex);
            }
        }
    }


    /**
     * The command is built without a key, unlike the other dispatch methods.
     */
    public final void dispatchPendingActions(Account account) {
        if (DebugLog.enabled) {
        	String message = "dispatchPendingActions - dispatch PendingActions, accountId=["
                	+ account.mId + "]";
        	DebugLog.info(TAG, message);
        }

        PendingActionsTask command = new PendingActionsTask(this, account);
        operationQueue.putCommand(command);
    }


    /**
     * Queues only the delete step of the pending actions, with no key.
     */
    public final void dispatchPendingDeletes(Account account) {
        PendingDeletesTask command = new PendingDeletesTask(this, account);
        operationQueue.putCommand(command);
    }


    /**
     * Queues only the upload step of the pending actions, with no key.
     */
    public final void dispatchPendingUploads(Account account) {
    	PendingUploadsTask command = new PendingUploadsTask(this, account);
        operationQueue.putCommand(command);
    }

    static void pendingActionsAccess(MessageOperator controller, Account account) throws MailException {
        controller.pendingActionsSynchronous(account);
    }

    /**
     * Replays local changes in a fixed order: server deletes, then uploads, then flag and move
     * updates. A MailException from the delete step stops the run before uploads and updates;
     * upload failures are logged inside pendingUploadsSynchronous and never stop the update step.
     */
    private void pendingActionsSynchronous(Account account) throws MailException {
        ContentResolver resolver = context.getContentResolver();
        if (DebugLog.enabled) {
        	String message = "pendingActionsSynchronous - Do PendingActions Synchronous, accountId=["
                	+ account.mId + "]";
            DebugLog.trace();
        }

        pendingDeletesSynchronous(resolver, account);
        pendingUploadsSynchronous(resolver, account);
        pendingUpdatesSynchronous(resolver, account);
    }

    static void pendingDeletesAccess(MessageOperator controller, ContentResolver resolver,
            Account account) throws MailException {
        controller.pendingDeletesSynchronous(resolver, account);
    }

    /**
     * Groups pending-delete messages by mailbox and hands each group to pendingDeleteFromFolder
     * with a PendingDeleteCallback over one shared operations list. That list is applied in
     * finally, so operations gathered for groups handled before a thrown MailException are still
     * written.
     */
    private void pendingDeletesSynchronous(
            ContentResolver resolver, Account account) throws MailException {
        Cursor pendingDeletes = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<Long> deletedFolderIds = new ArrayList<Long>();
        ArrayList<MessageRecord> deletedMesages = new ArrayList<MessageRecord>();
        try {
            Store remoteStore = Store.getInstance(context, account, null);

            pendingDeletes = providerStore.getPendingDeleteMessages(account.mId);

            while (pendingDeletes.moveToNext()) {
                MessageRecord message = (MessageRecord) EmailContent.fromCursor(pendingDeletes,
                        MessageRecord.class);

                if (message != null) {
                    // contains(message.mailboxKey) autoboxes to Long, so it matches the Long
                    // values stored in the list; the list keeps first-seen order without
                    // duplicates.
                    if (!deletedFolderIds.contains(message.mailboxKey)) {
                        deletedFolderIds.add(Long.valueOf(message.mailboxKey));
                    }
                    deletedMesages.add(message);
                }
            }

            // For each mailbox a second pass over all pending messages picks its members; e.g.
            // messages in mailboxes 3, 5, 3 give group 3 with the first and third and group 5 with
            // the second.
            for (Long fid : deletedFolderIds) {
                ArrayList<MessageRecord> deletedMessagesForFid = new ArrayList<MessageRecord>();
                for (MessageRecord message : deletedMesages) {
                    if (message.mailboxKey == fid.longValue()) {
                        deletedMessagesForFid.add(message);
                    }
                }

                if (!deletedMessagesForFid.isEmpty()) {
                    // restore may yield null for a vanished mailbox; pendingDeleteFromFolder then
                    // reports each message to the callback without contacting the server.
                    pendingDeleteFromFolder(remoteStore, account, MailboxRecord.restore(fid.longValue()),
                        deletedMessagesForFid, new PendingDeleteCallback(this, operations));
                }
            }

        } finally {
            // Batch errors are logged, not thrown, so they cannot replace a MailException already
            // leaving the try block.
            if (!operations.isEmpty()) {
                try {
                    resolver.applyBatch("com.zendato.email.provider", operations);
                } catch (Exception ex) {
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "pendingDeletesSynchronous - Exception=[" + ex.getMessage() + "]");
                    }
                }
            }
            if (pendingDeletes != null) {
                pendingDeletes.close();
            }
            deletedFolderIds.clear();
            deletedMesages.clear();
        }
    }

    /**
     * For each mailbox with pending uploads, uploads the messages pending append and then those
     * with pending updates, each through uploadMessage. The store and the mailbox record are
     * created only on the first message, so mailboxes with nothing pending open no connection. A
     * MailException ends the whole pass and is logged with the last message id tried.
     */
    private void pendingUploadsSynchronous(ContentResolver resolver, Account account) {
        Cursor uploads = providerStore.getUploadMailboxIds(account.mId);
        // Last message id handed to uploadMessage, kept only for the error log.
        long messageId = -1L;
        try {
            Store remoteStore = null;

            while (uploads.moveToNext()) {
                long mailboxId = uploads.getLong(0);
                MailboxRecord uploadFolder = null;

                Cursor pendingMessages = providerStore.getPendingMessageIds(mailboxId);
                try {
                    while (pendingMessages.moveToNext()) {
                        long id = pendingMessages.getLong(0);

                        // The Store is shared by all mailboxes of the pass once created.
                        if (remoteStore == null) {
                            remoteStore = Store.getInstance(context, account, null);
                        }

                        if (uploadFolder == null) {
                            uploadFolder = MailboxRecord.restore(mailboxId);
                            // A missing mailbox row skips its messages one at a time; restore is
                            // tried again for every message because uploadFolder stays null.
                            if (uploadFolder == null) {
                                continue;
                            }
                        }
                        messageId = id;
                        uploadMessage(resolver, remoteStore, uploadFolder, id);
                    }
                } finally {
                    if (pendingMessages != null) {
                        pendingMessages.close();
                    }
                }

                // Updated messages of the same mailbox reuse uploadFolder, so the mailbox row is
                // restored at most once per mailbox when it exists.
                Cursor updatedMessages = providerStore.getPendingUpdateMessages(account.mId, mailboxId);
                try {
                    while (updatedMessages.moveToNext()) {
                        long id = updatedMessages.getLong(0);

                        if (remoteStore == null) {
                            remoteStore = Store.getInstance(context, account, null);
                        }

                        if (uploadFolder == null) {
                            uploadFolder = MailboxRecord.restore(mailboxId);
                            if (uploadFolder == null) {
                                continue;
                            }
                        }
                        messageId = id;
                        uploadMessage(resolver, remoteStore, uploadFolder, id);
                    }
                } finally {
                    if (updatedMessages != null) {
                        updatedMessages.close();
                    }
                }
            }

        } catch (MailException me) {
            if (DebugLog.enabled) {
            	DebugLog.error(TAG, "pendingUploadsSynchronous - Unable to process pending upsync for messageId=["
                     + messageId + "], Exception=[" + me + "]", me);
            }
        } finally {
            if (uploads != null) {
                uploads.close();
            }
        }
    }

    static void pendingUpdatesAccess(MessageOperator controller, ContentResolver resolver,
            Account account) throws MailException {
        controller.pendingUpdatesSynchronous(resolver, account);
    }

    /**
     * For each mailbox with pending updates, compares each pending-update row with the row
     * restored by the same id and queues at most one change per message into seven lists: 0 for
     * moves into a type 4 mailbox, 1 for other moves, 2 to 6 for flag changes. Each non-empty list
     * is then replayed on the server and its callback is given an operations list that is applied
     * afterwards.
     */
    private void pendingUpdatesSynchronous(ContentResolver resolver, Account account)
            throws MailException {

        Cursor pendingUpdates = null;
        try {
            // Caches mailbox rows by id across the whole pass; it also supplies move destinations,
            // since each message's destination mailbox is put here when first seen.
            HashMap<Long, MailboxRecord> restoredMailbox = new HashMap<Long, MailboxRecord>();

            pendingUpdates = providerStore.getPendingUpdateMailboxes(account.mId);

            while (pendingUpdates.moveToNext()) {

                long mailboxId = pendingUpdates.getLong(0);
                // createMailbox is the mailbox named by the pending-update cursor row and acts as
                // the source folder for server calls; when it is null every message of it is
                // dropped locally below.
                MailboxRecord createMailbox = restoredMailbox.get(mailboxId);
                if (createMailbox == null) {
                    createMailbox = MailboxRecord.restore(mailboxId);
                    if (createMailbox != null) {
                        restoredMailbox.put(mailboxId, createMailbox);
                    }
                }

                // 0: move to trash, 1: move to folder, 2..6: flag changes
                HashMap<Integer, TypedList> changedLists = new HashMap<Integer, TypedList>();
                // Fresh lists per mailbox; lists 0 and 1 are SyncItemList, which also groups items
                // by destination mailbox id.
                changedLists.put(0, new SyncItemList(0));
                changedLists.put(1, new SyncItemList(1));
                changedLists.put(2, new TypedList(2));
                changedLists.put(3, new TypedList(3));
                changedLists.put(4, new TypedList(4));
                changedLists.put(5, new TypedList(5));
                changedLists.put(6, new TypedList(6));

                Cursor changedMessages =
                    providerStore.getMessagesWithPendingUpdates(account.mId,
                            mailboxId);
                try {
                    while (changedMessages.moveToNext()) {
                        try {
                            MessageRecord changedMessage =
                                (MessageRecord) EmailContent.fromCursor(changedMessages,
                                        MessageRecord.class);

                            // The cursor row and the row restored by the same id are compared
                            // field by field; the restored row's mailbox is the destination when a
                            // move is detected.
                            MessageRecord oldMessage = MessageRecord.restore(changedMessage.mId);

                            // Messages that are local-only, or whose row cannot be restored, are
                            // not sent to the server; their row under DELETE_URI is deleted
                            // instead.
                            if (changedMessage != null && oldMessage != null
                            		&& !changedMessage.isLocal()) {
                                MailboxRecord boxChanged = restoredMailbox.get(oldMessage.mailboxKey);
                                if (boxChanged == null) {
                                    boxChanged = MailboxRecord.restore(oldMessage.mailboxKey);
                                    if (boxChanged != null) {
                                        restoredMailbox.put(oldMessage.mailboxKey, boxChanged);
                                    }
                                }

                                // Both mailboxes must exist and belong to this account; otherwise
                                // the row under DELETE_URI is deleted without touching the server.
                                if (createMailbox != null
                                        && createMailbox.mAccountKey == account.mId
                                        && boxChanged != null
                                        && boxChanged.mAccountKey == account.mId) {
                                    boolean isMoved = changedMessage.mailboxKey != oldMessage.mailboxKey;
                                    // A move counts as going to trash when the restored row's
                                    // mailbox has type 4.
                                    boolean isMovedToTrash = isMoved && boxChanged.mType == 4;

                                    // XOR of the two read flags; true only when they differ.
                                    boolean readChanged = oldMessage.flagRead ^ changedMessage.flagRead;
                                    boolean isFavoriateChanged = oldMessage.flagFavorite ^ changedMessage.flagFavorite;
                                    // 0x40000 marks a message as answered
                                    boolean ansChanged = (changedMessage.flags & 0x40000) !=
                                    		(oldMessage.flags & 0x40000);

                                    // Only the first matching change is queued per message, in the
                                    // order trash move, other move, read, favorite, answered; e.g.
                                    // a message both moved and marked read only has its move
                                    // queued in this pass.
                                    if (isMovedToTrash) {
                                        SyncItemList.addToKeyedMap(changedLists,
                                                new MessageKeyItem(oldMessage.mId, oldMessage.serverId,
                                                		boxChanged.mId, boxChanged.mServerId));
                                        continue;
                                    }
                                    if (isMoved) {
                                        SyncItemList.addToKeyedMap(changedLists,
                                                new FolderKeyItem(oldMessage.mId, oldMessage.serverId,
                                                		boxChanged.mId, boxChanged.mServerId));
                                        continue;
                                    }
                                    // The item class, chosen by the restored row's read flag,
                                    // decides which of lists 2 to 6 TypedList.addToMap puts it in.
                                    if (readChanged) {
                                        if (oldMessage.flagRead) {
                                            TypedList.addToMap(changedLists,
                                                    new DeleteItem(
                                                    		oldMessage.mId,
                                                    		oldMessage.serverId));
                                            continue;
                                        }
                                        TypedList.addToMap(changedLists,
                                                new FlagItem(
                                                		oldMessage.mId,
                                                		oldMessage.serverId));
                                        continue;
                                    }
                                    // As with read, the item class chosen by the restored row's
                                    // favorite flag decides its list.
                                    if (isFavoriateChanged) {
                                        if (oldMessage.flagFavorite) {
                                            TypedList.addToMap(changedLists,
                                                new SearchItem(
                                                    oldMessage.mId, oldMessage.serverId));
                                            continue;
                                        }
                                        TypedList.addToMap(changedLists,
                                            new MoveItem(
                                                oldMessage.mId, oldMessage.serverId));
                                        continue;
                                    }
                                    if (ansChanged) {
                                        TypedList.addToMap(changedLists,
                                                new UploadItem(oldMessage.mId, oldMessage.serverId));
                                        continue;
                                    }
                                    // No difference was found, so the row under DELETE_URI is
                                    // simply removed.
                                    if (DebugLog.enabled) {
                                    	DebugLog.warn(TAG, "pendingUpdatesSynchronous - [Delete] NoAction !!!!");
                                    }
                                    resolver.delete(
                                        ContentUris.withAppendedId(
                                                MessageRecord.DELETE_URI, changedMessage.mId),
                                        null, null);
                                    continue;
                                }

                                if (DebugLog.enabled) {
                                	DebugLog.warn(TAG, "pendingUpdatesSynchronous - [Delete] NoExist mailbox=Null or boxChanged=Null or accountId NoMatch");
                                }

                                resolver.delete(
                                    ContentUris.withAppendedId(
                                            MessageRecord.DELETE_URI,
                                            changedMessage.mId),
                                    null, null);
                                continue;
                            }

                            if (DebugLog.enabled) {
                            	DebugLog.warn(TAG, "pendingUpdatesSynchronous - [Delete] NoExist message=Null or change=Null or message=Local");
                            }

                            resolver.delete(
                                ContentUris.withAppendedId(
                                        MessageRecord.DELETE_URI, changedMessage.mId),
                                null, null);
                        } catch (Exception ex) {
                            if (DebugLog.enabled) {
                            	DebugLog.error(TAG, "pendingUpdatesSynchronous - UnExpect Exception=["
                                        + ex.getMessage() + "]", ex);
                            }
                        }
                    }

                    for (TypedList list : changedLists.values()) {
                        if (list.isEmpty()) {
                            continue;
                        }

                        try {
                            switch (list.type) {
                                // Each destination mailbox gets its own server operation and its
                                // own operations batch; a group that is empty or whose destination
                                // is not in restoredMailbox is skipped.
                                case 0: {
                                    if (DebugLog.enabled) {
                                        DebugLog.info(TAG, "pendingUpdatesSynchronous - [MOVETO_TRASH] -----------------------");
                                    }
                                    Store remoteStore = Store.getInstance(context, account, null);
                                    SyncItemList moveToTrashList = (SyncItemList) list;
                                    Iterator moveToTrashIter = moveToTrashList.keys.iterator();
                                    while (moveToTrashIter.hasNext()) {
                                        long boxId = (Long) moveToTrashIter.next();
                                        MailboxRecord toMailbox = restoredMailbox.get(boxId);
                                        SyncItemList boxItems = moveToTrashList.filterByKey(boxId);
                                        if (boxItems.isEmpty() || toMailbox == null) {
                                            continue;
                                        }
                                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                        try {
                                            // List 0 goes to moveToFolder with createMailbox as
                                            // source and a MoveToTrashCallback; the batch is
                                            // applied even when moveToFolder throws.
                                            moveToFolder(remoteStore, createMailbox, toMailbox, boxItems,
                                                    new MoveToTrashCallback(this, operations));
                                        } finally {
                                            if (!operations.isEmpty()) {
                                                try {
                                                    context.getContentResolver().applyBatch(
                                                            "com.zendato.email.provider", operations);
                                                } catch (Exception ex) {
                                                    if (DebugLog.enabled) {
                                                        DebugLog.error(TAG, "deleteToTrash - Exception=["
                                                                + ex.getMessage() + "]", ex);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (DebugLog.enabled) {
                                        DebugLog.info(TAG, "pendingUpdatesSynchronous - [MOVETO_FOLDER] -----------------------");
                                    }
                                    Store remoteStore = Store.getInstance(context, account, null);
                                    SyncItemList moveToFolderList = (SyncItemList) list;
                                    Iterator moveToFolderIter = moveToFolderList.keys.iterator();
                                    while (moveToFolderIter.hasNext()) {
                                        long boxId = (Long) moveToFolderIter.next();
                                        MailboxRecord toMailbox = restoredMailbox.get(boxId);
                                        SyncItemList boxItems = moveToFolderList.filterByKey(boxId);
                                        if (boxItems.isEmpty() || toMailbox == null) {
                                            continue;
                                        }
                                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                        try {
                                            // List 1 goes to moveToTrash with a
                                            // MoveToFolderCallback; moveToTrash reports every item
                                            // without server work when source and destination
                                            // server ids match or either is null.
                                            moveToTrash(remoteStore, createMailbox, toMailbox, boxItems,
                                                    new MoveToFolderCallback(this, operations));
                                        } finally {
                                            if (!operations.isEmpty()) {
                                                try {
                                                    context.getContentResolver().applyBatch(
                                                            "com.zendato.email.provider", operations);
                                                } catch (Exception ex) {
                                                    if (DebugLog.enabled) {
                                                        DebugLog.error(TAG, "deleteToTrash - Exception=["
                                                                + ex.getMessage() + "]", ex);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6: {
                                    Store remoteStore = Store.getInstance(context, account, null);
                                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                    FlagUpdateCallback action = new FlagUpdateCallback(this, operations);
                                    try {
                                        // For source mailboxes of type 3 or 2 no server call is
                                        // made; every item goes straight to the callback.
                                        if (createMailbox.mType == 3
                                                || createMailbox.mType == 2) {
                                            applyToAllAgain(
                                                    list, action);
                                        } else {
                                            RemoteFolder remoteFolder = remoteStore.getFolder(
                                                    createMailbox.mServerId);
                                            // If the server folder does not exist, nothing is
                                            // reported to the callback and no operations are
                                            // written for this list.
                                            if (remoteFolder.exists()) {
                                                remoteFolder.open(OpenMode.READ_WRITE);
                                                // A folder that does not open read-write is closed
                                                // and the list is left without reports.
                                                if (remoteFolder.getMode() !=
                                                        OpenMode.READ_WRITE) {
                                                    remoteFolder.close(true);
                                                } else {
                                                    try {
                                                        RemoteMessage[] remoteMessages =
                                                            remoteFolder.getMessagesById(
                                                                    list.getServerIds());
                                                        // If the server finds none of the uids, nothing is
                                                        // reported to the callback.
                                                        if (remoteMessages != null &&
                                                            remoteMessages.length > 0) {
                                                            // Lists 2 and 3 clear and set SEEN, 4 and 5 clear
                                                            // and set FLAGGED, and 6 sets ANSWERED; after each
                                                            // server call every item is reported to the
                                                            // callback.
                                                            switch (list.type) {
                                                                case 2:
                                                                    remoteFolder
                                                                        .setFlags(
                                                                        	remoteMessages,
                                                                            new RemoteFlag[] {RemoteFlag.SEEN}, false);
                                                                    applyToAll(list, action);
                                                                    break;
                                                                case 3:
                                                                    remoteFolder
                                                                        .setFlags(
                                                                        	remoteMessages,
                                                                            new RemoteFlag[] {RemoteFlag.SEEN}, true);
                                                                    applyToAll(list, action);
                                                                    break;
                                                                case 4:
                                                                    remoteFolder
                                                                        .setFlags(
                                                                            remoteMessages,
                                                                            new RemoteFlag[] {RemoteFlag.FLAGGED}, false);
                                                                    applyToAll(list, action);
                                                                    break;
                                                                case 5:
                                                                    remoteFolder
                                                                        .setFlags(
                                                                            remoteMessages,
                                                                            new RemoteFlag[] {RemoteFlag.FLAGGED}, true);
                                                                    applyToAll(list, action);
                                                                    break;
                                                                case 6:
                                                                	remoteFolder
                                                                		.setFlags(
                                                                			remoteMessages,
                                                                			new RemoteFlag[] {RemoteFlag.ANSWERED}, true);
                                                                	applyToAll(list, action);
                                                                	break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    } catch (MailException me) {
                                                        // A non-fatal MailException still reports every item
                                                        // before rethrowing; a fatal one rethrows without
                                                        // reports. Any other exception reports every item
                                                        // and is not rethrown.
                                                        if (!me.isFatal()) {
                                                            applyToAllAgain(list, action);
                                                        }
                                                        throw me;
                                                    } catch (Exception ex) {
                                                        applyToAllAgain(list, action);
                                                    } finally {
                                                        remoteFolder.close(false);
                                                    }
                                                }
                                            }
                                        }
                                    } finally {
                                        // The flag batch is applied in finally, so items reported
                                        // before an error are still written.
                                        if (!operations.isEmpty()) {
                                            try {
                                                context.getContentResolver().applyBatch(
                                                        "com.zendato.email.provider",
                                                        operations);
                                            } catch (Exception ex) {
                                                if (DebugLog.enabled) {
                                                	DebugLog.error(TAG, "changeToUnRead - Exception=["
                                                        + ex.getMessage() + "]", ex);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        } catch (Exception ex) {
                            // A failure of one list is logged. A fatal MailException aborts the
                            // whole pass after the cursors close in finally; any other error
                            // deletes the DELETE_URI row of every item in that list.
                            if (DebugLog.enabled) {
                                DebugLog.error(TAG, "pendingUpdatesSynchronous - UnExpect Exception=["
                                        + ex.getMessage() + "]", ex);
                            }
                            if (ex instanceof MailException && ((MailException) ex).isFatal()) {
                                throw (MailException) ex;
                            }
                            try {
                                for (SyncItem item : (Iterable<SyncItem>) list) {
                                    resolver.delete(ContentUris.withAppendedId(MessageRecord.DELETE_URI,
                                            item.id), null, null);
                                }
                            } catch (Exception deleteEx) {
                                if (DebugLog.enabled) {
                                    DebugLog.error(TAG, "pendingUpdatesSynchronous - ContentResolver.delete Exception=["
                                            + deleteEx.getMessage() + "]", deleteEx);
                                }
                            }
                        }
                    }
                } finally {
                    changedMessages.close();
                }
                changedLists.clear();
            }

        } finally {
            pendingUpdates.close();
        }
    }


    private void moveToFolder(Store remoteStore, MailboxRecord folder, MailboxRecord toFolderId,
            TypedList pendingRemove, SyncItemCallback answerHelper) throws MailException {

        // A type 4 source is not contacted. An item is reported only when its key is this same
        // mailbox or its server id is null, empty or starts with "Local-"; all other items are
        // skipped.
        if (folder.mType == 4) {
            for (SyncItem packet : (Iterable<SyncItem>) pendingRemove) {
            	MessageKeyItem moveToTrashItem = (MessageKeyItem) packet;
                String serverId = packet.serverId;
                if (folder.mId != moveToTrashItem.key
                		&& serverId != null && !serverId.equals("") && !serverId.startsWith("Local-")) {
                	continue;
                }
                answerHelper.onSyncItem(packet);
            }
            return;
        }

        // Otherwise the move is copy, flag DELETED, expunge on the server, followed by reporting
        // every item to answerHelper.
        RemoteFolder remoteFolder = remoteStore.getFolder(folder.mServerId);
        if (remoteFolder.exists()) {
            remoteFolder.open(OpenMode.READ_WRITE);
            if (remoteFolder.getMode() != OpenMode.READ_WRITE) {
                remoteFolder.close(false);
            } else {
            	try {
            		RemoteFolder remoteToFolder = remoteStore.getFolder(toFolderId.mServerId);
                    // A missing destination is created; if create throws, the method returns, and
                    // only a non-fatal error reports the items. A fatal one is swallowed here.
                    if (!remoteToFolder.exists()) {
                        try {
                            remoteToFolder.create();
                        } catch (MailException me) {
                            if (!me.isFatal()) {
                                applyToAll(pendingRemove, answerHelper);
                            }
                            return;
                        }
                    }

                    // If the destination still does not exist after create, the messages are only
                    // flagged DELETED and expunged in the source and then every item is reported.
                    if (!remoteToFolder.exists()) {
                        try {
                        	RemoteMessage[] remoteMessages =
                                    remoteFolder.getMessagesById(
                                            pendingRemove.getServerIds());
                        	if (remoteMessages != null &&
                                remoteMessages.length > 0) {
                        		remoteFolder.setFlags(remoteMessages,
                        								new RemoteFlag[] {RemoteFlag.DELETED},
                        								true);
                        		remoteFolder.expunge();
                        	}

                        	applyToAll(pendingRemove, answerHelper);
                        	return;
                        } catch (MailException me) {
                            if (!me.isFatal()) {
                                applyToAll(pendingRemove, answerHelper);
                            }
                            throw me;
                        } catch (Exception ex) {
                        	if (DebugLog.enabled) {
                        		DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
                                        + ex.getMessage() + "]", ex);
                        	}
                        	applyToAll(pendingRemove, answerHelper);
                        	return;
                        }
                    }

                	ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                	try {
	                    // If the destination does not open read-write the method returns; the
	                    // finally blocks still apply the operations and close both folders.
	                    remoteToFolder.open(OpenMode.READ_WRITE);
	                    if (remoteToFolder.getMode() != OpenMode.READ_WRITE) {
	                        remoteToFolder.close(false);
	                        return;
	                    }
                        try {
                        	RemoteMessage[] remoteMessages =
                                    remoteFolder.getMessagesById(
                                            pendingRemove.getServerIds());
                        	if (remoteMessages != null &&
                                remoteMessages.length > 0) {
                        		// Copy runs before the DELETED flag and expunge, so a failed copy
                        		// throws before the source loses its messages. TrashCopyListener
                        		// fills the operations list that the inner finally applies.
                        		remoteFolder.copyTo(remoteMessages, remoteToFolder,
                        								new TrashCopyListener(this, pendingRemove, operations));
                        		remoteFolder.setFlags(remoteMessages,
                        								new RemoteFlag[] {RemoteFlag.DELETED},
                        								true);
                        		remoteFolder.expunge();
                        	}

                        	applyToAll(pendingRemove, answerHelper);
                        } catch (MailException me) {
                            if (DebugLog.enabled) {
                            	DebugLog.error(TAG, "processPendingMoveToTrash - [EXCEPTION_TYPE="
                                        + me.getErrorCode() + "] Exception=["
                                        + me.getMessage() + "]", me);
                            }
                            if (!me.isFatal()) {
                                applyToAll(pendingRemove, answerHelper);
                            }
                            throw me;
                        } catch (Exception ex) {
                        	if (DebugLog.enabled) {
                        		DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
                                        + ex.getMessage() + "]", ex);
                        	}
                        	applyToAll(pendingRemove, answerHelper);
                        }
                	} finally {
                        // Copy results are written before the destination closes, even when the
                        // copy or expunge threw.
                        if (!operations.isEmpty()) {
                            try {
                                context.getContentResolver().applyBatch(
                                        "com.zendato.email.provider", operations);
                            } catch (Exception ex) {
                                if (DebugLog.enabled) {
                                	DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
                                            + ex.getMessage() + "]", ex);
                                }
                            }
                        }
                    	remoteToFolder.close(false);
                	}
            	} finally {
            		remoteFolder.close(false);
            	}
            }
        }
	}

    /**
     * Same copy, flag and expunge sequence as moveToFolder but on server ids taken from both
     * mailboxes. Null ids or identical source and destination report every item without server
     * work. A missing destination is never created; the messages are then only deleted from the
     * source and every item is reported.
     */
    private void moveToTrash(Store remoteStore, MailboxRecord srcMailbox, MailboxRecord desMailbox,
            TypedList syncItems, SyncItemCallback answerHelper) throws MailException {
    	String srcFolderId = srcMailbox.mServerId;
    	String desFolderId = desMailbox.mServerId;
    	if (srcFolderId == null || desFolderId == null
    			|| srcFolderId.equals(desFolderId)) {
    		for (SyncItem syncItem : (Iterable<SyncItem>) syncItems) {
                 answerHelper.onSyncItem(syncItem);
             }
    		return;
    	}

        RemoteFolder srcRemoteFolder = remoteStore.getFolder(srcFolderId);
        if (srcRemoteFolder.exists()) {
        	srcRemoteFolder.open(OpenMode.READ_WRITE);
        	if (srcRemoteFolder.getMode() != OpenMode.READ_WRITE) {
        		srcRemoteFolder.close(true);
        	} else {
            	try {
            		RemoteFolder desRemoteFolder = remoteStore.getFolder(desFolderId);
                    // No create is tried for a missing destination here, unlike moveToFolder.
                    if (!desRemoteFolder.exists()) {
                        try {
                        	RemoteMessage[] remoteMessages =
                                    srcRemoteFolder.getMessagesById(
                                            syncItems.getServerIds());
                        	if (remoteMessages != null &&
                                remoteMessages.length > 0) {
                        		srcRemoteFolder.setFlags(remoteMessages,
                        								new RemoteFlag[] {RemoteFlag.DELETED},
                        								true);
                        		srcRemoteFolder.expunge();
                        	}

                        	applyToAll(syncItems, answerHelper);
				        } catch (MailException me) {
				            if (!me.isFatal()) {
				                applyToAll(syncItems, answerHelper);
				            }
				            throw me;
				        } catch (Exception ex) {
				        	if (DebugLog.enabled) {
				        		DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
                                        + ex.getMessage() + "]", ex);
				        	}
				        	applyToAll(syncItems, answerHelper);
				        }

                        return;
                    }

                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

                    // A destination that does not open read-write is closed and nothing is
                    // reported; the source is still closed in finally.
                    desRemoteFolder.open(OpenMode.READ_WRITE);
                    if (desRemoteFolder.getMode() != OpenMode.READ_WRITE) {
                    	desRemoteFolder.close(true);
                    } else {
                    	try {
                        	RemoteMessage[] remoteMessages =
                                    srcRemoteFolder.getMessagesById(
                                            syncItems.getServerIds());
                        	if (remoteMessages != null &&
                                remoteMessages.length > 0) {
                        		// FolderCopyListener receives the copy results and the operations
                        		// list applied in the finally block below.
                        		srcRemoteFolder.copyTo(remoteMessages, desRemoteFolder,
                        								new FolderCopyListener(this, syncItems, operations));
                        		srcRemoteFolder.setFlags(remoteMessages,
                        								new RemoteFlag[] {RemoteFlag.DELETED},
                        								true);
                        		srcRemoteFolder.expunge();
                        	}

                        	applyToAll(syncItems, answerHelper);
                        } catch (MailException me) {
                            if (DebugLog.enabled) {
                            	DebugLog.error(TAG, "processPendingMoveToFolder - [EXCEPTION_TYPE="
		                                + me.getErrorCode() + "] Exception=["
		                                + me.getMessage() + "]", me);
                            }
                            if (!me.isFatal()) {
                                applyToAll(syncItems, answerHelper);
                            }
                            throw me;
                        } catch (Exception ex) {
                        	if (DebugLog.enabled) {
                        		DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
		                                + ex.getMessage() + "]", ex);
                        	}
                        	applyToAll(syncItems, answerHelper);
                        } finally {
                            if (!operations.isEmpty()) {
                                try {
                                    context.getContentResolver().applyBatch(
                                            "com.zendato.email.provider", operations);
                                } catch (Exception ex) {
                                    if (DebugLog.enabled) {
                                    	DebugLog.error(TAG, "processPendingMoveToFolder - Exception=["
		                                        + ex.getMessage() + "]", ex);
                                    }
                                }
                            }
                        	desRemoteFolder.close(false);
                        }

                    }
            	} finally {
            		srcRemoteFolder.close(false);
            	}
			}
        }
	}

    /**
     * Reports every item of the list to the callback in iteration order.
     */
    private static void applyToAll(TypedList syncItems, SyncItemCallback answerHelper){
		for (SyncItem syncItem : (Iterable<SyncItem>) syncItems) {
            answerHelper.onSyncItem(syncItem);
        }
    }

    /**
     * Does the same as applyToAll; callers use it where items are reported without a server flag
     * change, such as type 3 or 2 mailboxes and error paths.
     */
    private static void applyToAllAgain(TypedList syncItems,
    		SyncItemCallback answerHelper) {
		for (SyncItem syncItem : (Iterable<SyncItem>) syncItems) {
            answerHelper.onSyncItem(syncItem);
        }
    }

    /**
     * Same key shape as a sync request (type 1) with 0 as the folder part; the tag is passed to
     * CheckMailboxTask unchanged.
     */
    public final void dispatchCheckMail(long accountId, long tag) {
        if (DebugLog.enabled) {
        	String message = "dispatchCheckMail - Check Mail, account.mId=[" + accountId + "]";
            DebugLog.trace();
        }

        CheckMailboxTask command = new CheckMailboxTask(this, TimedCommand.makeKey(
        		1, accountId, 0L),
    				accountId, tag);
        operationQueue.putCommand(command);
    }

    public final void dispatchSearchMessages(long accountId,
            SearchParams params, SearchField acfd, long folderId, SyncProgressListener listener) {

        // Type 10 key per account with 0 as the folder part, so neither the folder nor the query
        // enters the key.
        SearchMessagesTask command = new SearchMessagesTask(this,
                TimedCommand.makeKey(10, accountId, 0L),
                listener, accountId, params, folderId, acfd);
        operationQueue.putCommand(command);
    }

    /**
     * Searches the source mailbox on the server and returns how many hits on the requested page
     * had no local row, after fetching their envelopes and bodies. Offset 0 runs the server search
     * and caches the sorted hits per account; later offsets page through that cache. Returns 0
     * when the account or either mailbox is missing, on cancellation, or when the page holds
     * nothing new.
     */
    public final int searchMessagesFromMailbox(TimedCommand command,
            long accountId, SearchParams params, SearchField acfd, long folderId)
        throws MailException {
        Account account = Account.restore(accountId);
        MailboxRecord sourceMailbox = MailboxRecord.restore(params.mailboxId);
        MailboxRecord destinationMailbox = MailboxRecord.restore(folderId);

        // params.mailboxId is the mailbox searched on the server; folderId is where
        // SearchBodyListener is pointed.
        if (account == null
            || sourceMailbox == null
            || destinationMailbox == null) {

            if (DebugLog.enabled) {
            	String message = "searchMessagesFromMailbox - Attempted search for " + params
                        + " but account or mailbox information was missing";
                DebugLog.trace();
            }
            return 0;
        }

        ArrayList<RemoteMessage> unsyncedMessages = new ArrayList<RemoteMessage>();

        RemoteFolder remoteFolder = Store.getInstance(context, account, null)
                .getFolder(sourceMailbox.mServerId);

        if (command.isCancelled()) {
            return 0;
        }
        // Opened read-write before the try; the matching finally closes it on every path after
        // this point.
        remoteFolder.open(OpenMode.READ_WRITE);
        try {
        // Local rows keyed by server id, so hits already stored are not fetched again.
        HashMap<String, MessageRow> localMessageMap = new HashMap<String, MessageRow>();
        Cursor localUidCursor = null;

        try {
            long sourceMailboxId = sourceMailbox.mId;
            localUidCursor = providerStore.getMessageRows(accountId, sourceMailboxId);

            while (localUidCursor.moveToNext()) {
                MessageRow messageInfo = new MessageRow(localUidCursor, 0);
                localMessageMap.put(messageInfo.mServerId, messageInfo);
            }
        } finally {
            if (localUidCursor != null) {
                localUidCursor.close();
            }
        }

        MessageEntry[] resultEntries = new MessageEntry[0];
        if (params.offset == 0) {
            RemoteMessage[] foundMessages = remoteFolder.search(params, acfd);
            int foundMessageCount = foundMessages.length;
            if (foundMessageCount > 0) {
                resultEntries = new MessageEntry[foundMessageCount];

                int index = 0;
                for (RemoteMessage message : foundMessages) {
                	// Requires numeric uids: Long.parseLong gives each entry its numeric key and
                	// throws NumberFormatException for anything else.
                	resultEntries[index] = new MessageEntry(message, Long.parseLong(message.getUid()));
                	index++;
                }

                // The cache holds this sorted array, so page boundaries stay the same between the
                // offset-0 call and later pages.
                Arrays.sort(resultEntries, new SearchHitComparator(this));
                searchResultCache.put(accountId, resultEntries);
            }
        } else {
            // Later pages reuse the array cached by the last offset-0 call for this account
            // instead of searching again.
            resultEntries = searchResultCache.get(accountId);
        }

        if (DebugLog.enabled) {
        	String message = "dispatchSearchMessagesFromMailbox - searchWord=[" + params.filter + "]"
            		+ ", offset=[" + params.offset + "], limit=[" + params.limit + "]";
        	DebugLog.info(TAG, message);
        }

        // Page size is the smaller of the remaining hits and the limit, e.g. 45 hits, offset 40,
        // limit 20 gives 5; an offset past the end gives a negative size and the method returns 0.
        int numResultsInPage = Math.min(resultEntries.length - params.offset, params.limit);

        if (numResultsInPage > 0) {
            for (int i = params.offset; i < (params.offset + numResultsInPage); i++) {
                RemoteMessage remoteMessage = resultEntries[i].message;
                if (!localMessageMap.containsKey(remoteMessage.mUid)) {
                    unsyncedMessages.add(remoteMessage);
                }
            }
            // The hits of a later page belong to the first page's folder, closed since then.
            if (params.offset > 0 && !unsyncedMessages.isEmpty()) {
                // Uids of the unsynced hits are collected so they can be looked up again in the
                // folder opened by this call.
                String[] uids = new String[unsyncedMessages.size()];
                for (int i = 0; i < uids.length; i++) {
                    uids[i] = unsyncedMessages.get(i).mUid;
                }
                // The list is rebuilt from what the open folder returns for those uids, so its
                // size can be smaller if the server no longer has some of them.
                unsyncedMessages = new ArrayList<RemoteMessage>(Arrays.asList(remoteFolder.getMessagesById(uids)));
            }

            // Two fetches: flags and envelope with SearchEnvelopeListener, which gets the source
            // mailbox, then structure and BODY_SANE with SearchBodyListener, which gets folderId.
            if (!unsyncedMessages.isEmpty() && !command.isCancelled()) {
                FetchProfile profile = new FetchProfile();
                profile.add(FetchItem.FLAGS);
                profile.add(FetchItem.ENVELOPE);
                remoteFolder.fetch(unsyncedMessages.toArray(new RemoteMessage[0]), profile,
                		new SearchEnvelopeListener(this, command, account, sourceMailbox));

                FetchProfile bodyProfile = new FetchProfile();
                bodyProfile.add(FetchItem.STRUCTURE);
                bodyProfile.add(FetchItem.BODY_SANE);
                remoteFolder.fetch(unsyncedMessages.toArray(new RemoteMessage[0]), bodyProfile,
                		new SearchBodyListener(this, folderId));
                // Returns the number of hits fetched, not the page size.
                return unsyncedMessages.size();
            }
            return 0;
        }
        return 0;
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * The 100 threshold: at or above it the folder's own visibleLimit sets the sync window, and
     * local rows outside the window are removed without asking getExistingIds.
     */
    private static boolean isLargeVisibleLimit(int visibleLimit) {
        return visibleLimit >= 100;
    }

    /**
     * True when the local map is not empty or the second argument (a folder type at every call
     * site) is non-zero; callers stop on cancellation only when this is true, so a cancelled first
     * sync of an empty type 0 mailbox continues.
     */
    private static boolean isSearchPageEmpty(boolean isEmpty, int reserved) {
        return !isEmpty || reserved != 0;
    }

    /**
     * Full-folder sync for type 3 mailboxes on non-POP3 accounts: lists every server message,
     * marks as unsynced those missing, unloaded, or with a sent date later than the stored server
     * timestamp, and removes local rows the server no longer has. It then downloads bodies, small
     * and large messages handled differently, and saves the sync time.
     */
    private void synchronizeMailboxGeneric(final TimedCommand command,
            final Account account, final MailboxRecord folder)
            throws MailException {
        boolean isPop3 = account.isPop3();
        if (command.isCancelled() || isPop3 || folder.mType != 3) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        long accountId = account.mId;
        long folderId = folder.mId;
        Cursor localUidCursor = null;

        HashMap<String, MessageRow> localMessageMap =
            new HashMap<String, MessageRow>();
        try {
            localUidCursor =
                providerStore.getMessageRows(accountId,
                        folderId);

            while (localUidCursor.moveToNext()) {
                MessageRow info =
                    new MessageRow(localUidCursor, 0);

                // Local-only rows are left out of the map, so they are never taken for messages
                // deleted on the server.
                if (!info.isLocal()) {
                    localMessageMap.put(info.mServerId, info);
                }
            }
        } finally {
            if (localUidCursor != null) {
                localUidCursor.close();
            }
        }

        // A missing server folder ends the sync with nothing changed and no sync time saved.
        RemoteFolder remoteFolder = Store.getInstance(context, account, null).getFolder(folder.mServerId);

        if (!remoteFolder.exists()) {
            return;
        }

        ArrayList<RemoteMessage> unsyncedMessages = new ArrayList<RemoteMessage>();
        try {
            remoteFolder.open(OpenMode.READ_WRITE);
            // The count is read before refreshState, and the range below uses this count.
            int remoteMessageCount = remoteFolder.getMessageCount();
            remoteFolder.refreshState();

            HashMap<String, RemoteMessage> remoteMessageLookup =
                new HashMap<String, RemoteMessage>();
            // The range covers all messages from 1 to the count, unlike synchronizeMailboxFull,
            // which limits itself to a window.
            if (remoteMessageCount > 0) {

                // Message numbers start at 1.
                RemoteMessage[] remoteMessages =
                    remoteFolder.getMessagesRange(1, remoteMessageCount);

                FetchProfile profile = new FetchProfile();
                profile.add(FetchItem.FLAGS);
                profile.add(FetchItem.ENVELOPE);
                remoteFolder.fetch(remoteMessages, profile, null);

                for (RemoteMessage message : remoteMessages) {
                    remoteMessageLookup.put(message.getUid(), message);

                    MessageRow localMessage =
                        localMessageMap.get(message.getUid());
                    if (localMessage != null && localMessage.mFlagLoaded != 0) {
                        Date localDate = new Date(localMessage.mServerTimeStamp);
                        // A loaded local message is downloaded again only when the server copy's
                        // sent date is later than the stored server timestamp, e.g. stored 10:00
                        // and server 10:05.
                        if (message.getSentDate().compareTo(localDate) > 0) {
                            unsyncedMessages.add(message);
                        }
                    } else {
                        unsyncedMessages.add(message);
                    }
                }

            }

            if (command.isCancelled()) {
                return;
            }

            if (unsyncedMessages.size() > 0) {
                HashMap<String, MessageRow> tmpLocalMessageMap =
                    new HashMap<String, MessageRow>(localMessageMap);
                // Each unsynced message gets a MessageRecord, new for unknown uids and the stored
                // row otherwise; a copy failure is logged and that message keeps no local record,
                // so the large-message loop skips it.
                for (RemoteMessage remoteMessage : unsyncedMessages) {
                    try {
                        MessageRow info = tmpLocalMessageMap.get(remoteMessage.getUid());
                        MessageRecord message;
                        if (info == null) {
                            message = new MessageRecord();
                        } else {
                            message = MessageRecord.restore(info.mId);
                        }
                        if (message != null) {
                            FolderUtils.copyMessageFields(message, remoteMessage, account.mId, folderId);
                            remoteMessage.setLocalRecord(message);
                        }
                    } catch (MailException me) {
                        if (DebugLog.enabled) {
                        	DebugLog.error(TAG, "synchronizeMailboxGeneric - Error while copying downloaded message, MessagingException=["
                                    + me.getMessage() + "]", me);
                        }
                    }
                }
            }

            if (command.isCancelled()) {
                return;
            }

            // Remove any messages that are in the local store but no longer on the remote store.
            HashSet<String> remoteUidsAll = new HashSet<String>(localMessageMap.keySet());
            // Local uids absent from the server list; getExistingIds is asked about them once more
            // and any uid it still reports is kept.
            remoteUidsAll.removeAll(remoteMessageLookup.keySet());

            if (remoteUidsAll.size() > 0) {
                try {
                    ArrayList<ContentProviderOperation> operations =
                        new ArrayList<ContentProviderOperation>();
                    for (String remoteUid : remoteFolder.getExistingIds(remoteUidsAll.toArray(new String[0]))) {
                        if (remoteUidsAll.contains(remoteUid)) {
                            remoteUidsAll.remove(remoteUid);
                        }
                    }

                    for (String id : remoteUidsAll) {
                        MessageRow info = localMessageMap.get(id);

                        // 파일 삭제
                        AttachmentProvider.deleteAllAttachmentFiles(account.mId, info.mId);
                        // Each removed message gets two deletes, one through CONTENT_URI and one
                        // through DELETE_URI, in the same batch after its attachment files are
                        // gone.
                        operations.add(ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.mId)).build());
                        operations.add(ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(MessageRecord.DELETE_URI, info.mId)).build());
                    }

                    if (!operations.isEmpty()) {
                        resolver.applyBatch("com.zendato.email.provider", operations);
                    }
                } catch (Exception ex) {
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "synchronizeMailboxGeneric - Error while Delete message, Exception=["
                                + ex.getMessage() + "]");
                    }
                }
            }

            if (command.isCancelled()) {
                return;
            }

            ArrayList<RemoteMessage> smallMessages = new ArrayList<RemoteMessage>();
            ArrayList<RemoteMessage> largeMessages = new ArrayList<RemoteMessage>();
            for (RemoteMessage message : unsyncedMessages) {
                // 128000 bytes is the split: smaller messages are fetched whole, larger ones by
                // structure and then part by part.
                if (message.getSize() > 128000) {
                    largeMessages.add(message);
                    continue;
                }
                smallMessages.add(message);
            }

            FetchProfile downloadFlags = new FetchProfile();

            downloadFlags.add(FetchItem.BODY);
            // Small messages are fetched whole with BODY, and ThumbnailLoadTask handles each one.
            remoteFolder.fetch(smallMessages.toArray(new RemoteMessage[smallMessages.size()]), downloadFlags,
                    new ThumbnailLoadTask(this, account, folder, accountId, folderId));
            downloadFlags.clear();

            downloadFlags.add(FetchItem.STRUCTURE);
            remoteFolder.fetch(largeMessages.toArray(new RemoteMessage[largeMessages.size()]), downloadFlags, null);
            downloadFlags.clear();

            // Now do the large messages that require more round trips.
            for (RemoteMessage message : largeMessages) {
                // Large messages whose local record could not be prepared above are skipped.
                MessageRecord activeMessage = message.getLocalRecord();
                if (activeMessage != null) {
                    try {
    	                // With a body structure, only the viewable parts are fetched, one fetch
    	                // each, and the row is stored with flagLoaded 1; without one, a BODY_SANE
    	                // fetch is stored with flagLoaded 2.
    	                if (message.getBody() != null) {
    	                	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
    	                    MimeTypeChecker.collectParts(message, viewables, new ArrayList<MailMessage>());

    	                    for (MailMessage viewable : viewables) {
    	                    	downloadFlags.add(viewable);
    	                    	remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
    	                    	downloadFlags.clear();
    	                    }

    	                    commitContent(activeMessage);
    	                    // copyMessageToProviderSync also forces the row to read and not
    	                    // favorite.
    	                    copyMessageToProviderSync(message, account, folder, 1);
                        } else {
                        	downloadFlags.add(FetchItem.BODY_SANE);
	                    	remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
	                    	downloadFlags.clear();

	                    	commitContent(activeMessage);

	                        // 받은 메일 데이터를 내부 DB에 복사
	                        copyMessageToProviderSync(message, account, folder, 2);
                        }

                        if (syncListener != null) {
                            syncListener.postComplete(accountId, folderId);
                        }

                    } catch (MailException me) {
                        if (DebugLog.enabled){
                        	DebugLog.error(TAG, "synchronizeMailboxGeneric - MessagingException=["
                                    + me.getMessage() + "]", me);
                        }
                    }
                }
            }

            // The sync time is saved only when everything above finished without throwing; a
            // cancelled run returns before this.
            MailingController.saveSyncTime(resolver, folderId, System.currentTimeMillis());

        } finally {
            remoteFolder.close(false);
        }

        localMessageMap.clear();
    }

    /**
     * Windowed sync for every mailbox type except 3 and 2, and only type 0 for POP3. Fetches
     * envelopes and bodies for window messages missing or unloaded locally, mirrors SEEN, FLAGGED
     * and ANSWERED, removes rows the server lost, and spam-checks new mail via the SpamSweeper. It
     * posts progress, records status and sync time, and for types other than 1 and 4 raises the
     * new-message count and notification. Returns the number of unsynced messages.
     */
    final int synchronizeMailboxFull(final TimedCommand command,
            final Account account, final MailboxRecord folder)
            throws MailException {

    	if (DebugLog.enabled) {
    		DebugLog.info(TAG, "synchronizeMailboxGeneric - [START][" + account.mEmailAddress
    				+ ":" + folder.mServerId + "] synchronize Mailbox");
    	}
        if (command.isCancelled()) {
            return 0;
        }

        // Types 3 and 2 are never synced here; synchronizeMailboxSynchronous sends type 3 to
        // synchronizeMailboxGeneric.
        if (folder.mType == 3
        		|| folder.mType == 2)
        	return 0;

        boolean isPop3 = account.isPop3();
        if (!isFolderEligible(isPop3, folder)) {
            return 0;
        }

        ContentResolver resolver = context.getContentResolver();
        long accountId = account.mId;
        long folderId = folder.mId;

        int folderType = folder.mType;
        // The SpamSweeper carries maxCount, the pending new-message ids and movedAny; these are
        // read after the folder closes to raise counts, notify and replay moves.
        final SpamSweeper vipScanner = new SpamSweeper(context, folderType);

        // Read before syncing; messages with a timestamp after it count as new for notification.
        long localLastSyncTime =
            providerStore.getLastSyncTime(accountId, folderId);

        Cursor localUidCursor = null;
        HashMap<String, MessageRow> localMessageMap =
            new HashMap<String, MessageRow>();
        try {
            localUidCursor =
                providerStore.getMessageRows(accountId, folderId);

            while (localUidCursor.moveToNext()) {
                MessageRow info =
                    new MessageRow(localUidCursor, 0);

                // Local-only rows and rows marked deleted are left out of the comparison.
                if (!info.isLocal() && !info.mFlagDeleted) {
                    localMessageMap.put(info.mServerId, info);
                }
            }
        } finally {
            if (localUidCursor != null) {
                localUidCursor.close();
            }
        }

        boolean isLocalEmpty = localMessageMap.isEmpty();
        // Cancellation checks like this one stop only when isSearchPageEmpty is true, so a first
        // sync of an empty type 0 mailbox always runs through.
        if (command.isCancelled() && isSearchPageEmpty(isLocalEmpty, folderType)) {
            return 0;
        }

        RemoteFolder remoteFolder = Store.getInstance(context, account, null).getFolder(folder.mServerId);

        // Mailboxes of types 4 and 1 are created on the server when missing; if create fails the
        // sync returns 0.
        if ((folderType == 4
        		|| folderType == 1) && !remoteFolder.exists()) {
            if (!remoteFolder.create()) {
                return 0;
            }
        }

        ArrayList<RemoteMessage> unsyncedMessages = new ArrayList<RemoteMessage>();
        try {
            remoteFolder.open(OpenMode.READ_WRITE);
            // 일단 건수를 받아본다.
            int remoteMessageCount = remoteFolder.getMessageCount();
            // refreshState runs after the count is read; the window below uses that count.
            remoteFolder.refreshState();

            // Window size: the folder's visibleLimit when it is 100 or more, otherwise the number
            // of local rows, floored at 25. E.g. 60 rows gives 60, 10 rows gives 25, visibleLimit
            // 150 gives 150.
            int visibleLimit =
                (isLargeVisibleLimit(folder.mVisibleLimit)) ? folder.mVisibleLimit
                                                           : localMessageMap.size();
            int fetchLimit = visibleLimit < 25 ? 25 : visibleLimit;

            RemoteMessage[] remoteMessages = new RemoteMessage[0];

            HashMap<String, RemoteMessage> remoteMessageLookup =
                new HashMap<String, RemoteMessage>();

            if (remoteMessageCount > 0) {
                // Message numbers start at 1.
                int remoteStart = Math.max(0, remoteMessageCount - fetchLimit) + 1;
                // Start of the window in 1-based message numbers: 500 messages with fetchLimit 60
                // gives 441 to 500, and 20 messages give 1 to 20.
                remoteMessages =
                    remoteFolder.getMessagesRange(remoteStart,
                            remoteMessageCount);

                for (RemoteMessage message : remoteMessages) {
                    remoteMessageLookup.put(message.getUid(), message);

                    MessageRow localMessage =
                        localMessageMap.get(message.getUid());

                    if (localMessage == null
                        || localMessage.mFlagLoaded == 0) {
                        // Only uids unknown locally raise maxCount; known but unloaded messages
                        // are downloaded without being counted.
                        if (localMessage == null) {
                            vipScanner.maxCount++;
                        }
                        unsyncedMessages.add(message);
                    }
                }
                if (DebugLog.enabled){
                	DebugLog.info(TAG, "synchronizeMailboxGeneric -remoteStart=[" + remoteStart + "],  remoteEnd=["
                            + remoteMessageCount + "] unSyncMessage Count=[" + unsyncedMessages.size() + "]");
                }
            }

            if (command.isCancelled() && isSearchPageEmpty(isLocalEmpty, folderType)) {
                return 0;
            }

            if (unsyncedMessages.size() > 0) {

                FetchProfile fetchProfile = new FetchProfile();
                fetchProfile.add(FetchItem.FLAGS);
                fetchProfile.add(FetchItem.ENVELOPE);

                // SyncEnvelopeListener gets a copy of the local map together with the POP3 flag,
                // the last sync time and the SpamSweeper.
                HashMap<String, MessageRow> oldLocalMessageMap =
                    new HashMap<String, MessageRow>(localMessageMap);

                remoteFolder.fetch(unsyncedMessages.toArray(new RemoteMessage[unsyncedMessages.size()]), fetchProfile,
                                new SyncEnvelopeListener(this, oldLocalMessageMap, account, folderId,
                                		isPop3, localLastSyncTime, vipScanner));

            }

            if (command.isCancelled() && isSearchPageEmpty(isLocalEmpty, folderType)) {
                return 0;
            }

            // Get the most recent versions of messages we think we know about
            FetchProfile flagMode = new FetchProfile();
            // Flags are fetched for the whole window, not only for unsynced messages, so local
            // read, favorite and answered states follow the server.
            flagMode.add(FetchItem.FLAGS);
            boolean remoteSupportsSeen = false;
            boolean remoteSupportsAnswered = false;
            boolean remoteSupportsFlagged = false;
            remoteFolder.fetch(remoteMessages, flagMode, null);
            // Only permanent flags count: a server without FLAGGED among them never triggers an
            // update from a favorite mismatch.
            for (RemoteFlag flag : remoteFolder.getPermanentFlags()) {
                remoteSupportsSeen = flag == RemoteFlag.SEEN ? true : remoteSupportsSeen;
                remoteSupportsAnswered = flag == RemoteFlag.ANSWERED ? true : remoteSupportsAnswered;
                remoteSupportsFlagged = flag == RemoteFlag.FLAGGED ? true : remoteSupportsFlagged;
            }
            if (remoteSupportsSeen || remoteSupportsFlagged) {
                for (RemoteMessage thisMessage : remoteMessages) {
                    MessageRow localMessage =
                        localMessageMap.get(thisMessage.getUid());
                    // Rows with flagLoaded 3 are skipped by this flag mirror.
                    if (localMessage != null && localMessage.mFlagLoaded != 3) {
                        boolean localSeen = localMessage.mFlagRead;
                        boolean remoteSeen =
                            thisMessage.isFlagSet(RemoteFlag.SEEN);
                        boolean seenDiffers = (remoteSupportsSeen && remoteSeen != localSeen);

                        boolean localFlagged =
                            localMessage.mFlagFavorite;
                        boolean remoteFlagged =
                            thisMessage.isFlagSet(RemoteFlag.FLAGGED);
                        boolean flaggedDiffers = (remoteSupportsFlagged && localFlagged != remoteFlagged);

                        boolean localAnswered = (localMessage.mFlags & 0x40000) != 0;
                        boolean remoteAnswered =
                            thisMessage.isFlagSet(RemoteFlag.ANSWERED);

                        // When any supported flag differs, all three are written from the server's
                        // state, e.g. a SEEN-only difference also rewrites favorite and the
                        // answered bit with the server values.
                        if (seenDiffers || flaggedDiffers
                                || (remoteSupportsAnswered && localAnswered != remoteAnswered)) {
                            Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("flagRead",
                                    Boolean.valueOf(remoteSeen));
                            updateValues.put("flagFavorite",
                                    Boolean.valueOf(remoteFlagged));
                            if (remoteAnswered) {
                            	localMessage.mFlags |= 0x40000;
                            } else {
                            	localMessage.mFlags &= ~0x40000;
                            }
                            updateValues.put("flags", Integer.valueOf(localMessage.mFlags));

                            resolver.update(uri, updateValues, null, null);
                        }
                    }
                }
            }

            if (DebugLog.enabled) {
            	DebugLog.trace();
            }

            // Remove any messages that are in the local store but no longer on the remote store.
            HashSet<String> remoteUidsAll = new HashSet<String>(localMessageMap.keySet());
            // Local uids not in the window; for windows under 100, uids that getExistingIds still
            // reports are kept, because a message can simply lie outside the window.
            remoteUidsAll.removeAll(remoteMessageLookup.keySet());

            if (remoteUidsAll.size() > 0) {
                try {
                    ArrayList<ContentProviderOperation> operations =
                        new ArrayList<ContentProviderOperation>();
                    // POP3 accounts that are namespaced set flagDeleted on missing rows instead of
                    // deleting them; other POP3 accounts and all other accounts delete the rows
                    // and attachment files.
                    if (isPop3) {
                        if (account.isNamespaced()) {
                            for (String remoteUid : remoteFolder.getExistingIds(remoteUidsAll.toArray(new String[0]))) {
                                if (remoteUidsAll.contains(remoteUid)) {
                                    remoteUidsAll.remove(remoteUid);
                                }
                            }
                            for (String id : remoteUidsAll) {
                                MessageRow info = localMessageMap.get(id);
                                ContentValues updateValues = new ContentValues();
                                updateValues.put("flagDeleted", Integer.valueOf(1));
                                operations
                                        .add(ContentProviderOperation
                                            .newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.mId))
                                            .withValues(updateValues).build());
                            }
                        } else {
                            // With a window of 100 or more, missing uids are deleted without
                            // asking the server.
                            if (!isLargeVisibleLimit(folder.mVisibleLimit)) {
                                for (String remoteUid : remoteFolder.getExistingIds(remoteUidsAll.toArray(new String[0]))) {
                                    if (remoteUidsAll.contains(remoteUid)) {
                                        remoteUidsAll.remove(remoteUid);
                                    }
                                }
                            }
                            for (String id : remoteUidsAll) {
                                MessageRow info =
                                    localMessageMap.get(id);
                                if (!info.mFlagDeleted) {
                                    AttachmentProvider.deleteAllAttachmentFiles(account.mId,
                                        info.mId);
                                    // 메일정보 삭제
                                    operations.add(ContentProviderOperation.newDelete(
                                            ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.mId)).build());
                                    operations.add(ContentProviderOperation.newDelete(
                                            ContentUris.withAppendedId(MessageRecord.DELETE_URI, info.mId)).build());
                                }
                            }
                        }
                    } else {
                        if (!isLargeVisibleLimit(folder.mVisibleLimit)) {
                            for (String remoteUid : remoteFolder.getExistingIds(remoteUidsAll.toArray(new String[0]))) {
                                if (remoteUidsAll.contains(remoteUid)) {
                                    remoteUidsAll.remove(remoteUid);
                                }
                            }
                        }
                        for (String id : remoteUidsAll) {
                            MessageRow info =
                                localMessageMap.get(id);

                            AttachmentProvider.deleteAllAttachmentFiles(account.mId,
                                info.mId);
                            // 메일정보 삭제
                            operations.add(ContentProviderOperation.newDelete(
                                    ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.mId)).build());
                            operations.add(ContentProviderOperation.newDelete(
                                    ContentUris.withAppendedId(MessageRecord.DELETE_URI, info.mId)).build());
                        }
                    }
                    if (!operations.isEmpty()) {
                        resolver.applyBatch("com.zendato.email.provider", operations);
                    }
                } catch (Exception e) {
                    // Any failure in the deletion step is logged, and the sync continues with
                    // downloads.
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "synchronizeMailboxGeneric - Error while Delete message, Exception=["
                                + e.getMessage() + "]");
                    }
                }
            }

            if (command.isCancelled() && isSearchPageEmpty(isLocalEmpty, folderType)) {
                return 0;
            }

            // Junk mailbox id passed to the SpamSweeper checks; -1 when the account has no type 5
            // mailbox.
            final long junkFolderId = MailboxRecord.findIdByType(accountId, 5);
            ArrayList<RemoteMessage> smallMessages = new ArrayList<RemoteMessage>();
            ArrayList<RemoteMessage> largeMessages = new ArrayList<RemoteMessage>();
            int accountMaxSize = account.getMaxSize();
            // Split threshold is the account's max size but never below 128000: max 50000 gives
            // 128000, max 500000 gives 500000.
            int maxSize = accountMaxSize < 128000 ? 128000 : accountMaxSize;
            for (RemoteMessage message : unsyncedMessages) {
                if (message.getSize() > maxSize) {
                    largeMessages.add(message);
                    continue;
                }
            	smallMessages.add(message);
            }

            // POP3: small messages by BODY through Pop3BodyListener, large ones by BODY_SANE,
            // stored with flagLoaded 2.
            if (isPop3) {
                FetchProfile downloadFlags = new FetchProfile();
                downloadFlags.add(FetchItem.BODY);
                remoteFolder.fetch(smallMessages.toArray(new RemoteMessage[smallMessages.size()]),
                				downloadFlags,
                                new Pop3BodyListener(this, account, folder, vipScanner, resolver, junkFolderId,
                                		localLastSyncTime, accountId, folderId));

                downloadFlags.clear();
                downloadFlags.add(FetchItem.BODY_SANE);
                remoteFolder.fetch(largeMessages.toArray(new RemoteMessage[largeMessages.size()]),
                				downloadFlags,
                                null);
                downloadFlags.clear();

                for (RemoteMessage message : largeMessages) {
                    MessageRecord activeMessage = message.getLocalRecord();
                    if (activeMessage != null) {
                        commitContent(activeMessage);
                        long messageTimeStamp =
                            copyMessageToProviderLocal(message, account,
                                    folder, activeMessage, 2);

                        // When preventSenderSpam returns true the message is neither added to
                        // pending nor announced with postComplete.
                        if (!vipScanner.preventSenderSpam(resolver,
                                				junkFolderId,
                                				activeMessage,
                                				activeMessage.sender)) {
                            // Only messages newer than the last sync time join the pending
                            // notification list.
                            if (localLastSyncTime < messageTimeStamp) {
                                vipScanner
                                    .addPending(activeMessage.getId(),
                                    				messageTimeStamp);
                            }

                            if (syncListener != null) {
                                syncListener.postComplete(accountId, folderId);
                            }
                        }
                    }
                }
            } else {
                // IMAP path: small messages whole through ImapBodyListener, large ones by
                // structure first and then part by part below.
                FetchProfile downloadFlags = new FetchProfile();
                downloadFlags.add(FetchItem.BODY);
                remoteFolder.fetch(smallMessages.toArray(new RemoteMessage[smallMessages.size()]),
                				downloadFlags,
                                new ImapBodyListener(this, account, folder, vipScanner, resolver, junkFolderId,
                                				localLastSyncTime, accountId, folderId, folderType));

                downloadFlags.clear();
                downloadFlags.add(FetchItem.STRUCTURE);
                remoteFolder.fetch(largeMessages.toArray(new RemoteMessage[largeMessages.size()]),
                				downloadFlags,
                                null);
                downloadFlags.clear();

                // Now do the large messages that require more round trips.
                for (RemoteMessage message : largeMessages) {

                    MessageRecord activeMessage = message.getLocalRecord();
                    if (activeMessage != null) {
                        try {
        	                // As in the generic sync: parts are fetched one by one with flagLoaded
        	                // 1 when a structure exists, otherwise BODY_SANE with flagLoaded 2.
        	                if (message.getBody() != null) {
        	                	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
        	                    MimeTypeChecker.collectParts(message, viewables, new ArrayList<MailMessage>());

        	                    for (MailMessage viewable : viewables) {
        	                    	downloadFlags.add(viewable);
        	                        remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
        	                        downloadFlags.clear();
        	                    }

        	                    commitContent(activeMessage);
        	                    copyMessageToProvider(message, account,
        	                    		folder, 1);

	                            // Messages caught by the spam check skip the pending list and all
	                            // progress posting.
	                            if (vipScanner.preventSenderSpam(resolver,
	                            				junkFolderId,
                        		                activeMessage,
                        		                activeMessage.sender)) {
	                                continue;
	                            }

	                            // Unseen on the server and newer than the last sync means the
	                            // message is added to the pending notification list.
	                            if (!message.isFlagSet(RemoteFlag.SEEN)
	                                    && localLastSyncTime < activeMessage.timestamp) {
	                            	vipScanner
	                                    .addPending(activeMessage
	                                        .getId(), activeMessage.timestamp);
	                            }
    	                    } else {
    	                    	downloadFlags.add(FetchItem.BODY_SANE);
	                        	remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
	                        	downloadFlags.clear();

	                        	commitContent(activeMessage);

    	                        // 받은 메일 데이터를 내부 DB에 복사
    	                        copyMessageToProvider(message, account,
    	                        		folder, 2);

	                            if (vipScanner.preventSenderSpam(resolver,
	                            				junkFolderId,
            		                    	    activeMessage,
            		                    	    activeMessage.sender)) {
	                                continue;
	                            }

	                            if (!message.isFlagSet(RemoteFlag.SEEN)
	                                    && localLastSyncTime < activeMessage.timestamp) {
	                            	vipScanner
	                                    .addPending(activeMessage
	                                        .getId(), activeMessage.timestamp);
	                            }
    	                    }

                            // For messages not caught, progress is posted: postStatusCounts with
                            // the next advance value while the SpamSweeper has remaining,
                            // otherwise postComplete.
                            if (!vipScanner.preventSenderSpam(resolver,
                                    				junkFolderId,
            		                    	    	activeMessage,
            		                    	    	activeMessage.sender)
                                    && syncListener != null) {
                                if (vipScanner.hasRemaining()) {
                                    syncListener
                                        .postStatusCounts(accountId,
                                        				folderId,
                                        				folderType,
                                        				vipScanner.advance(),
                                        				vipScanner.maxCount);
                                    continue;
                                }
                                syncListener.postComplete(accountId, folderId);
                            }
                        } catch (MailException me) {
                            if (DebugLog.enabled) {
                            	DebugLog.error(TAG, "synchronizeMailboxGeneric - MessagingException=["
                                    + me.getMessage() + "]", me);
                            }
                        }
                    }
                }

                // After the loop, counts still remaining produce one final status with maxCount as
                // both values.
                if (syncListener != null && vipScanner.hasRemaining()) {
                    int maxCount = vipScanner.maxCount;
                    syncListener.postStatusCounts(accountId, folderId, folderType,
                    			maxCount, maxCount);
                }
            }

            // The status pair for folderId is (server message count, local message count).
            int localCount = providerStore.countMessages(folderId);
            MailingController.putStatus(folderId, new IntPair(remoteMessageCount,
            																localCount));

            MailingController.saveSyncTime(resolver, folderId, System.currentTimeMillis());
            if (DebugLog.enabled) {
            	DebugLog.info(TAG, "synchronizeMailboxGeneric - [END][" + account.mEmailAddress
                        + ":" + folder.mServerId + "] remoteMessageCount=" + remoteMessageCount
                        + ", localMessageCount=" + localCount);
            }
        } finally {
            remoteFolder.close(false);
        }

        // Types 1 and 4 skip the new-message count, the notification and the follow-up update
        // pass.
        if (folderType != 1 && folderType != 4) {
        	if (vipScanner.hasPending()) {
                ContentValues cv = new ContentValues();
                cv.put("FIELD", "newMessageCount");
                // Adds the number of pending new messages to the account's newMessageCount field
                // through ADD_TO_FIELD_URI.
                cv.put("ADD", Integer.valueOf(vipScanner.pendingUpdates.size()));
                resolver.update(
					ContentUris.withAppendedId(Account.ADD_TO_FIELD_URI, accountId), cv, null,
					null);

                 MailService.startNotify(context, accountId,
                		 folder.mId, folder.mType, vipScanner
                              .getPendingIds());
            }

            localMessageMap.clear();
            // When the SpamSweeper reports movedAny, pendingUpdatesSynchronous runs at once so the
            // resulting local changes reach the server in the same sync.
            if (vipScanner.movedAny) {
            	pendingUpdatesSynchronous(resolver, account);
            }
            return unsyncedMessages.size();
        }

        return unsyncedMessages.size();
    }


    /**
     * Extends a mailbox by up to 25 older messages: the window is the local row count plus 25, and
     * only server messages with no local row are fetched. Large IMAP messages newer than the last
     * sync go into toBeForward instead of being stored, and a non-empty toBeForward, also given to
     * the body listeners, runs synchronizeMailboxFull after the folder closes. Returns the number
     * of new messages.
     */
    final int loadMoreMailbox(final TimedCommand command,
            final Account account, final MailboxRecord folder)
            throws MailException {
    	if (DebugLog.enabled) {
    		DebugLog.info(TAG, "loadMoreMailboxGeneric - [START][" + account.mEmailAddress
    				+ ":" + folder.mServerId + "] loadmore Mailbox");
    	}

        boolean isPop3 = account.isPop3();
        if (!isFolderEligible(isPop3, folder)) {
            return 0;
        }

        if (command.isCancelled()) {
            return 0;
        }

        if (folder.mType == 3
        		|| folder.mType == 2)
        	return 0;

        long accountId = account.mId;
        long folderId = folder.mId;

        Cursor localUidCursor = null;
        HashMap<String, MessageRow> localMessageMap =
            new HashMap<String, MessageRow>();
        try {
            localUidCursor =
                providerStore.getMessageRows(accountId, folderId);

            while (localUidCursor.moveToNext()) {
            	// Every local row counts here, local-only and deleted ones included, unlike the
            	// full sync.
            	MessageRow newMb = new MessageRow(localUidCursor, 0);
                localMessageMap.put(newMb.mServerId, newMb);
            }
        } finally {
            if (localUidCursor != null) {
                localUidCursor.close();
            }
        }

        long localLastSyncTime = providerStore.getLastSyncTime(accountId, folderId);
        if (command.isCancelled()) {
            return 0;
        }

        RemoteFolder remoteFolder = Store.getInstance(context, account, null).getFolder(folder.mServerId);

        ArrayList<RemoteMessage> unsyncedMessages = new ArrayList<RemoteMessage>();
        ArrayList<String> toBeForward = new ArrayList<String>();
        try {
        	remoteFolder.open(OpenMode.READ_WRITE);
        	// 일단 건수를 받아본다.
            int remoteMessageCount = remoteFolder.getMessageCount();
            remoteFolder.refreshState();

            // E.g. 40 local rows give a window of 65; the sum can only be zero or less on integer
            // overflow, which the check below replaces with the protocol's default limit.
            int visibleLimit = localMessageMap.size() + 25;

            if (visibleLimit <= 0) {
            	visibleLimit = ProtocolRegistry.forUri(account.getProtocol()).defaultVisibleLimit;
            }

            HashMap<String, RemoteMessage> remoteMessageLookup =
                new HashMap<String, RemoteMessage>();
            if (remoteMessageCount > 0) {
                // Message numbers start at 1.
                int remoteStart = Math.max(0, remoteMessageCount - visibleLimit) + 1;

                RemoteMessage[] remoteMessages =
                    remoteFolder.getMessagesRange(remoteStart, remoteMessageCount);

                for (RemoteMessage message : remoteMessages) {
                	remoteMessageLookup.put(message.getUid(), message);

                    if (localMessageMap.get(message.getUid()) == null) {
                        unsyncedMessages.add(message);
                        // Each new message gets an unsaved MessageRecord before the envelope
                        // fetch.
                        message.setLocalRecord(new MessageRecord());
                    }
                }

                if (DebugLog.enabled){
                	DebugLog.info(TAG, "loadMoreMailboxGeneric -remoteStart=[" + remoteStart
                			+ "],  remoteEnd=[" + remoteMessageCount + "] unSyncMessage Count=[" + unsyncedMessages.size() + "]");
                }
            }

            if (unsyncedMessages.size() > 0) {

                FetchProfile fetchProfile = new FetchProfile();
                fetchProfile.add(FetchItem.FLAGS);
                fetchProfile.add(FetchItem.ENVELOPE);

                remoteFolder.fetch(unsyncedMessages.toArray(new RemoteMessage[unsyncedMessages.size()]), fetchProfile,
                		new LoadMoreEnvelopeListener(this, account, folderId));

                // Non-POP3 accounts split at 128000 bytes; POP3 fetches every new message with
                // BODY_SANE through Pop3LoadMoreBodyListener.
                if (!isPop3) {
                	ArrayList<RemoteMessage> smallMessages = new ArrayList<RemoteMessage>();
                	ArrayList<RemoteMessage> largeMessages = new ArrayList<RemoteMessage>();

                	for (RemoteMessage message : unsyncedMessages) {
            			if (message.getSize() > 128000) {
            				largeMessages.add(message);
            				continue;
            			}
            			smallMessages.add(message);
            		}

                	FetchProfile bodyFlags = new FetchProfile();
                	bodyFlags.add(FetchItem.BODY);
                	remoteFolder.fetch(smallMessages.toArray(new RemoteMessage[smallMessages.size()]),
							bodyFlags,
							new LoadMoreBodyListener(this, localLastSyncTime, toBeForward, account,
																		folder, accountId, folderId));

                	FetchProfile downloadFlags = new FetchProfile();
					downloadFlags.add(FetchItem.STRUCTURE);
					remoteFolder.fetch(largeMessages.toArray(new RemoteMessage[largeMessages.size()]),
									downloadFlags, null);
					downloadFlags.clear();

                	for (RemoteMessage message : largeMessages) {
                		// Large messages newer than the last sync are deferred to the full sync
                		// instead of being stored here.
                		if (localLastSyncTime < messageTimeStamp(message)) {
                			toBeForward.add(message.getUid());
                			continue;
                		}

                		MessageRecord activeMessage = message.getLocalRecord();
            			if (activeMessage != null) {
                            try {
            	                if (message.getBody() != null) {
            	                	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
            	                    MimeTypeChecker.collectParts(message, viewables, new ArrayList<MailMessage>());

            	                    for (MailMessage viewable : viewables) {
            	                    	downloadFlags.add(viewable);
            	                    	remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
            	                    	downloadFlags.clear();
            	                    }

            	                    commitContent(activeMessage);
            	                    copyMessageToProvider(message, account,
            	                    		folder, 1);
            	                } else {
            	                	downloadFlags.add(FetchItem.BODY_SANE);
            	                	remoteFolder.fetch(new RemoteMessage[] { message }, downloadFlags, null);
            	                	downloadFlags.clear();

            	                	commitContent(activeMessage);

                        	        copyMessageToProvider(message, account,
                        	        		folder, 2);
            	                }

                                if (syncListener != null) {
                                    syncListener.postComplete(accountId, folderId);
                                }
                            } catch (MailException me) {
                                if (DebugLog.enabled) {
                                	DebugLog.error(TAG, "syncMailboxPushMessages - MessagingException=["
                                            + me.getMessage() + "]", me);
                                }
                            }
            			}
                	}

                } else {
					FetchProfile downloadFlags = new FetchProfile();
					downloadFlags.add(FetchItem.BODY_SANE);
					remoteFolder.fetch(unsyncedMessages.toArray(new RemoteMessage[unsyncedMessages.size()]),
										downloadFlags,
										new Pop3LoadMoreBodyListener(this, localLastSyncTime, toBeForward, account,
																				folder, accountId, folderId));
                }
            }

            int localCount = providerStore.countMessages(folderId);
            MailingController.putStatus(folderId, new IntPair(remoteMessageCount,
            																localCount));

            // Folders at 100 or more grow their stored visibleLimit to cover what is now local,
            // e.g. 110 rows plus 25 new gives 135 when the limit was 120.
            if (isLargeVisibleLimit(folder.mVisibleLimit)) {
                int newVisibleLimit = localMessageMap.size() + unsyncedMessages.size();
                if (newVisibleLimit > folder.mVisibleLimit) {
                	folder.mVisibleLimit = newVisibleLimit;
                    ContentValues cv = new ContentValues();
                    cv.put("visibleLimit", Integer.valueOf(folder.mVisibleLimit));
                    folder.update(context, cv);
                }
            }

            localMessageMap.clear();

            return unsyncedMessages.size();

        } finally {
        	remoteFolder.close(false);
        	// Runs after close and even when the try threw; its result is discarded, so the return
        	// value remains the load-more count.
        	if (!toBeForward.isEmpty()) {
        		synchronizeMailboxFull(command, account, folder);
        	}
        }
	}

    static long getMessageTimeStamp(RemoteMessage message) {
        return messageTimeStamp(message);
    }

    /**
     * The received date wins, then the sent date; 0 when both are null or reading them throws.
     */
    private static long messageTimeStamp(RemoteMessage message) {
        try {
            Date receivedDate = message.getReceivedDate();
            Date sentDate = message.getSentDate();
            if (receivedDate != null) {
            	return receivedDate.getTime();
            }
	        if (sentDate != null) {
	        	return sentDate.getTime();
	        }
        } catch (Exception ex) {
        	DebugLog.error(TAG, "getTimeStamp - Exception=" + ex.getMessage(), ex);
        }

        return 0L;
    }

    static long copyMessageToProviderAccess(MessageOperator controller, RemoteMessage message,
            Account account, MailboxRecord mailbox, int flagLoaded) {
        return controller.copyMessageToProvider(message, account, mailbox, flagLoaded);
    }

	/**
	 * Stores a downloaded message into the local row found by account, mailbox and uid: header
	 * fields, viewable parts into the body row, attachment files, then flagLoaded, size and
	 * flagAttachment. Returns the message timestamp, or 0 if no row exists or storing failed.
	 */
	private long copyMessageToProvider(RemoteMessage message,
    			Account account, MailboxRecord mailbox, int flagLoaded) {
        try {
        	// A message without a local row is not stored and yields 0.
        	MessageRecord localMessage = providerStore.findMessageByUid(
        			account.mId, mailbox.mId, message.getUid());
        	if (localMessage == null) {
        		if (DebugLog.enabled)
        			DebugLog.warn(TAG, "copyOneMessageToProvider - localMessage isn't exist");

        		return 0L;
        	}

        	if (DebugLog.enabled) {
        		String logMessage = "copyOneMessageToProvider - copy ToProvider, accountId=["
                    + account.mId + "], mailboxId=[" + mailbox.mId
                    + "], messageId=[" + localMessage.mId + "], uuId=["
                    + message.getUid() + "]";
                DebugLog.trace();
        	}

            MessageBodyStore body =
                	MessageBodyStore.getByMessageId(localMessage.mId);
            if (body == null) {
                body = new MessageBodyStore();
            }

            try {
            	FolderUtils.copyMessageFields(localMessage, message,
                							account.mId, mailbox.mId);
            	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
                ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
                MimeTypeChecker.collectParts(message, viewables, attachments);
                FolderUtils.saveParts(body, localMessage, viewables);

                commitContent(localMessage);
                commitContent(body);
                FolderUtils.saveAttachments(context, localMessage, attachments);

                // flagLoaded and size are set after the commits, so the separate update below
                // writes them; callers pass 1 after part-by-part fetches and 2 after BODY_SANE
                // fetches.
                localMessage.flagLoaded = flagLoaded;
                localMessage.size = message.getSize();

                ContentValues updateValues = new ContentValues();
                updateValues.put("flagAttachment",
	                                Boolean.valueOf(localMessage.flagAttachment));
                updateValues.put("flagLoaded",
	                                Integer.valueOf(localMessage.flagLoaded));
                updateValues.put("size",
	                                Integer.valueOf(localMessage.size));

                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                context.getContentResolver().update(uri, updateValues,
                								null, null);

                return localMessage.timestamp;
            } catch (MailException me) {
            	if (DebugLog.enabled) {
                    DebugLog.warn(TAG, "Error while copying downloaded message.");
            	}

            }

        } catch (RuntimeException rte) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing downloaded message." + rte.toString());

        } catch (IOException ioe) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing attachment." + ioe.toString());

        }

        return 0L;
    }

    static long storeDownloadedMessageAccess(final MessageOperator controller,
			RemoteMessage message, Account account, MailboxRecord mailbox,
			MessageRecord localMessage) {
		return controller.copyMessageToProviderLocal(message, account,
				mailbox, localMessage, 1);
	}

    /**
     * Same storage steps as copyMessageToProvider, applied to the given MessageRecord instead of a
     * uid lookup; returns 0 when that record is null or not saved yet.
     */
    private long copyMessageToProviderLocal(RemoteMessage message,
			Account account, MailboxRecord mailbox,
			MessageRecord localMessage, int flagLoaded) {
		try {
        	if (localMessage == null || !localMessage.isSaved()) {
        		if (DebugLog.enabled)
        			DebugLog.warn(TAG,
								"copyOneMessageToProvider - localMessage isn't exist");

        		return 0L;
        	}

        	if (DebugLog.enabled) {
        		String logMessage = "copyOneMessageToProvider - copy ToProvider, accountId=["
                    + account.mId + "], mailboxId=[" + mailbox.mId
                    + "], messageId=[" + localMessage.mId + "], uuId=["
                    + message.getUid() + "]";
                DebugLog.trace();
        	}

            MessageBodyStore body =
                	MessageBodyStore.getByMessageId(localMessage.mId);
            if (body == null) {
                body = new MessageBodyStore();
            }

            try {
            	FolderUtils.copyMessageFields(localMessage, message,
                							account.mId, mailbox.mId);
            	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
                ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
                MimeTypeChecker.collectParts(message, viewables,
										attachments);
                FolderUtils.saveParts(body, localMessage, viewables);

                commitContent(localMessage);
                commitContent(body);
                FolderUtils.saveAttachments(context, localMessage,
												attachments);

                localMessage.flagLoaded = flagLoaded;
                localMessage.size = message.getSize();

                ContentValues updateValues = new ContentValues();
                updateValues.put("flagAttachment",
	                                Boolean.valueOf(localMessage.flagAttachment));
                updateValues.put("flagLoaded",
	                                Integer.valueOf(localMessage.flagLoaded));
                updateValues.put("size",
	                                Integer.valueOf(localMessage.size));

                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                context.getContentResolver().update(uri, updateValues,
                								null, null);

                return localMessage.timestamp;
            } catch (MailException me) {
            	if (DebugLog.enabled) {
                    DebugLog.warn(TAG, "Error while copying downloaded message.");
            	}

            }

        } catch (RuntimeException rte) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing downloaded message." + rte.toString());

        } catch (IOException ioe) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing attachment." + ioe.toString());

        }

        return 0L;
	}

    static void copyMessageToProviderSyncAccess(MessageOperator controller,
			RemoteMessage message, Account account, MailboxRecord mailbox) {
    	controller.copyMessageToProviderSync(message, account, mailbox, 1);
    }

    /**
     * Variant used by synchronizeMailboxGeneric: stores header fields and viewable parts but no
     * attachment files, and always writes flagRead true and flagFavorite false.
     */
    final void copyMessageToProviderSync(RemoteMessage message,
			Account account, MailboxRecord mailbox, int flagLoaded) {
		try {
        	MessageRecord localMessage = providerStore.findMessageByUid(
        			account.mId, mailbox.mId, message.getUid());
        	if (localMessage == null) {
        		if (DebugLog.enabled)
        			DebugLog.warn(TAG, "copyOneMessageToProvider - localMessage isn't exist");

        		return;
        	}

        	if (DebugLog.enabled) {
        		String logMessage = "copyOneMessageToProvider - copy ToProvider, accountId=["
                    + account.mId + "], mailboxId=[" + mailbox.mId
                    + "], messageId=[" + localMessage.mId + "], uuId=["
                    + message.getUid() + "]";
                DebugLog.trace();
        	}

            MessageBodyStore body =
                	MessageBodyStore.getByMessageId(localMessage.mId);
            if (body == null) {
                body = new MessageBodyStore();
            }

            try {
            	FolderUtils.copyMessageFields(localMessage, message,
                							account.mId, mailbox.mId);
            	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
                MimeTypeChecker.collectParts(message, viewables, new ArrayList<MailMessage>());
                FolderUtils.saveParts(body, localMessage, viewables);

                commitContent(localMessage);
                commitContent(body);

                localMessage.flagLoaded = flagLoaded;
                localMessage.size = message.getSize();
                // The stored row is forced to read and not favorite regardless of the server
                // flags.
                localMessage.flagRead = true;
                localMessage.flagFavorite = false;

                ContentValues updateValues = new ContentValues();
                updateValues.put("flagLoaded",
	                                Integer.valueOf(localMessage.flagLoaded));
                updateValues.put("size",
	                                Integer.valueOf(localMessage.size));
                updateValues.put("flagRead",
									Boolean.valueOf(true));
                updateValues.put("flagFavorite",
									Boolean.valueOf(false));

                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                context.getContentResolver().update(uri, updateValues,
                								null, null);

            } catch (MailException me) {
            	if (DebugLog.enabled) {
                    DebugLog.warn(TAG, "Error while copying downloaded message.");
            	}

            }

        } catch (RuntimeException rte) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing downloaded message." + rte.toString());
        }
	}

    /**
     * Stores a fetched message into localMessage with flagLoaded set to maxBodyLength. For 2,
     * flagLoaded and the attachment marker are committed with the row before the body and no
     * attachment files are saved; any other value saves attachment files and then updates
     * flagAttachment and flagLoaded.
     */
    public final void storeDownloadedMessage(RemoteMessage message, MessageRecord localMessage,
            int maxBodyLength) {
        try {
            MessageBodyStore messageBody = MessageBodyStore.getByMessageId(localMessage.mId);
            if (messageBody == null) {
            	messageBody = new MessageBodyStore();
            }

            try {
                // Only the value 2 takes the branch without attachment files.
                if (maxBodyLength == 2) {
                	FolderUtils.copyMessageFields(localMessage, message,
	                    							localMessage.accountKey,
	                    							localMessage.mailboxKey);

                	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
                	ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
                	MimeTypeChecker.collectParts(message, viewables, attachments);
                    localMessage.flagLoaded = maxBodyLength;
                    localMessage.flagAttachment = FolderUtils.hasAttachments(attachments);
                    commitContent(localMessage);

                    FolderUtils.saveParts(messageBody, localMessage, viewables);
                    commitContent(messageBody);
                } else {
                	FolderUtils.copyMessageFields(localMessage, message,
	                    							localMessage.accountKey,
	                    							localMessage.mailboxKey);
                    commitContent(localMessage);
                    ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
                    ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
                    MimeTypeChecker.collectParts(message, viewables,
										attachments);
                    FolderUtils.saveParts(messageBody, localMessage, viewables);
                    commitContent(messageBody);
                    FolderUtils.saveAttachments(context, localMessage,
													attachments);

                    localMessage.flagLoaded = maxBodyLength;
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("flagAttachment",
		                                Boolean.valueOf(localMessage.flagAttachment));
                    updateValues.put("flagLoaded",
		                                Integer.valueOf(localMessage.flagLoaded));

                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                    context.getContentResolver().update(uri, updateValues,
                    								null, null);
                }
            } catch (MailException me) {
            	if (DebugLog.enabled) {
                    DebugLog.error(TAG, "copyOneMessageToProvider - Error while copying downloaded message", me);
            	}
            } catch (IOException ioe) {
            	if (DebugLog.enabled) {
                    DebugLog.warn(TAG, "Error while storing attachment." + ioe.toString());
            	}
            }
        } catch (RuntimeException rte) {
        	if (DebugLog.enabled) {
                DebugLog.error(TAG, "copyOneMessageToProvider - Error while storing downloaded message", rte);
        	}
        }
    }

    /**
     * Stores body parts and attachment files from an already fetched message, sets flagLoaded to 1
     * and commits the whole row last; header fields are not copied.
     */
    public final void storeMessageBody(RemoteMessage message,
			MessageRecord localMessage) {
        try {
            MessageBodyStore messageBody = MessageBodyStore.getByMessageId(localMessage.mId);
            if (messageBody == null) {
            	messageBody = new MessageBodyStore();
            }
            ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
            ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
            MimeTypeChecker.collectParts(message, viewables, attachments);
            FolderUtils.saveParts(messageBody, localMessage, viewables);
            commitContent(messageBody);
            FolderUtils.saveAttachments(context, localMessage,
											attachments);

            localMessage.flagLoaded = 1;

            commitContent(localMessage);
        } catch (RuntimeException rte) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing downloaded message." + rte.toString());
        } catch (IOException ioe) {
        	if (DebugLog.enabled)
        		DebugLog.warn(TAG, "Error while storing attachment." + ioe.toString());
        }
    }

    static boolean processUploadDraftAccess(MessageOperator controller,
			RemoteFolder remoteDraftsFolder, Account account,
			MessageRecord message) throws MailException {
		return controller.processUploadDraft(remoteDraftsFolder, account, message);
	}

    /**
     * Puts a local draft into the given drafts folder. A draft with no server copy is appended;
     * with one, the server copy wins when its sent date is later than syncServerTimeStamp,
     * otherwise the local version is appended and the old copy flagged DELETED. After an append
     * the new copy's sent date becomes syncServerTimeStamp. Returns false only on a
     * non-MailException error; fatal MailExceptions propagate.
     */
    private boolean processUploadDraft(RemoteFolder remoteDraftsFolder, Account account,
			MessageRecord message) throws MailException {

        RemoteMessage remoteMessage = null;
        boolean result = true;

        if (DebugLog.enabled) {
        	String logMessage = "processUploadDraft - process upload draft message, account.mId=["
                + account.mId + "]";
            DebugLog.info(TAG, logMessage);
        }

        try {
            // Only a non-empty server id is looked up; null or empty means the draft was never
            // uploaded.
            if (message.serverId != null && message.serverId.length() > 0) {
                remoteMessage = remoteDraftsFolder.getMessageById(message.serverId);
            }

            boolean updateMessage;
            boolean uploaded;
            if (remoteMessage == null) {
            	if (DebugLog.enabled) {
                	String logMessage = "pendingUploadDraft - remoteMessage Is NULL, upload MyMessage, messageId=["
                    	+ message.mId + "], updateMessage=[TRUE]";
                	DebugLog.trace();
            	}
                // Append the new message to the remote store.
                RemoteMessage uploadMessage = FolderUtils.buildRemoteMessage(
                									context, message);

                new FetchProfile().add(FetchItem.BODY);

                remoteDraftsFolder.append(new RemoteMessage[]
                    {uploadMessage});

                // The uid after append becomes the new server id; if it is null the timestamp
                // refresh below is skipped.
                message.serverId = uploadMessage.getUid();

                if (DebugLog.enabled) {
            		String logMessage = "pendingUploadDraft - Upload MyMessage Is Success, serverId=["
            			+ message.serverId + "]";
            		DebugLog.trace();
            	}

                updateMessage = true;
                uploaded = true;

            } else {
                FetchProfile fp = new FetchProfile();
                fp.add(FetchItem.ENVELOPE);
                remoteDraftsFolder.fetch(new RemoteMessage[] { remoteMessage }, fp, null);
                // Example: stored 09:00 and server sent date 09:30 keep the server copy, and
                // nothing is uploaded or written.
                Date sentDate = new Date(message.syncServerTimeStamp);

                // 서버의 메일이 더 최신이면 아무일도 하지 않고,
                // 아니면 기존 메일은 지우고 로컬 메일을 올린다.
                if (remoteMessage.getSentDate().compareTo(sentDate) > 0) {
                	if (DebugLog.enabled) {
                		DebugLog.trace();
                	}
                	updateMessage = false;
                	uploaded = false;
                } else {
                	if (DebugLog.enabled) {
                		DebugLog.trace();
                	}

                	// Append the new message to the remote store.
                	RemoteMessage uploadMessage = FolderUtils.buildRemoteMessage(
            									context, message);

            		fp.clear();
            		new FetchProfile().add(FetchItem.BODY);

            		remoteDraftsFolder.append(new RemoteMessage[] { uploadMessage });
            		message.serverId = uploadMessage.getUid();
            		// The old copy is only flagged DELETED; no expunge happens here.
            		remoteMessage.setFlag(RemoteFlag.DELETED, true);
            		updateMessage = true;
            		uploaded = true;
                }
        	}

            if (uploaded && message.serverId != null) {
            	// Errors while reading back the appended copy are ignored; the row still receives
            	// the new server id.
            	try {
                	RemoteMessage sendMessage = remoteDraftsFolder.getMessageById(message.serverId);
                	if (sendMessage != null) {
                		FetchProfile fp = new FetchProfile();
                		fp.add(FetchItem.ENVELOPE);
                		remoteDraftsFolder.fetch(new RemoteMessage[] { sendMessage }, fp, null);
                		Date sentDate = sendMessage.getSentDate();
                		if (sentDate != null) {
                			message.syncServerTimeStamp = sentDate.getTime();
                			updateMessage = true;
                		}
                	}
            	} catch (MailException me2) {
            	}
            }

            // syncServerId and syncServerTimeStamp are written together, so they always describe
            // the same server copy.
            if (updateMessage) {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.mId);
				ContentValues updateValues = new ContentValues();
                updateValues.put("syncServerId",
                        		message.serverId);
                updateValues.put("syncServerTimeStamp",
                        		Long.valueOf(message.syncServerTimeStamp));
                resolver.update(uri, updateValues, null, null);
            }

        } catch (MailException me) {
            // Non-fatal MailExceptions are swallowed and the result stays true.
            if (me.isFatal()) {
                throw me;
            }
        } catch (Exception exception) {
            if (DebugLog.enabled) {
            	DebugLog.error(TAG, "pendingUploadDraft - Exception=[" + exception + "]", exception);
            }
            result = false;
        }

        return result;
    }

    /**
     * Deletes the DELETE_URI row when the message no longer exists or processPendingAppend returns
     * true. Appends only to mailboxes whose type is not 3, 2 or 4, and only while the message
     * still lives in that mailbox; in every other case the row stays.
     */
    private void uploadMessage(ContentResolver resolver, Store remoteStore,
            MailboxRecord destinationFolder, long messageId)
            throws MailException {
        boolean deleteUpdate = false;
        MessageRecord messageFound = MessageRecord.restore(messageId);

        if (messageFound == null) {
        	deleteUpdate = true;
        } else if (destinationFolder.mType != 3
        				&& destinationFolder.mType != 2
        				&& destinationFolder.mType != 4
        				&& (messageFound == null || messageFound.mailboxKey == destinationFolder.mId)) {
            if (DebugLog.enabled) {
            	String logMessage = "processUploadMessage - append message, Upload Mailbox=["
                			+ destinationFolder.mServerId + "]";
            	DebugLog.info(TAG, logMessage);
            }
            // processPendingAppend returns true on success, which here removes the message's row
            // under DELETE_URI.
            deleteUpdate = processPendingAppend(remoteStore, destinationFolder, messageFound);
        }

        if (deleteUpdate) {
            if (DebugLog.enabled) {
            	DebugLog.info(TAG, "processUploadMessage - [ deleteUpdate TRUE ] Delete mailbox=["
                        + destinationFolder.mServerId + "]");
            }
            resolver.delete(ContentUris.withAppendedId(MessageRecord.DELETE_URI, messageId), null, null);
        }
    }

    /**
     * Appends a local message to its mailbox on the server, creating the folder when allowed. A
     * folder that cannot be created gives the message a "Local-" server id, which
     * pendingDeleteFromFolder and moveToFolder treat as having no server copy. When the server
     * copy is newer the local row is deleted; otherwise the local version is appended and the old
     * copy flagged DELETED. Returns false when create fails, the folder is not writable, or a
     * fatal MailException occurs.
     */
    private boolean processPendingAppend(Store remoteStore,
			MailboxRecord destinationFolder, MessageRecord localMessage)
			throws MailException {
    	RemoteMessage remoteMessage = null;
    	boolean updateMessage = false;

        boolean result = true;
        try {
            RemoteFolder remoteFolder = remoteStore.getFolder(destinationFolder.mServerId);
        	if (!remoteFolder.exists()) {
                if (!remoteFolder.canCreate()) {
                    // A message that already has any server id, real or "Local-", is left as is
                    // and true is returned.
                    if (localMessage.serverId != null && localMessage.serverId.length() != 0) {
                        return result;
                    }
                    // E.g. message id 57 gets server id "Local-57", written straight to
                    // syncServerId.
                    localMessage.serverId = "Local-" + localMessage.mId;
                    if (DebugLog.enabled) {
                    	String logMessage = "processPedingAppend - Not Exist Folder, Make ServerId By Manual, FolderName=["
                    			+ destinationFolder.mServerId + "]";
                    	DebugLog.trace();
                    }

                    ContentValues updateValues = new ContentValues();
                    updateValues.put("syncServerId",
                                    localMessage.serverId);

                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                    context.getContentResolver().update(uri, updateValues, null, null);

                    return result;
                }
                // Remote Folder 생성
                // A failed create keeps the pending row.
                if (!remoteFolder.create()) {
                	if (DebugLog.enabled) {
	                	DebugLog.warn(TAG, "processPendingAppend - Fail Create Folder, FolderType=[HOLDS_MESSAGES]");
                	}
                    return false;
                }
            }

            // A folder that does not open read-write makes the result false, so uploadMessage
            // keeps the pending row.
            remoteFolder.open(OpenMode.READ_WRITE);
            if (remoteFolder.getMode() != OpenMode.READ_WRITE) {
            	result = false;
            } else {
                if (localMessage.serverId != null && localMessage.serverId.length() > 0) {
                    remoteMessage =
                    	remoteFolder.getMessageById(localMessage.serverId);
                }

                boolean deleteMessage;
                boolean uploaded;
                if (remoteMessage == null) {
                	if (DebugLog.enabled) {
	                	String logMessage = "processPendingAppend - remoteMessage Is NULL, upload MyMessage, messageId=["
	                    	+ localMessage.mId + "], updateMessage=[TRUE]";
	                	DebugLog.trace();
                	}
                	// Append the new message to the remote store.
                    RemoteMessage uploadMessage = FolderUtils.buildRemoteMessage(
                    								context, localMessage);

                    new FetchProfile().add(FetchItem.BODY);

                    remoteFolder.append(new RemoteMessage[]
                        {uploadMessage});

                    localMessage.serverId = uploadMessage.getUid();

                    if (DebugLog.enabled) {
                    	String logMessage = "processPendingAppend - Upload MyMessage Is Success, serverId=["
                			+ localMessage.serverId + "]";
                    	DebugLog.trace();
                	}

                    deleteMessage = false;
                    uploaded = true;
                    updateMessage = true;

                } else {
                    FetchProfile fp = new FetchProfile();
                    fp.add(FetchItem.ENVELOPE);
                    remoteFolder.fetch(new RemoteMessage[] { remoteMessage }, fp, null);
                    Date sentDate = new Date(localMessage.syncServerTimeStamp);

                    // If the server copy's sent date is later than the stored syncServerTimeStamp,
                    // the local row is deleted and nothing is uploaded.
                    if (remoteMessage.getSentDate().compareTo(sentDate) > 0) {
                    	if (DebugLog.enabled) {
                    		String logMessage = "processPendingAppend - remoteMessage Is Exist, remoteMessage Is Newer Then MyMessage, delete MyMessage, deleteMessage=[TRUE]";
                        	DebugLog.info(TAG, logMessage);
                    	}

                		deleteMessage = true;
                        uploaded = false;
                    } else {
                    	if (DebugLog.enabled) {
                    		String logMessage = "processPendingAppend - remoteMessage Is Exist, remoteMessage Is Older Then MyMessage, update MyMessage, updateMessage=[TRUE]";
                        	DebugLog.info(TAG, logMessage);
                    	}

                    	// Append the new message to the remote store.
                    	RemoteMessage uploadMessage = FolderUtils.buildRemoteMessage(
                    									context, localMessage);

                		fp.clear();
                		new FetchProfile().add(FetchItem.BODY);

                		remoteFolder.append(new RemoteMessage[] { uploadMessage });
                		localMessage.serverId = uploadMessage.getUid();
                		// Only flagged DELETED; no expunge follows here.
                		remoteMessage.setFlag(RemoteFlag.DELETED, true);
                		deleteMessage = false;
                		uploaded = true;
                		updateMessage = true;
                    }
                }

                if (uploaded && localMessage.serverId != null) {
                	try {
                    	RemoteMessage sendMessage = remoteFolder.getMessageById(localMessage.serverId);
                    	if (sendMessage != null) {
                    		FetchProfile fp = new FetchProfile();
                    		fp.add(FetchItem.ENVELOPE);
                    		remoteFolder.fetch(new RemoteMessage[] { sendMessage }, fp, null);
                    		Date sentDate = sendMessage.getSentDate();
                    		if (sentDate != null) {
                    			localMessage.syncServerTimeStamp = sentDate.getTime();
                    			updateMessage = true;
                    		}
                    	}
                	} catch (MailException me) {
                	}
            	}

                // deleteMessage removes the message row itself through CONTENT_URI, not just its
                // pending state.
                if (deleteMessage || updateMessage) {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);

                    if (deleteMessage) {
                    	resolver.delete(uri, null, null);
                    } else if (updateMessage) {
                    	ContentValues updateValues = new ContentValues();
                        updateValues.put("syncServerId",
                                		localMessage.serverId);
                        updateValues.put("syncServerTimeStamp",
                                		Long.valueOf(localMessage.syncServerTimeStamp));
                        resolver.update(uri, updateValues, null, null);
                    }
                }
            }
        } catch (MailException me) {
            // A non-fatal MailException propagates to the caller; a fatal one is caught and turns
            // the result false.
            if (!me.isFatal()) {
                throw me;
            }
            result = false;
        } catch (Exception exception) {
        	if (DebugLog.enabled)
        		DebugLog.error(TAG, "processPendingAppend - Exception=[" + exception + "]", exception);
        }

        return result;
    }

    /**
     * Reports each message to callback.onMessageLoaded in list order.
     */
    private static void deleteMessagesLocally(ArrayList<MessageRecord> messages,
            MessageCallback callback) {
        for (MessageRecord message : messages) {
            callback.onMessageLoaded(message);
        }
    }

    /**
     * The folder must be non-null; POP3 accounts additionally need type 0.
     */
    private static boolean isFolderEligible(boolean isPop3, MailboxRecord folder) {
        return(folder != null && (!isPop3 || folder.mType == 0));
    }

    /**
     * Messages with no real server id (null, empty or "Local-") go straight to the callback. The
     * rest are flagged DELETED and expunged on the server, then reported. If the server folder
     * does not exist or does not open read-write, those messages are not reported.
     */
    private static void pendingDeleteFromFolder(Store remoteStore, Account account,
            MailboxRecord folder, ArrayList<MessageRecord> messages,
            MessageCallback callback) throws MailException {
        if (folder == null || !isFolderEligible(account.isPop3(), folder)) {
        	if (DebugLog.enabled) {
        		DebugLog.info(TAG, "penddingDeleteFromFolder - pending Delete FromFolder, Mailbox Is NULL OR POP3 LocalFolder");
        	}
            for (MessageRecord message : messages) {
                callback.onMessageLoaded(message);
            }
            return;
        }
        if (DebugLog.enabled) {
        	String logMessage = "penddingDeleteFromFolder - pending Delete FromFolder, FolderName=["
			            		+ folder.mDisplayName + "]";
        	DebugLog.info(TAG, logMessage);
        }

        ArrayList<MessageRecord> localMessagesInfo = new ArrayList<MessageRecord>();
        ArrayList<String> remoteUids = new ArrayList<String>();

        // Only real server ids are sent to the server; e.g. ids "12", "Local-5" and "" send only
        // "12", and the other two are reported at once.
        for (MessageRecord message : messages) {
            if (message.serverId != null && !message.serverId.equals("")
                    && !message.serverId.startsWith("Local-")) {
                localMessagesInfo.add(message);
                remoteUids.add(message.serverId);
                continue;
            }
            callback.onMessageLoaded(message);
        }

        RemoteFolder remoteFolder =
            remoteStore.getFolder(folder.mServerId);
        if (!remoteFolder.exists()) {
            return;
        }

        remoteFolder.open(OpenMode.READ_WRITE);
        if (remoteFolder.getMode() != OpenMode.READ_WRITE) {
            remoteFolder.close(false);
            return;
        }
        try {

            RemoteMessage[] remoteMsgs =
            	remoteFolder.getMessagesById(remoteUids.toArray(new String[0]));
            if (remoteMsgs != null && remoteMsgs.length > 0) {
            	remoteFolder.setFlags(remoteMsgs, new RemoteFlag[] {RemoteFlag.DELETED}, true);
            	remoteFolder.expunge();
        	}

            deleteMessagesLocally(localMessagesInfo, callback);
        } catch (MailException me) {
            // A non-fatal MailException reports the messages before rethrowing; a fatal one
            // rethrows without reporting them.
            if (!me.isFatal()) {
                deleteMessagesLocally(localMessagesInfo, callback);
            }
            throw me;
        } catch (Exception ex) {
        	if (DebugLog.enabled)
        		DebugLog.error(TAG, "pendingDeleteFromFolder - Exception=[" + ex.getMessage() + "]", ex);
        	deleteMessagesLocally(localMessagesInfo, callback);
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * Type 8 key from the account id and inboxFolderId.
     */
    public final void dispatchDeleteMessages(Account account, long inboxFolderId) {
        DeleteMessagesTask command = new DeleteMessagesTask(this, TimedCommand.makeKey(
									8, account.mId,
									inboxFolderId), account, inboxFolderId);
        operationQueue.putCommand(command);
    }

    /**
     * Sends every message queued in the account's type 2 mailbox through Sender. A failed message
     * is reported to sendListener and skipped; a sent one is moved to folderId when the store
     * needs a copy in the sent folder, or else deleted with its attachment files. Pending actions
     * run after the loop; any error starts the send-fail service.
     */
    public final void sendPendingMessagesSyncPublic(Account account,
			long folderId) {
        long accountId = account.mId;
        long outboxId = MailboxRecord.findIdByType(accountId, 2);
        // -1 from findIdByType means the account has no type 2 mailbox.
        if (outboxId == -1L) {
        	if (DebugLog.enabled) {
	        	DebugLog.warn(TAG, "sendPendingMessagesSynchronous - Try To Send Message, But Outbox Isn't Exist...!!!");
        	}
            return;
        }

        boolean isError = false;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = providerStore.getSendQueue(accountId, outboxId);
        try {
            NotificationController nc = NotificationController.getInstance();
            // A showing outbox notification is cancelled before sending starts.
            if (nc.isOutboxShowing()) {
                nc.cancelOutboxNotification((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            }

            if (DebugLog.enabled) {
	            String logMessage = "sendPendingMessagesSynchronous - Outbox Message Count=["
	            	+  cursor.getCount() + "]";
            	DebugLog.trace();
            }

            // Returning here still closes the cursor in finally; isError is false, so no send-fail
            // service starts.
            if (cursor.getCount() <= 0) {
                return;
            }

            Sender sender = Sender.getInstance(context, account);
            // When true, sent messages are kept and moved to folderId; when false they are deleted
            // after sending.
            boolean needCopy = Store.getInstance(context, account, null).requireCopyMessageToSentFolder();
            ContentValues values = null;
            if (needCopy) {
                values = new ContentValues();
                values.put("mailboxKey", Long.valueOf(folderId));
            }

            // Holds the current message id for both the success and the failure reports.
            long failMsgId = -1L;
        	while (cursor.moveToNext()) {
                try {
                    failMsgId = cursor.getLong(0);
                    sender.sendMessage(failMsgId);
                } catch (MailException me) {
                    if (DebugLog.enabled) {
                    	DebugLog.warn(TAG, "sendPendingMessagesSynchronous - Sending Fail, MessagingException=["
                    				+ me.getMessage() + "]");
                    }

                    isError = true;
                    if (sendListener != null) {
                        // Non-fatal errors report a generic IO error string resource; fatal ones
                        // report the exception's own message.
                        String errorMsg =
                            (!me.isFatal()) ? context.getString(R.string.account_setup_failed_ioerror)
                                                  : me.getMessage();
                        sendListener.onFailure(accountId, failMsgId, errorMsg);
                    }
                    continue;
                }

                Uri uri = ContentUris.withAppendedId(MessageRecord.OUTBOX_URI, failMsgId);
                // values holds mailboxKey = folderId, so this update through OUTBOX_URI moves the
                // sent row into that mailbox.
                if (needCopy) {
                	resolver.update(uri, values, null, null);
                } else {
                	AttachmentProvider.deleteAllAttachmentFiles(account.mId, failMsgId);
                    resolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, failMsgId), null, null);
                    resolver.delete(uri, null, null);
                }

                if (sendListener != null) {
                    sendListener.onSuccess(accountId, failMsgId);
                }
            }

            // Pending actions run only when the loop completes; a MailException from them lands in
            // the catch below.
            pendingActionsSynchronous(account);
        } catch (Exception e) {
            // Errors outside the per-message try are reported with message id 0 and a formatted
            // send-failed string.
            isError = true;
            if (DebugLog.enabled) {
            	DebugLog.error(TAG, "sendPendingMessagesSynchronous - sending Exception=["
                		+ e.getMessage() + "]", e);
            }

            if (sendListener != null) {
                String errorMsg =
                    String.format("%s (%s)",
                            context.getString(R.string.message_compose_send_pending_messages_fail_toast),
                            e.getMessage());
                sendListener.onFailure(accountId, 0L, errorMsg);
            }
        } finally {
            cursor.close();
            if (isError) {
                MailService.startSendFail(context);
            }
        }
	}

    /**
     * Restarts each of the account's folder pushers that is not running (stop, then start) and
     * returns true when any was restarted. Requires a push manager for the account, since
     * getPusher returns null otherwise and getItems is called on it.
     */
    public final boolean startPendingPushers(long accountId) {
        boolean anyChange = false;
		for (FolderPusher pusher : (Collection<FolderPusher>) getPusher(accountId).getItems()) {
			if (!pusher.isRunning()) {
				pusher.stop();
				if (DebugLog.enabled) {
					String logMessage = "startPenddingPusher - FolderPusher FolderName=["
							+ pusher.getName() + "]";
					DebugLog.info(TAG, logMessage);
				}

				pusher.start();
				anyChange = true;
			}
		}

        return anyChange;
    }

    /**
     * Replaces the account's push manager: the old one is removed and cleared, then a new one is
     * built over the pushable mailboxes whose type is not 3 or 2 and whose server id is not
     * "Local-". Returns false only for POP3 accounts; setup errors are logged and still return
     * true.
     */
    public final boolean startPusher(long accountId) {
		Cursor c = null;
		Account account = Account.restore(accountId);
		if (account.isPop3()) {
			if (DebugLog.enabled) {
				DebugLog.warn(TAG,
						"startPusher - Pusher Isn't availeble at POP3");
			}

			return false;
		}

		ArrayList<MailboxRecord> folderList =
			new ArrayList<MailboxRecord>();
		try {
			// putIfAbsent below keeps a manager another caller installed after this remove; the
			// new manager is then not given any folders.
			ImapPushManager oldPusher = pushers.remove(Long.valueOf(accountId));
			if (oldPusher != null) {
				oldPusher.clear();
			}

			Store store = Store
					.getInstance(context, account, null);

			c = providerStore.getPushableMailboxes(accountId);

			if (c != null && c.moveToFirst()) {
				do {
					MailboxRecord folder = (MailboxRecord) EmailContent.fromCursor(c,
							MailboxRecord.class);
					// Types 3 and 2 and folders without a real server id are never pushed.
					if (folder.mType != 3 && folder.mType != 2
							&& folder.mServerId != null
							&& !folder.mServerId.startsWith("Local-")) {
						if (DebugLog.enabled) {
							String logMessage = "startPusher - FolderPusher FolderName=["
									+ folder.mServerId + "]";
							DebugLog.info(TAG, logMessage);
						}
						folderList.add(folder);
					}
				} while (c.moveToNext());
			}

			if (!folderList.isEmpty()) {
				ImapPushManager pusher = store
						.createMessagePusher(new ImapPushCallback(this,
								context, accountId, this));
				// The folders are added only when this manager was the one stored in the map.
				if (pusher != null && pushers.putIfAbsent(accountId, pusher) == null) {
					pusher.addAll(folderList);
				}
			} else if (DebugLog.enabled) {
				String logMessage = "startImapPushing - No folders are configured for pushing, account=["
						+ account.toString() + "]";
				DebugLog.trace();
			}
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.error(TAG,
						"startPushing - Exception=[Exception while setting up pushing]",
						e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return true;
	}

    /**
     * A live view of the map's values, not a copy.
     */
    public final Collection getPushers() {
        return (pushers.values());
    }

    public final ImapPushManager getPusher(long accountId) {
        return pushers.get(accountId);
    }

    public final boolean hasPusher(long accountId) {
        return (pushers.containsKey(accountId));
    }

    public final boolean hasAnyPusher() {
        return (pushers.size() > 0);
    }

    public final void stopPusher(final long accountId) {

        ImapPushManager pusher = pushers.remove(Long.valueOf(accountId));

        if (DebugLog.enabled) {
	        String logMessage = "stopPusher - Remove pusher, accountId=[" + accountId +
	                        "], Exist pusher count=[" + pushers.size() + "]";
            DebugLog.trace();
        }

        if (pusher != null) {
            pusher.clear();
        }
    }

    /**
     * Entries are removed through the iterator before each manager is cleared, which
     * ConcurrentHashMap allows while iterating.
     */
    public final void stopAllPushers() {
        if (DebugLog.enabled) {
        	DebugLog.trace();
        }

        Iterator<ImapPushManager> iter = pushers.values().iterator();
        while (iter.hasNext()) {
            ImapPushManager pusher = iter.next();
            iter.remove();
            pusher.clear();
        }
    }

    // Waits until the queued push synchronization has finished.
    public final void dispatchPushMessages(long accountId, long folderId, RemoteFolder remoteFolder) {

        // The latch is handed to PushSyncTask; if putCommand returns false nothing waits, and an
        // interrupt while waiting is logged and the method returns.
        final CountDownLatch latch = new CountDownLatch(1);
        PushSyncTask command = new
		PushSyncTask(this,
			TimedCommand.makeKey(9,
					accountId, folderId),
			latch, accountId, folderId, remoteFolder);

        if (operationQueue.putCommand(command)) {
        	try {
                latch.await();
            }
            catch (Exception e) {
                if (DebugLog.enabled) {
                	DebugLog.error(TAG, "onPushMessagesArrived - Exception=[Interrupted while awaiting latch release]", e);
                }
            }
        }
    }

    static void syncMailboxPushMessagesAccess(
			MessageOperator controller, Account account, MailboxRecord mailbox,
			RemoteFolder remoteFolder) throws MailException {
    	controller.syncMailboxPushMessages(account, mailbox, remoteFolder);
	}

    /**
     * synchronized on this instance, so two push syncs of one operator never overlap. Same shape
     * as synchronizeMailboxFull but on the folder handed in, opened READ_ONLY here and left open
     * on return. There is no folder creation and no POP3 branch; types 3 and 2 are skipped.
     */
    private synchronized void syncMailboxPushMessages(Account account,
            MailboxRecord folder, RemoteFolder remoteFolder) throws MailException {
        ContentResolver resolver = context.getContentResolver();

        if (folder.mType == 3
        		|| folder.mType == 2) {
        	return;
        }

        remoteFolder.open(OpenMode.READ_ONLY);
        long accountId = account.mId;
        long folderId = folder.mId;

        final int folderType = folder.mType;
        final SpamSweeper vipScanner = new SpamSweeper(context, folderType);

        long localLastSyncTime = providerStore.getLastSyncTime(accountId, folderId);

        Cursor cursor = null;
        HashMap<String, MessageRow> localMessageMap =
            new HashMap<String, MessageRow>();
        // Rows come from three queries with projection codes 1, 2 and 0; the first query that has
        // a uid wins, and rows from projections 1 and 2 are later left out of the flag mirror.
        try {
            cursor =
                providerStore.getMessageRowsByPush(accountId,
                        folderId);

            while (cursor.moveToNext()) {
                MessageRow info = new MessageRow(cursor, 1);
                localMessageMap.put(info.mServerId, info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            cursor =
                providerStore.getMessageRowsFlags(accountId,
                        folderId);

            while (cursor.moveToNext()) {
                MessageRow info = new MessageRow(cursor, 2);
                if (!localMessageMap.containsKey(info.mServerId)) {
                    localMessageMap.put(info.mServerId, info);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            cursor =
                providerStore.getMessageRows(accountId,
                        folderId);

            while (cursor.moveToNext()) {
                MessageRow info = new MessageRow(cursor, 0);
                if (!localMessageMap.containsKey(info.mServerId)) {
                    localMessageMap.put(info.mServerId, info);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        int remoteMessageCount = remoteFolder.getMessageCount();
        remoteFolder.refreshState();

        // Same window as synchronizeMailboxFull: the folder limit at 100 or more, otherwise the
        // local row count, floored at 25.
        int visibleLimit =
            (isLargeVisibleLimit(folder.mVisibleLimit)) ? folder.mVisibleLimit : localMessageMap
                .size();
        if (visibleLimit < 25)
            visibleLimit = 25;

        RemoteMessage[] remoteMessages = new RemoteMessage[0];
        final ArrayList<RemoteMessage> unsyncedMessages =
            new ArrayList<RemoteMessage>();
        HashMap<String, RemoteMessage> remoteMessageLookup =
            new HashMap<String, RemoteMessage>();
        if (remoteMessageCount > 0) {
            // Message numbers start at 1.
            int remoteStart = Math.max(0, remoteMessageCount - visibleLimit) + 1;

            // E.g. 300 messages with a window of 25 give messages 276 to 300.
            remoteMessages = remoteFolder.getMessagesRange(
                    remoteStart,
                    remoteMessageCount);

            for (RemoteMessage message : remoteMessages) {
                remoteMessageLookup.put(message.getUid(), message);
            }

            if (DebugLog.enabled) {
	            String logMessage = "syncMailboxPushMessages - Determine VisibleLimit, visibleLimit=["
	            	+ visibleLimit + "], remoteStart=[" + remoteStart + "],  remoteEnd=["
	            	+ remoteMessageCount + "]";
            	DebugLog.info(TAG, logMessage);
            }
            for (RemoteMessage thisMess : remoteMessages) {
                MessageRow localMessage =
                    localMessageMap.get(thisMess.getUid());

                // maxCount is raised once per uid unknown locally, the same count the full sync
                // produces.
                if (localMessage == null) {
                    vipScanner.maxCount++;
                }

                if (localMessage == null
                    || localMessage.mFlagLoaded == 0) {
                    unsyncedMessages.add(thisMess);
                }
            }
	    }

        if (unsyncedMessages.size() > 0) {

            FetchProfile downloadProfile = new FetchProfile();
            downloadProfile.add(FetchItem.FLAGS);
            downloadProfile.add(FetchItem.ENVELOPE);

            HashMap<String, MessageRow> tmpLocalMessageMap =
                new HashMap<String, MessageRow>(localMessageMap);

            // Passes false as the POP3 argument; startPusher refuses POP3 accounts.
            remoteFolder.fetch(
                    unsyncedMessages.toArray(new RemoteMessage[unsyncedMessages.size()]), downloadProfile,
                        new SyncEnvelopeListener(this, tmpLocalMessageMap, account, folderId,
                                		false, localLastSyncTime, vipScanner));
        }

        FetchProfile flagProfile = new FetchProfile();
        flagProfile.add(FetchItem.FLAGS);

        // Get the most recent versions of messages we think we
        // know about
        boolean remoteSupportsSeen = false;
        boolean remoteSupportsAnswered = false;
        boolean remoteSupportsFlagged = false;
        remoteFolder.fetch(remoteMessages, flagProfile, null);
        for (RemoteFlag flag : remoteFolder.getPermanentFlags()) {
            remoteSupportsSeen = flag == RemoteFlag.SEEN ? true : remoteSupportsSeen;
            remoteSupportsAnswered = flag == RemoteFlag.ANSWERED ? true : remoteSupportsAnswered;
            remoteSupportsFlagged = flag == RemoteFlag.FLAGGED ? true : remoteSupportsFlagged;
        }

        if (remoteSupportsSeen || remoteSupportsFlagged) {
            for (RemoteMessage thisMess : remoteMessages) {
                MessageRow localMessage =
                    localMessageMap.get(thisMess.getUid());
                // Only rows from the plain query (projection 0) have their flags mirrored from the
                // server.
                if (localMessage != null && localMessage.mProjection != 1 && localMessage.mProjection != 2) {
                    boolean localSeen = localMessage.mFlagRead;
                    boolean remoteSeen =
                        thisMess.isFlagSet(RemoteFlag.SEEN);
                    boolean seenDiffers = (remoteSupportsSeen && remoteSeen != localSeen);

                    boolean remoteAnswered =
                        thisMess.isFlagSet(RemoteFlag.ANSWERED);
                    boolean localAnswered = ((localMessage.mFlags & 0x40000) != 0);
                    boolean answeredDiffer = (remoteSupportsAnswered && localAnswered != remoteAnswered);

                    boolean localFlagged =
                        localMessage.mFlagFavorite;
                    boolean remoteFlagged =
                        thisMess.isFlagSet(RemoteFlag.FLAGGED);

                    if (seenDiffers || (remoteSupportsFlagged && localFlagged != remoteFlagged) || answeredDiffer) {
                        Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.mId);
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("flagRead", Boolean.valueOf(remoteSeen));
                        updateValues.put("flagFavorite", Boolean.valueOf(remoteFlagged));
                        if (remoteAnswered) {
                        	localMessage.mFlags |= 0x40000;
                        } else {
                        	localMessage.mFlags &= ~0x40000;
                        }
                        updateValues.put("flags", Integer.valueOf(localMessage.mFlags));
                        resolver.update(uri, updateValues, null, null);
                    }
                }
            }
        }

        HashSet<String> remoteUidsAll = new HashSet<String>(localMessageMap.keySet());
        remoteUidsAll.removeAll(remoteMessageLookup.keySet());

        if (remoteUidsAll.size() > 0) {
            try {
            	// As in the full sync, windows under 100 keep uids that getExistingIds still
            	// reports.
            	if (!isLargeVisibleLimit(folder.mVisibleLimit)) {
            		for (String remoteUid : remoteFolder.getExistingIds(remoteUidsAll.toArray(new String[0]))) {
    	                if (remoteUidsAll.contains(remoteUid)) {
    	                    remoteUidsAll.remove(remoteUid);
    	                }
    	            }
            	}

                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (String id : remoteUidsAll) {
                    MessageRow info = localMessageMap.get(id);
                    AttachmentProvider.deleteAllAttachmentFiles(account.mId, info.mId);
                    // 메일정보 삭제
                    operations.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.mId)).build());
                    operations.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(MessageRecord.DELETE_URI, info.mId)).build());
                }

                // The batch runs even when every uid was kept and the list is empty.
                resolver.applyBatch("com.zendato.email.provider", operations);

            } catch (Exception e) {
                if (DebugLog.enabled)
                	DebugLog.warn(TAG, "syncMailboxPushMessages - Error while Delete message, Exception=[" + e.getMessage() + "]");
            }
        }

    	final long junkFolderId = MailboxRecord.findIdByType(accountId, 5);
        ArrayList<RemoteMessage> smallMessages = new ArrayList<RemoteMessage>();
        ArrayList<RemoteMessage> largeMessages = new ArrayList<RemoteMessage>();
        int accountMaxSize = account.getMaxSize();
        // Same split as synchronizeMailboxFull: the account max size, never below 128000 bytes.
        int maxSize = accountMaxSize < 128000 ? 128000 : accountMaxSize;
        for (RemoteMessage message : unsyncedMessages) {
            if (message.getSize() > maxSize) {
                largeMessages.add(message);
                continue;
            }
        	smallMessages.add(message);
        }

        FetchProfile downloadProfile = new FetchProfile();
        downloadProfile.add(FetchItem.BODY);

        remoteFolder.fetch(smallMessages.toArray(new RemoteMessage[smallMessages.size()]), downloadProfile,
                new PushBodyListener(this, account, folder, vipScanner, resolver, junkFolderId,
                		localLastSyncTime, accountId, folderId, folderType));

        downloadProfile.clear();
        downloadProfile.add(FetchItem.STRUCTURE);
        remoteFolder.fetch(largeMessages.toArray(new RemoteMessage[largeMessages.size()]), downloadProfile, null);
        downloadProfile.clear();

        // Now do the large messages that require more round trips.
        for (RemoteMessage message : largeMessages) {
            MessageRecord activeMessage = message.getLocalRecord();
            if (activeMessage != null) {
                try {
	                if (message.getBody() != null) {
	                	ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
	                    MimeTypeChecker.collectParts(message, viewables, new ArrayList<MailMessage>());

	                    for (MailMessage viewable : viewables) {
	                    	downloadProfile.add(viewable);
	                    	remoteFolder.fetch(new RemoteMessage[] { message }, downloadProfile, null);
	                    	downloadProfile.clear();
	                    }

	                    commitContent(activeMessage);
	                    copyMessageToProvider(message, account,
	                    		folder, 1);

                        if (vipScanner.preventSenderSpam(resolver,
                        				junkFolderId,
            		                    activeMessage,
            		                    activeMessage.sender)) {
                            continue;
                        }

                        if (!message.isFlagSet(RemoteFlag.SEEN)
                                && localLastSyncTime < activeMessage.timestamp) {
                        	vipScanner
                                .addPending(activeMessage
                                    .getId(), activeMessage.timestamp);
                        }
	                } else {
                    	downloadProfile.add(FetchItem.BODY_SANE);
                    	remoteFolder.fetch(new RemoteMessage[] { message }, downloadProfile, null);
                    	downloadProfile.clear();

                    	commitContent(activeMessage);

                        // 받은 메일 데이터를 내부 DB에 복사
                        copyMessageToProvider(message, account,
                        		folder, 2);

                        if (vipScanner.preventSenderSpam(resolver,
                        				junkFolderId,
        		                    	activeMessage,
        		                    	activeMessage.sender)) {
                            continue;
                        }

                        if (!message.isFlagSet(RemoteFlag.SEEN)
                                && localLastSyncTime < activeMessage.timestamp) {
                        	vipScanner
                                .addPending(activeMessage
                                    .getId(), activeMessage.timestamp);
                        }
                    }

                    // trashOrJunk returns its argument, so this check uses the junk mailbox id
                    // like the ones above.
                    if (!vipScanner.preventSenderSpam(resolver,
                            				trashOrJunk(junkFolderId),
        		                    	    activeMessage,
        		                    	    activeMessage.sender)
                            && syncListener != null) {
                        if (vipScanner.hasRemaining()) {
                            syncListener
                                .postStatusCounts(accountId,
                                				folderId,
                                				folderType,
                                				vipScanner.advance(),
                                				vipScanner.maxCount);
                            continue;
                        }
                        syncListener.postComplete(accountId, folderId);
                    }
                } catch (MailException me) {
                    if (DebugLog.enabled) {
                    	DebugLog.error(TAG, "syncMailboxPushMessages - MessagingException=["
                            + me.getMessage() + "]", me);
                    }
                }
            }
        }

        // Status and sync time are written after downloads; no exception path reaches here, since
        // errors leave the method.
        int localCount = providerStore.countMessages(folderId);
        MailingController.putStatus(folderId, new IntPair(remoteMessageCount, localCount));
        MailingController.saveSyncTime(resolver, folderId, System.currentTimeMillis());

        if (syncListener != null && vipScanner.hasRemaining()) {
            int maxCount = vipScanner.maxCount;
            syncListener.postStatusCounts(accountId, folderId, folderType,
            			maxCount, maxCount);
        }
        if (vipScanner.hasPending()) {
            ContentValues cv = new ContentValues();
            cv.put("FIELD", "newMessageCount");
            cv.put("ADD", Integer.valueOf(vipScanner.pendingUpdates.size()));
            resolver.update(
				ContentUris.withAppendedId(Account.ADD_TO_FIELD_URI, accountId), cv, null,
				null);

            MailService.startNotify(context, accountId, folder.mId,
            		folderType, vipScanner.getPendingIds());
        }

        localMessageMap.clear();
        // As in the full sync, movedAny triggers an immediate pendingUpdatesSynchronous so the
        // moves reach the server.
        if (vipScanner.movedAny) {
        	pendingUpdatesSynchronous(resolver, account);
        }
    }

    /**
     * Returns the id it is given, unchanged.
     */
    private static long trashOrJunk(long folderId) {
        return folderId;
    }
}
