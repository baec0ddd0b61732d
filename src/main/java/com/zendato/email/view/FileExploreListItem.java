/*
 * A list row that builds its own views in code: a square preview, a name and size column, and a
 * check mark. bindFile and bindAttachment switch the row between a folder and a file, and the
 * preview setters fill the image afterwards. filePath tells a late thumbnail which row it belongs
 * to, so it must be updated on every bind.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.files.FileInfo;
import com.zendato.email.files.FileItem;

/**
 * A row of the file explorer: a preview or icon, the name, the size of a file, and a check mark
 * while files are being selected.
 */
public class FileExploreListItem extends LinearLayout {

    /**
     * Path of the file shown, or null for a folder; thumbnails find their row by it.
     */
    public String filePath = null;

    private ImageView previewView;

    private TextView nameView;

    private TextView sizeView;

    private ImageView checkView;

    public FileExploreListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 48 density-independent pixel square; at density 2.0 that is 96 by 96 pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine();
        sizeView = new TextView(context);
        texts.addView(nameView);
        texts.addView(sizeView);
        // Zero width with weight 1 makes the text column take the space left between the preview
        // and the check mark.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.btn_check_ind);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows a folder.
     */
    public void bindFile(FileItem folder) {
        // Clearing the path means a thumbnail matched by path no longer targets a reused row that
        // now shows a folder.
        filePath = null;
        previewView.setImageResource(R.drawable.icon_folder);
        nameView.setText(folder.getName());
        // The size and check mark are hidden for folders; bindAttachment makes them visible again
        // when the row is reused.
        sizeView.setVisibility(View.GONE);
        checkView.setVisibility(View.GONE);
    }

    /**
     * Shows a file, with the check mark when selecting.
     */
    public void bindAttachment(FileInfo file, boolean selectionMode) {
        // The preview is not touched here, so a reused row keeps its old image until the caller
        // sets a bitmap or drawable, or calls showUnknownIcon.
        filePath = file.path;
        nameView.setText(file.getName());
        // The byte count is formatted for the locale with a unit suffix such as kB or MB.
        sizeView.setText(Formatter.formatFileSize(getContext(), file.size));
        sizeView.setVisibility(View.VISIBLE);
        // The check mark is shown only in selection mode. It is GONE otherwise, so the text column
        // widens.
        checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        previewView.setImageBitmap(bitmap);
    }

    public void setPreviewDrawable(Drawable drawable) {
        previewView.setImageDrawable(drawable);
    }

    public void showUnknownIcon() {
        previewView.setImageResource(R.drawable.icon_file_unknown);
    }
}
