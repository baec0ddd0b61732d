/*
 * Gallery variant that sets its item spacing from a dimension resource and gives each child a
 * depth effect. The further a child's centre lies from the gallery's content centre, measured in
 * child widths, the further a single shared Camera pushes it back along the z axis.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.zendato.email.R;

public class GallayOneFling extends Gallery{

    private Camera camera = null;

    public GallayOneFling(Context context) {
        this(context, null);
    }

    public GallayOneFling(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GallayOneFling(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        camera = new Camera();
        setSpacing((int)getResources().getDimension(R.dimen.settings_theme_slide_space));
    }

    @Override
    protected boolean getChildStaticTransformation(View view, Transformation trans) {
        final int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        final int viewCenter = (view.getLeft() + view.getWidth() / 2);

        final int imageWidth =  view.getWidth();

        trans.clear();
        trans.setTransformationType(Transformation.TYPE_MATRIX);

        // Example: content width 600 with no padding gives centre 300; a child at left 450 with
        // width 200 has centre 550, so zDepth is 250/200 = 1.25 and the child moves 250 units
        // back, while a centred child gets 0.
        final float zDepth = Math.abs((float) (galleryCenter - viewCenter) / imageWidth);

        // save and restore keep the translation from building up on the shared Camera across
        // children.
        camera.save();
        Matrix matrix = trans.getMatrix();
        camera.translate(0.0f, 0.0f, (float)(zDepth * 200.0));
        camera.getMatrix(matrix);
        // The pivot is moved to (width/2, width/2), using the width for both axes.
        matrix.preTranslate(-(imageWidth / 2), -(imageWidth / 2));
        matrix.postTranslate(imageWidth / 2, imageWidth / 2);
        camera.restore();

        return true;
    }
}
