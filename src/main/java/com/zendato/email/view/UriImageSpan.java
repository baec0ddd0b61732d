package com.zendato.email.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * Image span that also carries a Uri, a text, an offset and a maximum width.
 */
public class UriImageSpan extends ImageSpan {

    private Uri uri = null;

    private int index = 0;
    
    private String text = null;
    
    /**
     * Stays at 500 until setMaxWidth changes it.
     */
    private int maxWidth = 500;
    
    private int offset = 0;
    
    public UriImageSpan(Context context, Bitmap bmp, Uri uri) {
        super(context, bmp);
        
        // The Uri is fixed here and has no setter.
        this.uri = uri;
    }

    public final String getText() {
        return text;
    }
    
    public final void setText(String text) {
        this.text = text;
    }
    
    /** The content id the image is sent under: the text the span stands for. */
    public final String getContentId() {
        return text;
    }

    public final Uri getUri() {
        return uri;
    }
    
    public final int getMaxWidth() {
        return maxWidth;
    }
    
    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    
    public final int getOffset() {
        return offset;
    }
    
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    /** Sets the width the image is drawn at, keeping its height. */
    public final void setWidth(int width) {
        android.graphics.Rect bounds = getDrawable().getBounds();
        getDrawable().setBounds(0, 0, width, bounds.height());
    }

    /** Sets the height the image is drawn at, keeping its width. */
    public final void setHeight(int height) {
        android.graphics.Rect bounds = getDrawable().getBounds();
        getDrawable().setBounds(0, 0, bounds.width(), height);
    }

    /** The image's alignment in the text, e.g. "baseline". */
    public final void setGravity(String gravity) {
        this.gravity = gravity;
    }

    private String gravity = null;
    
}
