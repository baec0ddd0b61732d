/*
 * Lets the user pick a target folder and moves messages there. Every static launcher builds the
 * same intent through createIntent, with a single message wrapped in a one-element id array.
 * onCreate reads the extras and fills two parallel lists, folderIds and the shown names, so a list
 * position indexes both. onListItemClick turns the tapped position back into a folder id, asks the
 * controller to move the messages, and closes the screen.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.provider.AccountCache;

import java.util.ArrayList;

/**
 * Chooses the folder that messages move to: lists the account's other folders and, on a pick,
 * moves the messages there through the mail controller, then closes with RESULT_OK, the account
 * id and the first message id.
 */
public class MailFolderToMessage extends ListActivity {

    private static final String EXTRA_ACCOUNT_ID = "com.zendato.email.ACCOUNT_ID";
    private static final String EXTRA_MAILBOX_ID = "com.zendato.email.MAILBOX_ID";
    private static final String EXTRA_MESSAGE_ID = "com.zendato.email.MESSAGE_ID";
    private static final String EXTRA_MESSAGE_IDS = "com.zendato.email.MESSAGE_IDS";

    private long accountId = -1;
    private long[] messageIds = null;
    /**
     * Filled in step with the adapter's names, so index i here is the folder shown at list
     * position i.
     */
    private final ArrayList<Long> folderIds = new ArrayList<Long>();

    /**
     * Single path for all launchers; the mailbox extra is the source folder that onCreate leaves
     * out of the list.
     */
    private static Intent createIntent(Context context, long accountId, long mailboxId, long[] messageIds) {
        Intent intent = new Intent(context, MailFolderToMessage.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
        return intent;
    }

    public static void start(Context context, long accountId, long mailboxId, long[] messageIds) {
        context.startActivity(createIntent(context, accountId, mailboxId, messageIds));
    }

    public static void moveMessages(Activity activity, long accountId, long mailboxId, long[] messageIds) {
        start(activity, accountId, mailboxId, messageIds);
    }

    public static void actionMoveMessages(Activity activity, long accountId, long mailboxId, long[] messageIds) {
        start(activity, accountId, mailboxId, messageIds);
    }

    /**
     * mailboxId comes before accountId in this signature, unlike start and moveMessages.
     */
    public static void actionMove(Activity activity, long mailboxId, long accountId, long[] messageIds) {
        start(activity, accountId, mailboxId, messageIds);
    }

    public static void actionMoveForResult(Activity activity, Fragment fragment, long mailboxId, long accountId,
            long messageId, int requestCode) {
        // The result goes to the fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(createIntent(activity, accountId, mailboxId, new long[] {messageId}), requestCode);
    }

    public static void selectFolder(Activity activity, Fragment fragment, long accountId, long mailboxId,
            long messageId, int requestCode) {
        fragment.startActivityForResult(createIntent(activity, accountId, mailboxId, new long[] {messageId}), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.move_action);
        Intent intent = getIntent();
        // A missing account or mailbox extra becomes -1.
        accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
        long mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1);
        messageIds = intent.getLongArrayExtra(EXTRA_MESSAGE_IDS);
        ArrayList<String> names = new ArrayList<String>();
        // Columns: 0 _id, 1 displayName, 3 type. The source folder and the search box (type 8)
        // are left out.
        Cursor cursor = AccountCache.getInstance().queryFolders(accountId);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(0) != mailboxId && cursor.getInt(3) != 8) {
                    folderIds.add(cursor.getLong(0));
                    names.add(cursor.getString(1));
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (messageIds != null && messageIds.length > 0) {
            // position is the tapped row, which matches the index in folderIds because both lists
            // were built together.
            ControllerFactory.getController(this).moveMessageToMailbox(accountId, folderIds.get(position), messageIds);
            Intent result = new Intent();
            result.putExtra(EXTRA_ACCOUNT_ID, accountId);
            // Only the first message id goes back, even when several were moved.
            result.putExtra(EXTRA_MESSAGE_ID, messageIds[0]);
            setResult(RESULT_OK, result);
        }
        // With no message ids no result is set, so a caller that started this for a result
        // receives RESULT_CANCELED.
        finish();
    }
}
