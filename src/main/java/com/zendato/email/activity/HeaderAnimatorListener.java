package com.zendato.email.activity;

import android.animation.Animator;
import android.view.View;

/*
 * an animator listener
 */
final class HeaderAnimatorListener implements Animator.AnimatorListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    HeaderAnimatorListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    /**
     * Runs once per finished animation. The search header is added to the list here, and the
     * search bar that stood in its place is hidden.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        this.fragment.bottomBar.setVisibility(View.VISIBLE);
        this.fragment.listView.addHeaderView(this.fragment.bottomBar);
        this.fragment.searchBar.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
