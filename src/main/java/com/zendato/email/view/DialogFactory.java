package com.zendato.email.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;

/**
 * Builds the themed message and progress dialogs. The long mask of a message dialog tells which
 * buttons it shows, one byte each: alpha the OK button (button 1), red the third button (button 3),
 * blue the Cancel button (button 2); 0xFF000000 shows OK alone, 0xFF0000FF OK and Cancel,
 * 0xFFFFFFFF all three. A button calls the listener, or closes the dialog when there is none.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static ThemedDialog createDialog(Context context, String title, String message, long buttonMask,
			OnDialogButtonListener listener) {
		DialogFactory factory = new DialogFactory();
		ThemedDialog dialog = new DialogBuilder(context, R.layout.dialog_message).build();

		TextView titleView = (TextView) dialog.findViewById(R.id.text_dialog_title);
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		((TextView) dialog.findViewById(R.id.text_dialog_message)).setText(message);

		setButton(dialog, R.id.dialog_button1, (buttonMask >>> 24) & 0xFF,
				new PositiveButtonListener(factory, listener, dialog, context));
		setButton(dialog, R.id.dialog_button3, (buttonMask >>> 16) & 0xFF,
				new NeutralButtonListener(factory, listener, dialog, context));
		setButton(dialog, R.id.dialog_button2, buttonMask & 0xFF,
				new NegativeButtonListener(factory, listener, dialog, context));
		dialog.setButton1Text(context.getString(R.string.okay_action));
		dialog.setButton2Text(context.getString(R.string.cancel_action));
		return dialog;
	}

	public static ThemedDialog createDialog(Context context, int messageRes, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, null, context.getString(messageRes), buttonMask, listener);
	}

	/**
	 * A dialog of the given layout, whose views the caller fills.
	 */
	public static ThemedDialog createDialog(Context context, int layoutRes) {
		return new DialogBuilder(context, layoutRes).build();
	}

	public static ThemedDialog create(Context context, int messageRes, long buttonMask, OnDialogButtonListener listener) {
		return createDialog(context, messageRes, buttonMask, listener);
	}

	public static ThemedDialog create(Context context, String title, String message, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, title, message, buttonMask, listener);
	}

	public static ThemedDialog createConfirmDialog(Context context, int messageRes, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, messageRes, buttonMask, listener);
	}

	public static ThemedDialog createConfirmDialog(Context context, String title, String message, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, title, message, buttonMask, listener);
	}

	public static ThemedDialog createMessageDialog(Context context, int messageRes, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, messageRes, buttonMask, listener);
	}

	public static ThemedDialog createTitledMessageDialog(Context context, String title, String message,
			long buttonMask, OnDialogButtonListener listener) {
		return createDialog(context, title, message, buttonMask, listener);
	}

	public static ThemedDialog createTextDialog(Context context, String title, String message, long buttonMask,
			OnDialogButtonListener listener) {
		return createDialog(context, title, message, buttonMask, listener);
	}

	/**
	 * Progress dialog whose Cancel button calls the listener, or closes the dialog when there is
	 * none. The caller sets the text of text_progress_message.
	 */
	public static ThemedDialog createProgressDialog(Context context, OnDialogButtonListener listener) {
		ThemedDialog dialog = new DialogBuilder(context, R.layout.dialog_progress).build();
		dialog.setButton2Text(context.getString(R.string.cancel_action));
		dialog.findViewById(R.id.dialog_button2).setOnClickListener(
				new NegativeButtonListener(new DialogFactory(), listener, dialog, context));
		return dialog;
	}

	/**
	 * Progress dialog with the given text and no button, which the back key does not close.
	 */
	public static ThemedDialog createProgressDialog(Context context, int messageRes) {
		ThemedDialog dialog = new DialogBuilder(context, R.layout.dialog_progress).build();
		((TextView) dialog.findViewById(R.id.text_progress_message)).setText(messageRes);
		dialog.findViewById(R.id.dialog_button2).setVisibility(View.GONE);
		dialog.setOnKeyListener(new BackKeyListener());
		return dialog;
	}

	private static void setButton(ThemedDialog dialog, int buttonId, long shown, View.OnClickListener listener) {
		View button = dialog.findViewById(buttonId);
		button.setVisibility(shown != 0 ? View.VISIBLE : View.GONE);
		button.setOnClickListener(listener);
	}
}
