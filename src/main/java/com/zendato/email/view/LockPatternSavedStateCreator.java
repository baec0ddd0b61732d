/*
 * Parcelable creator that rebuilds LockPatternView.SavedState from a parcel through its
 * two-argument constructor, passing zero as the byte argument. It also allocates typed arrays of
 * the requested size.
 */
package com.zendato.email.view;

import android.os.Parcel;
import android.os.Parcelable;

final class LockPatternSavedStateCreator implements Parcelable.Creator<LockPatternView.SavedState> {

    public LockPatternSavedStateCreator() {}

    public LockPatternView.SavedState createFromParcel(Parcel parcel) {
        return new LockPatternView.SavedState(parcel, (byte) 0);
    }

    public LockPatternView.SavedState[] newArray(int i) {
        return new LockPatternView.SavedState[i];
    }
    
}
