/*
 * Carries OnePaneLayout's pane state across instance-state saving by appending one int after the
 * superclass data.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class OnePaneSavedState extends View.BaseSavedState {

    /**
     * Constructor called from {@link OnePaneLayout#onSaveInstanceState()}
     */
    OnePaneSavedState(Parcelable superState) {
        super(superState);
    }
    int paneState;

    /**
     * Constructor called from {@link #CREATOR}
     */
    OnePaneSavedState(Parcel in) {
        super(in);
        // paneState is read after super(in), matching writeToParcel, which writes it after the
        // superclass data; the two orders must match.
        paneState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(paneState);
    }

    public static final Parcelable.Creator CREATOR
        = new OnePaneSavedStateCreator();
}
