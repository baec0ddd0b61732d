/*
 * Image view for zooming and panning a possibly rotated bitmap through a matrix it manages itself.
 * baseMatrix fits the rotated bitmap centred in the view at no more than 3x, and suppMatrix holds
 * the user's zoom and pan on top of it. getDrawMatrix combines the two after each change. setState
 * installs a new bitmap and computes maxScale, deferring to the next onLayout while the view has
 * no width yet. scaleAround and translateBy change only suppMatrix, then fixTranslation keeps the
 * image covering or centred in the view. Replaced bitmaps go to the recycler listener, and
 * releasing Back while zoomed resets the zoom instead of passing the key on.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 画像の拡大・縮小・表示位置調整を行うクラス
 */
public class TouchImageView extends ImageView {

    /** 画像の基準マトリクス(初期状態のサイズや位置などを保持) */
    protected Matrix baseMatrix = new Matrix();

    /** ドラッグ(パン)や拡大縮小時の補助マトリクス */
    protected Matrix suppMatrix = new Matrix();

    /** 描画時の総合マトリクス(基準マトリクスと補助マトリクスを合成) */
    private final Matrix drawMatrix = new Matrix();

    /** マトリクスの9要素(スケール・移動など)格納用配列 */
    private final float[] matrixValues = new float[9];

    /**
     * 回転対応ビットマップ情報
     */
    protected final RotatableBitmap imageState = new RotatableBitmap(null);

    /**
     * Size from the last onLayout, -1 before the first one; setState reads them to compute
     * maxScale.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * view.
     */
    protected Handler handler = new Handler();

    /** 遅延実行用Runnable(レイアウト完了前に画像をセットする場合に使用) */
    private Runnable pendingRunnable = null;

    /** 最大拡大率 */
    float maxScale;

    /**
     * 置き換えられた古いビットマップを受け取るリスナー
     */
    private OnBitmapLoadedListener recycler;

