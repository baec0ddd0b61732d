/*
 * A settings row with a spinner title and a text value below its section heading, sharing heading
 * and background handling with SettingsOptionItem through the two getters. onFinishInflate finds
 * the heading and row in the whole view, then the title and value inside the row.
 * setSpinnerTitleAndValue shows both children and fills them, so it has to run after inflation.
 */
package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * 表示または入力する項目を定義する
 */
public class SettingsOptionSpinnerTextItem extends SettingsOptionItem {
    /**
     * 区切れタイトル
     */
    public TextView sectionTitle = null;

    /**
     * アイテム
     */
    public View itemLayout = null;

    /**
     * Both are searched inside itemLayout after it is set, and stay null before inflation.
     */
    public TextView spinnerTitle = null;
    public TextView spinnerValue = null;

    public SettingsOptionSpinnerTextItem(Context context) {
        super(context);
    }

    public SettingsOptionSpinnerTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionSpinnerTextItem(Context context,
                                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final View getItemView() {
        return this.itemLayout;
    }

    /**
     * Lets SettingsOptionItem.setTitleText show or hide this row's section heading.
     */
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
        this.spinnerValue = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_spinner_value_text);
    }

    /**
     * 項目をスピナー項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param value 項目 TextView に表示する値
     */
    public final void setSpinnerTitleAndValue(String title, String value) {
        // 項目をスピナー項目にし、データをセット
        this.spinnerTitle.setVisibility(LinearLayout.VISIBLE);
        // Both are made VISIBLE even when value is null or empty, unlike the text item, which
        // hides an empty value.
        this.spinnerValue.setVisibility(LinearLayout.VISIBLE);
        this.spinnerTitle.setText(title);
        this.spinnerValue.setText(value);
    }
}
