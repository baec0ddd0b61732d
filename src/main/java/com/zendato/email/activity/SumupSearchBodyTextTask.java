package com.zendato.email.activity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.HtmlTextExtractor;

import java.util.ArrayList;

/**
 * Builds a short text from the HTML body or the plain body text for search.
 */
final class SumupSearchBodyTextTask extends BackgroundTask {
    /** The fragment. */
    final MailMessageListFragment fragment;

    @Override
    protected final Object doInBackground() {
        return sumupBodyText();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean newMessages = (Boolean) result;
        // Reload the search list only when sumup texts were updated.
        if (!isCancelled() && newMessages != null && (boolean) newMessages && fragment.isSearching()) {
            new LoadSearchMessagesTask(fragment, fragment.listTasks).execute(new Void[0]);
        }
    }

    /**
     * Instantiates a new sumup search body text task.
     *
     * @param owner
     *            The owner who has this task.
     * @param executor
     *            The task executor.
     */
    public SumupSearchBodyTextTask(final MailMessageListFragment owner, final TaskExecutor executor) {
        super(executor);
        this.fragment = owner;
    }

    /**
     * Sumup body text.
     *
     * @return true, if successful
     */
    private Boolean sumupBodyText() {
        // Stays false when nothing was queued or any step threw, so the caller does not reload.
        Boolean updated = false;
        Cursor c = null;
        try {
            final ContentResolver resolver = fragment.hostActivity.getContentResolver();
            // Update operations for the sumup texts
            final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Rows with an empty sumup text and some body content still need a
            // sumup text.
            c = fragment.accountCache.querySumupRows(fragment.listedKeys);
            // Columns are read by position: 0 row id, 1 thread id, 2 HTML body, 3 plain body, 4
            // current sumup text.
            if (c.moveToFirst()) {
                do {
                    final ListItemInfo row = new ListItemInfo();
                    row.rowId = c.getLong(0);
                    row.threadId = c.getLong(1);
                    row.value = c.getString(2);
                    row.name = c.getString(3);
                    row.label = c.getString(4);
                    if (row.value == null) {
                        row.value = "";
                    }
                    if (row.name == null) {
                        row.name = "";
                    }
                    if (row.label == null) {
                        row.label = "";
                    }
                    // Because && binds tighter than ||, this skips rows with neither an HTML nor a
                    // plain body, and rows that already have a sumup text.
                    if (row.value.length() == 0 && row.name.length() == 0 || row.label.length() > 0) {
                        continue;
                    }

                    // Rows are only queued here; nothing is written until the whole scan ends.
                    update(ops, row);
                } while (c.moveToNext() && !isCancelled());
            }
            // Apply the update operations.
            if (!ops.isEmpty()) {
                // An exception while scanning skips this, so no row is written; after cancellation
                // the rows queued so far are still written.
                resolver.applyBatch("com.zendato.email.provider", ops);
                updated = true;
            }
        } catch (final Exception ex) {
            if (DebugLog.enabled) {
                DebugLog.log("MailMessageListFragment", "SumupSearchBodyText - Exception=[" + ex.getMessage() + "]", ex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return updated;
    }

    /**
     * Check and update this row.
     *
     * @param ops
     *            The batch operation.
     * @param row
     *            The row to update.
     */
    private void update(final ArrayList<ContentProviderOperation> ops, final ListItemInfo row) {
        try {
            String sumupText = row.name;
            // Extract plain text from the HTML body.
            final String html = row.value;
            // The HTML body takes precedence; the plain body is used only when no HTML exists.
            if (!TextUtils.isEmpty(html)) {
                sumupText = HtmlTextExtractor.extractText(html);
            }
            // Limit content to 640 characters as maximum.
            if (!TextUtils.isEmpty(sumupText)) {
                // Truncation runs before whitespace is collapsed, so the stored text can end up
                // shorter than 640 characters.
                if (sumupText.length() > 640) {
                    sumupText = sumupText.substring(0, 640);
                }
                // Replace all line breaks with one white space.
                sumupText = sumupText.replaceAll("(\\r|\\n)+", " ");
                // Remove duplicate white spaces.
                sumupText = sumupText.replaceAll("\\s+", " ");
                sumupText = sumupText.trim();
            }

            row.label = sumupText;
        } catch (final Exception ex) {
            // An empty text is still written, so the row passes the filter again on the next scan
            // if its body is present.
            row.label = "";
        }
        // Update sumup text to database.
        final ContentValues values = new ContentValues();
        values.put("sumupText", row.label);
        ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, row.rowId)).withValues(values).build());
    }
}
