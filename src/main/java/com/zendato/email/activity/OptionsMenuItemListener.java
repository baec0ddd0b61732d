package com.zendato.email.activity;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * Hands an entry chosen from the custom options popup of a list screen to the screen's
 * onOptionsItemSelected, as a menu item with the entry's id.
 */
final class OptionsMenuItemListener implements MenuActionListener {
    final Activity activity;

    OptionsMenuItemListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuAction(ActionItem item) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onOptionsItemSelected(menu.add(Menu.NONE, item.id, Menu.NONE, item.label));
    }
}
