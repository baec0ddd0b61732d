/*
 * Shows the mailbox folders of one account, whose id arrives as a parcelable argument set by the
 * factory methods. onCreate resolves the account and the mailing controller, and onCreateView
 * builds the title bar, swipe refresh and folder list with a loading footer. onActivityCreated
 * registers three listeners and schedules the first load 400 ms later; onDestroy cancels the work
 * and removes the same listeners. An editing mode, toggled through setEditing and left by the back
 * key, clears the folder selection and redraws the list. Title menu ids are dispatched to delete,
 * create, refresh and compose actions.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleFolderList;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.MessageStatusListener;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.util.MailboxDisplayResources;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.InputDialogHelper;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.ThemedDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * メールボックス一覧を表示するフラグメント。
 */
public class MailFolderListFragment extends MailFragment {

	/** イベントコールバック */
	FolderListCallbacks callbacks;

	/** タイトルバー */
	private View titleBar;

	/** タイトルテキスト */
	TextView titleText;

	/** タイトルバー左ボタン */
	private TextView leftButton;

	/** タイトルバー右ボタン */
	TextView rightButton;

	/** ルートビュー */
	View rootView;

	/** スワイプリフレッシュ */
	SwipeRefreshLayout swipeRefreshLayout;

	/** 「その他」ボタンを表示するか */
	boolean showMoreButton = false;

	/** メールボックス一覧の表示対象となるアカウント */
	EmailContent.Account account = null;

	/** メールボックス一覧の表示対象となるアカウントID */
	long folderListId = -1L;

	/** メールボックス一覧 */
	MailListView messageList = null;

	/** メールボックスアダプタ */
	ListDataAdapter folderAdapter = null;

	/** フッタビュー */
	View footerView = null;

	/** フッタテキスト */
	private TextView footerText = null;

	/** 編集中 */
	boolean editing = false;

	/** 選択中のメールボックス */
	long selectedFolderId = -1L;

	/** ユーザーの受信箱 */
	boolean isInbox = false;

	/** インボックスでないフォルダ */
	boolean isNotInbox = false;

	/** ユーザー設定 */
	AccountCache preferences = AccountCache.getInstance();

	/** メールボックスキャッシュ */
	MailboxDisplayResources messageCache = null;

	/** メールボックスのソートオーダ */
	char sortOrder = '\0';

	/** メールボックス一覧更新用タスク */
	LoadFolderTask syncTask = null;

	/** 更新中 */
	boolean refreshing = false;

	/** 通信用コントローラー */
	MailingController listener = null;

	/**
	 * Raw list that this class only clears, in onDestroy.
	 */
	private List pendingItems = new ArrayList();

	/** メールボックス一覧表示中のメニューダイアログ */
	ThemedDialog actionDialog = null;

	/** フォルダ編集メニュー */
	ActionMenu folderEditDialog = null;

	/** 送受信処理用ハンドラ */
	FolderListHandler handler = new FolderListHandler(this);

	/** アクティビティ */
	Activity activity = null;

	/** タイトルバーのクリックリスナ */
	private View.OnClickListener clickListener = new FolderTitleClickListener(this);

	/** フォルダ名に利用できない文字 */
	InputFilter[] inputFilters = new InputFilter[] { new FolderNameInputFilter(this) };

	/** ローダー管理 */
	TaskExecutor loaderManager = new TaskExecutor();

	/** 通信リスナ */
	private MessageListener accountListener = new FolderEventHandler(this);

	/** 送受信リスナ */
	private StatusListener mailboxListener = new AccountSyncListener(this);

	/** 送受信リスナ */
	private MessageStatusListener messageListener = new FolderSyncListener(this);

