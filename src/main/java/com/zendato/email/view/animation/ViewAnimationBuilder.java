package com.zendato.email.view.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Collects the target values of a view animation; prepare hands back the view's animator, set to
 * move the view to them, for its duration and listener.
 */
public final class ViewAnimationBuilder {

    private final View view;

    private float translationX;

    private ViewAnimationBuilder(View view) {
        this.view = view;
        this.translationX = view.getTranslationX();
    }

    public static ViewAnimationBuilder animate(View view) {
        return new ViewAnimationBuilder(view);
    }

    public ViewAnimationBuilder translationX(float value) {
        translationX = value;
        return this;
    }

    public ViewPropertyAnimator prepare() {
        return view.animate().translationX(translationX);
    }
}
