/*
 * Adds contact groups and cached addresses to the address suggestions of its base adapter.
 * runQueryOnBackgroundThread merges three sources into one cursor: groups that have members and
 * whose cleaned title starts with the typed text, the inherited local result, and the cache's
 * entries. It falls back to the local result alone. Counts reach the registered
 * ResultCountListener on the UI thread through GalProgressNotifier, tagged with the id from
 * setProgressListener. The position methods skip a header row that a GalMergeCursor can report.
 */
package com.zendato.email.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class GalAddressAdapter extends GalAddressBase {

	/**
	 * Only the id and title of each contacts group are read.
	 */
	private static final String[] GROUP_PROJECTION = {"_id", "title"};

	private int cachedCount;
	private int cachedHeaderIndex;

	private Activity    activity = null;
	private Context     context = null;
	private EmailContent.Account account = null;
	/**
	 * True only after resetFilter finds that the account's receive protocol is "eas"; setAccount
	 * clears it.
	 */
	private boolean     isEas = false;

	private String filterDomain = null;
	private AccountCache contactIndex = AccountCache.getInstance();

	/**
	 * Package visible so GalProgressNotifier can read it on the UI thread; null turns count
	 * reports off.
	 */
	ResultCountListener resultListener = null;
	/**
	 * Echoed to the listener with each count so it can tell which query a count belongs to.
	 */
	private int  queryId = 0;

	public GalAddressAdapter(Activity parent) {
		super(parent);
		activity = parent;
		context = parent;

		account = null;
		isEas = false;
	}

	private void postProgress(int queryId, int count) {
		activity.runOnUiThread(new GalProgressNotifier(this,queryId,count));
	}
	
	public final void setProgressListener(int id, ResultCountListener listener) {
		queryId = id;
		resultListener = listener;
	}

	public final void setAccount(EmailContent.Account account) {
		this.account = account;
		this.isEas = false;
		
		int offs = account.emailAddress.lastIndexOf('@');
		filterDomain = account.emailAddress.substring(offs + 1);
	}

	public final void resetFilter(CharSequence constraint) {
		if (account != null) {
			// A missing receive host record counts as not "eas".
			EmailContent.HostAuth setting = EmailContent.HostAuth.restoreHostAuth(account.hostAuthKeyRecv);
			boolean easAccount =
				(setting != null) && "eas".equalsIgnoreCase(setting.protocol);
			isEas = easAccount;
			// A non-"eas" account is dropped, so later calls skip this check until setAccount is
			// called again.
			if( ! isEas ) {
				account = null;
				this.isEas = false;
			}
		}

		if (! isEas || (constraint == null)) {
			// Not a GAL-able account; just return
			return;
		}

		constraint.toString().trim();

		// Reset cached state
		cachedCount = -1;
		cachedHeaderIndex = -1;

		// Listeners get a zero count for the new filter before any results arrive.
		if( null != resultListener ) {
			postProgress(queryId,0);
		}
	}
	
	/*
	 * Merges matching contact groups, the local result and cached addresses into one cursor.
	 * Falls back to the local result when nothing matches or the lookup fails.
	 */
	@Override
	public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The base adapter's result is returned unchanged whenever nothing is added or the lookup
		// throws.
		Cursor localResult = super.runQueryOnBackgroundThread(constraint);

		Cursor resultCursor = null;
		try {
			// A null constraint becomes "", and every title starts with "", so all groups that
			// have members match.
			String contstraintStr = (constraint == null ? "" : constraint.toString());

			// Group rows fill the inherited projection's three columns with the group id, the
			// cleaned title and the literal "Group:" marker.
			final MatrixCursor galResult =
				new MatrixCursor(projection);

			HashSet<String> idList = new HashSet<String>();
			
			Uri filterUri =	ContactsContract.Groups.CONTENT_URI;

			final String orderBy = null;
			final String selection = null;
			final String[] selectionArgs = null;

			resultCursor = contentResolver.query(
							filterUri,
							GROUP_PROJECTION,
							selection,
							selectionArgs,
							orderBy);
			
			while (resultCursor.moveToNext()) {
				int offs = resultCursor.getColumnIndex("title");
				String name = resultCursor.getString(offs);
				
				// Groups whose title contains either of two fixed markers are never offered.
				if( name.contains("Starred in Android") || name.contains("My Contacts") ) {
					continue;
				}

				if( name.contains("Group:")) {
					// Only the text after the marker is kept: "Group: Team" gives "Team", using
					// the marker's index plus its six characters and then trimming.
					name = name.substring(name.indexOf("Group:")+6).trim();
				}

				if( name.contains("Favorite_")) {
					// Any title containing "Favorite_" becomes "Favorite", so several such groups
					// show under one name.
					name = "Favorite";
				}
				
				// Case-insensitive prefix match: typing "fa" keeps "Favorite" but not "Staff".
				if( ! name.toLowerCase().startsWith(contstraintStr.toLowerCase()) ) {
					continue;
				}
				
				offs = resultCursor.getColumnIndex("_id");
				long groupId = resultCursor.getLong(offs);
				
				Cursor summCursor = null;
				try {
					// The summary URI gives the member count of the one group with this id.
					summCursor	 = contentResolver.query( ContactsContract.Groups.CONTENT_SUMMARY_URI,				    
					                                      new String[]{ "summ_count" },
					                                      "_id= ?",
					                                      new String[]{String.valueOf(groupId)},
					                                      null);
			        // does nothing if we can't get a count.
			        if (summCursor.moveToFirst()) {
			            final int count = summCursor.getInt(0);
			            // Empty groups are left out.
			            if (count > 0) {
			            	MatrixCursor.RowBuilder builder = galResult.newRow();
			            	builder.add(Long.valueOf(groupId));
			            	builder.add(name);
			            	builder.add("Group:");
			            	idList.add("_id");
			            }
			        }
				} finally {
			        if( null != summCursor ) {
			        	summCursor.close();
			        }
		        }
			}

		    idList.clear();

			// Cache entries for the typed text, keyed by the value that is compared below against
			// each local row's third column.
			HashMap<String,MailAddress> contactEntry = contactIndex.getAddressMap(contstraintStr);

			final boolean hasContatactEntry = ! contactEntry.isEmpty();

        	// The merged cursor is built only when there is at least one group row or cache entry;
        	// otherwise the local result is returned as it is.
        	if( 0 < galResult.getCount() || hasContatactEntry ) {
				while (localResult.moveToNext()) {
					// Local rows follow the group rows and are copied column by column in
					// projection order.
					MatrixCursor.RowBuilder builder = galResult.newRow();
					String group_column = projection[2];
			    	String groupStr = localResult.getString(localResult.getColumnIndex(group_column));

			    	builder.add(Long.valueOf(localResult.getLong(localResult.getColumnIndex(projection[0]))));
			    	builder.add(localResult.getString(localResult.getColumnIndex(projection[1])));

			    	builder.add(groupStr);

		            // A cache entry whose key equals this row's third column is removed, so the
		            // same entry is not listed twice.
		            if( contactEntry.containsKey(groupStr) ) {
		            	contactEntry.remove(groupStr);
		            }
				}
				
				Collection<MailAddress> allAddrItems = contactEntry.values();

				for(MailAddress item : allAddrItems) {
		        	MatrixCursor.RowBuilder builder = galResult.newRow();
		        	// Cache rows get id 0 and carry the personal name and the address.
		        	builder.add(Long.valueOf(0));
					builder.add(item.getPersonal());
					builder.add(item.getAddress());
				}
				contactEntry.clear();

				if( null != resultListener ) {
					postProgress(queryId,galResult.getCount());
				}

				// The local cursor is closed here because its rows are copied and it is not
				// returned.
				localResult.close();

				return galResult;
        	}
			
		} catch (Exception e) {
			// Failures are logged only in debug mode, then the local result is used.
			if (DebugLog.debugEnabled) {
				DebugLog.log("MailGalAddressAdapter", "runQueryOnBackgroundThread - Exception=[" + e.getMessage() + "]", e);
			}
		} finally {
			if( null != resultCursor ) {
				resultCursor.close();
			}
		}

		if( null != resultListener ) {
			// The fallback reports the local row count, or 0 when the base returned no cursor.
			postProgress(queryId,(localResult == null ? 0 : localResult.getCount()));
		}

		return localResult;
	}

	// Return the adapter position of the header; return -1 if none
	private int getHeaderPosition() {
		Cursor myCursor = getCursor();
		if (myCursor instanceof GalMergeCursor) {
			return ((GalMergeCursor) myCursor).getHeaderPosition();
		} else {
			return -1;
		}
	}

	/**
	 * The following methods account for a header row in the cursor:
	 * 1) Add one to the cursor count when there is a header row
	 * 2) If the requested position is at the header position, return the ignored view type
	 * 3) If the requested position is past the header position, decrement so as to return
	 * cursor rows at the correct position
	 */
	@Override
	public final int getItemViewType(int position) {
		int headerIndex = getHeaderPosition();
		if (position == headerIndex) {
			return IGNORE_ITEM_VIEW_TYPE;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Positions after the header are shifted down by one before the base adapter is asked.
		return super.getView(toDataPosition(position), convertView, parent);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		int headerIndex = getHeaderPosition();
		return (position != headerIndex);
	}

	@Override
	public final int getCount() {
		// Example: five data rows with a header at 2 give six positions.
		int count = super.getCount();
		if (getHeaderPosition() != -1) {
			count ++;
		}
		return count;
	}

	/**
	 * With the header at 2, position 3 maps to data row 2, and positions up to 2 stay unchanged.
	 */
	private  int toDataPosition(int position) {
		int headerIndex = getHeaderPosition();
		if ((headerIndex != -1) && (position > headerIndex)) {
			return position - 1;
		} else {
			return position;
		}
	}

	@Override
	public final Object getItem(int position) {
		return super.getItem(toDataPosition(position));
	} 

	@Override
	public final long getItemId(int position) {
		if (position == getHeaderPosition()) {
			// The header has no data row, so it reports id -1.
			return -1;
		} else {
			return super.getItemId(toDataPosition(position));
		}
	}

}
