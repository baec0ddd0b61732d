package com.zendato.email.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One attendee of a calendar invitation: the name, coloured by the answer given (1 accepted,
 * 2 declined, 4 tentative; any other value: no answer).
 */
public class CalendarViewAttendee extends TextView {

    public CalendarViewAttendee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttendee(int responseType, String name) {
        setText(name);
        switch (responseType) {
        case 1:
            setTextColor(Color.rgb(0, 128, 0));
            break;
        case 2:
            setTextColor(Color.RED);
            break;
        case 4:
            setTextColor(Color.rgb(255, 140, 0));
            break;
        default:
            setTextColor(Color.GRAY);
            break;
        }
    }
}
