/*
 * Lets the user pick a from-to time range on six wheels, an AM/PM, an hour and a minute wheel for
 * each end, inside a PopupWindow. The constructor inflates the layout, gives each wheel its
 * adapter and starts all of them at the first row. setTime can then preselect values, and show
 * displays the window. The done button's TimeDoneClickListener reads the getters, passes the
 * result to the OnTimeSetListener and dismisses the popup after 200 ms. Hour wheels count rows
 * from zero, while setTime and the hour getters use one-based hours.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.view.wheel.ArrayWheelAdapter;
import com.zendato.email.view.wheel.NumericWheelAdapter;
import com.zendato.email.view.wheel.WheelView;

public final class TimeWheelPopup
{
    private Context context;
    
    private View contentView;
    
    private PopupWindow popupWindow;
    
    private TextView doneButton = null;
    
    private WheelView fromAmPmWheel;
    
    private WheelView fromHourWheel;
    
    private WheelView fromMinWheel;
    
    private WheelView toAmPmWheel;
    
    private WheelView toHourWheel;
    
    private WheelView toMinWheel;
    
    /**
     * TimeDoneClickListener reads this when done is clicked; if it is null the picked times are
     * dropped, but the popup still closes.
     */
    OnTimeSetListener timeSetListener = null;
    
    /**
     * TimeWheelDismissListener only checks this for null.
     */
    TimeWheelCallback dismissListener = null;
    
    private PopupWindow.OnDismissListener onDismissListener = new TimeWheelDismissListener(this);

    private View.OnClickListener doneClickListener = new TimeDoneClickListener(this);
    
    int layoutRes;
   
   public TimeWheelPopup(Context context)
   {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.layoutRes = R.layout.popup_timewheel;
      this.context = context;
      contentView = inflater.inflate(R.layout.popup_timewheel, null);
      // The window is full width and focusable; show narrows it on tablets.
      popupWindow = new PopupWindow(
              contentView, 
              LayoutParams.MATCH_PARENT, 
              LayoutParams.WRAP_CONTENT, 
              true);
      popupWindow.setOnDismissListener(onDismissListener);
      popupWindow.setOutsideTouchable(true);
      // A background drawable is set, even an empty one, so that a touch outside the
      // outside-touchable window can close it.
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      doneButton = (TextView)contentView.findViewById(R.id.btn_slient_noti_time_done);
      doneButton.setOnClickListener(doneClickListener);

      this.fromAmPmWheel = ((WheelView)contentView.findViewById(R.id.ampm_from));
      // On the AM/PM wheels, index 0 is AM and 1 is PM, and that index is what the AM/PM getters
      // return.
      ArrayWheelAdapter fromAmPmAdapter = new ArrayWheelAdapter(this.context, new String[] { "AM", "PM" });
      fromAmPmAdapter.prepareTextStyle();
      fromAmPmAdapter.prepareItemStyle();
      this.fromAmPmWheel.setViewAdapter(fromAmPmAdapter);

      this.fromHourWheel = ((WheelView)contentView.findViewById(R.id.hour_from));
      // The hour wheel uses the adapter's default range; the getters add 1 to the row index, so
      // row 0 reads as hour 1.
      NumericWheelAdapter fromHourAdapter = new NumericWheelAdapter(this.context);
      fromHourAdapter.prepareTextStyle();
      fromHourAdapter.prepareItemStyle();
      this.fromHourWheel.setViewAdapter(fromHourAdapter);

      this.fromMinWheel = ((WheelView)contentView.findViewById(R.id.mins_from));
      // Minute rows run from 0 to 59 and are zero-padded to two digits, so a row index equals its
      // minute.
      NumericWheelAdapter fromMinAdapter = new NumericWheelAdapter(this.context, 0, 59, "%02d");
      fromMinAdapter.prepareTextStyle();
      fromMinAdapter.prepareItemStyle();
      this.fromMinWheel.setViewAdapter(fromMinAdapter);

      // The from time starts at AM, hour 1, minute 00.
      fromAmPmWheel.setCurrentItem(0);
      fromHourWheel.setCurrentItem(0);
      fromMinWheel.setCurrentItem(0);

      this.toAmPmWheel = ((WheelView)contentView.findViewById(R.id.ampm_to));
      ArrayWheelAdapter toAmPmAdapter = new ArrayWheelAdapter(this.context, new String[] { "AM", "PM" });
      toAmPmAdapter.prepareTextStyle();
      toAmPmAdapter.prepareItemStyle();
      this.toAmPmWheel.setViewAdapter(toAmPmAdapter);
      
      this.toHourWheel = ((WheelView)contentView.findViewById(R.id.hour_to));
      NumericWheelAdapter toHourAdapter = new NumericWheelAdapter(this.context);
      toHourAdapter.prepareTextStyle();
      toHourAdapter.prepareItemStyle();
      this.toHourWheel.setViewAdapter(toHourAdapter);

      this.toMinWheel = ((WheelView)contentView.findViewById(R.id.mins_to));
      NumericWheelAdapter toMinAdapter = new NumericWheelAdapter(this.context, 0, 59, "%02d");
      toMinAdapter.prepareTextStyle();
      toMinAdapter.prepareItemStyle();
      this.toMinWheel.setViewAdapter(toMinAdapter);

      // The to time gets the same starting selection.
      toAmPmWheel.setCurrentItem(0);
      toHourWheel.setCurrentItem(0);
      toMinWheel.setCurrentItem(0);
   }
   
   /**
    * Hours are one-based: hour h selects row h-1, and 0 or a negative hour falls back to row 0.
    * Example: hourFrom 7 selects row 6, which getFromHour reads back as 7; hourFrom 0 selects row
    * 0, read back as 1. AM/PM and minute values are used as row indices unchanged.
    */
   public final void setTime(int amPmFrom, int hourFrom, int minFrom, int amPmTo, int hourTo, int minTo)
   {
      this.fromAmPmWheel.setCurrentItem(amPmFrom);
      this.fromHourWheel.setCurrentItem(hourFrom-1 < 0 ? 0 : hourFrom-1);
      this.fromMinWheel.setCurrentItem(minFrom);
      this.toAmPmWheel.setCurrentItem(amPmTo);
      this.toHourWheel.setCurrentItem(hourTo-1 >= 0 ? hourTo-1 : 0);
      this.toMinWheel.setCurrentItem(minTo);
   }
   
   public final int getFromAmPm() {
           return this.fromAmPmWheel.getCurrentItem();
   }
   
   public final int getFromHour() {
           // The row index plus one, so row 6 reports hour 7.
           return 1 + this.fromHourWheel.getCurrentItem();
   }

   public final int getFromMin() {
           return this.fromMinWheel.getCurrentItem();
   }

   public final int getToAmPm() {
           return this.toAmPmWheel.getCurrentItem();
   }

   public final int getToHour() {
           return 1 + this.toHourWheel.getCurrentItem();
   }

   public final int getToMin() {
           return this.toMinWheel.getCurrentItem();
   }
   
   /**
    * Tablets get a fixed width from resources and a centred window with the toast animation.
    * Phones get a bottom-anchored, full-width window with the input-method slide animation.
    */
   public final void show(View dialogLayout)
   {
      Resources res = this.context.getResources();
      
      if (DeviceUtils.isTablet(res)) 
      {
              int width = (int)res.getDimension(R.dimen.popup_wheel_width);
              this.popupWindow.setWidth(width);
              popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
              this.popupWindow.showAtLocation(dialogLayout, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, popupWindow.getHeight());
      }
      else
      {
              popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
              popupWindow.showAtLocation(dialogLayout, Gravity.BOTTOM, 0, 0);
      }
   }
   
   public final void dismiss()
   {
           // Errors during dismissal are logged and swallowed, so the delayed dismiss from the
           // done button cannot throw.
           try {
                   popupWindow.dismiss();
           } catch (Exception e) {
                   DebugLog.error("ZENDATO_MAIL", "dismiss - Exception=" + e.getMessage(), e);
           }
   }
   
   /**
    * Replaces any earlier listener; with null, done only closes the popup.
    */
   public final void setOnTimeSetListener(OnTimeSetListener timeSetListener)
   {
           this.timeSetListener = timeSetListener;
   }
}
