/*
 * Watches a recipient field and drives address lookup. From two characters on, it binds the
 * result-count listener to this field's position and filters galAdapter with the text. Shorter
 * text calls changeRecipientMode with -1.
 */
package com.zendato.email.activity;

import android.text.Editable;
import android.text.TextWatcher;

public final class RecipientTextWatcher implements TextWatcher {
	
	final MailMessageCompose compose;
	
	private int position;
	
	public RecipientTextWatcher(final MailMessageCompose compose, final int position) {
		this.compose = compose;
		
		// The -1 is overwritten at once by the given position.
		this.position = -1;
		this.position = position;
	}
	
	@Override
	public final void afterTextChanged(final Editable arg0) {

	}
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		if (s.length() >= 2) {
			this.compose.galAdapter.setProgressListener(this.position, this.compose.resultCountListener);
			this.compose.galAdapter.getFilter().filter(s);
		} else {
			MailMessageCompose.changeRecipientMode(this.compose, -1);
		}
	}
}
