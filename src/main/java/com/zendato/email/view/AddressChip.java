/*
 * Holds one address chip's display name, email address, screen position and selection flag; the
 * constructor always starts it unselected.
 */
package com.zendato.email.view;

import android.graphics.Point;

final class AddressChip {
    
    public String name;

    public String address;
    
    public Point position;
    
    public boolean selected;
    
    public AddressChip(String name, String address, Point position) {
        this.name = name;
        this.address = address;
        this.position = position;
        selected = false;
    }

}
