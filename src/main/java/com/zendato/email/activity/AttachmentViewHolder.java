/*
 * Holds one attachment's metadata together with the views of its row. bindView must run before
 * setDownloading, because setDownloading uses the view fields that bindView fills in.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.util.EmailUtility;

/**
 * One attachment row of MailMessageView: the attachment's data and the row's views, showing its
 * name and size, or a progress bar while it downloads.
 */
final class AttachmentViewHolder {
	int fileType;
	long messageId;
	String mimeType;
	long attachmentId;
	long size;
	String displayName;
	String location;
	String contentUri;
	boolean fileExists;
	boolean canDownload;

	TextView nameText;
	TextView sizeText;
	ImageView iconView;
	ImageView arrowView;
	ProgressBar progressBar;

	final void bindView(MailMessageView view, View rowView) {
		nameText = (TextView)rowView.findViewById(R.id.attachment_name);
		sizeText = (TextView)rowView.findViewById(R.id.attachment_size);
		iconView = (ImageView)rowView.findViewById(R.id.attachment_icon);
		arrowView = (ImageView)rowView.findViewById(R.id.attacment_arrow_icon);
		progressBar = (ProgressBar)rowView.findViewById(R.id.attachment_progress);
		sizeText.setText(EmailUtility.formatSize(size));
		// Each row starts in the idle state, showing the formatted size and hiding the progress
		// bar.
		setDownloading(view, false);
	}

	final void setDownloading(MailMessageView view, boolean downloading) {
		// The progress bar and size text swap places. Using GONE lets the visible one take the
		// freed space.
		progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
		sizeText.setVisibility(downloading ? View.GONE : View.VISIBLE);
		// INVISIBLE rather than GONE keeps the arrow's space in the layout when the file neither
		// exists locally nor can be downloaded.
		arrowView.setVisibility(fileExists || canDownload ? View.VISIBLE : View.INVISIBLE);
	}
}
