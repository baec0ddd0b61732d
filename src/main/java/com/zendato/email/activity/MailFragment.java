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

	public String title;
	public String titleText;
	public String modeTitle;
	public String leftText;
	public String leftButtonText;
	public String newlinePattern;
	public String rightText;
	public String rightButtonText;
	public String modeNone;
	public String themeManager;
	public String text;
	public String title_back;
	public String title_edit;

	public boolean showTitleBar;
	public boolean showTitle;
	public boolean hasTitle;
	public boolean hasTitleBar;
	public boolean titleVisible;
	public boolean showLeftButton;
	public boolean hasLeftButton;
	public boolean leftVisible;
	public boolean leftButtonEnabled;
	public boolean showRightButton;
	public boolean hasRightButton;
	public boolean rightButtonShown;
	public boolean rightVisible;
	public boolean rightButtonEnabled;
	public boolean hasBottomBar;
	public boolean showBottomBar;
	public boolean hasFooter;
	public boolean modeTo;
	public boolean modeCc;
	public boolean recipientMode;
	public boolean showButtons;
	public boolean showNavigation;
	public boolean showProgress;
	public boolean showSearch;
	public boolean listMode;
	public boolean nextEnabled;
	public boolean retainState;
	public boolean enabled;
	public boolean visible;
	public boolean closable;
	public boolean cancelable;
	public boolean title_visibale;
	public boolean title_back_visibale;
	public boolean title_edit_visibale;
	public boolean title_extra_visibale;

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
