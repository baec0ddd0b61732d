/*
 * Shows the folders of one account in a list under a themed title bar, for choosing a folder. The
 * factory methods store the account id, folder id and folder type in the argument bundle. onCreate
 * reads them back, looks up the account and picks the title from the folder type. onCreateView
 * wires the title buttons and the list to listener objects that are created with the fragment.
 * onActivityCreated starts loading folders, either at once through LoadFolderTask or, on small
 * screens, after a 400 ms delay with a loading footer shown; onDestroy cancels the load and
 * releases the list data.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.BundleSetupAccountChangeFolder;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.util.MailboxDisplayResources;
import com.zendato.email.view.MailListView;

import java.util.HashSet;

public class MailAccountSetupChangeFolderFragment  extends MailFragment {

    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;

	MailListView folderList = null;
	ListDataAdapter folderAdapter = null;
	View footerView = null;

	private Account account = null;
	long folderId;
	int folderType;
	FolderItem folderItem;

	/**
	 * Only set on large screens, where the load starts at once; onDestroy cancels it and sets it
	 * back to null.
	 */
	LoadFolderTask loadTask = null;
	MailboxDisplayResources titleResolver = null;
    AccountCache emailProvider = AccountCache.getInstance();
    Activity activity = null;
    
    /**
     * Raw set; isFolderSelected passes a long, which autoboxes to Long, so an entry only matches
     * if it was stored as a Long with the same value.
     */
    HashSet selectedIds = new HashSet();
    FolderSelectionListener folderSelectListener;
    /** The folder chosen in the list. */
    FolderItem listener;

    /**
     * True when DeviceUtils does not report a large screen; decides both the loading footer in
     * onCreateView and the delayed load in onActivityCreated.
     */
    private boolean isSmallScreen = false;

	/**
	 * コンストラクタ
	 */
	public MailAccountSetupChangeFolderFragment() { }

	/**
	 * MailAccountSetupChangeFolderFragmentのインスタンスを生成します。
	 * @param context
	 * @param leftText
	 * @param accountId
	 * @param folderId
	 * @param folderType
	 * @return
	 */
	public static MailAccountSetupChangeFolderFragment newInstance(Context context, String leftText, long accountId, long folderId, int folderType) {
		// buildFragment resets leftText to the empty string, so the caller's label has to be
		// assigned after it returns.
		BundleSetupAccountChangeFolder info = new BundleSetupAccountChangeFolder(accountId, folderId, folderType);
		MailAccountSetupChangeFolderFragment output = buildFragment(context, info);
		output.leftText = leftText;
		return output;
	}

	/**
	 * MailAccountSetupChangeFolderFragmentのインスタンスを生成します。
	 * @param context
	 * @param leftText
	 * @param info
	 * @return
	 */
	public static MailAccountSetupChangeFolderFragment newInstanceWithBundle(Context context, String leftText, BundleSetupAccountChangeFolder info) {
		MailAccountSetupChangeFolderFragment output = buildFragment(context, info);
		output.leftText = leftText;
		return output;
	}

	/**
	 * Sets the shared title-bar defaults: both buttons shown, right button labelled with the done
	 * string, no bottom bar. The title stays empty until onCreate resolves it, and the bundle key
	 * must match the one read in onCreate.
	 */
	private static MailAccountSetupChangeFolderFragment buildFragment(Context context, BundleSetupAccountChangeFolder info) {
	    MailAccountSetupChangeFolderFragment output = new MailAccountSetupChangeFolderFragment();
	    output.title = "";
        output.leftText = "";
        output.showLeftButton = true;
        output.showRightButton = true;
        output.rightText = context.getResources().getString(R.string.done_action);
        output.hasBottomBar = false;
        output.showTitleBar = true;

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE.SETUP_ACCOUNT_CHANGE_FOLDER", info);
        output.setArguments(bundle);
	    return output;
	}

	/**
	 * フッターViewの参照を解除します。
	 */
	static void clearFooterView(MailAccountSetupChangeFolderFragment fragment) {
		// footerView is only assigned on small screens, so on other screens the field is already
		// null when this runs.
		fragment.footerView = null;
	}

	/**
	 * set run this fragment, when folder select.
	 * @param listener
	 */
	public final void setFolderSelectListener(FolderSelectionListener listener) {
		this.folderSelectListener = listener;
	}

	@Override
	public final int getFragmentType() {
		return 18;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// Fragment arguments survive recreation by the system, so reading the ids here works both
		// for a new fragment and a restored one.
		BundleSetupAccountChangeFolder info = getArguments().getParcelable("BUNDLE.SETUP_ACCOUNT_CHANGE_FOLDER");
        long cAccountId = info.accountId;
		folderId = info.folderId;
		folderType = info.folderType;
        account = Account.findById(cAccountId);

		titleResolver = MailboxDisplayResources.getInstance(activity);
		// Only folder types 4, 1, 3 and 5 get a name from titleResolver; any other type, for
		// example 2, keeps the empty title set in buildFragment.
		if (folderType == 4) {
			title = titleResolver.getFolderName(4);
		} else if (folderType == 1) {
			title = titleResolver.getFolderName(1);
		} else if (folderType == 3) {
			title = titleResolver.getFolderName(3);
		} else if (folderType == 5) {
			title = titleResolver.getFolderName(5);
		}

        this.isSmallScreen = (DeviceUtils.isLargeScreen(getResources()) == false);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the field for the fragment's later use; it is only valid once onCreateView has
		// run.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.mail_account_setup_account_change_folder_fragment, container, false);

        titleText = (TextView) ViewFinder.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.findView(view, R.id.btn_title_right);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        View titleLeft = ViewFinder.findView(view, R.id.title_view_left);
        View titleRight = ViewFinder.findView(view, R.id.title_view_right);
        titleLeft.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);

        // title was already resolved in onCreate, which runs before onCreateView.
        titleText.setText(title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftText);
        leftButton.setEnabled(true);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(rightText);
        rightButton.setEnabled(true);

        folderList = (MailListView)ViewFinder.findView(view, R.id.folder_list);
        folderList.setViewFactory(folderListener);
        folderList.setOnItemClickListener(itemClickListener);

        // On small screens the list starts with no adapter and a footer showing the loading text,
        // which stays visible until the delayed load fills the list.
        if (this.isSmallScreen) {
            footerView = inflater.inflate(R.layout.layout_message_list_footer, null);
            folderList.addFooterView(footerView);
            TextView footerText = (TextView) ViewFinder.findView(footerView, R.id.text_mode_display);
            footerText.setText(R.string.status_progress_loading);
            folderList.setAdapter(null);
        }

        View titleBar = ViewFinder.findView(view, R.id.layout_title_bar);
        // Every drawable, color and style below goes through themeHelper, so the title bar follows
        // the current theme.
        titleBar.setBackgroundResource(this.themeHelper.getThemeResource(R.drawable.title_bar_background));
        Context context = view.getContext();
        Resources res = view.getResources();
        titleText.setTextColor(res.getColorStateList(this.themeHelper.getThemeResource(R.color.title_bar_title_color)));
        leftButton.setTextAppearance(context, this.themeHelper.getThemeResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(context, this.themeHelper.getThemeResource(R.style.TitleBarButton));
        this.themeHelper.applyLeftButtonStyle(leftButton);
        this.themeHelper.applyRightButtonStyle(rightButton);
        leftButton.setBackgroundResource(this.themeHelper.getThemeResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(this.themeHelper.getThemeResource(R.drawable.btn_title_normal_selector));

        return view;
    }



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Depends on account having been looked up in onCreate, which the fragment lifecycle runs
		// before this callback.
		long accountId = account.id;

		if (this.isSmallScreen) {
			Runnable run = new DelayedLoadFolderRunnable(this, accountId);
			MailListView view = this.folderList;
			// Posted on the list view, so the loader starts on the UI thread 400 ms later, while
			// the footer's loading text is shown.
			view.postDelayed(run, 400);
		} else {
			loadTask = new LoadFolderTask(this, accountId);
			loadTask.execute();
		}
	}

    @Override
    public void onDestroyView() {
		super.onDestroyView();

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		folderSelectListener = null;
		// Stops any load still running so it does not keep working after the fragment is gone.
		EmailUtility.cancelTask(loadTask);
		loadTask = null;
		selectedIds.clear();
		if (folderList != null) {
			// The list is detached from its adapter and the adapter's items are emptied, so
			// neither keeps the folder data after destruction.
			folderList.setAdapter(null);
		}
		if (folderAdapter != null) {
			folderAdapter.setItems(null);
		}
	}

	/**
	 * Looks up the id as a boxed Long in selectedIds.
	 */
	public final boolean isFolderSelected(long folderId) {
		return selectedIds.contains(folderId);
	}
	

    /**
     * FolderItemを受け取りListView用の子Viewを作成します。
     */
    private ListItemViewFactory folderListener = new FolderViewFactory(this);

    /**
     * リストから一つを選択したら実行するイベントリスナです。
     */
    private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);

    /**
     * LayoutInflaterを保持します。
     */
    LayoutInflater inflater = null;

    /**
     * 操作(クリック)イベントを処理するリスナです。
     */
    private View.OnClickListener clickListener = new ChangeFolderClickListener(this);

}
