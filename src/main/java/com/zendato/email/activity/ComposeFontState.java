/*
 * Holds a font size and a font face for composing, with their starting values.
 */
package com.zendato.email.activity;

final class ComposeFontState {

    int fontSize = 2;
    String fontFace = "";

    public ComposeFontState() {}
}
