/*
 * Acts only when the search bar's fade ends, by removing the bar from the layout; the other
 * callbacks do nothing.
 */
package com.zendato.email.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the search bar of MailMessageListFragment once its fade has finished.
 */
final class SearchHideAnimatorListener implements Animator.AnimatorListener {
    final MailMessageListFragment fragment;

    SearchHideAnimatorListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE gives the bar's space back to the list. A cancelled fade also
        // lands here, since Animator calls onAnimationEnd after onAnimationCancel.
        fragment.searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
