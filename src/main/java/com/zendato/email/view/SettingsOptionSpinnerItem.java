/*
 * A settings row that shows only a spinner title, exposing its heading and row view to the shared
 * setters of SettingsOptionItem. Views are found once in onFinishInflate, first the row and then
 * the spinner title inside it. setSpinnerTitle writes straight to that title.
 */
package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * 表示または入力する項目を定義する
 */
public class SettingsOptionSpinnerItem extends SettingsOptionItem {
    /**
     * 区切れタイトル
     */
    public TextView sectionTitle = null;

    /**
     * アイテム
     */
    public View itemLayout = null;

    /**
     * Found inside itemLayout, so it stays null until inflation finishes and setSpinnerTitle must
     * not run before then.
     */
    public TextView spinnerTitle = null;

    public SettingsOptionSpinnerItem(Context context) {
        super(context);
    }

    public SettingsOptionSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionSpinnerItem(Context context,
                                     AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view whose background and enabled state the base setters change.
     */
    @Override
    protected final View getItemView() {
        return this.itemLayout;
    }

    @Override
    protected final TextView getTitleView() {
        return this.sectionTitle;
    }

    /**
     * コンテントViewのinflate処理完了時にViewのプロパティを設定する
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // サブビューの設定
        this.sectionTitle = (TextView) ViewFinder.findView(this, R.id.saction_title_text);

        this.itemLayout = ViewFinder.findView(this, R.id.item_layout);
        this.spinnerTitle = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_spinner_title_text);
    }

    /**
     * スピナー項目のタイトルをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     */
    public final void setSpinnerTitle(final String title) {
        // Visibility is not touched here, so the title keeps whatever visibility the layout gave
        // it.
        this.spinnerTitle.setText(title);
    }
}
