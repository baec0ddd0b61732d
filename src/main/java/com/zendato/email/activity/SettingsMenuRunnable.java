/*
 * Delayed task from SettingsMenuListener that toggles the sliding menu only if it is still
 * showing, so a menu that is already closed stays closed.
 */
package com.zendato.email.activity;

final class SettingsMenuRunnable implements Runnable {
    final SettingsMenuListener parent;
    
    SettingsMenuRunnable(SettingsMenuListener settingsmenulistener){
    	parent = settingsmenulistener;
    }
	
	@Override
	public final void run()
    {
        if(parent.activity.slidingMenu.isShowing())
        	parent.activity.slidingMenu.toggle();
    }	
}
