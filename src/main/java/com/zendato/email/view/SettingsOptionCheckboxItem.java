/*
 * A settings row that finds its title, row, label and toggle views once inflation finishes.
 * setCheckboxItem then fills in the label and toggle state, and setToggleListener tags the toggle
 * with an id. Clicks on the toggle go to a CheckboxClickListener built with this item.
 */
package com.zendato.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * A settings row with a label and an on/off toggle, whose clicks go to the toggle listener.
 */
public class SettingsOptionCheckboxItem extends SettingsOptionItem {

    public TextView sectionTitle = null;

    public View itemLayout = null;

    public TextView checkboxText = null;

    public ToggleButton checkbox = null;

    CheckboxToggleListener toggleListener = null;

    public SettingsOptionCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View getItemView() {
        // Returns a view found in onFinishInflate, so it is null until inflation has finished.
        return this.itemLayout;
    }

    @Override
    protected final TextView getTitleView() {
        return this.sectionTitle;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.sectionTitle = (TextView) ViewFinder.findView(this, R.id.saction_title_text);
        this.itemLayout = ViewFinder.findView(this, R.id.item_layout);
        // The label and the toggle are looked up inside itemLayout, not in the whole item.
        this.checkboxText = (TextView) ViewFinder.findView(this.itemLayout, R.id.item_checkbox_text);
        this.checkbox = (ToggleButton) ViewFinder.findView(this.itemLayout, R.id.item_checkbox);
        this.checkbox.setOnClickListener(new CheckboxClickListener(this));
    }

    public final void setCheckboxItem(String text, boolean checked) {
        // Needs onFinishInflate to have run, because checkboxText and checkbox are null until
        // then.
        this.checkboxText.setText(text);
        this.checkbox.setChecked(checked);
    }

    /**
     * The toggle carries id as its tag for the listener.
     */
    public final void setToggleListener(int id, CheckboxToggleListener listener) {
        this.checkbox.setTag(Integer.valueOf(id));
        this.toggleListener = listener;
    }
}
