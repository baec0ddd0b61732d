/*
 * Parcelable creator that restores ViewPagerIndicator.SavedState objects from a Parcel and
 * allocates typed arrays of them for unparcelling.
 */
package com.zendato.email.view;

import android.os.Parcel;
import android.os.Parcelable;

 final class SavedStateCreator implements Parcelable.Creator 
{
  @Override
  public final Object createFromParcel(Parcel in)
  {
    return new ViewPagerIndicator.SavedState(in, (byte)0);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new ViewPagerIndicator.SavedState[size];
  }
}
