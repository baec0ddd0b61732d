/*
 * Base for settings rows that share section-heading and background handling. Each subclass
 * supplies its heading TextView and its row view through the two abstract getters, and the final
 * setters here act on whatever those return. The subclasses in this package fill those fields in
 * onFinishInflate. Before that the getters return null and every setter here silently does
 * nothing. Background codes 1 to 4 choose a drawable for the row's position in a group, and the
 * selector variant also sets the row's enabled state.
 */
package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;

public abstract class SettingsOptionItem extends LinearLayout {

    public SettingsOptionItem(Context context) {
        super(context);
    }

    public SettingsOptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the row whose background and enabled state the setters change; a null result turns
     * both background setters into no-ops.
     */
    protected abstract View getItemView();
    protected abstract TextView getTitleView();

    /**
     * A null text hides the heading with GONE so it takes no space, while an empty string keeps it
     * visible but blank.
     */
    public final void setTitleText(String text) {
        TextView textView = getTitleView();
        if(textView != null) {
            if(text != null) {
                textView.setVisibility(LinearLayout.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Uses the selector drawables rather than the plain ones used by setBackgroundStyle; for
     * example style 3 with enabled false disables the row and applies the bottom selector.
     */
    public final void setBackgroundStyleEnabled(int style, boolean enabled) {
        View view = getItemView();
        if(view != null) {
            view.setEnabled(enabled);
            // 1:上端 2:中間 3:下端 4:単独 それ以外:背景なし
            switch (style) {
                case 1:
                    view.setBackgroundResource(R.drawable.item_background_top_selector);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.item_background_middle_selector);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.item_background_bottom_selector);
                    break;
                case 4:
                    view.setBackgroundResource(R.drawable.item_background_single_selector);
                    break;
                default:
                    // Resource id 0 removes any background, so a code such as 0 or 5 leaves the
                    // row transparent.
                    view.setBackgroundResource(0);
                    break;
            }
        }
    }

    /**
     * Same position codes as setBackgroundStyleEnabled but with plain list-item drawables, and the
     * enabled state of the row is left untouched.
     */
    public final void setBackgroundStyle(int style) {
        View view = getItemView();
        if(view != null) {
            switch (style) {
                case 1:
                    view.setBackgroundResource(R.drawable.bg_list_item_top);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.bg_list_item_middle);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.bg_list_item_bottom);
                    break;
                case 4:
                    view.setBackgroundResource(R.drawable.bg_list_item_single);
                    break;
                default:
                    view.setBackgroundResource(0);
                    break;
            }
        }
    }

}
