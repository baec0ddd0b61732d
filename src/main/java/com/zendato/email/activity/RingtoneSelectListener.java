package com.zendato.email.activity;

/**
 * Callback contract for the ringtone picker: cancel, or select with a path.
 */
public interface RingtoneSelectListener {
    void onCancel();

    void onSelect(String s);
}
