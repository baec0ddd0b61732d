/*
 * Reads an account's folders from the provider on a background thread and orders them for the
 * fragment's folder list, each with a depth. loadFolders turns cursor rows into FolderItems and
 * places special-type and parentless folders first. Each other folder goes right after its parent,
 * and folders whose parent was not placed yet get retry passes. At the end it rebuilds the
 * fragment's selectedIds. onPostExecute then drops the footer, sets an adapter built from folders
 * and clears the fragment's loadTask.
 */
package com.zendato.email.activity.account;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.FolderItem;
import com.zendato.email.InoMail;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.EmailUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class LoadFolderTask extends AsyncTask<Void, Void, Void>
{
    final MailAccountSetupChangeFolderFragment fragment;
    /**
     * This is the ordered result given to the adapter in onPostExecute. Unlike the local
     * collections, it is not cleared in loadFolders' finally block.
     */
    private List folders = new ArrayList();
    /**
     * insertAfterParent checks this set before it scans folders. Keys are added as top-level
     * folders are placed and when an insertion succeeds.
     */
    private HashSet folderKeys = new HashSet();
    private long accountId = -1L;
    
    public LoadFolderTask(MailAccountSetupChangeFolderFragment mailaccountsetupchangefolderfragment, long l)
    {
        super();
        fragment = mailaccountsetupchangefolderfragment;
        accountId = l;
    }

    /**
     * Puts a child right after the entry whose key equals the child's fullKey, but only if that
     * key is in folderKeys. Each child goes to the parent's index + 1, so a sibling inserted later
     * lands before earlier siblings.
     */
    private boolean insertAfterParent(FolderItem folderitem)
    {
        if(folderKeys.contains(folderitem.fullKey))
        {
            for(int i = folders.size() - 1; i >= 0; i--)
            {
                FolderItem folderitem1 = (FolderItem)folders.get(i);
                if(folderitem1.key.equals(folderitem.fullKey))
                {
                    folders.add(i + 1, folderitem);
                    folderKeys.add(folderitem1.key);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same insertion as insertAfterParent, but without the folderKeys check and scanning
     * from the front; the retry passes use it. j is the size before any insert, which holds
     * because the method returns as soon as it inserts.
     */
    private boolean insertIntoFolders(FolderItem folderitem)
    {
        int i = 0;
        int j = folders.size();
        do
        {
            if(i >= j)
                break;
            FolderItem folderitem1 = (FolderItem)folders.get(i);
            if(folderitem1.key.equals(folderitem.fullKey))
            {
                folders.add(i + 1, folderitem);
                folderKeys.add(folderitem1.key);
                return true;
            }
            i++;
        } while(true);
        return false;
    }

    private Void loadFolders()
    {
        Cursor cursor;
        HashMap folderMap;
        List list;
        List list1;
        boolean flag;
        cursor = null;
        folderMap = new HashMap();
        list = new ArrayList();
        list1 = new ArrayList();
        try {
            // The account's prefix setting decides what a zero prefix column becomes below. An
            // exception anywhere in this block ends the load and is only logged.
            flag = EmailContent.Account.restoreAccount(accountId).isPrefixEnabled();
            
            Cursor baseCursor = fragment.emailProvider.queryFolders(accountId);
            if(baseCursor != null) {
                cursor = baseCursor;
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    FolderItem folderitem = new FolderItem();
                    folderitem.id = cursor.getLong(0);
                    folderitem.type = cursor.getInt(3);
                    folderitem.name = cursor.getString(1);
                    folderitem.key = cursor.getString(4);
                    folderitem.flags = cursor.getInt(7);
                    if(flag) {
                        // A non-zero column 6 is a character code that becomes a one-character
                        // prefix. Zero means the default prefix when prefixes are enabled, and an
                        // empty prefix when they are not.
                        if(cursor.getInt(6) == 0)
                            folderitem.prefix = InoMail.getDefaultPrefix();
                        else
                            folderitem.prefix = String.valueOf((char) cursor.getInt(6));
                    } else {
                        if(cursor.getInt(6) == 0)
                            folderitem.prefix = "";
                        else
                            folderitem.prefix = String.valueOf((char) cursor.getInt(6)); 
                    }
                    // fullKey is used as the parent's key: it is looked up in folderMap and
                    // compared with other folders' keys.
                    folderitem.fullKey = EmailUtility.substringBeforeLast(folderitem.key, folderitem.prefix);
                    // A folder with a null or empty key is dropped here, so it reaches neither
                    // folders nor selectedIds.
                    if(!TextUtils.isEmpty(folderitem.key)) {
                        folderMap.put(folderitem.key, folderitem);
                        list.add(folderitem);
                    }
                } while(cursor.moveToNext() && !isCancelled());
            }
            for(Iterator<FolderItem> iterator = list.iterator(); iterator.hasNext();) {
                FolderItem folderitem;
                int j;
                String s;
                folderitem = iterator.next();
                // Folders of types 4, 1, 3 or 5, and any folder without a fullKey, go straight
                // into folders at depth 0.
                if(folderitem.fullKey != null && folderitem.type != 4 && folderitem.type != 1 && folderitem.type != 3 && folderitem.type != 5)
                {
                    s = folderitem.fullKey;
                    j = 0;
                    // depth is the number of ancestors reachable through the parent keys
                    do
                    {
                        // Example: C's fullKey is B, B's fullKey is A, and A's fullKey is null.
                        // The first pass finds B (j=1) and the second finds A and gets null (j=2),
                        // so C's depth is 2. A fullKey that is absent from folderMap gives depth
                        // 1.
                        FolderItem folderitem1 = (FolderItem)folderMap.get(s);
                        if(folderitem1 != null)
                            s = folderitem1.fullKey;
                        else
                            s = null;
                        j++;
                    } while(s != null && !isCancelled());
                    folderitem.depth = j;
                    // A folder whose parent has not been placed yet, such as one that comes
                    // earlier in the cursor than its parent, waits in list1.
                    if(!insertAfterParent(folderitem))
                        list1.add(folderitem);
                    continue;
                } else {
                    folderitem.depth = 0;
                    folders.add(folderitem);
                    folderKeys.add(folderitem.key);
                    // A folder of type 4, 1, 5 or 3 whose id equals fragment.folderId is marked
                    // selected and stored as fragment.listener.
                    if(folderitem.type == 4) {
                        if(fragment.folderId == folderitem.id) {
                            folderitem.selected = true;
                            fragment.listener = folderitem;
                        }
                    } else
                    if(folderitem.type == 1) {
                        if(fragment.folderId == folderitem.id) {
                            folderitem.selected = true;
                            fragment.listener = folderitem;
                        }
                    } else
                    if(folderitem.type == 5) {
                        if(fragment.folderId == folderitem.id) {
                            folderitem.selected = true;
                            fragment.listener = folderitem;
                        }
                    } else
                    if(folderitem.type == 3 && fragment.folderId == folderitem.id) {
                        folderitem.selected = true;
                        fragment.listener = folderitem;
                    }
                    continue;
                }
            }

            // Each pass walks list1 backwards, so a removal does not shift the entries still to
            // visit. With 3 waiting folders, limit is 5 and up to six passes run (j from 0 to 5)
            // before the leftovers are appended. The loop also stops when list1 empties or the
            // task is cancelled.
            int limit = list1.size() + 2;
            for(int j = 0; list1.size() > 0 && !isCancelled();)
            {
                if(j <= limit)
                {
                    j++;
                    for(int i = list1.size() - 1;i >= 0;i--)
                    {
                        FolderItem folderitem2 = (FolderItem)list1.get(i);
                        if(insertIntoFolders(folderitem2))
                            list1.remove(folderitem2);
                    }

                } else {
                    // folders whose parent was never found are added at the top level
                    FolderItem folderitem3;
                    for(Iterator<FolderItem> iterator1 = list1.iterator(); iterator1.hasNext(); folders.add(folderitem3))
                    {
                        folderitem3 = iterator1.next();
                        folderitem3.depth = 0;
                    }

                    // Leaving the loop here goes on to the fragment.selectedIds rebuild below.
                    break;
                }
            }

            // selectedIds is rebuilt from every loaded folder. It gets the ids of folders of types
            // 0 to 5 whose type differs from fragment.folderType; with folderType 4, a type 1
            // folder is added and a type 4 folder is not.
            fragment.selectedIds.clear();
            for(Iterator<FolderItem> iterator2 = list.iterator();  iterator2.hasNext();)
            {
                FolderItem folderitem4 = iterator2.next();
                if((folderitem4.type == 0 || folderitem4.type == 3 || folderitem4.type == 2 || folderitem4.type == 4 || folderitem4.type == 1 || folderitem4.type == 5) && fragment.folderType != folderitem4.type)
                    fragment.selectedIds.add(folderitem4.id);
            }
        } catch(Exception exception) {
            // The exception is swallowed, so doInBackground returns normally and onPostExecute
            // still builds the list from whatever folders holds.
            if(DebugLog.ENABLED)
                DebugLog.error("MailAccountSetupChangeFolderFragment", "LoadFolderTask.doInBackground - Exception=[" + exception.getMessage() + "]", exception);
        } finally {
            if(cursor != null)
                cursor.close();
            // Only the working collections are cleared; folders must survive for onPostExecute.
            folderMap.clear();
            list.clear();
            list1.clear();
        }
        return null;
    }

    protected final Void doInBackground(Void avoid[])
    {
        return loadFolders();
    }

    protected final void onPostExecute(Void void1)
    {
        // The footer is removed only when the fragment has one, before the new adapter fills the
        // list.
        if(fragment.footerView != null)
        {
            fragment.folderList.removeFooterView(fragment.footerView);
            MailAccountSetupChangeFolderFragment.clearFooterView(fragment);
        }
        fragment.folderAdapter = fragment.folderList.createAdapter(fragment.activity, folders);
        fragment.folderList.setAdapter(fragment.folderAdapter);
        fragment.loadTask = null;
    }

}
