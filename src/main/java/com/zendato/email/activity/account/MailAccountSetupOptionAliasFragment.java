/*
 * Lists the aliases of one account and edits one at a time in a form on the same screen. onCreate
 * reads every alias row for the account id given in the arguments into the aliases list, and
 * onActivityCreated binds that list to the list view. The mode field decides which of the two
 * panes is shown: setMode slides between them, and showAliasEditor fills the form from a chosen
 * alias. saveAlias and applyAlias validate the form into currentAlias, then run an add or update
 * task. The back key closes the editor first, before it can leave the fragment.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.BundleSetupAccountOptionAlias;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;

public class MailAccountSetupOptionAliasFragment extends MailFragment {

    private TextView titleText;
    TextView leftButton;
    TextView rightButton;

    MailListView aliasList = null;
    ListDataAdapter aliasAdapter = null;

    View editorLayout = null;
    EditText displayNameEdit = null;
    EditText aliasAddressEdit = null;
    EditText replyToEdit = null;
    WebView signatureView = null;
    private Button signatureEditButton = null;
    private Button deleteButton = null;

    private AccountCache emailProvider = AccountCache.getInstance();
    Activity activity = null;

    /**
     * Holds -1 until onCreate reads the real id from the arguments.
     */
    long accountId = -1;
    /**
     * Starts at EDIT_MODE_NONE, which shows the list. EDIT_MODE_EDIT opens the editor for an
     * existing alias, and any other non-zero value opens an empty editor for a new alias.
     */
    int mode = 0;
    /**
     * Filled once in onCreate, then handed to the adapter in onActivityCreated.
     */
    ArrayList<AliasItem> aliases = new ArrayList<AliasItem>();
    AliasEditListener listener;

    /*
     * モード
     */
    /** 編集無し */
    static final int EDIT_MODE_NONE = 0;
    /** 編集 */
    static final int EDIT_MODE_EDIT = 2;

    /**
     * コンストラクタ
     */
    public MailAccountSetupOptionAliasFragment() {
    }
    
    /**
     * スクリーン要素を生成します。
     * @param context
     * @param leftText
     * @param accountId
     * @return
     */
    public static MailAccountSetupOptionAliasFragment newInstance(Context context, String leftText, long accountId) {
        // The bundle key used below must match the one read in onCreate. leftText is first set to
        // the empty string and then overwritten with the caller's label.
        BundleSetupAccountOptionAlias info = new BundleSetupAccountOptionAlias(accountId);

        MailAccountSetupOptionAliasFragment output = new MailAccountSetupOptionAliasFragment();
        Resources resouces = context.getResources();
        output.title = resouces.getString(R.string.account_settings_identities_label);
        output.leftText = "";
        output.showLeftButton = true;
        output.showRightButton = true;
        // The right button starts out labelled with the edit string; setMode relabels it with the
        // done string when the editor opens.
        output.rightText = resouces.getString(R.string.edit_action);
        output.hasBottomBar = false;
        output.showTitleBar = true;

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_ALIAS", info);
        output.setArguments(bundle);
        output.leftText = leftText;

        return output;
    }

    /**
     * Does nothing when no alias is being edited. Otherwise it stores the HTML on currentAlias, so
     * a later saveAlias or applyAlias passes it to its task. It then blanks the WebView and posts
     * the render task, which runs after what is already queued on the view.
     */
    public final void setSignatureHtml(String html) {
        if (this.currentAlias != null) {
            currentAlias.signatureHtml = html;
            signatureView.loadData("", "text/html", "utf-8");
            signatureView.post(new EditedSignatureRenderTask(this, html));
        }
    }

    /**
     * Sets the listener for this fragment.
     * @param listener
     */
    public final void setListener(AliasEditListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getFragmentType() {
        return 19;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // Same key that newInstance used when it stored the arguments.
        BundleSetupAccountOptionAlias info = getArguments().getParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_ALIAS");
        accountId = info.accountId;

        Cursor cursor = null;
        try {
            // A null cursor or an empty result leaves aliases empty. Each row becomes one
            // AliasItem, and the finally block closes the cursor even if reading a row throws.
            cursor = emailProvider.queryAliases(accountId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    aliases.add(AliasItem.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mail_account_setup_account_option_alias_fragment, container, false);

        titleText = (TextView) ViewFinder.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.findView(view, R.id.btn_title_right);
        leftButton.setOnClickListener(leftClickListener);
        // Both title buttons share leftClickListener, so that listener has to tell them apart
        // itself.
        rightButton.setOnClickListener(leftClickListener);

        titleText.setText(title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftText);
        leftButton.setEnabled(true);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(rightText);
        rightButton.setEnabled(true);

        aliasList = (MailListView) ViewFinder.findView(view, R.id.alias_list);
        aliasList.setViewFactory(aliasListener);
        aliasList.setOnItemClickListener(itemClickListener);

        editorLayout = ViewFinder.findView(view, R.id.layout_editor);
        displayNameEdit = (EditText) ViewFinder.findView(editorLayout, R.id.edit_display_name);
        aliasAddressEdit = (EditText) ViewFinder.findView(editorLayout, R.id.edit_alias_address);
        replyToEdit = (EditText) ViewFinder.findView(editorLayout, R.id.edit_replyto_address);
        signatureView = (WebView) ViewFinder.findView(editorLayout, R.id.webview_signature);

        // The signature view only displays content: it takes no clicks, focus or scrolling, so
        // taps and keys go to the form around it.
        signatureView.setClickable(false);
        signatureView.setLongClickable(false);
        signatureView.setFocusable(false);
        signatureView.setFocusableInTouchMode(false);
        signatureView.setHorizontalScrollBarEnabled(false);
        signatureView.setVerticalScrollBarEnabled(false);
        signatureView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = signatureView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // JavaScript stays off, while network loads and automatic image loading stay on, so images
        // referenced in a signature can still appear.
        webSettings.setJavaScriptEnabled(false);

        signatureEditButton = (Button) ViewFinder.findView(editorLayout, R.id.btn_signature_editor);
        // The signature edit button, the delete button and the signature check box all share
        // rightClickListener.
        signatureEditButton.setOnClickListener(rightClickListener);

        deleteButton = (Button) ViewFinder.findView(editorLayout, R.id.btn_alias_delete);
        deleteButton.setOnClickListener(rightClickListener);

        View signatureCheckBox = ViewFinder.findView(editorLayout, R.id.btn_signature);
        signatureCheckBox.setOnClickListener(rightClickListener);
        // The editor starts hidden, matching the initial mode EDIT_MODE_NONE.
        editorLayout.setVisibility(View.GONE);

        View titleBar = ViewFinder.findView(view, R.id.layout_title_bar);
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
        // Built here because it needs both the list view from onCreateView and the aliases loaded
        // in onCreate.
        aliasAdapter = aliasList.createAdapter(getActivity(), aliases);
        aliasList.setAdapter(aliasAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aliasList != null) {
            aliasList.setAdapter(null);
        }
        if (aliasAdapter != null) {
            aliasAdapter.setItems(null);
        }
    }

    /**
     * 戻るキーイベントを処理します。
     * @return 戻る動作実行有無
     */
    @Override
    public final boolean onBackPressed() {
        // In the editor, back returns to the list and returns false so the caller stays on this
        // fragment; for example, mode 2 becomes 0 and false is returned, while in mode 0 it
        // returns true.
        boolean goBack = true;
        if (mode != EDIT_MODE_NONE) {
            setMode(EDIT_MODE_NONE);
            goBack = false;
        }
        return goBack;
    }

    /**
     * Static, package-visible way for helper classes that hold this fragment to call the private
     * setMode.
     */
    static void switchMode(MailAccountSetupOptionAliasFragment fragment, int aMode) {
        fragment.setMode(aMode);
    }

    private void setMode(int aMode) {
        // Asking for the current mode again does nothing, so no animation is replayed and no field
        // is cleared.
        if (mode != aMode) {
            if (aMode == EDIT_MODE_NONE) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard for whichever form field holds the input method, and falls
                // back to replyToEdit when neither of the first two does.
                if (manager.isActive()) {
                    if (manager.isActive(displayNameEdit)) {
                        KeyboardUtils.hideKeyboard(activity, displayNameEdit);
                    } else if (manager.isActive(aliasAddressEdit)) {
                        KeyboardUtils.hideKeyboard(activity, aliasAddressEdit);
                    } else {
                        KeyboardUtils.hideKeyboard(activity, replyToEdit);
                    }
                }
                // The editor is not hidden here; AliasViewSwitcher runs 100 ms later. mode is
                // still updated at once, so a back press during that delay already sees
                // EDIT_MODE_NONE.
                editorLayout.postDelayed(new AliasViewSwitcher(this), 100);
            } else {
                leftButton.setText(R.string.previous_action);
                rightButton.setText(getString(R.string.done_action));
                aliasList.setVisibility(View.GONE);
                editorLayout.setVisibility(View.VISIBLE);

                // Editing an existing alias shows the delete button and keeps the form fields. Any
                // other non-zero mode hides delete, clears the fields and the signature, and
                // starts a fresh AliasItem for saveAlias to fill.
                if (aMode == EDIT_MODE_EDIT) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    displayNameEdit.setText("");
                    aliasAddressEdit.setText("");
                    replyToEdit.setText("");
                    signatureView.loadData("", "text/html; charset=UTF-8", null);
                    signatureView.resumeTimers();
                    currentAlias = new AliasItem();
                }

                Animation animationRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_to_left);
                Animation animationLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.slide_from_right);

                // Both slides run at the same time for 300 ms, the list leaving and the editor
                // entering.
                animationRightToLeft.setDuration(300);
                animationLeftToRight.setDuration(300);
                aliasList.startAnimation(animationRightToLeft);
                editorLayout.startAnimation(animationLeftToRight);
            }

            mode = aMode;
        }
    }

    /**
     * 入力内容を検証し、正しければAddAliasTaskで保存します。
     */
    static void saveAlias(MailAccountSetupOptionAliasFragment fragment) {
        // Saves only when the name is non-empty, the address is non-empty and valid, and the
        // reply-to is empty or valid. For example, a name with a valid address and an empty
        // reply-to passes, while an empty name returns with no save and no message.
        String displayName = fragment.displayNameEdit.getText().toString();
        String address = fragment.aliasAddressEdit.getText().toString();
        String replyTo = fragment.replyToEdit.getText().toString();
        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(address) && MailAddress.isValid(address)
                && (TextUtils.isEmpty(replyTo) || MailAddress.isValid(replyTo))) {
            fragment.currentAlias.name = displayName;
            fragment.currentAlias.email = address;
            fragment.currentAlias.replyAddress = replyTo;
            // A missing signature is stored as the empty string, so the task never gets a null
            // one.
            if (fragment.currentAlias.signatureHtml == null) {
                fragment.currentAlias.signatureHtml = "";
            }
            // currentAlias must be non-null here; it is set either by the new-alias branch of
            // setMode or by showAliasEditor.
            new AddAliasTask(fragment, fragment.currentAlias).execute();
        }
    }

    /**
     * 選択されたAliasItemを編集モードで表示します。
     */
    static void showAliasEditor(MailAccountSetupOptionAliasFragment fragment, AliasItem alias) {
        // setMode runs first because its edit branch does not touch the form. If the editor is
        // already in EDIT mode, setMode does nothing and the fields below are still overwritten.
        fragment.setMode(EDIT_MODE_EDIT);
        fragment.displayNameEdit.setText(alias.name);
        fragment.aliasAddressEdit.setText(alias.email);
        fragment.replyToEdit.setText(alias.replyAddress);
        String html = alias.signatureHtml;
        // The view is blanked first and then the posted task renders this alias's HTML.
        // currentAlias is assigned last, so setSignatureHtml and applyAlias then act on this
        // alias.
        fragment.signatureView.loadData("", "text/html", "utf-8");
        fragment.signatureView.post(new SignatureRenderTask(fragment, html));
        fragment.currentAlias = alias;
    }

    /**
     * 入力内容を検証し、正しければUpdateAliasTaskで反映します。
     */
    static void applyAlias(MailAccountSetupOptionAliasFragment fragment) {
        // Uses the same checks as saveAlias, but writes the values into the existing currentAlias
        // object and runs UpdateAliasTask instead of the add task.
        String displayName = fragment.displayNameEdit.getText().toString();
        String address = fragment.aliasAddressEdit.getText().toString();
        String replyTo = fragment.replyToEdit.getText().toString();
        if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(address) && MailAddress.isValid(address)
                && (TextUtils.isEmpty(replyTo) || MailAddress.isValid(replyTo))) {
            fragment.currentAlias.name = displayName;
            fragment.currentAlias.email = address;
            fragment.currentAlias.replyAddress = replyTo;
            if (fragment.currentAlias.signatureHtml == null) {
                fragment.currentAlias.signatureHtml = "";
            }
            new UpdateAliasTask(fragment, fragment.currentAlias).execute();
        }
    }


    /**
     * リストの項目Viewを作成するクラスです。
     */
    private ListItemViewFactory aliasListener = new MessageChangeListener(this);

    /**
     * リストから一つを選択したら実行するイベントリスナです。
     */
    private AdapterView.OnItemClickListener itemClickListener = new MailboxChangeListener(this);

    /**
     * タイトルバーのボタンを押した時に実行するリスナです。
     */
    private View.OnClickListener leftClickListener = new FolderNameFilter(this);

    /**
     * 操作(クリック)イベントを処理するリスナです。
     */
    private View.OnClickListener rightClickListener = new AccountChangeListener(this);

    /**
     * LayoutInflaterを保持します。
     */
    LayoutInflater inflater = null;

    /**
     * 編集・選択中のAliasItemを格納するメンバ変数です。
     */
    public AliasItem currentAlias = null;
}
