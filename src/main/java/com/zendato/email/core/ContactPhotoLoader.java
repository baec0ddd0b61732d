/*
 * Looks up a contact by e-mail address through the Contacts provider and decodes that contact's
 * photo. Only the first matching row is used. A null cursor, no match, no photo stream, an I/O
 * error or a runtime error each leave both fields null rather than throwing.
 */
package com.zendato.email.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo of the contact that has a given e-mail address; photo and bitmap are both that
 * photo, or null when the address has no contact photo.
 */
public final class ContactPhotoLoader {

	public final Bitmap photo;
	public final Bitmap bitmap;

	private ContactPhotoLoader(Bitmap photo) {
		this.photo = photo;
		this.bitmap = photo;
	}

	public static ContactPhotoLoader load(Context context, String email) {
		ContentResolver resolver = context.getContentResolver();
		Bitmap photo = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(
					Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(email)),
					new String[] {ContactsContract.CommonDataKinds.Email.CONTACT_ID}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Column 0 is CONTACT_ID, the only column requested; it becomes a contact URI for
				// the photo stream.
				Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
				InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contact);
				if (in != null) {
					try {
						photo = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			// Any failure, including a throw in the middle of decoding, leaves both fields null.
			photo = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ContactPhotoLoader(photo);
	}
}
