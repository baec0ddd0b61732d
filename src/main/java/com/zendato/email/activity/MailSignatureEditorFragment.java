/*
 * Edits an email signature in one of two modes: rich text, with bold, italic, underline, font
 * color and inline images kept as spans, or raw HTML source that can also be loaded from a file.
 * onCreate reads the signature from the arguments and picks the mode from the HTML marker prefix.
 * onCreateView wires the views and listener objects, loads the text into the matching editor and
 * shows that tab. The listener objects hold this fragment and act through the static helpers,
 * sharing fields such as suppressTextChange, lastSelectionStart, fontColor and the two change
 * histories. onActivityResult inserts a picked image as a scaled UriImageSpan or fills the HTML
 * editor from an imported file.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.FolderUtils;
import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.util.HtmlConverter;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.view.ColorPickerPopup;
import com.zendato.email.view.ColorSelectedListener;
import com.zendato.email.view.EditTextCompose;
import com.zendato.email.view.EditTextHtmlCode;
import com.zendato.email.view.EditorToolsPopup;
import com.zendato.email.view.SizeChangeListener;
import com.zendato.email.view.UriImageSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Most fields are package-private, and the listener and history classes are each built with this
 * fragment, so they can read and change this state directly.
 */
public class MailSignatureEditorFragment extends MailFragment {
    // テキストサイズ変更リスナー
    private SizeChangeListener editorChangeListener = new SelectionChangeListener(this);
    // リッチテキストエディタ用テキストウォッチャー
    private TextWatcher richTextWatcher = new EditorTextWatcher(this);

    // ルートビュー
    View rootView;

    // EDIT HTMLテキスト用エディタビュー
    EditTextCompose richTextEditor = null;
    // EDIT HTMLのHTMLコード編集ビュー
    EditTextHtmlCode htmlCodeEditor = null;
    
    // HTMLエディタスタイルメニュー
    private View bottomBar = null;
    // リッチテキストボタン
    View richTextStyleBar = null;
    // HTMLコード編集ボタン
    View htmlCodeStyleBar = null;
    
    // 画像添付ボタン
    private Button addImageButton = null;
    // 太字ボタン
    CheckBox boldCheckBox = null;
    // 斜体ボタン
    CheckBox italicCheckBox = null;
    // 下線ボタン
    CheckBox underlineCheckBox = null;
    // 文字色ボタン
    Button fontColorButton = null;
    // 進むボタン
    private Button richTextForwardButton = null;
    // 戻るボタン
    private Button richTextBackwardButton = null;
    // UNDOリスナー無効フラグ
    boolean suppressTextChange = false;
    
    // 外部ファイル取り込み
    private Button importButton = null;
    // TAGスタンプボタン
    Button tagStampButton = null;
    // 進むボタン
    private Button htmlForwardButton = null;
    // 戻るボタン
    private Button htmlBackwardButton = null;
    
    // 編集履歴
    ChangeHistory undoHistory;
    /**
     * Both histories are built in onCreate. undo and redo take whichever ChangeHistory is passed
     * and move through its changes list with its count field, which they keep between 0 and
     * changes.size().
     */
    ChangeHistory redoHistory;
    
    // Textviewエディタ用ヘルパー
    EditorToolsPopup richTextHelper = null;
    // HTMLコード編集用ヘルパー
    ColorPickerPopup htmlHelper = null;
    
    /**
     * Set in onCreate from getActivity(). It is the Context used for the input method service,
     * HTML conversion and the content resolver, so it is null until onCreate has run.
     */
    Activity hostActivity = null;
    
    /**
     * 0 shows the rich-text editor and 1 the HTML code editor. It is set in onCreate and passed to
     * switchTab at the end of onCreateView; changeTab switches the view without updating it.
     */
    int editorMode;
    // テキストデータ
    private String signatureText;

    // タイトルボタン(左)
    private TextView titleLeftButton;
    // タイトルボタン(右)
    private TextView titleRightButton;
    // タブボタン(左)
    private TextView tabLeftButton;
    // タブボタン(右)
    private TextView tabRightButton;
    
    private View.OnClickListener titleClickListener = new SignatureTitleClickListener(this);
    private TextWatcher htmlTextWatcher = new SignatureTextWatcher(this);
    // リッチテキストのスタイルボタン用リスナー
    private View.OnClickListener styleClickListener = new RichTextClickListener(this);
    // HTMLコード編集ボタン用リスナー
    private View.OnClickListener htmlClickListener = new SignatureEditorClickListener(this);
    // リッチテキストエディタのタッチリスナー
    private View.OnTouchListener editorTouchListener = new EditorTouchListener(this);
    // 文字色選択リスナー
    ColorSelectedListener colorSelectedListener = new ColorChangeListener(this);
    
    // 文字色
    int fontColor = Color.BLACK;
    
    boolean touchStarted = false;
    
    boolean deleting = false;
    
    // 文字選択位置値
    int lastSelectionStart = 0;
    
    int colorSpanStart = 0;
    
    boolean touchMoved = false;
    
    float lastTouchY = 0;

    // HTML署名を示す接頭辞
    static final String signatureMarker = FolderUtils.getHtmlSignaturePrefix();
    
