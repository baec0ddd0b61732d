package com.zendato.email.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;

/**
 * The settings menu: one row per account, add account, then the notification, general and about
 * settings. It is the sliding menu of MailMessageActivity and the page of MailSettingsActivity;
 * a chosen row goes to the listener.
 */
public class SlidingMenuSettingsFragment extends MailFragment {

    Activity activity = null;
    LayoutInflater layoutInflater = null;
    MailListView listView = null;
    ListDataAdapter adapter = null;
    final ArrayList items = new ArrayList();
    final AccountCache accountStore = AccountCache.getInstance();
    ThemeHelper themeManager = ThemeHelper.getInstance();
    SettingsCallback callback = null;
    private final MessageListener messageListener = new SettingsMessageHandler(this);

    public static SlidingMenuSettingsFragment newInstance() {
        return new SlidingMenuSettingsFragment();
    }

    public final void setListener(SettingsCallback listener) {
        this.callback = listener;
    }

    /** Shown in the sliding menu of the message screen. */
    final boolean isSlidingMode() {
        return activity instanceof MailMessageActivity;
    }

    /** Shown by a host whose window floats over the screen below it. */
    final boolean isPopupMode() {
        return !isSlidingMode() && activity.getWindow().isFloating();
    }

    /** Rebuilds the rows: the accounts are loaded again, then the fixed rows follow. */
    final void refreshItems() {
        items.clear();
        new LoadAccountsTask(this, (byte) 0).execute(new Void[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        layoutInflater = inflater;
        listView = new MailListView(activity);
        listView.setItemViewFactory(new SettingsItemViewProvider(this));
        adapter = listView.createAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingsItemClickListener(this));
        AccountChangeNotifier.registerObserver(messageListener);
        listView.post(new LoadAccountsRunnable(this));
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountChangeNotifier.unregisterObserver(messageListener);
    }
}
