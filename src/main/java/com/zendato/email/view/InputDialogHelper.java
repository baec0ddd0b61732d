/*
 * Builds a single-line text input dialog. A ThemedDialog made from the input layout gets its
 * title, input filters, themed button backgrounds, create and cancel labels, and one shared click
 * listener. The helper object lives on only through that listener, which reads the helper's
 * dialog, inputView and callback fields when a button is pressed.
 */
package com.zendato.email.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.util.ThemeHelper;

/**
 * Input Dialog.
 */
public final class InputDialogHelper {
    
    ThemedDialog dialog = null;
    private TextView titleView = null;
    EditTextInput inputView = null;
    private Button positiveButton = null;
    private Button negativeButton = null;
    
    InputCallback callback = null;
    
    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new InputClickListener(this);

    /**
     * @param context context
     * @param filter filter
     * @param title title
     * @param inputCallback Callback
     * @return Dialog Instance
     */
    public static ThemedDialog createInputDialog(final Context context, final InputFilter[] filter, final String title, final InputCallback inputCallback) {

        final InputDialogHelper helper = new InputDialogHelper();

        // Build ThemedDialog Dialog
        helper.dialog = new DialogBuilder(context, R.layout.dialog_input_edit_single).build();

        // Prepare Dialog Components
        helper.titleView = (TextView) helper.dialog.findViewById(R.id.text_titile_ind);
        helper.titleView.setText(title);
        helper.inputView = (EditTextInput) helper.dialog.findViewById(R.id.edit_text_input);
        // The given filters replace any filters already set on the input view.
        helper.inputView.setFilters(filter);
        helper.positiveButton = (Button) helper.dialog.findViewById(R.id.dialog_button1);
        helper.negativeButton = (Button) helper.dialog.findViewById(R.id.dialog_button2);

        {
            // Set Theme.
            ThemeHelper.load();
            // ThemeHelper.load() runs just before these lookups so both buttons get the themed
            // selector drawable.
            helper.positiveButton.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));;
            helper.negativeButton.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));;
        }
        
        helper.positiveButton.setText(R.string.create_action);
        helper.negativeButton.setText(R.string.cancel_action);

        // Set Events.
        helper.positiveButton.setOnClickListener(helper.clickListener);
        helper.negativeButton.setOnClickListener(helper.clickListener);

        // With a null inputCallback both buttons do nothing. The listener never dismisses the
        // dialog itself, so closing it is left to the callback.
        helper.callback = inputCallback;

        return helper.dialog;
    }
}
