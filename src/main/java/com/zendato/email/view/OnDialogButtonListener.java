/*
 * Receives the dialog and the DialogInterface button constant of a clicked button.
 */
package com.zendato.email.view;

import android.content.DialogInterface;

public interface OnDialogButtonListener
{
   void onButtonClick(DialogInterface dialog, int buttonId);
}
