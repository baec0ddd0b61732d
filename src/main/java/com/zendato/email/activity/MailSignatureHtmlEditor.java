/*
 * Edits an e-mail signature as styled text: the incoming HTML is parsed into an EditTextCompose,
 * and a bottom bar of bold, italic and underline check boxes, a colour icon and two arrow buttons
 * changes it. Listener objects created with this activity handle the taps, key, touch, selection
 * and text events, and reach its package-visible fields and the static helpers, which take the
 * activity as their first argument. textColor, previousTextColor, cursorPosition and the style
 * boxes are the state these pieces share. toSignatureHtml turns the edited text back into compact
 * HTML, and closeEditor hides the keyboard before the screen slides away.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.ConfirmListener;
import com.zendato.email.view.EditTextCompose;
import com.zendato.email.view.SizeChangeListener;
import com.zendato.email.activity.item.UnderlineSpan;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.view.ColorSelectedListener;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.HtmlNormalizer;
import com.zendato.email.util.HtmlUtils;
import com.zendato.email.util.KeyboardUtils;

public class MailSignatureHtmlEditor extends Activity {

	private ThemeManager themeManager = ThemeManager.getInstance();
	private boolean landscapeMode = false;
	private View titleBar = null;
	private TextView backButton = null;
	private TextView doneButton = null;
	EditTextCompose htmlEditor = null;
	
	View styleBar = null;
	CheckBox boldCheckBox = null;
	CheckBox italicCheckBox = null;
	CheckBox underlineCheckBox = null;
	ImageView colorIcon = null;
	private TextView leftArrowButton = null;
	private TextView rightArrowButton = null;
	
	int textColor = 0;
	int previousTextColor = 0;
	private ActivityTracker sessionManager = ActivityTracker.getInstance();
	String signatureHtml = null;

	/* 색상 값에 해당하는 색상 선택 Drawable 반환 - 해당 없으면 검정 */
	static int getColorDrawable(int color) {
		// Maps a colour value back to its palette drawable, the reverse of setTextColor. Only the
		// nine exact RGB values listed match; anything else, black included, falls through to
		// color_black, so Color.rgb(52, 81, 156) gives color_blue while Color.rgb(52, 81, 157)
		// gives color_black.
		return color == Color.rgb(52, 81, 156) ? R.drawable.color_blue
				: color == Color.rgb(126, 80, 46) ? R.drawable.color_brown
				: color == Color.rgb(101, 101, 102) ? R.drawable.color_gray
				: color == Color.rgb(27, 165, 36) ? R.drawable.color_green
				: color == Color.rgb(75, 149, 191) ? R.drawable.color_light_blue
				: color == Color.rgb(181, 96, 58) ? R.drawable.color_orange
				: color == Color.rgb(211, 101, 157) ? R.drawable.color_pink
				: color == Color.rgb(156, 52, 118) ? R.drawable.color_purple
				: color == Color.rgb(190, 2, 2) ? R.drawable.color_red : R.drawable.color_black;
	}

	/* 편집 내용을 HTML 로 변환 - 입력이 비어 있으면 빈 문자열 */
	static String toSignatureHtml(MailSignatureHtmlEditor editor, String text) {
		// The text argument is only tested for emptiness; the HTML is always built from the
		// editor's current content.
		String html;
		if (TextUtils.isEmpty(text)) {
			html = "";
		} else {
			Editable editable = editor.htmlEditor.getText();
			// SuggestionSpan exists from API 14 onward and is matched by class name, so the code
			// never refers to the class; it is removed from the editor's own text, so those spans
			// stay gone after this call.
			if (Build.VERSION.SDK_INT >= 14) {
				/* 맞춤법 제안 Span 은 HTML 변환 전에 제거 */
				CharacterStyle[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
				for (int index = 0; index < spans.length; index++) {
					if (spans[index].getClass().getName().equals("android.text.style.SuggestionSpan")) {
						editable.removeSpan(spans[index]);
					}
				}
			}
			// Each replace makes one left-to-right pass, so adjacent runs merge:
			// "<strong>a</strong><strong>b</strong>" becomes "<strong>ab</strong>", while
			// "<br><br><br>" only shrinks to "<br><br>" because matches do not overlap.
			html = HtmlNormalizer.normalize(HtmlUtils.toHtml(editable)).replace("<p><p>", "<p>")
					.replace("</p></p>", "</p>").replace("<br><br>", "<br>").replace("</strong><strong>", "")
					.replace("</em><em>", "").replace("</u><u>", "").replace("</strike><strike>", "")
					.replace("</blockquote><blockquote>", "");
		}
		return html;
	}
	
	final void closeEditor() {
		// The keyboard is hidden only while the input method reports itself active; then the
		// screen finishes with the slide_to_bottom exit animation.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			KeyboardUtils.hideKeyboard(this, htmlEditor);
		}
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}

	public static void launch(Activity activity, String reqSignatureHtml, int reqRequestCode) {
		Intent intent = new Intent(activity, MailSignatureHtmlEditor.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if this editor is already in the task, the activities
		// above it are closed rather than a second editor being stacked on top; the caller's
		// request code identifies the result.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.email.MailHtmlEditor.signature.old", reqSignatureHtml);
		activity.startActivityForResult(intent, reqRequestCode);
	}

	/* 선택한 색상 Drawable 에 따라 글자 색상과 색상 아이콘 변경 */
	static void setTextColor(MailSignatureHtmlEditor editor, int drawableId) {
		// The old colour is saved before the switch, so an unknown drawable id leaves textColor
		// unchanged and previousTextColor equal to it; -16777216 is 0xFF000000, opaque black.
		editor.previousTextColor = editor.textColor;
		switch (drawableId) {
			case R.drawable.color_black:
				editor.textColor = -16777216;
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_black);
				break;
			case R.drawable.color_blue:
				editor.textColor = Color.rgb(52, 81, 156);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_blue);
				break;
			case R.drawable.color_brown:
				editor.textColor = Color.rgb(126, 80, 46);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_brown);
				break;
			case R.drawable.color_gray:
				editor.textColor = Color.rgb(101, 101, 102);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_gray);
				break;
			case R.drawable.color_green:
				editor.textColor = Color.rgb(27, 165, 36);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_green);
				break;
			case R.drawable.color_light_blue:
				editor.textColor = Color.rgb(75, 149, 191);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_blue);
				break;
			case R.drawable.color_orange:
				editor.textColor = Color.rgb(181, 96, 58);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_orange);
				break;
			case R.drawable.color_pink:
				editor.textColor = Color.rgb(211, 101, 157);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_pink);
				break;
			case R.drawable.color_purple:
				editor.textColor = Color.rgb(156, 52, 118);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_purple);
				break;
			case R.drawable.color_red:
				editor.textColor = Color.rgb(190, 2, 2);
				editor.colorIcon.setBackgroundResource(R.drawable.icon_color_red);
				break;
			default:
				break;
		}
	}

	/* 굵게(strong), 기울임(em), 밑줄(u) 스타일 적용/해제 */
	static void setFormatStyle(MailSignatureHtmlEditor editor, CheckBox box, String tag) {
		// The whole body is guarded: any exception is logged and swallowed, which can leave spans
		// partly changed.
		try {
			Spannable text = editor.htmlEditor.getText();
			// cursorPosition keeps the raw selection start, which after a backward drag is the
			// later offset.
			int selectionStart = editor.htmlEditor.getSelectionStart();
			int selectionEnd = editor.htmlEditor.getSelectionEnd();
			editor.cursorPosition = selectionStart;
			int start;
			int end;
			// A selection dragged backwards has its start after its end; swapping gives an ordered
			// range, so 8 and 3 become start 3, end 8.
			if (selectionStart > selectionEnd) {
				end = selectionStart;
				start = selectionEnd;
			} else {
				end = selectionEnd;
				start = selectionStart;
			}
			if (end > start) {
				/* 선택 영역에 이미 스타일이 있으면 제거, 없으면 적용 */
				Spannable selected = editor.htmlEditor.getText();
				// With a range selected each style toggles: every bold span touching the range is
				// removed whole, even parts outside it, and only when none was found is a new bold
				// span laid over exactly start to end. The box is then unchecked in every case.
				if (tag.equals("strong")) {
					boolean removed = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					for (int index = 0; index < spans.length; index++) {
						if (spans[index].getStyle() == Typeface.BOLD) {
							selected.removeSpan(spans[index]);
							removed = true;
						}
					}
					if (!removed) {
						selected.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					box.setChecked(false);
					return;
				}
				if (tag.equals("em")) {
					boolean removed = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					for (int index = 0; index < spans.length; index++) {
						if (spans[index].getStyle() == Typeface.ITALIC) {
							selected.removeSpan(spans[index]);
							removed = true;
						}
					}
					if (!removed) {
						selected.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					box.setChecked(false);
					return;
				}
				if (tag.equals("u")) {
					boolean removed = false;
					// Underline uses the app's own UnderlineSpan class, so only spans of that
					// class are seen, and any one found counts as a removal.
					UnderlineSpan[] spans = selected.getSpans(start, end, UnderlineSpan.class);
					for (int index = 0; index < spans.length; index++) {
						selected.removeSpan(spans[index]);
						removed = true;
					}
					if (!removed) {
						selected.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					box.setChecked(false);
					return;
				}
			} else if (!box.isChecked()) {
				/* 선택 영역이 없으면 커서 위치에서 스타일 Span 을 나누어 이후 입력에 스타일이 이어지지 않게 함 */
				if (!tag.equals("strong") && !tag.equals("em")) {
					// A CheckBox flips its checked state before its click listener runs, so an
					// unchecked box here means the style was just turned off with no selection.
					// Underline spans touching the character before the cursor are re-added over
					// the same range as exclusive, so text typed at their edges no longer picks
					// them up.
					if (tag.equals("u")) {
						UnderlineSpan[] spans = text.getSpans(editor.cursorPosition - 1, editor.cursorPosition, UnderlineSpan.class);
						for (int index = 0; index < spans.length; index++) {
							int spanStart = text.getSpanStart(spans[index]);
							int spanEnd = text.getSpanEnd(spans[index]);
							text.removeSpan(spans[index]);
							text.setSpan(new UnderlineSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				} else {
					// Bold and italic spans with the cursor strictly inside are cut in two at it:
					// a bold span 0 to 10 with the cursor at 4 becomes 0 to 4 and 4 to 10, both
					// exclusive, so text typed at 4 is plain; a span ending at the cursor is just
					// re-added over its own range.
					StyleSpan[] spans = text.getSpans(editor.cursorPosition - 1, editor.cursorPosition, StyleSpan.class);
					for (int index = 0; index < spans.length; index++) {
						text.getSpanStart(spans[index]);
						text.getSpanEnd(spans[index]);
						if (spans[index].getStyle() == Typeface.BOLD && tag.equals("strong")) {
							int spanStart = text.getSpanStart(spans[index]);
							int spanEnd = text.getSpanEnd(spans[index]);
							text.removeSpan(spans[index]);
							if (spanStart < editor.cursorPosition && spanEnd > editor.cursorPosition) {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, editor.cursorPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.BOLD), editor.cursorPosition, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						if (spans[index].getStyle() == Typeface.ITALIC && tag.equals("em")) {
							int spanStart = text.getSpanStart(spans[index]);
							int spanEnd = text.getSpanEnd(spans[index]);
							text.removeSpan(spans[index]);
							if (spanStart < editor.cursorPosition && spanEnd > editor.cursorPosition) {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, editor.cursorPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.ITALIC), editor.cursorPosition, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error("MailHtmlEditor", "setFormatStyle - Exception=[" + e.getMessage() + "]", e);
		}
	}

	/* 화면 방향 변경시 호출 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// landscapeMode is true for screen type 2, where the bars keep the portrait backgrounds
		// set in onCreate.
		if (!landscapeMode) {
			switch(newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE :
				this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
				this.styleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
				break;
			case Configuration.ORIENTATION_PORTRAIT :
				this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
				this.styleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
				break;
			}
		}
	}

	private View.OnClickListener toolbarClickListener = new HtmlEditorTitleClickListener(this);
	
	private ConfirmListener editorListener = new SignatureBackKeyListener(this);
	boolean suppressTextChange = false;
	int selectionStart = -1;
	int cursorPosition = 0;
	boolean styleChanged = false;
	float textScale = 0;

	private View.OnTouchListener editorTouchListener = new SignatureTouchListener(this);

	private View.OnClickListener styleClickListener = new SignatureStyleClickListener(this);

	ColorSelectedListener colorSelectListener = new SignatureColorSelectListener(this);

	private SizeChangeListener colorPickerListener = new SignatureSelectionListener(this);
	
	private TextWatcher textWatcher = new HtmlEditorTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_signature_html_editor);
		
		/* 변수 초기화 */
		landscapeMode = DisplayUtils.getInstance(this).getScreenType() == 2;
		// Screen type 2 is read once above, and onConfigurationChanged relies on it to skip
		// background changes; registration with the tracker here is paired with removal in
		// onDestroy.
		sessionManager.add(this);
		String signatureMailOld = getIntent().getStringExtra("com.zendato.email.MailHtmlEditor.signature.old");
		
		/* View */
		/* 화면 타이틀 */
		titleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
		styleBar = findViewById(R.id.layout_text_style_bar);
		// The portrait backgrounds are used at creation whatever the orientation; the landscape
		// ones appear only after onConfigurationChanged.
		titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
		styleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
		backButton = (TextView) findViewById(R.id.btn_title_back);
		doneButton = (TextView) findViewById(R.id.btn_title_done);
		backButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_back));
		doneButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_normal_small));
		backButton.setOnClickListener(toolbarClickListener);
		doneButton.setOnClickListener(toolbarClickListener);
		boldCheckBox = (CheckBox) findViewById(R.id.checkbox_style_bold);
		italicCheckBox = (CheckBox) findViewById(R.id.checkbox_style_italic);
		underlineCheckBox = (CheckBox) findViewById(R.id.checkbox_style_underline);
		colorIcon = (ImageView) findViewById(R.id.icon_style_color);
		leftArrowButton = (TextView) findViewById(R.id.btn_text_left_arrow);
		rightArrowButton = (TextView) findViewById(R.id.btn_text_right_arrow);
		htmlEditor = (EditTextCompose) findViewById(R.id.edit_html_editor);
		htmlEditor.setBackKeyListener(editorListener);
		htmlEditor.setOnTouchListener(editorTouchListener);
		boldCheckBox.setOnClickListener(styleClickListener);
		italicCheckBox.setOnClickListener(styleClickListener);
		underlineCheckBox.setOnClickListener(styleClickListener);
		colorIcon.setOnClickListener(styleClickListener);
		leftArrowButton.setOnClickListener(styleClickListener);
		rightArrowButton.setOnClickListener(styleClickListener);
		// The text watcher is attached before setText, so it is notified of the initial load of
		// the signature too.
		htmlEditor.addTextChangedListener(textWatcher);
		htmlEditor.setSelectionListener(colorPickerListener);
		signatureHtml = signatureMailOld;
		// U+FFFC, the object replacement character that stands in for embedded objects in Android
		// text, is removed from the stored HTML before it is parsed.
		htmlEditor.setText(HtmlUtils.fromHtml(signatureHtml.replaceAll("\\uFFFC", ""), this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sessionManager.remove(this);
	}

	/* *************************************************************************** */
	/* ************************** Event Listener 처리 **************************** */
	/* *************************************************************************** */
	/* 이벤트 리스너 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back on key-down closes the editor, hiding the keyboard first; other keys and the
			// key-up fall through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeEditor();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
