/*
 * Loads an image attachment as a scaled bitmap in the background, then adds a thumbnail card for
 * it to the fragment's attached-images layout. loadBitmap picks a target width from the fragment's
 * screen flags, loads through ThumbnailLoader and stores the display size in imageWidth and
 * imageHeight. onPostExecute reads those two fields to size the inflated card. A null bitmap, or
 * any exception while building the card, falls back to fragment.addAttachmentNoImage; a cancelled
 * task adds nothing at all.
 */
package com.zendato.email.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.task.ThumbnailLoader;
import com.zendato.email.util.EmailUtility;

final class AddAttachedImageTask extends BackgroundTask {

	private final AttachmentInfo attachment;
	private int viewWidth;
	/**
	 * Written by loadBitmap after loading and read by onPostExecute as the card's layout size, so
	 * the card size depends on loadBitmap having run first.
	 */
	private int imageWidth;
	private int imageHeight;
	final MailMessageViewFragment fragment;

	public AddAttachedImageTask(MailMessageViewFragment mailMessageViewFragment, TaskExecutor taskExecutor, AttachmentInfo attachmentinfo, int viewWidth) {
		super(taskExecutor);
		fragment = mailMessageViewFragment;
		attachment = attachmentinfo;
		this.viewWidth = viewWidth;
	}

	@Override
	protected final Object doInBackground() {
		return loadBitmap();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		boolean flag = isCancelled();
		try {
			// A cancelled task shows neither a card nor the no-image fallback row.
			if (flag)
				return;
			if (bitmap == null) {
				fragment.addAttachmentNoImage(attachment);
				return;
			}
			// Inflated without a parent, so the view has no layout params until addView gives it
			// the container's default ones; the getLayoutParams call below relies on this order.
			View view = fragment.inflater.inflate(R.layout.layout_attachment_image, null);
			fragment.attachedImagesLayout.addView(view);
			Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.fade);
			view.startAnimation(animation);
			ImageView imageView = (ImageView) ViewFinder.find(view, R.id.image_attached);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
			android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
			layoutparams.width = imageWidth;
			layoutparams.height = imageHeight;
			view.setLayoutParams(layoutparams);
			// The button carries the same attachment tag, which the click listener reads back to
			// choose how the image is opened.
			view.setTag(attachment);
			Button button = (Button) ViewFinder.find(view, R.id.btn_show_image_attached);
			button.setOnClickListener(new AttachedImageShowClickListener(this));
			button.setTag(attachment);
			TextView textView = (TextView) ViewFinder.find(view, R.id.image_name);
			TextView textView1 = (TextView) ViewFinder.find(view, R.id.image_size);
			if (textView != null)
				textView.setText(attachment.fileName);
			if (textView1 != null)
				textView1.setText(EmailUtility.formatFileSize(attachment.size));
			fragment.showAttachmentCheck();
			return;
		} catch (Exception exception) {
			fragment.addAttachmentNoImage(attachment);
			DebugLog.error("MailMessageViewFragment", (new StringBuilder("AddAttachedImage.onSuccess - Exception=")).append(exception.getMessage()).toString(), exception);
		}
	}

	private Bitmap loadBitmap() {
		Bitmap bitmap = null;
		try {
			if (!isCancelled()) {

				int width = fragment.isLargeScreen ? fragment.maxImageWidth : viewWidth;
				// Example: with viewWidth 600 and no large screen, isLargeDisplay gives 600/2 =
				// 300, otherwise (600/3)*2 = 400; a large screen always uses maxImageWidth.
				int scaleWidth = fragment.isLargeScreen ? fragment.maxImageWidth : fragment.isLargeDisplay ? viewWidth / 2
						: (viewWidth / 3) * 2;
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap loadedBitmap = ThumbnailLoader.load(fragment.activity.getContentResolver(), scaleWidth, Uri.parse(attachment.contentUri), options);
				// The size read from options becomes the starting point that the branches below
				// rescale to the display size.
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;

				// Keep the displayed size between the target width and the minimum view width
				if (scaleWidth < imageWidth) {
					// The scale is a percentage: scaleWidth 400 and imageWidth 1000 give
					// 400/(1000/100) = 40, so the lines below turn 1000x800 into 400x320.
					float scale = (float) scaleWidth / ((float) imageWidth / 100F);
					if (DebugLog.enabled)
						DebugLog.debug(
								"MailMessageViewFragment",
								(new StringBuilder("AddAttachedImageTask - scale down, scale=")).append(scale)
										.append(", mWidthImage=").append(imageWidth).append(", MAX_IMAGE_VIEW_WIDTH=")
										.append(fragment.maxImageWidth).toString());
					// The compound assignment truncates the float product back to int.
					imageWidth *= scale / 100F;
					imageHeight *= scale / 100F;
				} else if (fragment.minImageWidth > imageWidth) {
					// This is a plain factor, not a percentage: minImageWidth 200 and imageWidth
					// 100 give 2.0, which doubles both sides and keeps the aspect ratio.
					float scale = (float) fragment.minImageWidth / (float) imageWidth;
					if (DebugLog.enabled)
						DebugLog.debug(
								"MailMessageViewFragment",
								(new StringBuilder("AddAttachedImageTask - scale up, scale=")).append(scale).append(", mWidthImage=")
										.append(imageWidth).append(", MIN_IMAGE_VIEW_WIDTH=").append(fragment.minImageWidth).toString());
					imageWidth *= scale;
					imageHeight *= scale;
				}
				// Reached only when nothing above threw, so any failure returns null and
				// onPostExecute shows the no-image row.
				bitmap = loadedBitmap;
			}
		} catch (Exception exception) {
			DebugLog.error("MailMessageViewFragment", (new StringBuilder("AddAttachedImage.doInBackground - Exception=")).append(
					exception.getMessage()).toString(), exception);
		}
		return bitmap;
	}
}
