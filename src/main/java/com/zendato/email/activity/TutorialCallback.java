/*
 * Single hook that TutorialClickListener calls on a click in the tutorial.
 */
package com.zendato.email.activity;

public abstract interface TutorialCallback
{
    public abstract void onAction();
}
