/*
 * Dispatches clicks from MailMessageView's buttons by view id, acting on the view's current
 * message and widgets, and also receives the folder picked in the move popup. Mark, star, download
 * and reply do nothing while no message is loaded. Moving builds a popup of the account's other
 * folders; when one is picked, the listener first steps to a neighbouring message, then moves the
 * original, and closes the screen if there was no neighbour.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.framework.ContextMenuPopup;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * The buttons of MailMessageView: back, previous and next, show or hide the recipients, read or
 * unread, star, show pictures, download the whole message, reply, move (through a popup of the
 * account's other folders), delete and compose.
 */
final class ViewClickListener implements View.OnClickListener, MenuActionListener {
	final MailMessageView view;

	ViewClickListener(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			view.closeActivity(false);
			break;
		case R.id.title_view_left:
		case R.id.btn_title_arrow_prev:
			view.moveToPreviousMessage();
			break;
		case R.id.title_view_right:
		case R.id.btn_title_arrow_next:
			view.moveToNextMessage();
			break;
		case R.id.text_show_cc:
			// The visibility of the To block decides the direction, so repeated taps alternate,
			// and the label names the next action.
			boolean show = view.mailToLayout.getVisibility() != View.VISIBLE;
			int visibility = show ? View.VISIBLE : View.GONE;
			view.showCcText.setText(show ? R.string.view_hide_action : R.string.view_show_action);
			view.mailToLayout.setVisibility(visibility);
			view.toLine.setVisibility(visibility);
			// The cc rows follow only when there is cc text, so a message without cc keeps them
			// hidden when the rest is shown.
			if (view.ccNameText.length() > 0) {
				view.ccLayout.setVisibility(visibility);
				view.ccLine.setVisibility(visibility);
			}
			break;
		case R.id.btn_unread_mark:
			if (view.message != null) {
				// The local flag flips first and the icon and label are set from the new value;
				// the label offers the opposite action, e.g. a message now read shows mark as
				// unread.
				view.message.read = !view.message.read;
				ControllerFactory.getController(view).setMessageRead(view.message.messageId, view.message.read);
				view.unreadStatusIcon.setBackgroundResource(ThemeManager.getThemeResource(
						view.message.read ? R.drawable.icon_ind_read : R.drawable.icon_unread_ind));
				view.unreadMarkText.setText(view.message.read ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
			}
			break;
		case R.id.btn_star_mark:
			if (view.message != null) {
				view.message.starred = !view.message.starred;
				ControllerFactory.getController(view).setMessageFavorite(view.message.messageId, view.message.starred);
				view.starStatusIcon.setBackgroundResource(view.message.starred
						? R.drawable.btn_star_big_buttonless_on : R.drawable.btn_star_big_buttonless_off);
				view.starMarkText.setText(view.message.starred ? R.string.remove_star_action : R.string.set_star_action);
				view.starMarkText.setTextColor(Color.parseColor(view.message.starred ? "#6F6F6F" : "#2266FF"));
			}
			break;
		case R.id.btn_show_picture:
			view.webViewHelper.showImages();
			break;
		case R.id.btn_download_complete:
		case R.id.btn_reflesh_mail:
			// A message whose loadState is 1 is not requested again; otherwise its id is
			// remembered and the progress bar shown before the load call.
			if (view.message != null && view.message.loadState != 1) {
				view.lastMessageId = view.message.messageId;
				view.downloadProgress.setVisibility(View.VISIBLE);
				ControllerFactory.getController(view).loadMessage(MessageRecord.load(view.message.messageId));
			}
			break;
		case R.id.btn_reply_mail:
			if (view.message != null) {
				MailMessageCompose.startReply(view, view.accountId, view.message.messageId, false);
				view.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			}
			break;
		case R.id.btn_move_mail:
			showMoveMenu(v);
			break;
		case R.id.btn_delete_mail:
			view.deleteMessage();
			break;
		case R.id.btn_write_mail:
			MailMessageCompose.startForAccount(view, view.accountId);
			view.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		default:
			break;
		}
	}

	private void showMoveMenu(View anchor) {
		if (view.message == null) {
			return;
		}
		view.pendingMenu = new ContextMenuPopup(view);
		// Column 0 is the folder id and column 1 its name; the folder holding the message is left
		// out, and the id is narrowed to int for the menu item. The cursor is closed in finally
		// even if adding an item throws.
		Cursor cursor = AccountCache.getInstance().queryFolders(view.message.accountId);
		try {
			while (cursor.moveToNext()) {
				if (cursor.getLong(0) != view.message.mailboxId) {
					view.pendingMenu.addLabelItem((int)cursor.getLong(0), cursor.getString(1));
				}
			}
		} finally {
			cursor.close();
		}
		view.pendingMenu.setOnItemSelectedListener(this);
		view.pendingMenu.show(anchor);
	}

	@Override
	public final void onMenuAction(ActionItem item) {
		// The ids are read before navigating, because moving to another message changes
		// view.message.
		long messageId = view.message.messageId;
		long accountId = view.message.accountId;
		view.pendingMenu = null;
		// Next is tried first and previous only when there is no next, so hasOther is false only
		// when the message has no neighbour either way.
		boolean hasOther = view.moveToNextMessage() || view.moveToPreviousMessage();
		ControllerFactory.getController(view).moveMessageToMailbox(accountId, item.id, new long[] {messageId});
		// With no neighbour to show, the screen closes after the move request.
		if (!hasOther) {
			view.closeActivity(false);
		}
	}
}
