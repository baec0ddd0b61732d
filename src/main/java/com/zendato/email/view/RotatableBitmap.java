/*
 * Pairs a Bitmap with a rotation in degrees and derives the rotated size and a Matrix. The Matrix
 * draws the bitmap rotated about its centre inside that rotated size.
 */
package com.zendato.email.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatableBitmap 
{
        private Bitmap bitmap;

        private int rotation;

        public RotatableBitmap(Bitmap bitmap)
        {
                this.bitmap = bitmap;
                this.rotation = 0;
        }

        public final void setRotation(int rotation)
        {
                this.rotation = rotation;
        }

        public final int getRotation()
        {
                return this.rotation;
        }

        public final Bitmap getBitmap()
        {
                return this.bitmap;
        }

        public final void setBitmap(Bitmap bitmap)
        {
                this.bitmap = bitmap;
        }

        public final Matrix getRotationMatrix()
        {
                Matrix matrix = new Matrix();
                if (rotation != 0)
                {
                        // Example: a 200x100 bitmap at 90 degrees is moved by (-100,-50) to put
                        // its centre at the origin, rotated, then moved by (50,100), which is half
                        // of the swapped 100x200 size.
                        matrix.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
                        matrix.postRotate(this.rotation);
                        matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
                }
                return matrix;
        }

        private boolean isSwapped()
        {
                // Only odd multiples of 90 swap width and height: 90 and 270 swap, 180 does not.
                // Integer division makes 45 give 0, so 45 counts as unswapped.
                return ((rotation / 90) % 2 != 0);
        }

        public final int getRotatedHeight()
        {
                return (isSwapped() ? bitmap.getWidth() : bitmap.getHeight());
        }

        public final int getRotatedWidth()
        {
                return (isSwapped() ? bitmap.getHeight() : bitmap.getWidth());
        }
}
