package com.zendato.email.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the search bar of MailMessageListFragment as its fade starts and puts the focus into the
 * search field when it ends.
 */
final class SearchShowAnimatorListener implements Animator.AnimatorListener {
    final MailMessageListFragment fragment;

    SearchShowAnimatorListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.searchBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.searchEdit.requestFocus();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
