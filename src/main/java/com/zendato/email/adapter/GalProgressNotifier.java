/*
 * Runs on the UI thread to pass a query id and result count to the adapter's listener. It rechecks
 * the listener for null and holds its lock during the call.
 */
package com.zendato.email.adapter;

final class GalProgressNotifier implements Runnable {

	final GalAddressAdapter adapter;

	private final int position;
	private final int  count;

	GalProgressNotifier(GalAddressAdapter parent, int pos,int size) {
		adapter = parent;
		position = pos;
		count = size;
	}

	@Override
	public void run() {
		if( null != adapter.resultListener ) { 
			synchronized(adapter.resultListener) {
	        	adapter.resultListener.onResultCount(position, count);
			}
		}
	}
}
