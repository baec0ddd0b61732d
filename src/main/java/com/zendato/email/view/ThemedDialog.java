/*
 * Builds a dialog from a layout id, choosing the style by device class and layout, then sizing and
 * theming the root container of known layouts. Width comes from dimension resources and the screen
 * width, and the message and progress layouts also get themed backgrounds. Other methods set
 * button labels, add an optional checkbox to message dialogs and read its state, and dismiss logs
 * errors instead of propagating them. The canceled, confirmed and result fields are never set
 * here; isConfirmed only reads confirmed.
 */
package com.zendato.email.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.ThemeHelper;

/**
 * Dialog.
 */
public final class ThemedDialog extends Dialog {

    protected boolean canceled = false;
    protected boolean confirmed = false;
    
    protected Object result = null;
    
    /**
     * Kept so addCheckBox can tell whether the content is the message layout.
     */
    private int layoutId = R.layout.dialog_message;
    private CheckBox checkBox = null;

    /**
     * @param context context
     * @param layoutId layoutId
     */
    protected ThemedDialog(final Context context, final int layoutId) {

        // Tablets get a dim-disabled style, with a shadow for the input and list layouts; other
        // devices get the plain dialog style.
        super(context, DeviceUtils.isTablet(context.getResources()) //
                ? (layoutId == R.layout.dialog_input_edit_single || layoutId == R.layout.dialog_list_select || layoutId == R.layout.dialog_list_choice) 
                        ? R.style.Theme_DimDiable_Shadow_Dialog //
                        : R.style.Theme_DimDiable_Dialog //
                : R.style.Theme_Dialog);

        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        setContentView(layoutId);
        this.layoutId = layoutId;

        {
            // Set Layout Size.
            final int displayWidth = DeviceUtils.getScreenWidth(context.getResources());
            int width = (int) context.getResources().getDimension(R.dimen.dialig_box_width);
            final int height = (int) context.getResources().getDimension(R.dimen.dialig_box_height);
            final int margin = (int) context.getResources().getDimension(R.dimen.dialig_box_margin);
            // Example: with a box width of 400, a margin of 16 and a 360-wide screen, the width is
            // 360 - 32 = 328; on a 600-wide screen it is 400 - 32 = 368. The margin is taken off
            // both sides either way.
            if (displayWidth < width) {
                width = displayWidth - (margin * 2);
            } else {
                width = width - (margin * 2);
            }

            // Layouts not named in these cases keep the sizes from their XML.
            switch (layoutId) {
            case R.layout.dialog_message: {
                // The theme is loaded before each getThemedResId lookup in this case.
                ThemeHelper.load();
                final LinearLayout linearLayoutControls = (LinearLayout) findViewById(R.id.layout_message_common);
                linearLayoutControls.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.info_common));
                final Button button1 = (Button) findViewById(R.id.dialog_button1);
                final Button button2 = (Button) findViewById(R.id.dialog_button2);
                final TextView button3 = (TextView) findViewById(R.id.dialog_button3);
                button1.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));
                button2.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));
                button3.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));
                
                // The message layout gets only the computed width; its height stays as inflated.
                final ViewGroup.LayoutParams params = linearLayoutControls.getLayoutParams();
                params.width = width;
                linearLayoutControls.setLayoutParams(params);
            }
                break;
                
            case R.layout.dialog_list_select:
            case R.layout.dialog_list_choice:
            {
                // Both list layouts share this sizing and get no themed backgrounds here.
                final LinearLayout linearLayoutControls = (LinearLayout) findViewById(R.id.layout_dialog_list);
                final ViewGroup.LayoutParams params = linearLayoutControls.getLayoutParams();
                params.width = width;
                linearLayoutControls.setLayoutParams(params);
            }
                break;
                
            case R.layout.dialog_progress: {
                // Theme.
                ThemeHelper.load();
                final LinearLayout linearLayoutControls = (LinearLayout) findViewById(R.id.layout_progress);
                linearLayoutControls.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.info_common));
                final Button button2 = (Button) findViewById(R.id.dialog_button2);
                button2.setBackgroundResource(ThemeHelper.getThemedResId(R.drawable.btn_dialog_button_selector));
                final ViewGroup.LayoutParams params = linearLayoutControls.getLayoutParams();
                params.width = width;
                // The progress and input layouts also get the fixed height from the dimension
                // resource.
                params.height = height;
                linearLayoutControls.setLayoutParams(params);
            }
                break;

            case R.layout.dialog_input_edit_single: {
                final LinearLayout linearLayoutControls = (LinearLayout) findViewById(R.id.layout_input_edit_single);
                final ViewGroup.LayoutParams params = linearLayoutControls.getLayoutParams();
                params.width = width;
                params.height = height;
                linearLayoutControls.setLayoutParams(params);
            }
                break;

            default:
                break;
            }
        }
    }

    /**
     * @param text text
     */
    public final void setButton1Text(final String text) {
        final TextView button1 = (TextView) findViewById(R.id.dialog_button1);
        // Each button setter does nothing if the current layout has no view with that id.
        if (button1 != null) {
            button1.setText(text);
        }
    }
    
    /**
     * @param text text
     */
    public final void setButton3Text(final String text) {
        final TextView button1 = (TextView) findViewById(R.id.dialog_button3);
        if (button1 != null) {
            button1.setText(text);
        }
    }
    
    /**
     * @param text text
     */
    public final void setButton2Text(final String text) {
        final TextView button1 = (TextView) findViewById(R.id.dialog_button2);
        if (button1 != null) {
            button1.setText(text);
        }
    }
    
    /**
     * @param inflater inflater
     * @param text text
     */
    public final void addCheckBox(final LayoutInflater inflater, final String text) {
        
        // Only the message layout gets a checkbox; for any other layout the call is ignored and
        // isChecked stays false.
        if (layoutId == R.layout.dialog_message) {
            final ViewGroup layout = (ViewGroup) findViewById(R.id.layout_controls);
            final View item = inflater.inflate(R.layout.layout_dialog_checkbox, null);
            final TextView textLabel = (TextView) item.findViewById(R.id.item_textlabel);
            textLabel.setText(text);
            // A second call replaces this reference, so isChecked reads only the checkbox added
            // last.
            checkBox = (CheckBox) item.findViewById(R.id.item_checkbox);
            layout.addView(item);
        }
    }

    /**
     * @return checkbox state
     */
    public final boolean isChecked() {
        // Returns false when no checkbox was added, which includes every non-message layout.
        if (checkBox != null) {
            return checkBox.isChecked();
        } else {
            return false;
        }
    }
    
    /* (Non Java Doc)
     * @see android.app.Dialog#onStop()
     */
    @Override
    protected final void onStop() {
        super.onStop();
    }

    /* (Non Java Doc)
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public final void dismiss() {
        // Exceptions from the platform dismiss are logged and swallowed, so callers such as the
        // list click listener never see them.
        try {
            super.dismiss();
        } catch (final Exception e) {
            DebugLog.error("ZENDATO_MAIL", "Exception=" + e.getMessage(), e);
        }
    }

    /**
     * @return wasConfirmed
     */
    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Neither the back key nor a touch outside closes the dialog.
     */
    public final void setNotCancelable() {
        setCancelable(false);
    }

    /**
     * Sets the third button's label to the download-complete message, if the layout has that
     * button.
     */
    public final void setDownloadCompleteMessage() {
        final TextView button3 = (TextView) findViewById(R.id.dialog_button3);
        if (button3 != null) {
            button3.setText(R.string.message_view_download_complete_message);
        }
    }
}
