/*
 * Interface with a single no-argument callback, onRefresh.
 */
package com.zendato.email.view;

public interface RefreshListener {
	
	public void onRefresh();

}
