/*
 * A single settings row that can act as a text item, a spinner item or a checkbox item. It shows
 * one of three sub-layouts and hides the other two with GONE. onFinishInflate looks up every child
 * once and stores it in a public field. The setters dereference those fields without checks, so
 * they may only be called after inflating a layout that contains all the looked-up ids. Clicks on
 * the toggle go to a ListItemClickListener built with this row, and setToggleListener puts a group
 * id on the toggle's tag and stores the callback. The section heading and the row background are
 * set independently of which kind is shown.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * 表示または入力する項目を定義する
 */
public class SettingsOptionListItem extends LinearLayout {
    /**
     * 区切れタイトル
     */
    public TextView sectionTitle = null;

    /**
     * アイテム
     */
    public View itemLayout = null;
    /**
     * Containers for the three row kinds; after any of the kind setters exactly one of them is
     * VISIBLE and the other two are GONE.
     */
    public View spinnerLayout = null;
    public View textLayout = null;
    public View checkboxLayout = null;

    /**
     * Children of textLayout, written by setTextItem.
     */
    public TextView titleText = null;
    public TextView valueText = null;

    /**
     * Children of spinnerLayout; which of them are visible depends on which spinner setter ran
     * last.
     */
    public TextView spinnerTitle = null;
    public TextView spinnerValue = null;
    public ImageView spinnerColor = null;

    /**
     * Children of checkboxLayout; the toggle gets its click listener during inflation.
     */
    public TextView checkboxText = null;
    public ToggleButton checkbox = null;

    /**
     * Stays null until setToggleListener is called; package-private, so other classes in this
     * package can read it directly.
     */
    ListToggleListener callback = null;

    public SettingsOptionListItem(Context context) {
        super(context);
    }

