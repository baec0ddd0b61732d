/*
 * Receives a from time and a to time, each as an AM/PM index, a one-based hour and a minute.
 */
package com.zendato.email.view;

public abstract interface OnTimeSetListener 
{
        public abstract void onTimeSet(int fromAmPm, int fromHour, int fromMin, int toAmPm, int toHour, int toMin);
}
