/*
 * Opens the provider's SQLite database at schema version 19, building all tables through
 * EmailProvider's create methods on a fresh file and migrating older files in onUpgrade. Each
 * upgrade branch matches one exact stored version from 7 to 18 and runs alter and update
 * statements for the columns that version lacks. Most branches then call AccountCache hooks to
 * rewrite account rows. A failure inside a branch is caught, so the statements after it are
 * skipped while the ones before it stay applied, and SQLiteOpenHelper still records version 19
 * because onUpgrade returns normally.
 */
package com.zendato.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zendato.email.debug.DebugLog;

final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The name is the database file name and goes straight to SQLiteOpenHelper, which opens or
     * creates the file on the first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context, String name) {
        // SQLiteOpenHelper compares 19 with the stored user_version and calls onUpgrade when the
        // stored value is lower; the null argument selects the default cursor factory.
        super(context, name, null, 19);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Overridden only to make the method final; it keeps the superclass's synchronized close
     * unchanged, as onOpen does for opening.
     */
    @Override
    public final synchronized void close() {
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet. Tables are created in the order message,
        // attachment, mailbox, account, then supplementary. Upgrade branches for versions 7 to 10
        // call createSupplementaryTables themselves.
        EmailProvider.createMessageTables(db);
        EmailProvider.createAttachmentTable(db);
        EmailProvider.createMailboxTable(db);
        EmailProvider.createAccountTables(db);
        EmailProvider.createSupplementaryTables(db);
    }

    // Each branch brings an old schema up to date; failures are only logged.
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Branches test equality rather than ranges, so each branch carries its own full list of
        // statements instead of falling through to later ones. newVersion is never read. An
        // oldVersion below 7 matches no branch, so the schema stays as it is while the helper
        // still records version 19.
        if (oldVersion == 7) {
            // Statements run in order inside one try. If any alter fails, for example because
            // SQLite rejects adding a column that already exists, the rest of this branch,
            // including the AccountCache calls, is skipped.
            try {
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                db.execSQL("alter table ACCOUNT add column chipColor integer;");
                db.execSQL("alter table HOSTAUTH add column auth text;");
                // threadGroup is added to MESSAGE, MESSAGE_UPDATE and MESSAGE_DELETE only in this
                // branch; no later branch adds it.
                db.execSQL("alter table MESSAGE add column threadGroup text;");
                db.execSQL("alter table MESSAGE_UPDATE add column threadGroup text;");
                db.execSQL("alter table MESSAGE_DELETE add column threadGroup text;");

                // These updates fill rows already present. The new chipColor column would
                // otherwise start null for them, so every account gets -1, and ringtoneUri becomes
                // an empty string.
                db.execSQL("update ACCOUNT set chipColor=-1");
                db.execSQL("update ACCOUNT set ringtoneUri=''");

                // Every existing host auth row gets 'AUTOMATIC' in the auth column added just
                // above.
                db.execSQL("update HOSTAUTH set auth='AUTOMATIC'");

                // Branches for versions 7 to 10 build the supplementary tables during upgrade.
                // Branches for 11 and above do not, so they rely on those tables already being
                // present.
                EmailProvider.createSupplementaryTables(db);

                // Only this branch calls migrateLegacyAccounts. It runs after the supplementary
                // tables exist and before the message columns are added.
                AccountCache.migrateLegacyAccounts(db);

                // Three columns on three tables give nine statements, so MESSAGE, MESSAGE_UPDATE
                // and MESSAGE_DELETE all gain sumupText, flagDeleted and size.
                db.execSQL("alter table MESSAGE add column sumupText text;");
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                // In every branch that calls both, updateAccountData runs before
                // refreshAccountData, and both come last, after all of that branch's columns
                // exist.
                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                // Logging depends on DebugLog.ENABLED. With it off, the exception is dropped
                // silently and onUpgrade returns as if it had succeeded.
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version7 To Version8", e);
            }
        } else if (oldVersion == 8) {
            // Version 8 runs the same steps as version 7 without the threadGroup columns and
            // without migrateLegacyAccounts.
            try {
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                db.execSQL("alter table ACCOUNT add column chipColor integer;");
                db.execSQL("alter table HOSTAUTH add column auth text;");

                db.execSQL("update ACCOUNT set chipColor=-1");
                db.execSQL("update ACCOUNT set ringtoneUri=''");

                db.execSQL("update HOSTAUTH set auth='AUTOMATIC'");

                EmailProvider.createSupplementaryTables(db);

                db.execSQL("alter table MESSAGE add column sumupText text;");
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version8 To Version9", e);
            }
        } else if (oldVersion == 9) {
            // From version 9, HOSTAUTH is left alone apart from the certificate columns, and
            // ringtoneUri is not reset. Only chipColor is added and set to -1 for existing
            // accounts.
            try {
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                db.execSQL("alter table ACCOUNT add column chipColor integer;");

                db.execSQL("update ACCOUNT set chipColor=-1");

                EmailProvider.createSupplementaryTables(db);

                db.execSQL("alter table MESSAGE add column sumupText text;");
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version9 To Version10", e);
            }
        } else if (oldVersion == 10) {
            try {
                // Version 10 already has chipColor, so the supplementary tables come first,
                // followed by fetchMessageSize, the nine message columns, the certificate columns
                // and storageUri.
                EmailProvider.createSupplementaryTables(db);

                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                db.execSQL("alter table MESSAGE add column sumupText text;");
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version10 To Version11", e);
            }
        } else if (oldVersion == 11) {
            try {
                // Version 11 needs no supplementary tables and no chipColor. It adds
                // fetchMessageSize, the nine message columns, the certificate columns and
                // storageUri.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                db.execSQL("alter table MESSAGE add column sumupText text;");
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column sumupText text;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column sumupText text;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version12", e);
            }
        } else if (oldVersion == 12) {
            try {
                // Version 12 already has sumupText, so only flagDeleted and size go on the three
                // message tables. Here the certificate columns and storageUri are added before
                // them.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");

                // 添加account安全相关字段
                db.execSQL("alter table HOSTAUTH add column certAlias text;");
                db.execSQL("alter table HOSTAUTH add column serverCert blob;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                // MESSAGE添加字段
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version13", e);
            }
        } else if (oldVersion == 13) {
            try {
                // Version 13 already has the HOSTAUTH certificate columns, so it still needs
                // fetchMessageSize, flagDeleted, size and storageUri.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");

                // MESSAGE添加字段
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                // 附件添加storageUri
                db.execSQL("alter table ATTACHMENT add column storageUri text;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version14", e);
            }
        } else if (oldVersion == 14) {
            try {
                // Version 14 also has storageUri, which leaves fetchMessageSize and the
                // flagDeleted and size columns on the three message tables.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");

                // MESSAGE添加字段
                db.execSQL("alter table MESSAGE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column flagDeleted integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version11 To Version14", e);
            }
        } else if (oldVersion == 15) {
            try {
                // Version 15 already has flagDeleted, so only size on the three message tables and
                // fetchMessageSize on ACCOUNT are added.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");

                db.execSQL("alter table MESSAGE add column size integer;");
                db.execSQL("alter table MESSAGE_UPDATE add column size integer;");
                db.execSQL("alter table MESSAGE_DELETE add column size integer;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version14 To Version15", e);
            }
        } else if (oldVersion == 16) {
            try {
                // Version 16 lacks only fetchMessageSize, yet it still runs both AccountCache
                // hooks after adding it.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");

                AccountCache.updateAccountData(db);
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version15 To Version16", e);
            }
        } else if (oldVersion == 17) {

            try {
                // Version 17 skips updateAccountData and runs only refreshAccountData. If the
                // alter fails, the refresh is skipped as well.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
                AccountCache.refreshAccountData(db);
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version16 To Version17", e);
            }

        } else if (oldVersion == 18) {

            try {
                // fetchMessageSize is the one column added by every branch from 7 to 18. For
                // version 18 it is the only change, and no AccountCache hook runs.
                db.execSQL("alter table ACCOUNT add column fetchMessageSize integer;");
            } catch (Exception e) {
                if (DebugLog.ENABLED)
                    DebugLog.log("EmailProvider", "onUpgrade - Exception Upgrading From Version17 To Version18", e);
            }
        }
    }
}
