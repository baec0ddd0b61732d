/*
 * Builds a one-page tutorial: onCreateView inflates the frame and a single page, wires the page's
 * action button to a TutorialClickListener, keeps the page in pages and only then sets the pager's
 * adapter. setListener stores the callback, which stays null until it is called.
 */
package com.zendato.email.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

import java.util.ArrayList;

/**
 * Tutorial pages shown in a pager. The action view of the last page ends the tutorial through the
 * callback.
 */
public class MailTutorialFragment extends MailFragment {

    /**
     * Raw list of page views; onCreateView appends to it on each call, before the adapter is
     * created.
     */
    ArrayList pages = new ArrayList();

    TutorialCallback callback = null;

    public static MailTutorialFragment newInstance() {
        return new MailTutorialFragment();
    }

    public final void setListener(TutorialCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getFragmentId() {
        // The same fixed id is returned for every instance.
        return 22;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_tutorial_fragment, container, false);

        // Inflated with no parent, so the page is not attached to any view here.
        View page = inflater.inflate(R.layout.cell_tutorial_page, null);
        ViewFinder.find(page, R.id.btn_tutorial_action).setOnClickListener(new TutorialClickListener(this));
        pages.add(page);

        ViewPager pager = ViewFinder.find(view, R.id.tutorial_pager);
        pager.setAdapter(new TutorialPagerAdapter(this, (byte) 0));
        return view;
    }
}
