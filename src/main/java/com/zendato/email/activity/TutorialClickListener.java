/*
 * Forwards any click to the tutorial fragment's callback, and does nothing when no callback is
 * set.
 */
package com.zendato.email.activity;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener
{
    final MailTutorialFragment tutorialFragment;

    TutorialClickListener(MailTutorialFragment fragment)
    {
        tutorialFragment = fragment;
    }

    public final void onClick(View view)
    {
        if (tutorialFragment.callback != null)
        {
            tutorialFragment.callback.onAction();
        }
    }
}
