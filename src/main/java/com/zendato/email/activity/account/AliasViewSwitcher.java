/*
 * Returns the alias page from the editor to the list, as a Runnable that can be posted. It
 * restores the left button text, sets the right button to the edit label, shows the list, hides
 * the editor and plays a slide pair.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendato.email.R;

final class AliasViewSwitcher implements Runnable {

    final MailAccountSetupOptionAliasFragment fragment;

    AliasViewSwitcher(MailAccountSetupOptionAliasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.leftButton.setText(this.fragment.leftText);
        this.fragment.rightButton.setText(this.fragment.getString(R.string.edit_action));
        this.fragment.aliasList.setVisibility(View.VISIBLE);
        this.fragment.editorLayout.setVisibility(View.GONE);

        Animation slideFromLeft = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.slide_from_left);
        Animation slideToRight = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.slide_to_right);

        // Both slides run for 300 ms, so the list enters while the editor leaves.
        slideFromLeft.setDuration(300);
        slideToRight.setDuration(300);

        this.fragment.aliasList.startAnimation(slideFromLeft);
        this.fragment.editorLayout.startAnimation(slideToRight);
    }
}
