package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A {@link android.os.Parcelable} representing the DrawerPaneLayout's state.
 */
class DrawerPaneSavedState extends View.BaseSavedState {
    /**
     * Parcelable requires a public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR
        = new DrawerPaneSavedStateCreator();
    int paneState;

    /**
     * Constructor called from {@link DrawerPaneLayout#onSaveInstanceState()}
     */
    DrawerPaneSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Constructor called from {@link #CREATOR}
     */
    DrawerPaneSavedState(Parcel in) {
        super(in);
        // Fields must be read in the order writeToParcel writes them: superclass state first, then
        // paneState.
        paneState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(paneState);
    }

}
