/*
 * Callback receiving pieces of text through onText and an end signal through onDone.
 */
package com.zendato.email.activity;

public abstract interface TextCallback
{
    public abstract void onText(String s);

    public abstract void onDone();
}
