package com.zendato.email.view;

/**
 * Wraps a call to setState, with or without animation, so the call can be posted and run
 * later.
 */
final class ImageSetRunnable implements Runnable 
{
        final TouchImageView view;
        private final RotatableBitmap bitmapHolder;
        private final boolean animate;

        ImageSetRunnable(TouchImageView view, RotatableBitmap bitmap, boolean animate)
        {
                this.view = view;
                this.bitmapHolder = bitmap;
                this.animate = animate;
        }

        @Override
        public final void run()
        {
                this.view.setState(bitmapHolder, animate);
        }
}
