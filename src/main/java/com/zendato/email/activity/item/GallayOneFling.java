/*
 * A Gallery whose children recede from the viewer the further they sit from its horizontal centre,
 * so side items look smaller. The negative spacing makes neighbours overlap by 30 pixels.
 */
package com.zendato.email.activity.item;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GallayOneFling extends Gallery {
	private Camera camera;

    public GallayOneFling(Context context) {
        this(context, null);
    }

    public GallayOneFling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GallayOneFling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        camera = null;
        camera = new Camera();
        setSpacing(-30);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // This is the distance from the centre in child widths. For example, a gallery centre of
        // 240, a child centre of 360 and a width of 120 give 1.0, which pushes the child back 200
        // units along z.
        float ratio  = Math.abs((float)(galleryCenter - childCenter) / childWidth);
        camera.save();
        Matrix m = t.getMatrix();
        camera.translate(0, 0, (float)(ratio * 200.0));
        camera.getMatrix(m);
        // The origin moves half a child width in from the child's left and top, and back after the
        // camera matrix, so the shrink pivots there instead of at the top-left corner.
        m.preTranslate(-(childWidth / 2), -(childWidth / 2));
        m.postTranslate(childWidth / 2, childWidth / 2);
        camera.restore();
        return true;
    }
}
