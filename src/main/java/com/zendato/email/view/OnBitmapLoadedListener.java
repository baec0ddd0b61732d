/*
 * Callback that receives a Bitmap once it is ready.
 */
package com.zendato.email.view;

import android.graphics.Bitmap;

public abstract interface OnBitmapLoadedListener
{
        public abstract void onBitmapReady(Bitmap bitmap);
}
