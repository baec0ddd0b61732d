/*
 * Looks up the sender's photo for the shown message and, when one is found, fades it into the
 * sender photo view and makes that view visible. With no photo the view is left unchanged. A
 * message must be set when this runs, since its sender is read first.
 */
package com.zendato.email.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendato.email.R;

final class ShowImageRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	ShowImageRunnable(MailMessageViewFragment fragment) {this.fragment = fragment;}

	@Override
	public final void run() {
		Bitmap imageBitmap = fragment.getSenderPhoto(fragment.message.from);
		if( imageBitmap != null ){
			Animation anim = AnimationUtils.loadAnimation(fragment.activity, R.anim.fade);
			fragment.senderPhoto.startAnimation(anim);
			fragment.senderPhoto.setImageBitmap(imageBitmap);
			fragment.senderPhoto.setVisibility(View.VISIBLE);
		}
	}

}