    /**
     * The title and the done-button text are stored in inherited fields, which onCreateView puts
     * on the left and right title buttons. The signature goes into the arguments bundle under the
     * key that onCreate reads back.
     */
    public static MailSignatureEditorFragment newInstance(Context context,
            String title, String signature) {
        final MailSignatureEditorFragment instance = new MailSignatureEditorFragment();
        instance.text = "";
        // TITLE
        instance.newlinePattern = title;
        instance.visible = true;
        instance.closable = true;
        // 右上、確定ボタンのテキスト
        instance.modeNone = context.getResources().getString(R.string.done_action);
        instance.modeCc = false;
        instance.enabled = true;
        Bundle args = new Bundle();
        // This key string must match the one used in onCreate exactly. A null signature is
        // allowed: it leads to rich-text mode with nothing set in the editor.
        args.putString("MailSignatureEditorFragment.EXTRA_SIGNATURE", signature);
        instance.setArguments(args);
        return instance;
    }
    
    // 入力中のエディタのソフトキーボードを閉じる
    static void hideSoftKeyboard(MailSignatureEditorFragment fragment) {
        // Closes the soft keyboard for whichever editor the input method is serving. If the
        // rich-text editor is not the active target, the HTML code editor is used instead, and
        // nothing happens when no input is active at all.
        InputMethodManager imm = (InputMethodManager) fragment.hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument asks whether any view is the input target; isActive(view)
        // then checks the rich-text editor specifically.
        if (imm.isActive()) {
            if (imm.isActive(fragment.richTextEditor)) {
                KeyboardUtils.hideSoftInput(fragment.hostActivity, fragment.richTextEditor);
            } else {
                KeyboardUtils.hideSoftInput(fragment.hostActivity, fragment.htmlCodeEditor);
            }
        }
    }
    
    // リスナーセッター
    TextCallback listener = null;
    public final void setListener(TextCallback listener) {
        this.listener = listener;
    }
    
