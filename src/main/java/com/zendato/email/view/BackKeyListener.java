/*
 * Dialog key listener that consumes only the first key-down of a Back press, so repeats and key-up
 * events go unhandled.
 */
package com.zendato.email.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
   @Override
   public final boolean onKey(
         DialogInterface dialog, 
         int keyCode,
         KeyEvent event)
   {
      return keyCode == KeyEvent.KEYCODE_BACK 
         && event.getRepeatCount() == 0 
         && event.getAction() == KeyEvent.ACTION_DOWN;
   }
}
