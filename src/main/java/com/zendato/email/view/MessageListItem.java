/*
 * A message list row that keeps one message's state in public fields and its child views in fields
 * found by id. configure must run after inflation and before the other view methods, since it
 * fills those view fields and loads the shared check-box drawables. It also sets text sizes from
 * the font setting and the screen size class, the number of preview lines, and the selection-mode
 * look. The static helpers find a row on screen by message id and change its icons in place,
 * without rebinding the list.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.account.AccountColors;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.view.swipe.list.SwipeItemView;

public class MessageListItem extends LinearLayout {
	/**
	 * configure sets this to true when the screen size class is 2; it picks the wide margin and
	 * text size tables.
	 */
	private boolean wideLayout = false;
	
	/**
	 * Ids default to -1, and counts and flags default to 0 or false; findItem matches rows on
	 * messageId.
	 */
	public long accountId = -1;
	public long threadId = -1;
	public long messageId = -1;
	public long mailboxId = -1;
	public String threadKey = null;
	public String threadTitle = null;
	public int threadCount = 0;
	public boolean read = false;
	public boolean starred = false;
	public int level = 0;
	public int status = 0;
	public String recipients = null;
	public int swipeState = 0;
	public boolean flagged = false;
	public boolean answered = false;
	public int position = 0;
	public boolean selected = false;
	public int colorIndex = -1;
	public String senderAddress = null;
	public String subject = null;
	public int attachmentCount = 0;
	/**
	 * The selection mode last applied by configure. configure changes icons and margins only when
	 * the requested mode differs, so the first configure(false) leaves the arrow and check icon as
	 * inflated.
	 */
	public boolean inSelectionMode = false;
	
	public LinearLayout messageLayout = null;
	public View accountColorView = null;
	public ImageView unreadIcon = null;
	public ImageView answeredIcon = null;
	public ImageView recipientIcon = null;
	public TextView senderNameView = null;
	public TextView subjectView = null;
	public TextView dateTimeView = null;
	public ImageView selectedIcon = null;
	public TextView contentView = null;
	public TextView threadCountView = null;
	public ImageView arrowIcon = null;
	public View attachmentBar = null;
	/**
	 * Rows of this layout have no recipients line and no indicator line; binders check for null.
	 */
	public TextView recipientsView = null;
	public TextView indicatorView = null;
	/**
	 * configure copies this from settings: 0 hides the preview, 1 shows one line, and any other
	 * value shows two.
	 */
	public int previewLines = 0;
	
	/**
	 * These are static, so one pair serves every row; configure loads each once on first use and
	 * toggleSelected reads them.
	 */
	static Drawable selectedOnDrawable = null;
	static Drawable selectedOffDrawable = null;
	private AccountColors accountColors = new AccountColors();
	/**
	 * Margin tables in dp, with index 0 for normal mode and 1 for selection mode; updateMargins
	 * converts them to pixels. The icons move from 10 to 40 dp when selection mode opens.
	 */
	private int iconLeftMargins[] = new int[]{10, 40};
	private int messageLeftMargins[] = new int[]{50, 70};
	private int messageRightMargins[] = new int[]{30, 10};
	/**
	 * The wide tables differ only in the normal-mode right margin, which is 60 dp instead of 30.
	 */
	private int messageLeftMarginsWide[] = new int[]{50, 70};
	private int messageRightMarginsWide[] = new int[]{60, 10};
	
	public MessageListItem(Context context) {
		super(context);
	}


	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MessageListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}


	/**
	 * Sets the message layout's left and right margins from the wide or normal table, and gives
	 * the unread and answered icons the same left margin. The casts need RelativeLayout params,
	 * and a view without params is left alone. For example, selection mode on a narrow screen
	 * gives the message 70 dp left and 10 dp right, and both icons 40 dp.
	 */
	private void updateMargins(Context context, boolean inSelectionMode) {
		int index = (inSelectionMode==false)?0:1;
		
		// Set the margins of the message layout and the status icons.
		RelativeLayout.LayoutParams layoutParams = null;
		
		// messageLayout and the icons are null until configure has found them.
		layoutParams = (RelativeLayout.LayoutParams)(messageLayout.getLayoutParams());
		if (layoutParams != null) {
			if (this.wideLayout == true) {
				layoutParams.leftMargin = DisplayUtils.toPixels(context, messageLeftMarginsWide[index]);
				layoutParams.rightMargin = DisplayUtils.toPixels(context, messageRightMarginsWide[index]);
			} else {
				layoutParams.leftMargin = DisplayUtils.toPixels(context, messageLeftMargins[index]);
				layoutParams.rightMargin = DisplayUtils.toPixels(context, messageRightMargins[index]);
			}
			messageLayout.setLayoutParams(layoutParams);
		}
		
		layoutParams = (RelativeLayout.LayoutParams)(this.unreadIcon.getLayoutParams());
		if (layoutParams != null) {
			layoutParams.leftMargin = DisplayUtils.toPixels(context, iconLeftMargins[index]);
			unreadIcon.setLayoutParams(layoutParams);
		}
		
		layoutParams = (RelativeLayout.LayoutParams)(answeredIcon.getLayoutParams());
		if (layoutParams != null) {
			layoutParams.leftMargin = DisplayUtils.toPixels(context, iconLeftMargins[index]);
			answeredIcon.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Flips the flag and shows the matching shared drawable. selectedIcon and the drawables come
	 * from configure, so configure must run first.
	 */
	public final void toggleSelected() {
		selected = !selected;
		selectedIcon.setBackgroundDrawable(selected ? selectedOnDrawable : selectedOffDrawable);
	}
	
	/**
	 * Shows the star when the message is starred, else the unread mark when it is unread.
	 */
	public final void updateStateIcons(Drawable starIcon, Drawable unreadDrawable) {
		if (starred) {
			unreadIcon.setImageDrawable(starIcon);
		} else if (!read) {
			unreadIcon.setImageDrawable(unreadDrawable);
		} else {
			unreadIcon.setImageDrawable(null);
		}
	}

	/**
	 * The row of the list that shows the message, or null when it is not on screen.
	 */
	private static MessageListItem findItem(ListView list, long messageId) {
		// Walks only the list's current children. A SwipeItemView wrapper is unwrapped to its
		// content view first, and the first row with the id wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof SwipeItemView) {
				child = ((SwipeItemView) child).getContentView();
			}
			if (child instanceof MessageListItem && ((MessageListItem) child).messageId == messageId) {
				return (MessageListItem) child;
			}
		}
		return null;
	}

	/**
	 * Shows the new read state on the message's row, if it is on screen.
	 */
	public static void updateStatus(ListView list, long messageId, boolean read, Drawable starIcon, Drawable unreadDrawable) {
		MessageListItem item = findItem(list, messageId);
		if (item != null) {
			item.read = read;
			// Both flags are redrawn together, so a starred row keeps its star when it becomes
			// unread.
			item.updateStateIcons(starIcon, unreadDrawable);
		}
	}

	/**
	 * Shows the new star state on the message's row, if it is on screen.
	 */
	public static void updateReadState(ListView list, long messageId, boolean starred, Drawable starIcon, Drawable unreadDrawable) {
		MessageListItem item = findItem(list, messageId);
		if (item != null) {
			item.starred = starred;
			// Unstarring a row that is unread brings back the unread mark.
			item.updateStateIcons(starIcon, unreadDrawable);
		}
	}

	/**
	 * Shows the forward (0x80000) or reply (0x40000) mark of the new flags on the message's row.
	 */
	public static void updateReplyState(ListView list, long messageId, int level, Drawable replyIcon, Drawable forwardIcon) {
		MessageListItem item = findItem(list, messageId);
		if (item != null) {
			item.level = level;
			// Forward is tested first, so with both bits set the forward mark shows. With neither
			// bit set, the icon is set GONE and takes no space.
			if ((level & 0x80000) != 0) {
				item.answeredIcon.setVisibility(View.VISIBLE);
				item.answeredIcon.setBackgroundDrawable(forwardIcon);
			} else if ((level & 0x40000) != 0) {
				item.answeredIcon.setVisibility(View.VISIBLE);
				item.answeredIcon.setBackgroundDrawable(replyIcon);
			} else {
				item.answeredIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies the display settings (text sizes, preview lines) and the selection mode.
	 */
	public final void bindSettings(PreferenceStore preferences, boolean inSelectionMode) {
		// Goes straight to configure with the view's own context.
		configure(getContext(), inSelectionMode);
	}

	/**
	 * Marks the row with the colour of its account.
	 */
	public final void setType(int colorIndex) {
		setAccountColor(colorIndex);
	}

	public final void setAccountColor(int colorIndex) {
		// AccountColors maps the index to a drawable; accountColorView is null until configure has
		// run.
		this.accountColorView.setBackgroundDrawable(this.accountColors.getColor(colorIndex));
	}
	
	/**
	 * Finds the child views by id, so it needs the inflated children. Calling it again finds them
	 * again and reapplies sizes and preview lines, while the selection-mode look changes only when
	 * the mode changes.
	 */
	public final void configure(Context context, boolean inSelectionMode) {
		int textSizeIndex;
		Resources res = context.getResources();
		
        int sizeClass = DisplayUtils.getScreenLayout(context).getSizeClass();
        this.wideLayout = (sizeClass == 2) ? true : false;
        
        // The static drawables are loaded from resources only while still null, so the first row
        // to be configured loads them for all rows.
        if (this.selectedOnDrawable == null) {
            this.selectedOnDrawable = res.getDrawable(R.drawable.btn_selected_no);
        }
        
        if (this.selectedOffDrawable == null) {
            this.selectedOffDrawable = res.getDrawable(R.drawable.btn_selected_off);
        }
        
        this.messageLayout = (LinearLayout)(this.findViewById(R.id.cell_message_layout));
        this.accountColorView = this.findViewById(R.id.cell_account_color);
        this.unreadIcon = (ImageView)(this.findViewById(R.id.cell_unread_icon));
        this.answeredIcon = (ImageView)(this.findViewById(R.id.cell_answered_icon));
        this.recipientIcon = (ImageView)(this.findViewById(R.id.cell_recipient_icon));
        this.senderNameView = (TextView)(this.findViewById(R.id.cell_sender_name));
        this.subjectView = (TextView)(this.findViewById(R.id.cell_subject_name));
        this.dateTimeView = (TextView)(this.findViewById(R.id.cell_datetime));
        this.selectedIcon = (ImageView)(this.findViewById(R.id.cell_selected_icon));
        this.contentView = (TextView)(this.findViewById(R.id.cell_mail_content));
        this.threadCountView = (TextView)(this.findViewById(R.id.cell_threadgroup_count));
        this.arrowIcon = (ImageView)(this.findViewById(R.id.cell_arrow_icon));
        this.attachmentBar = this.findViewById(R.id.layout_attachments);

		// The font size index runs from 0 to 5, and any other value leaves the inflated text
		// sizes. Sizes are in sp and rise by 1 per step; for example, index 2 on a narrow screen
		// gives sender 19, subject 15, date 14 and preview 12.
		textSizeIndex = AppSettings.get(context).getFontSize();
        // Wide rows are 3 sp larger for each field, except the date, which stays at 19 for both
        // index 4 and index 5.
        if (this.wideLayout == true) {
			switch (textSizeIndex) {
			case 0:
				this.senderNameView.setTextSize(20);
				this.subjectView.setTextSize(16);
				this.dateTimeView.setTextSize(15);
				this.contentView.setTextSize(13);
				break;
			case 1:
				this.senderNameView.setTextSize(21);
				this.subjectView.setTextSize(17);
				this.dateTimeView.setTextSize(16);
				this.contentView.setTextSize(14);
				break;
			case 2:
				this.senderNameView.setTextSize(22);
				this.subjectView.setTextSize(18);
				this.dateTimeView.setTextSize(17);
				this.contentView.setTextSize(15);
				break;
			case 3:
				this.senderNameView.setTextSize(23);
				this.subjectView.setTextSize(19);
				this.dateTimeView.setTextSize(18);
				this.contentView.setTextSize(16);
				break;
			case 4:
				this.senderNameView.setTextSize(24);
				this.subjectView.setTextSize(20);
				this.dateTimeView.setTextSize(19);
				this.contentView.setTextSize(17);
				break;
			case 5:
				this.senderNameView.setTextSize(25);
				this.subjectView.setTextSize(21);
				this.dateTimeView.setTextSize(19);
				this.contentView.setTextSize(18);
				break;
			}
        } else {
			switch (textSizeIndex) {
			case 0:
				this.senderNameView.setTextSize(17);
				this.subjectView.setTextSize(13);
				this.dateTimeView.setTextSize(12);
				this.contentView.setTextSize(10);
				break;
			case 1:
				this.senderNameView.setTextSize(18);
				this.subjectView.setTextSize(14);
				this.dateTimeView.setTextSize(13);
				this.contentView.setTextSize(11);
				break;
			case 2:
				this.senderNameView.setTextSize(19);
				this.subjectView.setTextSize(15);
				this.dateTimeView.setTextSize(14);
				this.contentView.setTextSize(12);
				break;
			case 3:
				this.senderNameView.setTextSize(20);
				this.subjectView.setTextSize(16);
				this.dateTimeView.setTextSize(15);
				this.contentView.setTextSize(13);
				break;
			case 4:
				this.senderNameView.setTextSize(21);
				this.subjectView.setTextSize(17);
				this.dateTimeView.setTextSize(16);
				this.contentView.setTextSize(14);
				break;
			case 5:
				this.senderNameView.setTextSize(22);
				this.subjectView.setTextSize(18);
				this.dateTimeView.setTextSize(17);
				this.contentView.setTextSize(15);
				break;
			}
        }
		
        // This is read fresh from settings on each configure; negative values and values above 1
        // also give two lines.
        this.previewLines = AppSettings.get(context).getPreviewLines();
		switch (this.previewLines) {
		case 0:
			this.contentView.setVisibility(View.GONE);
			break;
		case 1:
			this.contentView.setVisibility(View.VISIBLE);
			this.contentView.setLines(1);
			break;
		default:
			this.contentView.setVisibility(View.VISIBLE);
			this.contentView.setLines(2);
			break;
		}
		
        // updateMargins gets the new mode before the field is stored. The arrow and the check icon
        // swap visibility, so after a change only one of them shows.
        if (this.inSelectionMode != inSelectionMode) {
    		if (inSelectionMode == true) {
	        	this.arrowIcon.setVisibility(View.GONE);
	    		this.updateMargins(context, inSelectionMode);
	        	this.selectedIcon.setVisibility(View.VISIBLE);
        	} else {
	        	this.arrowIcon.setVisibility(View.VISIBLE);
	        	this.updateMargins(context, inSelectionMode);
	        	this.selectedIcon.setVisibility(View.GONE);
        	}
	        this.inSelectionMode = inSelectionMode;
        }
	}
}
