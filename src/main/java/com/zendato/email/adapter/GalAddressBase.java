/*
 * Feeds contact e-mail matches to an autocomplete list. The filter calls
 * runQueryOnBackgroundThread off the main thread for a cursor, bindView fills each two-line row,
 * and convertToString gives the text put into the field when a row is chosen. Cursor columns
 * follow the order of projection, so index 1 is the display name and index 2 the address.
 */
package com.zendato.email.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Address suggestions from the contacts: rows of id, display name and e-mail address whose name
 * or address matches the typed text.
 */
public abstract class GalAddressBase extends ResourceCursorAdapter {

	protected final String[] projection = { ContactsContract.CommonDataKinds.Email._ID,
			ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA };
	protected final ContentResolver contentResolver;

	public GalAddressBase(Activity activity) {
		// With no cursor and flags 0, the adapter starts empty and shows each cursor the filter
		// hands it.
		super(activity, android.R.layout.simple_list_item_2, null, 0);
		contentResolver = activity.getContentResolver();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint is queried as empty text instead of failing on toString.
		String text = constraint == null ? "" : constraint.toString();
		Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(text));
		return contentResolver.query(uri, projection, null, null, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// When the display name is empty, the first line repeats the address, so no row shows a
		// blank title.
		String name = cursor.getString(1);
		String address = cursor.getString(2);
		((TextView) view.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(name) ? address : name);
		((TextView) view.findViewById(android.R.id.text2)).setText(address);
	}

	/**
	 * A chosen suggestion is entered as "name <address>", or the address alone.
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		String name = cursor.getString(1);
		String address = cursor.getString(2);
		return TextUtils.isEmpty(name) ? address : name + " <" + address + ">";
	}
}
