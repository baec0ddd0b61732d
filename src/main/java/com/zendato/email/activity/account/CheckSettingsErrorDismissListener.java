/*
 * Button handler for the general error dialog that CheckSettingsTask shows after a failed settings
 * check; whichever button is pressed, it only dismisses the dialog.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class CheckSettingsErrorDismissListener implements OnDialogButtonListener {
  
  CheckSettingsErrorDismissListener(CheckSettingsTask task) {
    super();
    this.task = task;
  }
  
  @Override
  public void onButtonClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
  final CheckSettingsTask task;
}
