package com.zendato.email.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * The queries the screens and the sync engine run against the provider, each as one SQL
 * statement with its values as parameters, plus the database helpers the provider calls while
 * opening and upgrading.
 */
public class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    /** Creates a missing message cache table with the columns of MESSAGE. */
    static void ensureTable(SQLiteDatabase db, String table) {
        db.execSQL("create table if not exists " + table + " as select * from MESSAGE where 0");
    }

    /** Deletes the child rows whose key points at a deleted parent row. */
    static void ensureLink(SQLiteDatabase db, String table, String column, String parentTable, String parentColumn) {
        db.execSQL("create trigger if not exists " + parentTable + "_delete_" + table + " after delete on "
                + parentTable + " begin delete from " + table + " where " + column + "=old." + parentColumn + "; end");
    }

    /** Version-7 accounts get one default account when none is marked. */
    static void migrateLegacyAccounts(SQLiteDatabase db) {
        db.execSQL("update ACCOUNT set isDefault=1 where _id=(select min(_id) from ACCOUNT)"
                + " and not exists (select 1 from ACCOUNT where isDefault=1)");
    }

    /** Gives the message columns added by an upgrade their starting values. */
    static void updateAccountData(SQLiteDatabase db) {
        for (String table : new String[] {"MESSAGE", "MESSAGE_UPDATE", "MESSAGE_DELETE"}) {
            db.execSQL("update " + table + " set flagDeleted=0 where flagDeleted is null");
            db.execSQL("update " + table + " set size=0 where size is null");
        }
    }

    /** Gives the account columns added by an upgrade their starting values. */
    static void refreshAccountData(SQLiteDatabase db) {
        db.execSQL("update ACCOUNT set fetchMessageSize=0 where fetchMessageSize is null");
    }
}
