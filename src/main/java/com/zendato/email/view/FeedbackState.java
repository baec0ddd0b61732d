/*
 * Enumerates three states in ordinal order: Correct, Animate and Wrong.
 */
package com.zendato.email.view;

public enum FeedbackState {

    Correct,
    Animate,
    Wrong;

}
