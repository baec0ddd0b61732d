/*
 * A settings row with a title and a colour swatch that reuses SettingsOptionItem's heading and
 * background setters by returning its own sectionTitle and itemLayout from the two getters.
 * onFinishInflate finds the heading and row in the whole view, then the title and swatch inside
 * the row. The getters and setSpinnerColor therefore depend on that having run. setSpinnerColor
 * shows both children and loads the swatch from a drawable resource id.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * 表示または入力する項目を定義する
 */
public class SettingsOptionSpinnerColorItem extends SettingsOptionItem {
    /**
     * 区切れタイトル
     */
    public TextView sectionTitle = null;

    /**
     * アイテム
     */
    public View itemLayout = null;

    /**
     * Both are looked up inside itemLayout during inflation and stay null before then.
     */
    public TextView spinnerTitle = null;
    public ImageView spinnerColor = null;

    public SettingsOptionSpinnerColorItem(Context context) {
        super(context);
    }

    public SettingsOptionSpinnerColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionSpinnerColorItem(Context context,
                                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null until onFinishInflate has run, in which case the base background setters do
     * nothing.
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
        // Searched under itemLayout, so this lookup must come after itemLayout is set on the line
        // before.
        this.spinnerTitle = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_spinner_title_text);
        this.spinnerColor = (ImageView) ViewFinder.findView(this.itemLayout, R.id.item_spinner_value_color);
    }

    /**
     * 項目を色スピナー項目とし、指定されたデータをセットする
     *
     * @param title 項目 TextView に表示するタイトル
     * @param color 背景色選択肢
     */
    public final void setSpinnerColor(final String title, int color) {
        // 項目をスピナー項目にし、データをセット
        this.spinnerTitle.setVisibility(LinearLayout.VISIBLE);
        // The title is made visible before the text is set, so a title hidden by the layout is
        // shown again.
        this.spinnerTitle.setText(title);

        this.spinnerColor.setVisibility(LinearLayout.VISIBLE);

        // color is a drawable resource id resolved through the resources, not a colour value; an
        // id that is not found makes getDrawable throw.
        Drawable colorDrawable = getResources().getDrawable(color);
        this.spinnerColor.setImageDrawable(colorDrawable);
    }
}