	/** メールボックス一覧のクリックリスナ */
	private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);

	/** レイアウトインフレータ */
	LayoutInflater layoutInflater = null;

	/** 一覧の項目ビュー生成 */
	private ListItemViewFactory adapterListener = new FolderListViewFactory(this);

	TaskExecutor taskExecutor = new TaskExecutor();

	/**
	 * フラグメントのインスタンスを作成します。
	 * @param activity
	 * @param folderId
	 * @return
	 */
	public static MailFolderListFragment newInstance(Context activity, long folderId) {
		// Leaves leftButtonText as the empty string from buildFragment, so on a phone
		// updateMoreButtonState turns on the "more" button.
		MailFolderListFragment folderListFragment = buildFragment(new BundleFolderList(folderId));
		folderListFragment.hasLeftButton = false;
		folderListFragment.updateMoreButtonState(activity);
		return folderListFragment;
	}

	/**
	 * フラグメントのインスタンスを作成します。
	 * @param activity
	 * @param leftButtonText
	 * @param folderId
	 * @return
	 */
	public static MailFolderListFragment newInstance(Context activity, String leftButtonText, long folderId) {
		// An empty leftButtonText behaves like the other overload: on a phone the "more" button is
		// shown.
		MailFolderListFragment folderListFragment = buildFragment(new BundleFolderList(folderId));
		folderListFragment.leftButtonText = leftButtonText;
		folderListFragment.updateMoreButtonState(activity);
		return folderListFragment;
	}

	/**
	 * フラグメントを生成します。
	 * @param bundle
	 * @return
	 */
	private static MailFolderListFragment buildFragment(BundleFolderList bundle) {
		// Sets defaults for fields inherited from MailFragment. The argument key must match the
		// one read back in onCreate.
		MailFolderListFragment fragment = new MailFolderListFragment();
		fragment.title = "";
		fragment.leftButtonText = "";
		fragment.hasLeftButton = false;
		fragment.listMode = true;
		fragment.rightButtonText = "";
		fragment.rightButtonShown = false;
		fragment.showTitle = true;
		Bundle args = new Bundle();
		args.putParcelable("BUNDLE.FOLDER_LIST", bundle);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * このリストの表示タイプを返します。
	 * @return
	 */
	@Override
	public final int getListType() {
		return 1;
	}

	/**
	 * 「その他」ボタンを表示するか
	 * @return
	 */
	@Override
	public final boolean isMoreButtonShown() {
		return showMoreButton;
	}

	/**
	 * 「その他」ボタンの表示／非表示状態を切り替えます。
	 * @param activity
	 */
	private void updateMoreButtonState(Context activity) {
		// Only ever sets the flag to true and never clears it, so a tablet or a non-empty left
		// text leaves the field's default of false. Example: phone with "" gives true; phone with
		// "Back" stays false.
		boolean isTablet = DeviceUtils.isTablet(activity.getResources());
		if (!isTablet && TextUtils.isEmpty(leftButtonText)) {
			showMoreButton = true;
		}
	}

	/**
	 * メニュー選択時の処理。
	 * @param menuId
	 * @param view
	 */
	@Override
	public final void onTitleMenuSelected(int menuId, View view) {
		switch (menuId) {
			case 2:
				// 選択中のフォルダの削除確認
				if (selectedFolderId != -1L) {
					MailboxRecord mailbox = MailboxRecord.findById(selectedFolderId);
					DialogFactory.createConfirmDialog(activity, null,
							getString(R.string.folder_list_delete_folder_question_fmt, mailbox.displayName),
							4278190335L, new FolderDeleteConfirmListener(this)).show();
				}
				break;
			case 4:
				{
					// フォルダ選択中はサブフォルダ作成も選べるメニューを表示
					if (selectedFolderId != -1L) {
						folderEditDialog = new ActionMenu(activity);
						folderEditDialog.addItem(R.string.folder_list_create_folder,
								R.string.folder_list_create_folder);
						folderEditDialog.addItem(R.string.folder_list_create_folder_sub,
								R.string.folder_list_create_folder_sub);
						folderEditDialog.show(rootView);
						folderEditDialog.setOnItemSelectedListener(new CreateFolderMenuListener(this));
						folderEditDialog.setOnDismissListener(new FolderMenuDismissListener(this));
						break;
					}
					// The input dialog applies inputFilters, which restrict the characters allowed
					// in a folder name.
					ThemedDialog inputDialog = InputDialogHelper.createInputDialog(activity, inputFilters,
							getString(R.string.folder_list_create_folder), new CreateFolderInputListener(this));
					inputDialog.setOnDismissListener(new CreateFolderDismissListener(this));
					inputDialog.show();
					break;
				}
			case 5:
				{
					// Asks the controller to refresh the mailbox list of the current account.
					listener.updateMailboxList(account, 0L);
					break;
				}
			case 6:
				// Starts composing for this account id, then swaps the transition for a slide up
				// from the bottom.
				MailMessageCompose.startForAccount(activity, folderListId);
				activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
				break;
			default:
				break;
		}
	}

	/**
	 * イベントコールバック設定。
	 * @param cb
	 */
	public final void setCallbacks(FolderListCallbacks cb) {
		this.callbacks = cb;
	}

	/**
	 * イベントコールバック取得。
	 * @return
	 */
	public final FolderListCallbacks getCallbacks() {
		return this.callbacks;
	}

	/**
	 * 生成処理。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for the dialogs and compose call in onTitleMenuSelected, so those paths rely on
		// onCreate having run.
		activity = getActivity();

		// No null check: the arguments are expected to come from buildFragment.
		BundleFolderList bundle = (BundleFolderList) getArguments().getParcelable(
				"BUNDLE.FOLDER_LIST");
		folderListId = bundle.accountId;

		account = EmailContent.Account.findById(folderListId);
		// isInbox and isNotInbox are always set as opposites from the account.
		isInbox = account.isInbox();
		isNotInbox = !isInbox;

		listener = ControllerFactory.getController(activity);
		messageCache = MailboxDisplayResources.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		View view = inflater.inflate(R.layout.mail_folder_list, container, false);
		rootView = view;

		// ---- タイトルバーの取得とリスナ設定
		titleBar = ViewFinder.findView(view, R.id.layout_title_bar);
		titleText = (TextView) ViewFinder.findView(view, R.id.text_title_name);
		leftButton = (TextView) ViewFinder.findView(view, R.id.btn_title_left);
		rightButton = (TextView) ViewFinder.findView(view, R.id.btn_title_right);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		rightButton.setEnabled(false);
		// Callbacks may still be null if setCallbacks was not called before the view was built.
		if (callbacks != null) {
			callbacks.setRefreshing(false);
		}
		final View menuLeft = ViewFinder.findView(titleBar, R.id.title_view_left);
		final View menuRight = ViewFinder.findView(titleBar, R.id.title_view_right);
		menuLeft.setOnClickListener(clickListener);
		menuRight.setOnClickListener(clickListener);

		// ---- タイトルバーの設定
		title = account.getDisplayName();
		titleText.setText(title);
		// hasLeftButton is recomputed here from leftButtonText, overriding what the factory set.
		if (!TextUtils.isEmpty(leftButtonText)) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftButtonText);
			hasLeftButton = true;
		} else {
			leftButton.setVisibility(View.INVISIBLE);
			hasLeftButton = false;
		}
		leftButton.setEnabled(true);
		rightButton.setVisibility(View.VISIBLE);
		rightButtonShown = true;
		rightButtonText = getString(R.string.edit_action);
		rightButton.setText(rightButtonText);

		// ---- 左ボタンがない場合は「その他」ボタンとして表示
		boolean isTablet = DeviceUtils.isTablet(getResources());
		// On a phone without a real left button, the left button becomes an icon-only "more"
		// button with no minimum width; on a tablet it stays invisible.
		if (!isTablet && !hasLeftButton) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setMinWidth(0);
			leftButton.setMinimumWidth(0);
			leftButton.setText("");
			leftButton.setBackgroundResource(R.drawable.btn_more_list_selector);
		}

		// ---- スワイプリフレッシュの設定
		swipeRefreshLayout = (SwipeRefreshLayout)ViewFinder.findView(view, R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new FolderRefreshListener(this));

		// ---- メールボックス一覧の設定
		messageList = (MailListView) ViewFinder.findView(view, R.id.message_list);
		messageList.setCacheColorHint(Color.WHITE);
		messageList.setItemViewFactory(adapterListener);
		messageList.setOnItemClickListener(itemClickListener);

		// ---- メールボックス一覧フッタ
		footerView = layoutInflater.inflate(R.layout.layout_message_list_footer, null);
		messageList.addFooterView(footerView);
		footerText = (TextView) ViewFinder.findView(footerView, R.id.text_mode_display);
		footerText.setText(R.string.status_progress_loading);

		// The list starts without an adapter; folderAdapter stays null until a load supplies one.
		messageList.setAdapter(null);

		// Must come after the findView calls, because applyTheme touches titleText, both buttons,
		// titleBar and swipeRefreshLayout.
		applyTheme(view);
		return view;
	}

	/**
	 * アクティビティ生成後の処理。
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The account listener is registered on the class statically, the other two on the
		// controller instance; onDestroy removes each of them in the same way.
		MailingController.addListener(accountListener);
		listener.addStatusListener(mailboxListener);
		listener.addMessageStatusListener(messageListener);

		// メールボックス一覧のロード
		handler.postDelayed(new StartFolderLoadRunnable(this), 400L);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only an open folder edit menu is laid out again when the configuration changes.
		if (folderEditDialog != null) {// メニュー表示中の場合は再レイアウト
			folderEditDialog.relayout();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first so the null checks on callbacks in this class skip the host from now on.
		callbacks = null;

		// Cancels queued loader work and the running sync task before removing the listeners that
		// could report on them.
		loaderManager.cancelAll();

		EmailUtility.cancelTask(syncTask);
		syncTask = null;
		MailingController.removeListener(accountListener);
		listener.removeStatusListener(mailboxListener);
		listener.removeMessageStatusListener(messageListener);

		if (messageList != null) {
			// messageList is null if no view was ever created, hence the check.
			messageList.setAdapter(null);
		}
		pendingItems.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * バックキー処理。
	 * @return 編集中でなくバックキーを処理しなかった場合 true
	 */
	@Override
	public final boolean handleBackPressed() {
		// Returns true only when not editing, telling the caller to handle back itself; while
		// editing it leaves editing mode and returns false.
		boolean notHandled = false;
		if (editing) {
			setEditing(false);
		} else {
			notHandled = true;
		}
		return notHandled;
	}

	public final boolean isEditing() {
		return editing;
	}

	/**
	 * 編集状態設定。
	 * @param value
	 */
	public final void setEditing(boolean value) {
		// Needs the view from onCreateView, since swipeRefreshLayout is used directly. Any refresh
		// in progress is stopped, and pull-to-refresh is disabled while editing.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		swipeRefreshLayout.setEnabled(!value);

		editing = value;
		// The selection is reset on every mode change, so delete and subfolder creation need a new
		// selection after each toggle.
		selectedFolderId = -1L;

		if (editing) {
			// Only a real left button is hidden while editing; the "more" button keeps its
			// visibility.
			if (hasLeftButton) {
				leftButton.setVisibility(View.INVISIBLE);
			}
			rightButton.setText(R.string.cancel_action);
		} else {
			if (hasLeftButton) {
				leftButton.setVisibility(View.VISIBLE);
			}
			rightButton.setText(R.string.edit_action);
		}
		if (callbacks != null) {
			// Passes the editing flag on to the host callback.
			callbacks.setRefreshing(editing);
		}
		ListDataAdapter adapter = folderAdapter;
		if (adapter != null) {
			// Redraws the rows so they reflect the new editing state; this is skipped if no
			// adapter has been loaded yet.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * テーマ適用。
	 * @param tabletLayout テーマを適用するビュー
	 */
	public final void applyTheme(View tabletLayout) {
		Context context = tabletLayout.getContext();
		Resources resources = tabletLayout.getResources();

		// Every resource goes through ThemeHelper.getThemedResId, so the theme chooses the actual
		// colour, style or drawable.
		titleText.setTextColor(resources.getColorStateList(ThemeHelper.getThemedResId(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(context, ThemeHelper.getThemedResId(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeHelper.getThemedResId(R.style.TitleBarButton));
		ThemeHelper.applyLeftButtonStyle(leftButton);
		ThemeHelper.applyRightButtonStyle(rightButton);
		titleBar.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.title_bar_background));

		// The left background follows showMoreButton, fixed by the factory, rather than
		// hasLeftButton, computed in onCreateView.
		if (!showMoreButton) {
			leftButton.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_title_back_selector));
		} else {
			leftButton.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_more_list_selector));
		}

		rightButton.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_title_normal_selector));
		// The swipe progress colours follow the theme as well.
		swipeRefreshLayout.setColorSchemeResources(ThemeHelper.getThemedResId(R.color.swipe_refresh_color));
	}

}
