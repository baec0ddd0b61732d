package com.zendato.email.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zendato.email.util.ThemeHelper;

/**
 * Base of the fragments that the layout controllers show. The static factories of the subclasses
 * fill the title-bar fields before the fragment is shown, and onCreateView reads them. The hooks
 * below come under several names; each subclass overrides the one it knows, and the callers reach
 * it through the first name of each chain.
 */
public abstract class MailFragment extends Fragment {

	protected ThemeHelper themeHelper = ThemeHelper.getInstance();
	protected ThemeHelper themeResources = themeHelper;

	protected String title;
	protected String titleText;
	protected String modeTitle;
	protected String leftText;
	protected String leftButtonText;
	protected String newlinePattern;
	protected String rightText;
	protected String rightButtonText;
	protected String modeNone;
	protected String themeManager;
	protected String text;
	protected String title_back;
	protected String title_edit;

	protected boolean showTitleBar;
	protected boolean showTitle;
	protected boolean hasTitle;
	protected boolean hasTitleBar;
	protected boolean titleVisible;
	protected boolean showLeftButton;
	protected boolean hasLeftButton;
	protected boolean leftVisible;
	protected boolean leftButtonEnabled;
	protected boolean showRightButton;
	protected boolean hasRightButton;
	protected boolean rightButtonShown;
	protected boolean rightVisible;
	protected boolean rightButtonEnabled;
	protected boolean hasBottomBar;
	protected boolean showBottomBar;
	protected boolean hasFooter;
	protected boolean modeTo;
	protected boolean modeCc;
	protected boolean recipientMode;
	protected boolean showButtons;
	protected boolean showNavigation;
	protected boolean showProgress;
	protected boolean showSearch;
	protected boolean listMode;
	protected boolean nextEnabled;
	protected boolean retainState;
	protected boolean enabled;
	protected boolean visible;
	protected boolean closable;
	protected boolean cancelable;
	protected boolean title_visibale;
	protected boolean title_back_visibale;
	protected boolean title_edit_visibale;
	protected boolean title_extra_visibale;

	/**
	 * Kind of the fragment (2 message list, 3 query list, 4 thread list ...).
	 */
	public int getFragmentType() {
		return getFragmentId();
	}

	public int getFragmentId() {
		return getPageType();
	}

	public int getPageType() {
		return getListType();
	}

	public int getListType() {
		return getViewerType();
	}

	public int getViewerType() {
		return getRequestCode();
	}

	public int getRequestCode() {
		return getSettingsType();
	}

	public int getSettingsType() {
		return 0;
	}

	/**
	 * Whether the host may go back from this fragment; false when the fragment used the back
	 * press itself.
	 */
	public boolean isBackAllowed() {
		return canGoBack();
	}

	public boolean canGoBack() {
		return handleBackPressed();
	}

	public boolean handleBackPressed() {
		return onBackPressed();
	}

	public boolean onBackPressed() {
		return handleBackPress();
	}

	public boolean handleBackPress() {
		return true;
	}

	/**
	 * A button of the host's tool bar was pressed (2 to 6).
	 */
	public void onActionSelected(int actionId, View view) {
		onActionClick(actionId, view);
	}

	public void onActionClick(int actionId, View view) {
		onActionClicked(actionId, view);
	}

	public void onActionClicked(int actionId, View view) {
		onTitleMenuSelected(actionId, view);
	}

	public void onTitleMenuSelected(int actionId, View view) {
	}

	public boolean isMoreButtonShown() {
		return hasMoreButton();
	}

	public boolean hasMoreButton() {
		return false;
	}

	public boolean isLockEnabled() {
		return false;
	}

	public boolean isExistingAccount() {
		return false;
	}
}