    /**
     * The MATRIX scale type is needed for setImageMatrix to take effect; the other constructor
     * sets it as well.
     */
    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * リサイクルリスナーをセットする
     *
     * @param recycler リサイクルレシーバ
     */
    public final void setRecycler(OnBitmapLoadedListener recycler) {
        // May be null, in which case a replaced bitmap is just dropped from imageState without
        // being handed on.
        this.recycler = recycler;
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored before the pending work runs, so that work sees the current
        // dimensions.
        viewWidth = right - left;
        viewHeight = bottom - top;
        if (pendingRunnable != null){
            // The field is cleared before running, so work that queues itself again is kept for
            // the next layout instead of being wiped out.
            Runnable temp = pendingRunnable;
            pendingRunnable = null;
            temp.run();
        }
        // Each layout refits the base matrix to the new size while suppMatrix is kept, so zoom and
        // pan survive a resize.
        if (imageState.getBitmap() != null) {
            computeBaseMatrix(imageState, baseMatrix);
            setImageMatrix(getDrawMatrix());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // A first Back press is only tracked here and handled on release in onKeyUp; repeats and
        // other keys fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            event.startTracking();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode,
                           KeyEvent event) {    // 戻るキーが離されたときの処理
        // 拡大されている場合には、元の倍率に戻します
        boolean result = true;
        // isTracking holds only after onKeyDown called startTracking; a cancelled press or a zoom
        // of 1 or less passes the key on to the default handling.
        if(
                (keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.isTracking()) &&
                (!event.isCanceled()) &&
                getCurrentScale() > 1.0f
        ) {
            resetZoom();
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    /**
     * The old bitmap is read before imageState is overwritten so it can be handed to the recycler;
     * setting the same bitmap again does not hand it over.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null)
            d.setDither(true);
        Bitmap oleBitmap = imageState.getBitmap();
        this.imageState.setBitmap(bitmap);
        this.imageState.setRotation(rotation);
        if (oleBitmap != null && oleBitmap != bitmap && recycler != null) {
            recycler.onBitmapReady(oleBitmap);
        }
    }

    /**
     * Set the rotation of the current image to the given number of degrees.
     *
     * @param rotationDegrees rotation in degrees
     */
    public final void setRotationDegrees(float rotationDegrees) {
        // Rotation is truncated to whole degrees, for example 90.7 becomes 90, and the zoom and
        // pan in suppMatrix are discarded.
        imageState.setRotation((int)rotationDegrees);
        computeBaseMatrix(imageState, baseMatrix);
        suppMatrix.reset();
        setImageMatrix(getDrawMatrix());
    }

    public final void resetImage() {
        // A state without a bitmap clears the image, resets the base matrix and zoom, and sets
        // maxScale back to 1.
        setState(new RotatableBitmap(null), true);
    }

    public final void setState(RotatableBitmap state, boolean center) {

        // Before the first layout the width is 0, so the whole call is replayed later from
        // onLayout; a second call before layout replaces the first pending one.
        if(this.getWidth() <= 0) {
            pendingRunnable = new ImageSetRunnable(this, state, center);
        } else {
            // The base matrix is computed from the incoming state before its bitmap is swapped in.
            if (state.getBitmap() != null) {
                computeBaseMatrix(state, baseMatrix);
                setBitmapInternal(state.getBitmap(), state.getRotation());
            } else {
                baseMatrix.reset();
                setImageBitmap(null);
            }

            // Passing center as false keeps the current zoom and pan over the new image.
            if (center)
                suppMatrix.reset();
            setImageMatrix(getDrawMatrix());

            // 最大ズーム値の計算
            if (imageState.getBitmap() == null) {
                maxScale = 1f;
            } else {
                // Example: a rotated 2000x1000 bitmap in a 500x500 view gives ratios 4 and 2, so
                // maxScale is 16; a 100x100 bitmap gives 0.2 times 4, which is 0.8, raised to 1.
                maxScale = Math.max(1f, Math.max(
                        imageState.getRotatedWidth() / (float)viewWidth,
                        imageState.getRotatedHeight() / (float)viewHeight) * 4f);
            }
        }
    }

    /**
     * Move the image into view if it is out of bounds.
     */
    private void fixTranslation() {
        // Works in screen coordinates by mapping the bitmap bounds through the full draw matrix.
        if (imageState.getBitmap() != null) {
            Matrix m = getDrawMatrix();
            RectF rect = new RectF(0, 0,
                    imageState.getBitmap().getWidth(),
                    imageState.getBitmap().getHeight());
            m.mapRect(rect);
            float deltaX = 0;
            float deltaY = 0;
            float height = rect.height();
            float width = rect.width();

            // 高さチェック
            if (height < getHeight()) {
                // A dimension smaller than the view is centred; for example view height 800 and
                // image height 600 at top 50 give deltaY = 100 - 50 = 50, moving it to top 100.
                deltaY = (getHeight() - height) / 2 - rect.top;
            }else if (rect.top > 0) {
                // A taller image with a gap above is shifted up so its top meets the view top; a
                // gap below is closed the same way on the next branch.
                deltaY = -rect.top;
            }else if (rect.bottom < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }

            // 幅チェック
            if (width < getWidth()) {
                // Horizontal rules mirror the vertical ones: centre when narrower, otherwise close
                // a gap at the left or right edge.
                deltaX = (getWidth() - width) / 2 - rect.left;
            }else if (rect.left > 0) {
                deltaX = -rect.left;
            }else if (rect.right < getWidth()) {
                deltaX = getWidth() - rect.right;
            }

            // The correction goes into suppMatrix, so it stays part of the user's pan.
            translateMatrix(deltaX, deltaY);
            setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * スケール値の取得
     *
     * @return スケール値(float)
     */
    public final float getCurrentScale() {
        // suppMatrix only receives scales and translations, so MSCALE_X is the user's zoom
        // relative to the fitted image, and 1 means not zoomed.
        suppMatrix.getValues(matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Compute the base matrix for the given state, which defines an initial zoom
     * and panning and is used as a starting point for later changes to the
     * matrix.
     *
     * @param state image state
     * @param matrix matrix to fill
     */
    private void computeBaseMatrix(RotatableBitmap state, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = state.getRotatedWidth();
        float height = state.getRotatedHeight();
        matrix.reset();
        // Fits both dimensions, never above 3x; for example a rotated 400x200 bitmap in a
        // 1000x1000 view gets min(2.5, 5, 3) = 2.5, becoming 1000x500 and offset by 250
        // vertically.
        float scale = Math.min(Math.min(viewWidth / width, 3f), Math.min(viewHeight / height, 3f));
        // Rotation is applied first, then scale, then centring, matching the rotated width and
        // height used to choose the scale.
        matrix.postConcat(state.getRotationMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
    }

    /**
     * Retrieve the matrix used to render the current state. This matrix converts
     * original bitmap canvas to the screen canvas used to display the rendered
     * image.
     *
     * @return the combined draw matrix
     */
    private Matrix getDrawMatrix() {
        // Returns one shared Matrix that every call overwrites, so callers must not keep it across
        // another call.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Scale around (focusX, focusY)
     *
     * @param newScale target scale
     * @param focusX focus x
     * @param focusY focus y
     */
    private void scaleAround(float newScale, float focusX, float focusY) {

        // 最大ズーム値の確認
        if(newScale > maxScale) {
            // Only the upper bound is clamped; a target below 1 passes through unchanged.
            newScale = maxScale;
        }

        // suppMatrix already holds the current zoom, so only the ratio is posted; for example
        // going from 2 to a target of 3 posts a factor of 1.5.
        float scale = newScale / getCurrentScale();
        suppMatrix.postScale(scale, scale, focusX, focusY);
        setImageMatrix(getDrawMatrix());
        // Zooming out can open gaps at the edges, which fixTranslation then closes or centres.
        fixTranslation();
    }

    public final void resetZoom() {
        // Zooms back to 1 about the view centre; any leftover pan is then adjusted by
        // fixTranslation.
        scaleAround(1f, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zoom in/out to new scale around (focusX, focusY)
     *
     * @param scale target scale
     * @param focusX focus x
     * @param focusY focus y
     */
    public final void zoomAt(float scale, float focusX, float focusY) {
        translateMatrix(focusX - focusX, focusY - focusY);
        setImageMatrix(getDrawMatrix());
        // The target is an absolute zoom, not a factor, and scaleAround caps it at maxScale.
        scaleAround(scale, focusX, focusY);
    }

    public final void translateBy(float x, float y) {
        // Offsets are in screen pixels, and a drag past an edge is pulled back within the same
        // call.
        translateMatrix(x, y);
        fixTranslation();
    }

    private void translateMatrix(float x, float y) {
        // Posted after the existing transform, so offsets stay in view coordinates whatever the
        // current zoom.
        suppMatrix.postTranslate(x, y);
    }

}
