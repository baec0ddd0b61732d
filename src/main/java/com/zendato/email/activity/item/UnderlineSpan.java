/*
 * A character style that turns on underlining for the text it covers. It reports span type id 6
 * and writes nothing to a parcel, and the Internal methods give the same results as the public
 * ones.
 */
package com.zendato.email.activity.item;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class UnderlineSpan extends CharacterStyle
        implements ParcelableSpan, UpdateAppearance {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return 6;
    }

    @Override
    public void updateDrawState(TextPaint textpaint) {
        textpaint.setUnderlineText(true);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public void writeToParcelInternal(Parcel parcel, int i) {
    }

    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }
}
