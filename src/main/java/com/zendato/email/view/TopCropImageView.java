/*
 * Image view that scales its drawable to cover the whole view while keeping its aspect ratio,
 * aligned to the top edge and the horizontal centre, so any excess is cut off at the bottom or at
 * both sides. The image matrix is rebuilt whenever the frame changes and whenever a new image is
 * set. The imageLaidOut flag keeps that rebuild from running before the first frame change.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 画像画面上部中央を基準に表示するView
 * 
 */
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        this(context, null, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super.setFrame reports true only when the position or size changed, so the matrix is not
        // rebuilt on every layout pass.
        boolean changed = super.setFrame(l, t, r, b);
        if(changed) {
            // changed はフレームが再計算された時に当てはまります
            this.imageLaidOut = true;
            updateImageMatrix(r - l, b - t);
        }
        return changed;
    }

    private void updateImageMatrix(int viewWidth, int viewHeight) {
        if(!this.imageLaidOut) return;

        Drawable drawable = getDrawable();
        // With no drawable the current matrix is left as it is.
        if(drawable != null) {
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            // 画像と垂直/水平方向の,高さ/幅の比率を計算する(小数で)
            float vRatio = viewHeight / (float)drawableHeight;
            // Example: a 200x100 view and a 100x100 image give vRatio 1 and hRatio 2, so scale is
            // 2; the image is shifted left by 50, scaled to 200x200 and moved right by 100,
            // filling the width with its bottom half cut off.
            float hRatio = viewWidth / (float)drawableWidth;
            // 大きい方の比率を使い、フレームを覆うように拡大する
            // フレームより大きいサイズを実行することで画像はトリミングされます
            float scale = Math.max(vRatio, hRatio);
            // 画像の中心が左端に合うようにします
            matrix.setTranslate(-drawableWidth / 2f, 0);
            // 拡大縮小します
            matrix.postScale(scale, scale, 0, 0);
            // フレーム内の中心を基準にします
            matrix.postTranslate(viewWidth / 2f, 0);
            // すべてが整ったところで、それを画像にセットします
            this.setImageMatrix(matrix);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first frame change getWidth and getHeight are 0, but imageLaidOut is still
        // false then, so nothing is computed.
        updateImageMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateImageMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateImageMatrix(getWidth(), getHeight());
    }

    /**
     * Set by the first frame change and never cleared afterwards.
     */
    private boolean imageLaidOut = false;
    /**
     * Reused for every update; setTranslate replaces its contents, so no earlier transform carries
     * over.
     */
    private Matrix matrix = new Matrix();
}
