/*
 * Shows a ringtone picker screen with a themed title bar and a list whose rows are drawn and
 * handled by helper objects built around this fragment. newInstance packs the starting ringtone
 * path and type into the fragment arguments and sets the title and button labels. onCreate unpacks
 * the arguments, onCreateView wires up the title bar and the list, and onActivityCreated runs the
 * loader. markSelected moves the check icon between rows, and onDestroy stops playback and empties
 * the list.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleRingTone;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;
import java.util.List;

public class MailNotifyRingToneFragment extends MailFragment {
	/**
	 * The two listeners, the row factory and the loader all receive this fragment. Because they
	 * are in the same package, the package-private fields below are reachable from them.
	 */
	private View.OnClickListener clickListener = new TitleClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new RingtoneItemClickListener(
			this);

	MailListView ringtoneList = null;
	ListDataAdapter adapter = null;
	String ringtonePath = null;
	int ringtoneType;
	boolean ringtonePlaying = false;

	LayoutInflater inflater = null;
	RingtoneManager ringtoneManager = null;
	Cursor ringtoneCursor = null;
	Activity activity = null;
	List ringtoneItems = new ArrayList();
	RingtoneEntry ringtoneTask = null;

	private ListItemViewFactory ringtoneListAdapter = new RingtoneViewProvider(
			this);

	RingtoneSelectListener listener;
	private TextView titleText;
	private TextView leftButton;
	private TextView rightButton;

	public final void setListener(RingtoneSelectListener listener)
	{
		this.listener = listener;
	}

	public static MailNotifyRingToneFragment newInstance(Context context,
			String leftname, String ringpath, int type) {
		// The path and type travel in the arguments bundle under BUNDLE.RINGTONE, and onCreate
		// reads them back from there, so the fragment has to be built through this method.
		BundleRingTone bundle = new BundleRingTone(ringpath, type);
		MailNotifyRingToneFragment fragment = new MailNotifyRingToneFragment();

		fragment.themeManager = context.getResources().getString(
				R.string.account_settings_ringtone);
		fragment.newlinePattern = "";
		fragment.titleVisible = true;
		fragment.rightVisible = true;
		fragment.modeNone = context.getResources().getString(
				R.string.done_action);
		fragment.cancelable = false;
		fragment.enabled = true;
		Bundle args = new Bundle();
		args.putParcelable("BUNDLE.RINGTONE", bundle);
		fragment.setArguments(args);
		// This overwrites the empty string set above, so the left button label that onCreateView
		// shows is leftname.
		fragment.newlinePattern = leftname;
		return fragment;
	}

	@Override
	public final int getRequestCode() {
		return 22;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
		// Depends on the arguments set by newInstance; without them getArguments returns null and
		// this line throws.
		BundleRingTone file = (BundleRingTone) getArguments().getParcelable(
				"BUNDLE.RINGTONE");
		this.ringtonePath = file.path;
		this.ringtoneType = file.type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(
				R.layout.mail_notify_ringtone_fragment, container, false);

		this.titleText = ((TextView) ViewFinder.findView(view,
				R.id.text_title_name));
		this.leftButton = ((TextView) ViewFinder.findView(view,
				R.id.btn_title_left));
		this.rightButton = ((TextView) ViewFinder.findView(view,
				R.id.btn_title_right));
		// One click listener serves both buttons and the two title areas around them, so a tap on
		// either side of the bar reaches the same handler.
		this.leftButton.setOnClickListener(this.clickListener);
		this.rightButton.setOnClickListener(this.clickListener);

		View landview = ViewFinder.findView(view, R.id.title_view_left);
		View rightview = ViewFinder.findView(view, R.id.title_view_right);

		landview.setOnClickListener(this.clickListener);
		rightview.setOnClickListener(this.clickListener);

		this.titleText.setText(this.themeManager);

		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setText(this.newlinePattern);
		this.leftButton.setEnabled(true);

		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setText(this.modeNone);
		this.rightButton.setEnabled(true);

		this.ringtoneList = ((MailListView) ViewFinder.findView(view,
				R.id.ringtone_list));
		// Rows are built through the view factory rather than a plain adapter, and row taps go to
		// the item listener.
		this.ringtoneList.setViewFactory(this.ringtoneListAdapter);
		this.ringtoneList.setOnItemClickListener(this.itemClickListener);

		View titleview = ViewFinder.findView(view, R.id.layout_title_bar);
		// Each resource id goes through themeHelper.getThemedResource first, so the bar
		// background, title color and button styles follow the current theme.
		titleview.setBackgroundResource(themeHelper
				.getThemedResource(R.drawable.title_bar_background));

		Context context = view.getContext();
		Resources resources = view.getResources();

		this.titleText.setTextColor(resources
				.getColorStateList(themeHelper.getThemedResource(R.color.title_bar_title_color)));
		this.leftButton.setTextAppearance(context,
				themeHelper.getThemedResource(R.style.TitleBarButton));
		this.rightButton.setTextAppearance(context,
				themeHelper.getThemedResource(R.style.TitleBarButton));

		themeHelper.styleLeftButton(this.leftButton);
		themeHelper.styleRightButton(this.rightButton);

		this.leftButton.setBackgroundResource(themeHelper
				.getThemedResource(R.drawable.btn_title_back_selector));
		this.rightButton.setBackgroundResource(themeHelper
				.getThemedResource(R.drawable.btn_title_normal_selector));

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated already runs on the UI thread, so runOnUiThread runs the loader at
		// once rather than queueing it, and loading happens before this method returns.
		this.activity.runOnUiThread(new RingtoneLoader(this));
	}
	
	@Override
	public void onDestroy()
	{
		// The listener is dropped first, then playback is stopped; ringtoneManager starts out null
		// and must have been assigned by this point. After super.onDestroy the list is detached
		// from its adapter and the item list emptied.
		this.listener = null;
		this.ringtoneManager.stopPreviousRingtone();
		super.onDestroy();
		this.ringtoneList.setAdapter(null);
		this.ringtoneItems.clear();
	}

	// Hides the check icon on every visible row, then shows it on the selected row.
	void markSelected(View selected)
	{
		int childCount = this.ringtoneList.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.ringtoneList.getChildAt(i);
			if (child instanceof LinearLayout) {
				((ImageView) child.findViewById(R.id.check_icon)).setVisibility(View.INVISIBLE);
			}
		}
		// A null selection fails instanceof just like a non-LinearLayout view, so every row is
		// left without the check icon.
		if (selected instanceof LinearLayout) {
			((ImageView) selected.findViewById(R.id.check_icon)).setVisibility(View.VISIBLE);
		}
	}
}