    public SettingsOptionListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionListItem(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * コンテントViewのinflate処理完了時にViewのプロパティを設定する
     */
    @Override
    protected void onFinishInflate() {
        // Runs after the XML children have been added, which is why the lookups live here and not
        // in a constructor, where the children would not exist yet.
        super.onFinishInflate();

        // サブビューの設定
        this.sectionTitle = (TextView) ViewFinder.findView(this, R.id.saction_title_text);

        this.itemLayout = ViewFinder.findView(this, R.id.item_layout);
        this.spinnerLayout = ViewFinder.findView(this, R.id.item_spinner_layout);
        this.textLayout = ViewFinder.findView(this, R.id.item_text_layout);
        this.checkboxLayout = ViewFinder.findView(this, R.id.item_checkbox_layout);

        // Title and value are searched only inside textLayout, so textLayout must be found first,
        // as the lines above do.
        this.titleText = (TextView) ViewFinder.findView(this.textLayout, R.id.item_title_text);
        this.valueText = (TextView) ViewFinder.findView(this.textLayout, R.id.item_value_text);

        // The three spinner children are searched inside spinnerLayout, which therefore must
        // already be set.
        this.spinnerTitle = (TextView) ViewFinder.findView(this.spinnerLayout, R.id.item_spinner_title_text);
        this.spinnerValue = (TextView) ViewFinder.findView(this.spinnerLayout, R.id.item_spinner_value_text);
        this.spinnerColor = (ImageView) ViewFinder.findView(this.spinnerLayout, R.id.item_spinner_value_color);

        this.checkboxText = (TextView) ViewFinder.findView(this.checkboxLayout, R.id.item_checkbox_text);
        this.checkbox = (ToggleButton) ViewFinder.findView(this.checkboxLayout, R.id.item_checkbox);
        // The listener field is initialised while the object is constructed, before this method
        // runs, so a non-null listener is attached here.
        this.checkbox.setOnClickListener(clickListener);
    }

    /**
     * Needs inflation to have finished because checkbox is dereferenced; the group id is boxed
     * into the toggle's tag, for example groupId 2 is stored as Integer 2, so it travels with that
     * view.
     */
    public final void setToggleListener(int groupId, ListToggleListener callback) {
        // グループIDをセットし、リスナーを保存
        this.checkbox.setTag(Integer.valueOf(groupId));
        this.callback = callback;
    }

    /**
     * Shared by the three spinner setters, so they differ only in which spinner children they show
     * afterwards.
     */
    private void showSpinnerLayout() {
        this.spinnerLayout.setVisibility(LinearLayout.VISIBLE);
        this.textLayout.setVisibility(LinearLayout.GONE);
        this.checkboxLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * 設定区切れのタイトルをセットする
     *
     * @param text タイトル
     */
    public final void setSectionTitle(String text) {
        // 設定区切れのタイトル変更
        if(text != null) {
            // Null hides the heading with GONE; an empty string still shows it, just with no text.
            this.sectionTitle.setVisibility(LinearLayout.VISIBLE);
            this.sectionTitle.setText(text);
        } else {
            this.sectionTitle.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * 項目を文字項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param value 項目 TextView に表示する値
     * @param enabled TextView の有効・無効状態
     */
    public final void setTextItem(String title, String value, boolean enabled) {
        // 項目をテキストにし値をセット
        this.textLayout.setVisibility(LinearLayout.VISIBLE);
        // Hiding the other two kinds keeps a row that earlier showed a spinner or checkbox from
        // showing both at once.
        this.spinnerLayout.setVisibility(LinearLayout.GONE);
        this.checkboxLayout.setVisibility(LinearLayout.GONE);

        // テキストデータのセット
        this.titleText.setText(title);

        // enabledの処理
        if(enabled) {
            // Only the title changes colour: dark grey rgb(48,48,48) when enabled, a lighter grey
            // rgb(142,142,142) when disabled; the value keeps its own colour.
            this.titleText.setTextColor(Color.rgb(48, 48, 48));
        } else {
            this.titleText.setTextColor(Color.rgb(142, 142, 142));
        }

        // 値の表示領域状態変更
        if(!TextUtils.isEmpty(value)) {
            // TextUtils.isEmpty treats both null and an empty string as empty, so either one hides
            // the value line and the row collapses to the title.
            this.valueText.setText(value);
            this.valueText.setVisibility(LinearLayout.VISIBLE);
        } else {
            this.valueText.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * 項目をスピナー項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     */
    public final void setSpinnerTitle(String title) {
        // 項目をスピナー項目にし、データをセット
        showSpinnerLayout();

        // The value and colour children are hidden so nothing left from an earlier spinner setter
        // stays on screen next to the title.
        this.spinnerTitle.setVisibility(LinearLayout.VISIBLE);
        this.spinnerValue.setVisibility(LinearLayout.GONE);
        this.spinnerColor.setVisibility(LinearLayout.GONE);
        this.spinnerTitle.setText(title);
    }

    /**
     * 項目をスピナー項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param value 項目 TextView に表示する値
     */
    public final void setSpinnerTitleAndValue(String title, String value) {
        // 項目をスピナー項目にし、データをセット
        showSpinnerLayout();

        // The value is made visible even when it is null or empty, unlike setTextItem, which hides
        // an empty value.
        this.spinnerTitle.setVisibility(LinearLayout.VISIBLE);
        this.spinnerValue.setVisibility(LinearLayout.VISIBLE);
        this.spinnerColor.setVisibility(LinearLayout.GONE);
        this.spinnerTitle.setText(title);
        this.spinnerValue.setText(value);
    }

    /**
     * 項目をスピナー項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param color 背景色選択肢
     */
    public final void setSpinnerColor(final String title, int color) {
        // 項目をスピナー項目にし、データをセット
        showSpinnerLayout();

        // In this mode the colour swatch takes the place of the text value.
        this.spinnerTitle.setVisibility(LinearLayout.VISIBLE);
        this.spinnerValue.setVisibility(LinearLayout.GONE);
        this.spinnerTitle.setText(title);

        this.spinnerColor.setVisibility(LinearLayout.VISIBLE);

        // color is a drawable resource id rather than an ARGB value, since it is resolved through
        // getResources().getDrawable; an id that does not exist makes that call throw.
        Drawable colorDrawable = getResources().getDrawable(color);
        this.spinnerColor.setImageDrawable(colorDrawable);
    }

    /**
     * 項目をチェックボックス項目にし、指定されたデータをセットする
     *
     * @param text チェックボックスに表示するテキスト
     * @param checked チェックボックスの選択状態
     */
    public final void setCheckboxItem(String text, boolean checked) {
        // 項目をチェックボックス項目にし、データをセット
        this.checkboxLayout.setVisibility(LinearLayout.VISIBLE);
        // Hides the text and spinner layouts so only the checkbox kind remains visible.
        this.textLayout.setVisibility(LinearLayout.GONE);
        this.spinnerLayout.setVisibility(LinearLayout.GONE);

        // チェックボックスのテキストとチェック状態のセット
        this.checkboxText.setText(text);
        // setChecked does not fire the OnClickListener, so filling the row here is not treated as
        // a user click.
        this.checkbox.setChecked(checked);
    }

    /**
     * 背景をセットする
     *
     * @param style 背景スタイル 1:上端 2:中間 3:下端 4:単独 それ以外:背景なし
     * @param enabled 背景の有効・無効状態
     */
    public final void setBackgroundStyleEnabled(int style, boolean enabled) {
        // 背景状態をスタイルに応じて変更
        this.itemLayout.setEnabled(enabled);
        // Same mapping as SettingsOptionItem.setBackgroundStyleEnabled, but applied to itemLayout
        // directly, so itemLayout must have been found during inflation.
        switch (style) {
            case 1:
                this.itemLayout.setBackgroundResource(R.drawable.item_background_top_selector);
                break;
            case 2:
                this.itemLayout.setBackgroundResource(R.drawable.item_background_middle_selector);
                break;
            case 3:
                this.itemLayout.setBackgroundResource(R.drawable.item_background_bottom_selector);
                break;
            case 4:
                this.itemLayout.setBackgroundResource(R.drawable.item_background_single_selector);
                break;
            default:
                this.itemLayout.setBackgroundResource(0);
                break;
        }
    }

    public final void setBackgroundStyle(int style) {
        // 背景状態をスタイルに応じて変更
        switch (style) {
            // Plain drawables for each position; the enabled state is left as it is, and any code
            // outside 1 to 4 falls to the default and clears the background.
            case 1:
                this.itemLayout.setBackgroundResource(R.drawable.bg_list_item_top);
                break;
            case 2:
                this.itemLayout.setBackgroundResource(R.drawable.bg_list_item_middle);
                break;
            case 3:
                this.itemLayout.setBackgroundResource(R.drawable.bg_list_item_bottom);
                break;
            case 4:
                this.itemLayout.setBackgroundResource(R.drawable.bg_list_item_single);
                break;
            default:
                this.itemLayout.setBackgroundResource(0);
                break;
        }
    }

    /** アイテムクリック処理 */
    private View.OnClickListener clickListener = new ListItemClickListener(this);

}
