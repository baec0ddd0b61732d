/*
 * Empty interface with no methods, used only to mark implementing types.
 */
package com.zendato.email.view;

public interface Marker {
    
}