    /*
     * (non-Javadoc)
     * @see com.zendato.email.activity.MailFragment#getFragmentType()
     */
    @Override
    public final int getFragmentType() {
        return 23;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        hostActivity = getActivity();
        
        // Reads back the signature stored by newInstance. getArguments() must be non-null here, so
        // the fragment has to have been given its arguments before onCreate.
        signatureText = getArguments().getString("MailSignatureEditorFragment.EXTRA_SIGNATURE");
        // 0: リッチテキスト, 1: HTMLコード
        editorMode = 0;
        // An empty or null signature leaves editorMode at 0, so a new signature opens in the
        // rich-text editor.
        if (TextUtils.isEmpty(signatureText)==false){
            // A signature that starts with signatureMarker opens in the HTML code editor. replace
            // removes every occurrence of the marker, not only the leading one, so a marker
            // followed by <b>Hi</b> opens as <b>Hi</b> in mode 1.
            if (signatureText.startsWith(signatureMarker)) {
                editorMode = 1;
                signatureText = signatureText.replace(signatureMarker, "");
            }
        }

        // 履歴クラスの生成
        undoHistory = new ChangeHistory(this);
        redoHistory = new ChangeHistory(this);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // レイアウトの取得
        final View view = inflater.inflate(R.layout.mail_signature_editor_fragment, container, false);

        rootView = view;
        
        // Views are looked up once here and kept in fields, where the static helpers and listener
        // objects reach them later; the style-bar buttons are searched inside their own bar.
        bottomBar = ViewFinder.find(view, R.id.layout_style_bar);
        // タイトルメニューボタン(左)
        titleLeftButton = (TextView)ViewFinder.find(view, R.id.btn_title_left);
        // タイトルメニューボタン(右)
        titleRightButton = (TextView)ViewFinder.find(view, R.id.btn_title_right);
        // タブボタン(左)
        tabLeftButton = (TextView)ViewFinder.find(view, R.id.btn_title_tab_left);
        // タブボタン(右)
        tabRightButton = (TextView)ViewFinder.find(view, R.id.btn_title_tab_right);
        
        // One listener instance serves all four title and tab buttons.
        titleLeftButton.setOnClickListener(titleClickListener);
        titleRightButton.setOnClickListener(titleClickListener);
        tabLeftButton.setOnClickListener(titleClickListener);
        tabRightButton.setOnClickListener(titleClickListener);

        titleLeftButton.setVisibility(View.VISIBLE);
        // newlinePattern holds the title given to newInstance, and modeNone holds the done-action
        // text shown on the right button.
        titleLeftButton.setText(newlinePattern);
        titleLeftButton.setEnabled(true);
        
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setText(modeNone);
        titleRightButton.setEnabled(true);
        
        // リッチテキストエディタ
        richTextEditor = (EditTextCompose)ViewFinder.find(view, R.id.edit_html_text_editor);
        // Listeners are attached before any text is set, so the watcher and the size listener are
        // also called for the initial load of the signature further down.
        richTextEditor.setEditorListener(new NoOpListener(this));
        richTextEditor.setOnTouchListener(editorTouchListener);
        richTextEditor.addTextChangedListener(richTextWatcher);
        richTextEditor.setSizeChangeListener(editorChangeListener);
        
        // リッチテキストのスタイルボタン
        richTextStyleBar = ViewFinder.find(view, R.id.layout_rich_text_style_bar);
        // 太字チェックボックス
        boldCheckBox = (CheckBox)ViewFinder.find(richTextStyleBar, R.id.checkbox_style_bold);
        // 斜体チェックボックス
        italicCheckBox = (CheckBox)ViewFinder.find(richTextStyleBar, R.id.checkbox_style_italic);
        // 下線チェックボックス
        underlineCheckBox = (CheckBox)ViewFinder.find(richTextStyleBar, R.id.checkbox_style_underline);
        // 文字色ボタン
        fontColorButton = (Button)ViewFinder.find(richTextStyleBar, R.id.btn_style_font_color);
        // "戻る"
        richTextForwardButton = (Button)ViewFinder.find(richTextStyleBar, R.id.btn_rich_text_forward);
        // "進む"
        richTextBackwardButton = (Button)ViewFinder.find(richTextStyleBar, R.id.btn_rich_text_backward);

        // styleClickListener is shared by the bold, italic and underline boxes, the color button,
        // both history buttons and, just below, the image button.
        boldCheckBox.setOnClickListener(styleClickListener);
        italicCheckBox.setOnClickListener(styleClickListener);
        underlineCheckBox.setOnClickListener(styleClickListener);
        fontColorButton.setOnClickListener(styleClickListener);
        richTextForwardButton.setOnClickListener(styleClickListener);
        richTextBackwardButton.setOnClickListener(styleClickListener);

        addImageButton = (Button)ViewFinder.find(richTextStyleBar, R.id.btn_add_image_attachment);
        addImageButton.setOnClickListener(styleClickListener);

        // HTMLソースエディタ
        htmlCodeEditor = (EditTextHtmlCode)ViewFinder.find(view, R.id.edit_html_code_editor);
        // The HTML editor's watcher is attached before the setText further down, so it is also
        // called for the initial HTML.
        htmlCodeEditor.addTextChangedListener(htmlTextWatcher);
        
        // HTMLソースエディタスタイルボタン
        htmlCodeStyleBar = ViewFinder.find(view, R.id.layout_html_code_style_bar);
        
        // 外部ファイル取り込み
        importButton = (Button)ViewFinder.find(htmlCodeStyleBar, R.id.btn_import_signature);
        // タグSTAMPツール
        tagStampButton = (Button)ViewFinder.find(htmlCodeStyleBar, R.id.btn_tag_stamp_tools);
        // "戻る"
        htmlForwardButton = (Button)ViewFinder.find(htmlCodeStyleBar, R.id.btn_code_text_forward);
        // "進む"
        htmlBackwardButton = (Button)ViewFinder.find(htmlCodeStyleBar, R.id.btn_code_text_backward);
        
        importButton.setOnClickListener(htmlClickListener);
        tagStampButton.setOnClickListener(htmlClickListener);
        htmlForwardButton.setOnClickListener(htmlClickListener);
        htmlBackwardButton.setOnClickListener(htmlClickListener);

        // テキストデータを反映
        if (editorMode == 0) {
            // In rich-text mode the stored HTML is converted into spans. An empty or null
            // signature leaves the editor as it was inflated.
            String htmlSource = signatureText;
            if (TextUtils.isEmpty(htmlSource)==false) {
                // オブジェクト置換文字を除去してからHTMLを変換
                htmlSource = htmlSource.replaceAll("\uFFFC", "");
                final Spanned spannedText =
                    HtmlConverter.fromHtml(htmlSource, hostActivity);
                richTextEditor.setText(spannedText);
            }
        } else {
            String htmlSource = signatureText;
            if (TextUtils.isEmpty(htmlSource)==false) {
                // In HTML mode the source is shown verbatim; the marker was already removed in
                // onCreate.
                htmlCodeEditor.setText(htmlSource);
            }
        }

        // 背景の設定
        // タイトルバー
        final View titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        titleBar.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.title_bar_background));
        
        final Context context = view.getContext();
        view.getResources();

        titleLeftButton.setTextAppearance(
                context, themeHelper.getResourceId(R.style.TitleBarButton));
        titleRightButton.setTextAppearance(
                context, themeHelper.getResourceId(R.style.TitleBarButton));
        
        titleLeftButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_title_back_selector));
        titleRightButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_title_normal_selector));
        
        themeHelper.applyBackButtonStyle(titleLeftButton);
        themeHelper.applyButtonStyle(titleRightButton);

        // 編集スタイルバー
        bottomBar.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.bottom_bar_background));
        // ImageSpanボタン
        addImageButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_mail_attachment_image_selector));
        // チェックボックス
        boldCheckBox.setButtonDrawable(
                themeHelper.getResourceId(R.drawable.checkbox_text_bold_selector));
        italicCheckBox.setButtonDrawable(
                themeHelper.getResourceId(R.drawable.checkbox_text_italic_selector));
        underlineCheckBox.setButtonDrawable(
                themeHelper.getResourceId(R.drawable.checkbox_text_underline_selector));
        // "戻る"
        richTextForwardButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_rich_text_undo_selector));
        // "進む"
        richTextBackwardButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_rich_text_redo_selector));
        // "戻る"
        htmlForwardButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_rich_text_undo_selector));
        // "進む"
        htmlBackwardButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_rich_text_redo_selector));
        // 取り込みボタン
        importButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_tab_style_selector));
        // TAGスタンプボタン
        tagStampButton.setBackgroundResource(
                themeHelper.getResourceId(R.drawable.btn_tab_style_selector));

        // Only theme 4 gets a different text style for the import and tag-stamp buttons; every
        // other theme id takes the default branch.
        switch (themeHelper.getThemeId()) {
            default:
                importButton.setTextAppearance(context, R.style.TabStyleButtonText);
                tagStampButton.setTextAppearance(context, R.style.TabStyleButtonText);
                break;

            // OS7 lightテーマ
            case 4:
                importButton.setTextAppearance(context, R.style.TabStyleButtonTextOS7light);
                tagStampButton.setTextAppearance(context, R.style.TabStyleButtonTextOS7light);
                break;
        }

        // 表示を切り替える
        switchTab(editorMode);
 
        // switchTab has already made one editor and its style bar visible before the view is
        // returned.
        return view;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both popups are dismissed on a configuration change. Each field is null until its popup
        // has been created, so each one is checked first.
        if (richTextHelper != null) {
            richTextHelper.dismiss();
        }
        if (htmlHelper != null) {
            htmlHelper.dismiss();
        }
    }
    
    // HTMLコード編集画面が表示中かどうか
    static boolean isHtmlCodeVisible(MailSignatureEditorFragment fragment) {
        // Reports the mode from what switchTab last made visible, not from editorMode, which
        // switchTab does not update.
        return fragment.htmlCodeEditor.getVisibility() == View.VISIBLE;
    }
    
    static void changeTab(MailSignatureEditorFragment fragment, int editorMode) {
        // switchTab is private, so code outside this class switches tabs through this method with
        // the fragment it holds.
        fragment.switchTab(editorMode);
    }
    
    private void switchTab(int editorMode) {
        // Shows one editor and its style bar and hides the other pair with GONE, so the hidden
        // pair takes no layout space. The tab backgrounds, and under theme 4 the tab text colors,
        // mark the selected side. Themes 6 and 7 have their own tab drawables; all other themes go
        // through themeHelper.
        final Resources res = getResources();
        int theme = themeHelper.getThemeId();
        if (editorMode == 0) {
            switch (theme) {
                default:
                    tabLeftButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_left_select));
                    tabRightButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_right));
                    break;
                // blueテーマ
                case 7:
                    tabLeftButton.setBackgroundResource(R.drawable.btn_pane_tab_left_select_blue);
                    tabRightButton.setBackgroundResource(R.drawable.btn_pane_tab_right_blue);
                    break;
                // skyテーマ
                case 6:
                    tabLeftButton.setBackgroundResource(R.drawable.btn_pane_tab_left_select_sky);
                    tabRightButton.setBackgroundResource(R.drawable.btn_pane_tab_right_sky);
                    break;
            }

            richTextEditor.setVisibility(View.VISIBLE);
            richTextStyleBar.setVisibility(View.VISIBLE);
            htmlCodeEditor.setVisibility(View.GONE);
            htmlCodeStyleBar.setVisibility(View.GONE);
            
            // Under theme 4 the left tab gets the selected color and the right tab the normal one;
            // the HTML branch below swaps them.
            switch (themeHelper.getThemeId()) {
                default:
                    tabLeftButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color));
                    tabRightButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color));
                    break;
                    
                // OS7 lightテーマ
                case 4:
                    tabLeftButton.setTextColor(res.getColorStateList(
                            R.color.os7light_selected_color));
                    tabRightButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color_os7light));
                    break;
            }
            
        } else {
            // Mirrors the rich-text case, with the right tab drawn as selected.
            switch (theme) {
                default:
                    tabLeftButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_left));
                    tabRightButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_right_select));
                    break;
                // blueテーマ
                case 7:
                    tabLeftButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_tab_left_blue));
                    tabRightButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_tab_right_select_blue));
                    break;
                // skyテーマ
                case 6:
                    tabLeftButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_tab_left_sky));
                    tabRightButton.setBackgroundResource(
                            themeHelper.getResourceId(R.drawable.btn_pane_tab_right_select_sky));
                    break;
            }

            richTextEditor.setVisibility(View.GONE);
            richTextStyleBar.setVisibility(View.GONE);
            htmlCodeEditor.setVisibility(View.VISIBLE);
            htmlCodeStyleBar.setVisibility(View.VISIBLE);
            
            switch (themeHelper.getThemeId()) {
                default:
                    tabLeftButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color));
                    tabRightButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color));
                    break;
                    
                // OS7 lightテーマ
                case 4:
                    tabLeftButton.setTextColor(res.getColorStateList(
                            R.color.title_bar_title_color_os7light));
                    tabRightButton.setTextColor(res.getColorStateList(
                            R.color.os7light_selected_color));
                    break;
            }
        }
    }
    
    // 選択された色リソースから文字色とボタンアイコンを設定
    static void applyFontColor(MailSignatureEditorFragment fragment, int colorResId) {
        // Maps a color drawable id to the RGB value stored in fontColor and to the matching icon
        // on the font-color button. For example, color_red sets fontColor to Color.rgb(190, 2, 2).
        switch (colorResId) {
            case R.drawable.color_black:
                fragment.fontColor = Color.BLACK;
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_black);
                break;
            case R.drawable.color_blue:
                fragment.fontColor = Color.rgb(52, 81, 156);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_blue);
                break;
            case R.drawable.color_brown:
                fragment.fontColor = Color.rgb(126, 80, 46);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_brown);
                break;
            case R.drawable.color_gray:
                fragment.fontColor = Color.rgb(101, 101, 102);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_gray);
                break;
            case R.drawable.color_green:
                fragment.fontColor = Color.rgb(27, 165, 36);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_green);
                break;
            case R.drawable.color_light_blue:
                fragment.fontColor = Color.rgb(75, 149, 191);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_light_blue);
                break;
            case R.drawable.color_orange:
                fragment.fontColor = Color.rgb(181, 96, 58);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_orange);
                break;
            case R.drawable.color_pink:
                fragment.fontColor = Color.rgb(211, 101, 157);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_pink);
                break;
            case R.drawable.color_purple:
                fragment.fontColor = Color.rgb(156, 52, 118);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_purple);
                break;
            case R.drawable.color_red:
                fragment.fontColor = Color.rgb(190, 2, 2);
                fragment.fontColorButton.setBackgroundResource(R.drawable.icon_color_red);
                break;
            // An unknown id changes neither fontColor nor the button icon.
            default:
                break;
        }
    }
    
    // 文字色から色リソースIDを取得
    static int toColorResId(int color) {
        // Inverse of applyFontColor: compares the color with each RGB value in turn and returns
        // its drawable id, so Color.rgb(27, 165, 36) gives color_green. BLACK, and any color not
        // in the chain, gives color_black.
        return color == Color.rgb(52, 81, 156) ? R.drawable.color_blue
                : color == Color.rgb(126, 80, 46) ? R.drawable.color_brown
                : color == Color.rgb(101, 101, 102) ? R.drawable.color_gray
                : color == Color.rgb(27, 165, 36) ? R.drawable.color_green
                : color == Color.rgb(75, 149, 191) ? R.drawable.color_light_blue
                : color == Color.rgb(181, 96, 58) ? R.drawable.color_orange
                : color == Color.rgb(211, 101, 157) ? R.drawable.color_pink
                : color == Color.rgb(156, 52, 118) ? R.drawable.color_purple
                : color == Color.rgb(190, 2, 2) ? R.drawable.color_red
                : R.drawable.color_black;
    }
    
    // 太字・斜体・下線の書式を切り替える
    static void setFormatStyle(MailSignatureEditorFragment fragment, CheckBox box, String tag) {
        try {
            // Toggles a style on the selected range. With no selection and the box unchecked, it
            // instead ends the style at the cursor. tag selects the style: "strong" is bold, "em"
            // italic, "u" underline; any other tag changes nothing.
            Spannable text = fragment.richTextEditor.getText();
            int selectionStart = fragment.richTextEditor.getSelectionStart();
            int selectionEnd = fragment.richTextEditor.getSelectionEnd();
            // lastSelectionStart keeps the raw selection start, which the no-selection branch
            // below uses as the cursor position.
            fragment.lastSelectionStart = selectionStart;
            int begin;
            int fin;
            // The selection start can come after the end when selecting backwards, so begin and
            // fin are put in order; for a selection of 9..3, begin is 3 and fin is 9.
            if (selectionStart > selectionEnd) {
                fin = selectionStart;
                begin = selectionEnd;
            } else {
                fin = selectionEnd;
                begin = selectionStart;
            }
            // A non-empty range means toggle: remove the style wherever it overlaps the range, or
            // add it over the range if no matching span was found.
            if (fin > begin) {
                // 範囲選択あり
                Spannable selected = fragment.richTextEditor.getText();
                if (tag.equals("strong")) {
                    // getSpans returns every StyleSpan touching begin..fin, so bold and italic
                    // come back together, and only spans whose style matches are touched. A bold
                    // span covering the whole selection is split so the text outside stays bold:
                    // span 0..10 with selection 3..6 becomes 0..3 and 6..10. A span that only
                    // partly overlaps is removed entirely.
                    StyleSpan[] spans = selected.getSpans(begin, fin, StyleSpan.class);
                    boolean removed = false;
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == Typeface.BOLD) {
                            text.removeSpan(spans[i]);
                            if (spanStart <= begin && spanEnd >= fin) {
                                // The two new spans take the place of the removed one outside the
                                // selection; each is exclusive at both ends.
                                text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(Typeface.BOLD), fin, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            removed = true;
                        }
                    }
                    // Adding happens only when nothing matching was removed, so a range that
                    // already has bold anywhere loses it instead of gaining bold in the gaps.
                    if (!removed) {
                        selected.setSpan(new StyleSpan(Typeface.BOLD), begin, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // After a range is handled, the box is reset to unchecked whatever was
                    // toggled.
                    box.setChecked(false);
                    return;
                }
                if (tag.equals("em")) {
                    StyleSpan[] spans = selected.getSpans(begin, fin, StyleSpan.class);
                    boolean removed = false;
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == Typeface.ITALIC) {
                            text.removeSpan(spans[i]);
                            if (spanStart <= begin && spanEnd >= fin) {
                                text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(Typeface.ITALIC), fin, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            removed = true;
                        }
                    }
                    if (!removed) {
                        selected.setSpan(new StyleSpan(Typeface.ITALIC), begin, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    box.setChecked(false);
                    return;
                }
                if (tag.equals("u")) {
                    // Underline has only one style, so every UnderlineSpan touching the range is
                    // removed, with the same split when one covers the whole selection.
                    UnderlineSpan[] spans = selected.getSpans(begin, fin, UnderlineSpan.class);
                    boolean removed = false;
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        text.removeSpan(spans[i]);
                        if (spanStart <= begin && spanEnd >= fin) {
                            text.setSpan(new UnderlineSpan(), spanStart, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new UnderlineSpan(), fin, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        removed = true;
                    }
                    if (!removed) {
                        selected.setSpan(new UnderlineSpan(), begin, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    box.setChecked(false);
                    return;
                }
            } else if (!box.isChecked()) {
                // 範囲選択なし: カーソル位置で書式を閉じる
                int cursor = fragment.lastSelectionStart;
                // With no range, only an unchecked box is handled. The matching span at the cursor
                // is set again as SPAN_EXCLUSIVE_EXCLUSIVE, whose ends do not grow when text is
                // typed at them, so new text at the cursor no longer takes on the style.
                if (!tag.equals("strong") && !tag.equals("em")) {
                    if (tag.equals("u")) {
                        // getSpans(cursor - 1, cursor) finds underline spans reaching the cursor;
                        // each is put back over its same range with exclusive ends.
                        UnderlineSpan[] spans = text.getSpans(cursor - 1, cursor, UnderlineSpan.class);
                        for (int i = 0; i < spans.length; i++) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            text.setSpan(new UnderlineSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    // For bold and italic, a matching span that contains the cursor is split
                    // there: bold 2..8 with the cursor at 5 becomes 2..5 and 5..8, so text typed
                    // at 5 falls between two exclusive spans and stays plain.
                    StyleSpan[] spans = text.getSpans(cursor - 1, cursor, StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        text.getSpanStart(spans[i]);
                        text.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == Typeface.BOLD && tag.equals("strong")) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            if (spanStart <= fragment.lastSelectionStart && spanEnd >= fragment.lastSelectionStart) {
                                text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, fragment.lastSelectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(Typeface.BOLD), fragment.lastSelectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // A matching span that does not contain the cursor is put back
                                // over its same range, now exclusive at both ends.
                                text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        if (spans[i].getStyle() == Typeface.ITALIC && tag.equals("em")) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            if (spanStart <= fragment.lastSelectionStart && spanEnd >= fragment.lastSelectionStart) {
                                text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, fragment.lastSelectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(Typeface.ITALIC), fragment.lastSelectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while editing spans is only logged, and only when DebugLog is enabled. The
            // text keeps whatever changes were made before the exception.
            if (DebugLog.enabled) {
                DebugLog.e("MailSignatureEditorFragment",
                        "setFormatStyle - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flows below need the result intent, so a null intent ends here.
        if (data==null) {
            if(DebugLog.enabled) DebugLog.trace();
            return;
        }

        try {
            switch (requestCode) {
                // Request code 3 carries the URI of a picked image in data.getData().
                case 3:
                    // 画像添付
                    final Uri selectedImageUri = data.getData();
                    final Context context = hostActivity;
                    final BitmapFactory.Options bfo = new BitmapFactory.Options();
                    // A first pass with inJustDecodeBounds reads only the image dimensions into
                    // outWidth and outHeight, without allocating pixels. The stream is closed
                    // before the URI is opened a second time.
                    bfo.inJustDecodeBounds = true;
                    bfo.inDither = false;
                    bfo.inPurgeable = true;
                    bfo.inInputShareable = true;

                    // Opening the URI can throw; the outer catch logs that, and nothing is
                    // inserted.
                    final InputStream boundsStream = context.getContentResolver().openInputStream(selectedImageUri);
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, bfo);
                    } finally {
                        if (boundsStream != null) boundsStream.close();
                    }

                    int initial_width = bfo.outWidth;
                    int initial_height = bfo.outHeight;

                    // Image size limit : 1/2 of screen size
                    int MAX_IMAGE_WIDTH = DeviceUtils.getScreenWidth(context.getResources()) / 2 - 50;

                    // Halves both sides and doubles scale until either side drops below
                    // MAX_IMAGE_WIDTH, which is half the screen width minus 50. On a
                    // 1080-pixel-wide screen the limit is 490, so a 2000x1500 image goes to
                    // 1000x750, then 500x375, and stops with scale 4.
                    int width_tmp = bfo.outWidth;
                    int height_tmp = bfo.outHeight;
                    float scale = 1.0f;
                    while (true) {
                        // The loop stops as soon as either side is under the limit, so a 3000x400
                        // image is never reduced: its height is already below 490.
                        if (width_tmp < MAX_IMAGE_WIDTH || height_tmp < MAX_IMAGE_WIDTH) {
                            break;
                        }
                        width_tmp /= 2;
                        height_tmp /= 2;
                        scale *= 2.0f;
                        if(DebugLog.enabled) DebugLog.d("HtmlText", "createImageSpanDecordedEx - MAX_IMAGE_WIDTH=" + MAX_IMAGE_WIDTH 
                                + ", width_tmp=" + width_tmp + ", scale=" + scale);
                    }
                    
                     // The second decode reads pixels in RGB_565 with inSampleSize equal to scale,
                     // so the 2000x1500 example is decoded at about 500x375. The same options
                     // object is reused with its bounds-only flag cleared.
                     bfo.inJustDecodeBounds = false;
                     bfo.inPreferredConfig = Bitmap.Config.RGB_565;
                     bfo.inSampleSize = (int) scale;
                     final InputStream imageStream = context.getContentResolver().openInputStream(selectedImageUri);
                     final Bitmap bitmap;
                     try {
                         bitmap = BitmapFactory.decodeStream(imageStream, null,bfo);
                     } finally {
                         if (imageStream != null) imageStream.close();
                     }

                    UriImageSpan custom = null;

                    if (bitmap != null ) {
                        
                        // When decodeStream cannot decode the image, it returns null; custom then
                        // stays null, and the check below ends the flow without touching the text.
                        custom = new UriImageSpan(context, bitmap, selectedImageUri);
                        
                        // Image size
                        float imageRate = 1.00f;
                        // The span's display size comes from the original dimensions, not from the
                        // sampled bitmap. Widths over 500 are scaled to 500 keeping the ratio:
                        // imageRate is the percentage 500 / (width / 100), so a 2000x1500 image
                        // gives 25 and displays at 500x375. Narrower images keep their size.
                        int WIDTH_IMG = 500;
                        if (WIDTH_IMG < initial_width) {
                            imageRate = WIDTH_IMG / (initial_width / 100.0F);
            
                            initial_width  = Math.round(initial_width  * (imageRate / 100));
                            initial_height = Math.round(initial_height * (imageRate / 100));
                        }
            
                        custom.setWidth(initial_width);
                        custom.setHeight(initial_height);
                    }

                    if (custom==null) {
                        if(DebugLog.enabled) DebugLog.w("MailSignatureEditorFragment", "createImageSpanDecordedEx - Bitmap is NULL !!!");
                        return;
                    }

                    final String gravityType = EmailUtility.getImageGravity();
                    custom.setGravity(gravityType);
                    
                    // The selection is ordered into begin and fin as in setFormatStyle, and
                    // lastSelectionStart records the raw start.
                    final int start = richTextEditor.getSelectionStart();
                    final int end = richTextEditor.getSelectionEnd();
                    final int begin;
                    final int fin;
                    lastSelectionStart = start;
                    if (start > end) {
                        begin = end;
                        fin = start;
                    } else {
                        begin = start;
                        fin = end;
                    }
                    final Editable text = richTextEditor.getText();

                    // position is the selection's offset within its line, so 0 means the cursor is
                    // at the start of a line.
                    Layout layout = richTextEditor.getLayout();
                    int line = layout.getLineForOffset(begin);
                    int position = begin - layout.getLineStart(line);

                    int start_img = begin;
                    int end_img   = fin;
                    
                    Object[] obj;
                    // suppressTextChange stays true across all the inserts and span changes below,
                    // the same flag that undo and redo raise around their replacements.
                    suppressTextChange = true;
                    obj = text.getSpans(begin, fin, UriImageSpan.class);
                    // If the selection already holds an image span, two line breaks are inserted
                    // at fin; otherwise, if the cursor is mid-line, one is. start_img and end_img
                    // shift by the same amount, so with the cursor at 10 mid-line the image goes
                    // at 11.
                    if( 0 != obj.length){
                        text.insert(fin, "\n\n");
                        start_img += 2;
                        end_img += 2;
                    } else if (0 != position) {
                        text.insert(fin, "\n");
                        ++start_img;
                        ++end_img;
                    }
                    // A single space is inserted as the character the image span covers. The image
                    // span and a normal-alignment span cover start_img..end_img+1, which is just
                    // that space when nothing was selected.
                    text.insert(start_img, " ");
                    text.setSpan(custom, start_img, end_img+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                            start_img, end_img+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Two line breaks after the image start the following text on a new line, and
                    // the cursor is then placed at the very end of the text.
                    text.insert(end_img+1, "\n\n");

                    richTextEditor.setSelection(text.length());

                    suppressTextChange = false;
                    
                    // From KitKat on, the read and write grant bits present on the result intent
                    // are taken as persistable permissions, so access to the image URI is kept
                    // beyond the current grant.
                    if (DeviceUtils.isKitKatOrLater()) {
                        // 永続的パーミッションを取得する
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.getContentResolver().takePersistableUriPermission(
                                selectedImageUri, takeFlags);
                    }

                    break;
                    
                case 2:
                    // 署名ファイルの取り込み
                    if (resultCode==Activity.RESULT_OK) {
                        try{
                            // Request code 2 reads the path of the file to import from this extra.
                            // An empty path or a missing file ends without any change.
                            String filename = data.getStringExtra("com.zendato.email.attach.import");
                            if(TextUtils.isEmpty(filename)) {
                                return;
                            }
                            
                            File file = new File(filename);
                            if (file.exists()==false) {
                                return;
                            }
                            // readFileText returns null when reading fails, and the HTML editor
                            // then keeps its current text; otherwise the file's content replaces
                            // it entirely.
                            String importedText = readFileText(file);
                            if (importedText != null) {
                                htmlCodeEditor.setText(importedText);
                            }
                            
                        } catch (Exception e) {
                            if (DebugLog.enabled) {
                                DebugLog.e("MailSignatureEditorFragment", "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                            }
                        }
                    }
                    
                    break;
                    
                default:
                    // 何もしない
                    break;
            }

        } catch(Exception e) {
            if (DebugLog.enabled) {
                DebugLog.e("MailSignatureEditorFragment", "onActivityResult - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }
    
    /**
     * Reads the whole file as text, using the charset found by detectCharset or the platform
     * default when none is found, and returns null if reading fails.
     */
    private static String readFileText(File file) {
        String charSet = null;
        BufferedReader reader = null;
        try{
            charSet = detectCharset(file);
            if (!TextUtils.isEmpty(charSet)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charSet));
            }else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            }
            
            int c;
            StringBuffer fileText = new StringBuffer();
            // Characters are read one at a time until read() returns -1, so an empty file yields
            // an empty string.
            do {
                c = reader.read();
                if (c != -1) {
                    fileText.append((char)c);
                }
            } while (c != -1);
            
            String data = fileText.toString();
            // Line endings become \n. If any CRLF exists, every CRLF is replaced and lone CRs
            // stay; only a file with no CRLF at all has its CRs converted. For a\r\nb\rc the
            // result is a\nb\rc.
            int findCRLF = data.indexOf("\r\n");
            int findLF = data.indexOf("\r");
            if (findCRLF != -1) {
                data = data.replaceAll("\r\n","\n");
            } else if (findLF != -1) {
                data = data.replaceAll("\r","\n");
            }
            
            return data;
        }catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.e("MailSignatureEditorFragment", "readHtmlFile - Exception=[" + e.getMessage() + "]", e);
            }
        }finally{
            try{
                reader.close();
                reader = null;
            }catch(Exception e) {
                reader = null;
            }

        }
        
        return null;
    }
    
    // ファイルの文字コードを判別する
    private static String detectCharset(File file){
        byte[] bff = new byte[4096];
        String nsCharset = null;
        try{
            // Returns the charset name UniversalDetector reports, or null when it reaches no
            // result or the file cannot be read.
            FileInputStream fileIn = new FileInputStream(file);
            int nRead;
            UniversalDetector nsDetector = new UniversalDetector(null);
            // The file is fed in 4096-byte chunks. Reading stops at end of file or once
            // nsDetector.isDone() returns true, so it may stop before the whole file.
            while( (nRead = fileIn.read(bff))>0 && nsDetector.isDone() == false ) {
                nsDetector.handleData(bff, 0, nRead);
            }
            // dataEnd() lets the detector settle on a result from the input it has seen before
            // getDetectedCharset is read.
            nsDetector.dataEnd();
            nsCharset = nsDetector.getDetectedCharset();
            
            nsDetector.reset();
            nsDetector = null;
            fileIn.close();
            fileIn = null;

        } catch (Exception ee) {
            nsCharset = null;
            if (DebugLog.enabled) {
                DebugLog.e("MailSignatureEditorFragment", "detectCharSet - Exception=" + ee.getMessage(), ee);
            }
        }
        
        return nsCharset;
    }
    
    // 編集履歴を1つ戻す
    static void undo(MailSignatureEditorFragment fragment, ChangeHistory history, EditText editText) {
        // history.count counts the records currently applied. Undo steps it back by one and
        // reverts that record; at count 0 nothing happens.
        TextChangeRecord record;
        // Example: a record at position 4 with oldText "ab" and newText "xyz" replaces 4..7 with
        // "ab" and leaves the cursor at 6. A null newText or oldText counts as empty, so an
        // insertion record is undone by deleting it and a deletion record by inserting the text
        // again.
        if (history.count == 0) {
            record = null;
        } else {
            history.count--;
            // count is decremented before the get, so it points at the record just undone, which
            // redo picks up next.
            record = (TextChangeRecord) history.changes.get(history.count);
        }
        if (record != null) {
            Editable editable = editText.getText();
            int start = record.position;
            int end = (record.newText != null ? record.newText.length() : 0) + start;
            // suppressTextChange is raised only around the replace; the span removal and selection
            // change after it happen with the flag cleared.
            fragment.suppressTextChange = true;
            editable.replace(start, end, record.oldText == null ? "" : record.oldText);
            fragment.suppressTextChange = false;
            // After the replacement, every UnderlineSpan in the whole text is removed, not only
            // those in the changed range.
            Object[] spans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
            for (int i = 0; i < spans.length; i++) {
                editable.removeSpan(spans[i]);
            }
            // The cursor lands after the restored text, or at position when there was no old text.
            Selection.setSelection(editable, record.oldText == null ? start : record.oldText.length() + start);
        }
    }
    
    // 編集履歴を1つ進める
    static void redo(MailSignatureEditorFragment fragment, ChangeHistory history, EditText editText) {
        // Redo re-applies the record at count, then advances it; at the end of the list nothing
        // happens. Same example: 4..6 becomes "xyz", cursor at 7.
        TextChangeRecord record;
        // At the end of the list there is nothing to redo, and count never moves past
        // changes.size() here.
        if (history.count == history.changes.size()) {
            record = null;
        } else {
            // redo uses the record at the current count, which is the one undo last reverted, so
            // an undo followed by a redo applies the same change again.
            record = (TextChangeRecord) history.changes.get(history.count);
            history.count++;
        }
        if (record != null) {
            Editable editable = editText.getText();
            int start = record.position;
            // The range to replace is the old text's length from position, the reverse of undo; a
            // null oldText makes it a pure insertion at position.
            int end = (record.oldText != null ? record.oldText.length() : 0) + start;
            fragment.suppressTextChange = true;
            editable.replace(start, end, record.newText == null ? "" : record.newText);
            fragment.suppressTextChange = false;
            Object[] spans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
            for (int i = 0; i < spans.length; i++) {
                editable.removeSpan(spans[i]);
            }
            // The cursor lands after the reapplied text, at position plus the newText length.
            Selection.setSelection(editable, record.newText == null ? start : record.newText.length() + start);
        }
    }
     
}
