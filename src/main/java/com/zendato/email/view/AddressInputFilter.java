/*
 * Input filter for the address field that rejects any insertion containing a semicolon or an angle
 * bracket.
 */
package com.zendato.email.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.zendato.email.debug.DebugLog;

final class AddressInputFilter implements InputFilter {
    
    final EditTextAddress editText;

    AddressInputFilter(EditTextAddress editTextAddress) {
        editText = editTextAddress;
    }

    /**
     * Returning an empty string drops the whole inserted range, so pasting "a;b" inserts nothing.
     * Returning null keeps the input unchanged, which also happens after a logged exception.
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == ';' || source.charAt(i) == '>' || source.charAt(i) == '<') return "";
            }
        } catch (Exception e) {
            DebugLog.error("EditTextAddress", "EditTextAddress.Construct - Exception=" + e.getMessage(), e);
        }
        
        return null;
    }

}
