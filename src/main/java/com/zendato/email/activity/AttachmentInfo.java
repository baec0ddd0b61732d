/*
 * Mutable record of one attachment's identifiers, metadata and the row views that display it. The
 * constructor marks ids and size with -1. bindView caches the row's child views, styles the row by
 * the downloaded flag and computes sizeText. showProgress and setLoading then update only those
 * cached views. saveToStorage starts a SaveAttachmentTask that copies the file out, and that task
 * writes the resulting location back into storageUri, which isStoredIn checks against the
 * attachment cache.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.ThumbnailProvider;
import com.zendato.email.util.EmailUtility;

final class AttachmentInfo {

	ThumbnailProvider iconProvider;
	public boolean downloaded;
	public boolean pending;
	public int loadState;
	public String contentKey;
	public String contentType;
	public String mimeType;
	public String contentUri;
	public long accountId;
	public long id;
	public long messageId;
	public long parentId;
	public long size;
	public String sizeText;
	public String storageUri;
	public String fileName;
	public String description;
	public View itemView;
	public ProgressBar progressBar;
	public ImageView iconView;
	public TextView nameView;
	public TextView sizeView;
	public ImageView arrowView;

	private AttachmentInfo() {
		// -1 marks identifiers that have not been filled in yet.
		id = -1L;
		accountId = -1L;
		parentId = -1L;
		messageId = -1L;
		loadState = 0;
		downloaded = false;
		pending = false;
		contentKey = null;
		// Only a size of 0 counts as unknown in bindView and showProgress; the -1 default still
		// goes through formatFileSize.
		size = -1L;
		sizeText = null;
		fileName = null;
		description = null;
		contentUri = null;
		storageUri = null;
		contentType = null;
		itemView = null;
		progressBar = null;
		iconView = null;
		nameView = null;
		sizeView = null;
		arrowView = null;
		iconProvider = ThumbnailProvider.getInstance();
	}

	/**
	 * The byte argument is ignored; this is the only constructor reachable from outside, since the
	 * no-argument one is private.
	 */
	AttachmentInfo(byte byte0) {
		this();
	}

	public final boolean isStoredIn(AttachmentCache attachmentcache) {
		// Membership is keyed by storageUri, which stays null until a save sets it.
		return attachmentcache.contains(storageUri);
	}

	/**
	 * Must run before showProgress or setLoading, which use the views stored here. Downloaded rows
	 * get the done background, a type icon and a VISIBLE arrow; others set the arrow GONE.
	 */
	public final void bindView(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.attachment_progress);
		iconView = (ImageView) view.findViewById(R.id.attachment_icon);
		nameView = (TextView) view.findViewById(R.id.attachment_name);
		sizeView = (TextView) view.findViewById(R.id.attachment_size);
		arrowView = (ImageView) view.findViewById(R.id.attacment_arrow_icon);
		if (DebugLog.enabled) {
			String obj = (new StringBuilder("AttachmentInfo.bindAttachmentView - bind Attachment, mFileName=[")).append(fileName)
					.append("], mContentTeyp=[").append(contentType).append("]").toString();
			DebugLog.log();
		}
		if (downloaded) {
			view.setBackgroundResource(R.drawable.item_attachment_bg_done_selector);
			iconView.setBackgroundDrawable(iconProvider.getIcon(view.getResources(), contentType, fileName));
			arrowView.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundResource(R.drawable.item_attachment_bg_ready_selector);
			arrowView.setVisibility(View.GONE);
		}
		itemView = view;
		// A zero size shows a "- bytes" placeholder, which showProgress replaces once bytes
		// arrive.
		if (size == 0L)
			sizeText = "- bytes";
		else
			sizeText = EmailUtility.formatFileSize(size);
		sizeView.setText(sizeText);
	}

	public final void showProgress(long l) {
		if (progressBar.getVisibility() != View.VISIBLE)
			progressBar.setVisibility(View.VISIBLE);
		// With no known total, the progress value itself becomes the total, so the row shows the
		// same amount on both sides of the slash.
		if (size == 0L)
			sizeText = EmailUtility.formatFileSize(l);
		sizeView.setText(String.format("%s / %s", EmailUtility.formatFileSize(l), sizeText));
	}

	public final void setLoading(boolean flag) {
		if (flag) {
			progressBar.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.GONE);
			// Starting a load resets the counter to zero bytes.
			showProgress(0L);
		} else {
			if (downloaded) {
				itemView.setBackgroundResource(R.drawable.item_attachment_bg_done_selector);
				// Unlike bindView, the finished row gets the placeholder icon, chosen from the
				// file name alone.
				iconView.setBackgroundDrawable(iconProvider.getPlaceholderIcon(fileName));
				arrowView.setVisibility(View.VISIBLE);
			}
			// Restores sizeText, which showProgress may have overwritten when the size was
			// unknown.
			sizeView.setText(sizeText);
			progressBar.setVisibility(View.GONE);
		}
	}

	public final void saveToStorage(Activity activity, int i) {
		// Only a downloaded attachment with loadState 1 is copied; any other state is silently
		// ignored.
		if (downloaded && loadState == 1)
			(new SaveAttachmentTask(this, activity, i)).execute(new Void[0]);
	}
}
