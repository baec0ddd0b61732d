package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.core.BitmapLoader;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.view.RotatableBitmap;
import com.zendato.email.view.SaveFolderPopup;
import com.zendato.email.view.TouchImageView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded image attachment with zoom, pan and rotation, and saves it to a folder.
 * Started for a result, it hands the chosen folder back to the caller instead of saving.
 */
public class MailImageViewActivity extends MailActivity {

	private static final String EXTRA_BACK_NAME = "com.zendato.MailImageView.BACK_NAME";
	private static final String EXTRA_ATTACHMENT_ID = "com.zendato.MailImageView.ATTACHMENT_ID";

	TouchImageView imageView;
	TextView saveButton;
	SaveFolderPopup savePopup;
	EmailContent.Attachment attachment;
	long attachmentId;
	long accountId;
	float scale = 1.0F;
	int rotation = 0;
	boolean returnResult;
	boolean folderSpecified;

	/**
	 * Opens the viewer on a downloaded image attachment.
	 */
	public static void start(Activity activity, String backName, long attachmentId, long messageId) {
		activity.startActivity(createIntent(activity, backName, attachmentId));
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	/**
	 * Opens the viewer for a result: the chosen save folder goes back to the fragment (request code 3).
	 */
	public static void launch(Activity activity, Fragment fragment, String backName, long attachmentId, long messageId) {
		fragment.startActivityForResult(createIntent(activity, backName, attachmentId), 3);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	/**
	 * Opens the viewer on an image shown in the message body.
	 */
	public static void actionView(Activity activity, String backName, long accountId, long attachmentId) {
		start(activity, backName, attachmentId, -1L);
	}

	private static Intent createIntent(Context context, String backName, long attachmentId) {
		Intent intent = new Intent(context, MailImageViewActivity.class);
		intent.putExtra(EXTRA_BACK_NAME, backName);
		intent.putExtra(EXTRA_ATTACHMENT_ID, attachmentId);
		return intent;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.mail_image_viewer_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		attachmentId = intent.getLongExtra(EXTRA_ATTACHMENT_ID, -1L);
		returnResult = getCallingActivity() != null;
		attachment = EmailContent.Attachment.restore(attachmentId);

		// The popup lists only the set folders once the user has set one.
		PreferenceStore store = PreferenceStore.getInstance(this);
		for (int location = 9; location <= 12 && !folderSpecified; location++) {
			folderSpecified = store.getSaveFolder(location) != null;
		}

		TextView titleName = (TextView) ViewFinder.findView(this, R.id.text_title_name);
		TextView leftButton = (TextView) ViewFinder.findView(this, R.id.btn_title_left);
		saveButton = (TextView) ViewFinder.findView(this, R.id.btn_title_right);
		imageView = (TouchImageView) ViewFinder.findView(this, R.id.image_viewer);

		View.OnClickListener clickListener = new TitleButtonClickListener(this);
		leftButton.setText(intent.getStringExtra(EXTRA_BACK_NAME));
		leftButton.setOnClickListener(clickListener);
		saveButton.setText(R.string.save_action);
		saveButton.setOnClickListener(clickListener);
		ViewFinder.findView(this, R.id.btn_image_rotate).setOnClickListener(new RotateClickListener(this));

		try {
			MessageRecord message = MessageRecord.restore(attachment.messageKey);
			accountId = message.accountKey;
			titleName.setText(attachment.fileName);

			File file = getCachedAttachmentFile(attachmentId, accountId, attachment.contentId);
			Bitmap bitmap = BitmapLoader.load(getContentResolver(), Uri.fromFile(file));
			if (bitmap == null) {
				throw new IOException("Cannot decode " + file);
			}
			imageView.setRecycler(new BitmapRecycleListener(this));
			imageView.setState(new RotatableBitmap(bitmap), true);

			GestureDetector detector = new GestureDetector(this, new ImageGestureListener(this, (byte) 0));
			ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ImageScaleListener(this, (byte) 0));
			imageView.setOnTouchListener(new ImageTouchListener(this, detector, scaleDetector));
			imageView.setBackgroundColor(Color.BLACK);
		} catch (Exception e) {
			// Nothing to show: the screen closes.
			DebugLog.error("MailImageViewActivity", "onCreate - Exception=" + e.getMessage(), e);
			imageView.post(new HideControlsRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the shown bitmap to the recycler.
		imageView.resetImage();
	}

	/**
	 * The downloaded attachment file, else the cached copy of an inline (cid) image.
	 */
	final File getCachedAttachmentFile(long attachmentId, long accountId, String contentId) {
		File file = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
		if (!file.exists() && contentId != null) {
			file = AttachmentCache.getInstance().getCachedFile("cid:" + contentId);
		}
		return file;
	}

	/**
	 * Copies the image into the save folder of the given location.
	 */
	final void saveImage(Context context, long attachmentId, int saveLocation) {
		new SaveImageAttachmentTask(this, attachmentId, saveLocation, context).execute();
	}

	final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}
}
