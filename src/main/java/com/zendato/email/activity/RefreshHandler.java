/*
 * Adapts the view's refresh callback by calling the activity's handleSwipeOpen each time a refresh
 * fires.
 */
package com.zendato.email.activity;

import com.zendato.email.view.RefreshListener;

final class RefreshHandler implements RefreshListener {
    final MailMessageActivity activity;
    
	RefreshHandler(MailMessageActivity mailmessageactivity){
	        
    	super();
        activity = mailmessageactivity;
	}

	@Override
	public final void onRefresh()
    {
        activity.handleSwipeOpen();
    }
}
