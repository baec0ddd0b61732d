/*
 * Builds a themed dialog from the dialog_image layout and turns its first button into an OK button
 * that closes the dialog. The factory object exists only to hold the dialog, which
 * OkButtonClickListener reaches through factory.dialog.
 */
package com.zendato.email.view;

import android.content.Context;
import android.widget.Button;

import com.zendato.email.R;
import com.zendato.email.util.ThemeHelper;

public final class OkDialogFactory 
{
        ThemedDialog dialog = null;
        private Button okButton = null;
        
        public static ThemedDialog createDialog(Context context)
        {
                OkDialogFactory factory = new OkDialogFactory();
                
                factory.dialog = new DialogBuilder(context, R.layout.dialog_image).build();
        
                ThemeHelper.getInstance();
                factory.okButton = (Button)factory.dialog.findViewById(R.id.dialog_button1);
                factory.okButton.setText(R.string.okay_action);
                // The button background comes from ThemeHelper so that it matches the current
                // theme.
                factory.okButton.setBackgroundResource(ThemeHelper.getThemedResource(R.drawable.btn_dialog_button_selector));
                factory.okButton.setOnClickListener(new OkButtonClickListener(factory));
        
                return factory.dialog;
        }
}
