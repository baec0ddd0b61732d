/*
 * A settings row with a title and an optional value line below its section heading, using
 * SettingsOptionItem's setters for the heading and background. onFinishInflate finds the heading
 * and row, then the title and value inside the row. setTextItem colours the title by the enabled
 * flag and hides the value line when there is no value. The value line therefore appears only for
 * non-empty values.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * 表示または入力する項目を定義する
 */
public class SettingsOptionTextItem extends SettingsOptionItem {
    /**
     * 区切れタイトル
     */
    public TextView sectionTitle = null;

    /**
     * アイテム
     */
    public View itemLayout = null;

    /**
     * Children of itemLayout, found during inflation and null before it.
     */
    public TextView itemTitle = null;
    public TextView itemValue = null;

    public SettingsOptionTextItem(Context context) {
        super(context);
    }

    public SettingsOptionTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionTextItem(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The row view that the base background setters enable and restyle.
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
        this.itemTitle = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_title_text);
        this.itemValue = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_value_text);
    }

    /**
     * 項目を文字項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param value 項目 TextView に表示する値
     * @param enabled TextView の有効・無効状態
     */
    public final void setTextItem(String title, String value, boolean enabled) {
        // テキストデータのセット
        this.itemTitle.setText(title);

        // enabledの処理
        if(enabled) {
            // Enabled titles use dark grey rgb(48,48,48), disabled ones a lighter grey
            // rgb(142,142,142); the value text colour is not changed.
            this.itemTitle.setTextColor(Color.rgb(48, 48, 48));
        } else {
            this.itemTitle.setTextColor(Color.rgb(142, 142, 142));
        }

        // 値の表示領域状態変更
        if(!TextUtils.isEmpty(value)) {
            // An empty or null value hides the line with GONE instead of showing a blank line, so
            // the row collapses to the title only.
            this.itemValue.setText(value);
            this.itemValue.setVisibility(LinearLayout.VISIBLE);
        } else {
            this.itemValue.setVisibility(LinearLayout.GONE);
        }
    }
}
