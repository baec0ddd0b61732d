/*
 * Marker type with no methods, held as TimeWheelPopup's dismiss listener.
 */
package com.zendato.email.view;

public abstract interface TimeWheelCallback
{
}
